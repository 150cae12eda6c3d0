/*
 * Holds the counts of one word or bigram in one file: exact-form, lowercase-only and
 * similarity-weighted counts, with the paragraphs where each form occurs. Freq keeps one of these
 * per file and drives its methods. calcSimP records, in the file's shared simP map, the paragraphs
 * reached only through a similar word. calcIPF then turns paragraph counts into an inverse
 * paragraph frequency, and calcPMI turns bigram and token counts into a normalised PMI. Each
 * result goes to ipf_pmi or ipf_pmi_s depending on the word-similarity flag, so both variants are
 * kept side by side.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class FileFreq
{
	public Stat stat;
	/**
	 * Paragraph indices where the exact form occurs, in order of arrival; null until the first one
	 * is added.
	 */
	public LinkedList<Integer> paragraphs;
	/**
	 * Paragraphs where only the lowercased form occurs. A paragraph never stays in both lists,
	 * because addParagraph moves it into paragraphs.
	 */
	public LinkedList<Integer> altParagraphs;
	public int frq;
	/**
	 * Occurrences matched only after lowercasing; frq counts the exact-form ones.
	 */
	public int frq_c;
	/**
	 * Similarity-weighted count brought in from similar words by Freq.updateFrq.
	 */
	public float frq_s;
	public float ipf_pmi;
	public float ipf_pmi_s;

	public FileFreq(Stat stat)
	{
		this.stat = stat;
		this.paragraphs = null;
		this.altParagraphs = null;
		this.frq = 0;
		this.frq_c = 0;
		this.frq_s = 0.0f;
		this.ipf_pmi = 0.0f;
		this.ipf_pmi_s = 0.0f;
	}

	public FileFreq(Stat stat, boolean convertedToLowerCase)
	{
		this.stat = stat;
		this.paragraphs = null;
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
		this.ipf_pmi = 0.0f;
		this.ipf_pmi_s = 0.0f;
	}

	/**
	 * Checks for duplicates only against the last entry, so paragraphs must arrive in
	 * non-decreasing order for each list to stay free of repeats.
	 */
	public void addParagraph(int par, boolean convertedToLowerCase)
	{
		if (convertedToLowerCase)
		{
			// A lowercase hit in a paragraph that already holds the exact form adds nothing, since
			// that paragraph is counted through paragraphs.
			if (this.paragraphs == null || this.paragraphs.getLast() != par)
				if (this.altParagraphs == null)
				{
					this.altParagraphs = new LinkedList<Integer>();
					this.altParagraphs.add(par);
				}
				else if (this.altParagraphs.getLast() != par)
					this.altParagraphs.add(par);
		}
		else
		{
			if (this.paragraphs == null)
			{
				this.paragraphs = new LinkedList<Integer>();
				this.paragraphs.add(par);
			}
			else if (this.paragraphs.getLast() != par)
				this.paragraphs.add(par);
			// An exact hit takes its paragraph off the tail of altParagraphs, and the list goes
			// back to null once it is empty, so that null checks elsewhere stay valid.
			if (this.altParagraphs != null && this.altParagraphs.getLast() == par)
			{
				this.altParagraphs.removeLast();
				if (this.altParagraphs.isEmpty())
					this.altParagraphs = null;
			}
		}
	}

	/**
	 * Does nothing when that word is not in this file. Paragraphs holding that word but not this
	 * one get sim in the file's simP map, with the highest value kept.
	 */
	public void calcSimP(float sim, Freq freq, boolean ignoreCase)
	{
		// freq belongs to the similar word, and its entry for this same file gives the paragraphs
		// to consider.
		FileFreq ff = freq.getFileFreq(this.stat);
		if (ff == null)
			return;
		if (ff.paragraphs != null)
			for (Integer i : ff.paragraphs)
			{
				boolean add = true;
				if (this.paragraphs != null && this.paragraphs.contains(i))
					add = false;
				else
					if (ignoreCase && this.altParagraphs != null && this.altParagraphs.contains(i))
						add = false;

				if (add)
				{
					// simP is a field of the Stat, so the entries of every word in this file write
					// into the same map.
					if (this.stat.simP == null)
					{
						this.stat.simP = new HashMap<Integer,Float>();
						this.stat.simP.put(i, sim);
					}
					else
					{
						Float d = this.stat.simP.get(i);
						if (d == null || sim > d)
							this.stat.simP.put(i, sim);
					}
				}
			}
		if (ignoreCase && ff.altParagraphs != null)
			for (Integer i : ff.altParagraphs)
			{
				boolean add = true;
				if (this.paragraphs != null && this.paragraphs.contains(i))
					add = false;
				else
					if (this.altParagraphs != null && this.altParagraphs.contains(i))
						add = false;

				if (add)
					if (this.stat.simP == null)
					{
						this.stat.simP = new HashMap<Integer,Float>();
						this.stat.simP.put(i, sim);
					}
					else
					{
						Float d = this.stat.simP.get(i);
						if (d == null || sim > d)
							this.stat.simP.put(i, sim);
					}
			}
	}

	/**
	 * n counts exact paragraphs, plus lowercase-only ones when case is ignored, plus the simP
	 * weights when similarity is on. For a file of 100 paragraphs with 4 exact and 1
	 * lowercase-only hit and case ignored, the result is log10(100/5) ≈ 1.301. An n of 0 gives
	 * negative infinity.
	 */
	public void calcIPF(boolean ignoreCase, boolean useWordSimilarity)
	{
		float n=0.0f;
		if (this.paragraphs != null)
			n += this.paragraphs.size();
		if (ignoreCase && this.altParagraphs != null)
			n += this.altParagraphs.size();
		if (useWordSimilarity && this.stat.simP != null)
		{
			Set<Integer> keys = this.stat.simP.keySet();
			for(Integer i : keys)
				n += this.stat.simP.get(i);
		}
		if (n == 0)
			if (useWordSimilarity)
				this.ipf_pmi_s = Float.NEGATIVE_INFINITY;
			else
				this.ipf_pmi = Float.NEGATIVE_INFINITY;
		else
			if (useWordSimilarity)
				this.ipf_pmi_s = (float)Math.log10(this.stat.paragraphs / n);
			else
				this.ipf_pmi = (float)Math.log10(this.stat.paragraphs / n);
	}

	/**
	 * Normalised PMI, ln(p12 / (p1·p2)) / −ln(p12). With 100 bigrams and adjusted counts 10, 5 and
	 * 2: ln(4) / −ln(0.02) ≈ 0.354. calc must be non-null when similarity is on. A bigram that a
	 * similar one brings into a file lacking one of its tokens has no PMI there.
	 */
	public void calcPMI(Bigram bigram, Freq wf1, Freq wf2, WordSimilarityCalculator calc, boolean ignoreCase, boolean useWordSimilarity)
	{
		String str;
		FileFreq ff1 = wf1.getFileFreq(this.stat);
		// this is the bigram's entry, while wf1 and wf2 are the Freqs of its two tokens. A file
		// lacking either token gets negative infinity in both result fields.
		FileFreq ff2 = wf2.getFileFreq(this.stat);
		if (ff1 == null || ff2 == null)
		{
			this.ipf_pmi_s = Float.NEGATIVE_INFINITY;
			this.ipf_pmi = Float.NEGATIVE_INFINITY;
			return;
		}

		float p1 = ff1.frq;
		if (ignoreCase)
			p1 += ff1.frq_c;
		if (useWordSimilarity)
			p1 += ff1.frq_s;
		// The file's last token starts no bigram, so one of its occurrences is taken off token1's
		// count. With similarity on, only its similarity weight is taken off, and only when
		// similarWord accepts that weight.
		str = bigram.token1;
		if (ignoreCase)
			str = str.toLowerCase();
		if (useWordSimilarity)
		{
			if (calc==null)
				System.out.println("NULL calc");
			float sim = calc.calcSimilarity(str, this.stat.lastToken);
			if (calc.similarWord(sim))
				p1 -= sim;
		}
		else
			if (str.equals(this.stat.lastToken))
				p1 -= 1;
		p1 /= this.stat.bigrams;

		float p2 = ff2.frq;
		if (ignoreCase)
			p2 += ff2.frq_c;
		if (useWordSimilarity)
			p2 += ff2.frq_s;
		// Likewise, the file's first token ends no bigram, so it is taken off token2's count.
		str = bigram.token2;
		if (ignoreCase)
			str = str.toLowerCase();
		if (useWordSimilarity)
		{
			float sim = calc.calcSimilarity(str, this.stat.firstToken);
			if (calc.similarWord(sim))
				p2 -= sim;
		}
		else
			if (str.equals(this.stat.firstToken))
				p2 -= 1;
		p2 /= this.stat.bigrams;

		float p12 = this.frq;
		if (ignoreCase)
			p12 += this.frq_c;
		if(useWordSimilarity)
			p12 += this.frq_s;
		p12 /= this.stat.bigrams;

		if (p12 == 0.0f)
		{
			this.ipf_pmi_s = Float.NEGATIVE_INFINITY;
			this.ipf_pmi = Float.NEGATIVE_INFINITY;
		}
		else
			if (useWordSimilarity)
				this.ipf_pmi_s = (float)(Math.log(p12/(p1*p2)) / (-Math.log(p12)));
			else
				this.ipf_pmi = (float)(Math.log(p12/(p1*p2)) / (-Math.log(p12)));
	}

	/**
	 * Returns the value stored by the latest calcIPF or calcPMI for the chosen variant; a cleaned
	 * entry holds 0.
	 */
	public float getIPF_PMI(boolean useWordSimilarity)
	{
		if (useWordSimilarity)
			return this.ipf_pmi_s;
		else
			return this.ipf_pmi;
	}
}
