/*
 * Holds one file's counts of a word: exact-form, lowercase-only and similarity-weighted. It is
 * built with one counted occurrence, or with none.
 */
package unnamed;

public class FileWordFreq 
{
	public Stat stat;
	public int frq;
	public int frq_c;
	public float frq_s;

	public FileWordFreq(Stat stat)
	{
		this.stat = stat;
		this.frq = 0;
		this.frq_c = 0;
		this.frq_s = 0.0f;
	}

	public FileWordFreq(Stat stat, boolean convertedToLowerCase)
	{
		this.stat = stat;
		if (convertedToLowerCase) 
		{
			this.frq = 0;
			this.frq_c = 1;
		}
		else
		{
			this.frq = 1;
			this.frq_c = 0;
		}
		this.frq_s = 0.0f;
	}
}
