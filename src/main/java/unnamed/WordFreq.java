/*
 * Counts one word form's occurrences per file as a list of FileWordFreq entries, matching each
 * entry to its Stat by reference. add counts direct occurrences, and updateFrq adds
 * similarity-weighted counts from other word forms into frq_s. clean then drops files that have no
 * direct count and zeroes frq_s, so the similarity sums can be rebuilt. The getters combine frq,
 * frq_c and frq_s according to the ignore-case and similarity flags, and a selected flag is stored
 * for callers.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * List of FileWordFreq objects, one for each file (Stat), storing the frequency
 * characteristics of a word form in that file.
 */
public class WordFreq
{
	/**
	 * Holds at most one entry per Stat, because every method that adds an entry first searches
	 * with == and stops at the first match.
	 */
	private LinkedList<FileWordFreq> wordFreq;
	/**
	 * Set and read only through setSelected and isSelected.
	 */
	private boolean selected;

	//------------------------------------------------------------------------------------
	public WordFreq()
	{
		this.wordFreq = new LinkedList<FileWordFreq>();
		this.selected = false;
	}

	//------------------------------------------------------------------------------------
	public void add(Stat stat, boolean convertedToLowerCase)
	{
		// An occurrence found only after lower-casing counts in frq_c, and any other occurrence
		// counts in frq; a file with no entry yet gets a new one built from the same flag.
		boolean found = false;
		for (FileWordFreq fwf:wordFreq)
		{
			if (fwf.stat == stat)
			{
				if (convertedToLowerCase) fwf.frq_c++;
				else fwf.frq++;
				found = true;
				break;
			}
		}
		if (!found) wordFreq.add(new FileWordFreq(stat, convertedToLowerCase));
	}

