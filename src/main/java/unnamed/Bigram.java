/*
 * Holds an ordered pair of tokens as a value: equality and hash code depend on both tokens, and
 * null tokens are allowed, so a Bigram can serve as a hash-map key. toLowerCase gives a lowercased
 * copy.
 */
package unnamed;

public class Bigram
{
	public String token1;
	public String token2;

	public Bigram(String token1, String token2)
	{
		this.token1 = token1;
		this.token2 = token2;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((token1 == null) ? 0 : token1.hashCode());
		result = prime * result + ((token2 == null) ? 0 : token2.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Classes are compared exactly rather than with instanceof, so an instance of a subclass
		// never equals a plain Bigram.
		if (getClass() != obj.getClass())
			return false;
		Bigram other = (Bigram) obj;
		if (token1 == null)
		{
			if (other.token1 != null)
				return false;
		}
		else if (!token1.equals(other.token1))
			return false;
		if (token2 == null)
		{
			if (other.token2 != null)
				return false;
		}
		else if (!token2.equals(other.token2))
			return false;
		return true;
	}

	/**
	 * Works on a new Bigram so that this one, which may already be a map key, is never changed;
	 * null tokens stay null.
	 */
	public Bigram toLowerCase()
	{
		Bigram b = new Bigram(this.token1, this.token2);
		if (b.token1 != null)
			b.token1 = b.token1.toLowerCase();
		if (b.token2 != null)
			b.token2 = b.token2.toLowerCase();
		return b;
	}
}