	//------------------------------------------------------------------------------------
	public void remove(Stat stat)
	{
		// The loop stops at the first match, which is enough because entries are unique per Stat.
		ListIterator<FileWordFreq> it = wordFreq.listIterator();
		while (it.hasNext())
		{
			FileWordFreq fwf = it.next();
			if (fwf.stat == stat)
			{
				it.remove();
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------
	public boolean contains(Stat stat)
	{
		for (FileWordFreq fwf:wordFreq)
		{
			if (fwf.stat == stat) return true;
		}

		return false;
	}

	//------------------------------------------------------------------------------------
	public void clean()
	{
		// Entries with neither frq nor frq_c are removed even if they carry frq_s. For example, an
		// entry with frq=0, frq_c=0 and frq_s=1.6 is dropped, while frq=3 and frq_s=1.6 becomes
		// frq=3 and frq_s=0.
		ListIterator<FileWordFreq> iterator = wordFreq.listIterator();
		while (iterator.hasNext())
		{
			FileWordFreq fwf = iterator.next();
			if (fwf.frq == 0 && fwf.frq_c == 0)
			{
				iterator.remove();
			}
			else fwf.frq_s = 0;
		}
	}

	//------------------------------------------------------------------------------------
	public void updateFrq(WordFreq wf, double similarity, boolean ignoreCase)
	{
		// Folds every file entry of wf into this word, each weighted by the same similarity.
		LinkedList<FileWordFreq> list = wf.getWordFreq();
		for (FileWordFreq fwf:list)
		{
			updateFrq(fwf, similarity, ignoreCase);
		}
	}

	//------------------------------------------------------------------------------------
	public void updateFrq(FileWordFreq fwf, double similarity, boolean ignoreCase)
	{
		boolean found = false;
		// Example: frq=4, frq_c=2, similarity 0.85 and ignoreCase true add 6*0.85=5.1 to frq_s for
		// that file; if the file is missing, an entry is created from its Stat alone.
		double frq = fwf.frq;
		if (ignoreCase) frq += fwf.frq_c;
		for (FileWordFreq f:wordFreq)
		{
			if (f.stat == fwf.stat)
			{
				f.frq_s += frq*similarity;
				found = true;
				break;
			}
		}
		if (!found)
		{
			FileWordFreq f = new FileWordFreq(fwf.stat);
			f.frq_s += frq*similarity;
			wordFreq.add(f);
		}
	}

	//------------------------------------------------------------------------------------
	public void addFrom(WordFreq wf)
	{
		LinkedList<FileWordFreq> list = wf.getWordFreq();
		for (FileWordFreq fwf:list)
		{
			// Lists every file of wf under this word without copying wf's counts.
			if (!contains(fwf.stat)) wordFreq.add(new FileWordFreq(fwf.stat));
		}
	}

	//------------------------------------------------------------------------------------
	public boolean isEmpty()
	{
		return wordFreq.isEmpty();
	}

	//------------------------------------------------------------------------------------
	public int occurs(Stat stat)
	{
		// Returns 1 if the file has direct occurrences, -1 if it has only lower-cased ones, and 0
		// if it has neither or no entry at all.
		for (FileWordFreq fwf:wordFreq)
		{
			if (fwf.stat == stat)
			{
				if (fwf.frq > 0) return 1;
				else if (fwf.frq_c > 0) return -1;
				else return 0;
			}
		}
		return 0;
	}

	//------------------------------------------------------------------------------------
	/**
	 * Returns true if the word form has a non-zero frequency (frq) in any of the
	 * files. Otherwise returns false.
	 * 
	 * @return true if the word form occurs in any file
	 */
	public boolean occurs()
	{
		// Only frq is checked, so files with only frq_c or frq_s count as no occurrence.
		for (FileWordFreq fwf:wordFreq)
		{
			if (fwf.frq > 0) return true;
		}
		return false;
	}

	//------------------------------------------------------------------------------------
	public float getFrq(Stat stat, boolean ignoreCase, boolean useWordSimilarity)
	{
		// The result is frq, plus frq_c when ignoreCase is set, plus frq_s when useWordSimilarity
		// is set; a file without an entry gives 0.
		float frq = 0;
		for (FileWordFreq fwf:wordFreq)
		{
			if (fwf.stat == stat)
			{
				frq += fwf.frq;
				if (ignoreCase) frq += fwf.frq_c;
				if (useWordSimilarity) frq += fwf.frq_s;
				break;
			}
		}

		return frq;
	}

	//------------------------------------------------------------------------------------
	public float getRelativeFrq(Stat stat, boolean ignoreCase, boolean useWordSimilarity)
	{
		float frq = getFrq(stat, ignoreCase, useWordSimilarity);

		// Percentage of the file's word count: 5 occurrences in 200 words gives 2.5. With
		// stat.words at 0, float division gives NaN for a zero count and infinity otherwise.
		return 100.f*frq/stat.words;
	}

	//------------------------------------------------------------------------------------
	public float getFrq(boolean ignoreCase, boolean useWordSimilarity)
	{
		// Applies the same combination as the per-file getFrq, summed over all files.
		float frq = 0;
		for (FileWordFreq fwf:wordFreq)
		{
			frq += fwf.frq;
			if (ignoreCase) frq += fwf.frq_c;
			if (useWordSimilarity) frq += fwf.frq_s;
		}

		return frq;
	}

	//------------------------------------------------------------------------------------
	public float getMinimumFrq(Stat stat1, Stat stat2, boolean ignoreCase, boolean useWordSimilarity)
	{
		// A file without an entry counts as 0 here, so the minimum is 0 unless the word appears in
		// both files.
		float frq1 = getFrq(stat1, ignoreCase, useWordSimilarity);
		float frq2 = getFrq(stat2, ignoreCase, useWordSimilarity);

		if (frq1 < frq2) return frq1;
		else return frq2;
	}

	//------------------------------------------------------------------------------------
	public float getMaximumFrq(Stat stat1, Stat stat2, boolean ignoreCase, boolean useWordSimilarity)
	{
		float frq1 = getFrq(stat1, ignoreCase, useWordSimilarity);
		float frq2 = getFrq(stat2, ignoreCase, useWordSimilarity);

		if (frq1 > frq2) return frq1;
		else return frq2;
	}

	//------------------------------------------------------------------------------------
	public LinkedList<FileWordFreq> getWordFreq()
	{
		// Returns the live list, so a caller's changes alter this object.
		return wordFreq;
	}

	//------------------------------------------------------------------------------------
	public void setSelected(boolean s)
	{
		selected = s;
	}

	//------------------------------------------------------------------------------------
	public boolean isSelected()
	{
		return selected;
	}
}
