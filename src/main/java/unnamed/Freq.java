/*
 * Collects, for one word or bigram, a FileFreq for each file it appears in, matched by Stat
 * identity, with at most one entry per file. It gathers counts as text is read, folds in weights
 * from similar words, and passes IPF and PMI work to each entry. It also reports totals, per-file
 * values, min/max pairs and the best score across files. The selected flag is stored here but not
 * read by this class.
 */
package unnamed;

import java.util.LinkedList;
import java.util.ListIterator;

public class Freq
{
	/**
	 * Searched linearly by Stat identity on every lookup, so the cost grows with the number of
	 * files holding the word.
	 */
	private LinkedList<FileFreq> fileFreq = new LinkedList<FileFreq>();
	private boolean selected = false;

	/**
	 * Raises the matching counter of the existing entry, or adds a new entry with a count of 1.
	 */
	public void add(Stat stat, boolean convertedToLowerCase)
	{
		boolean found = false;
		for (FileFreq ff : fileFreq)
			if (ff.stat == stat)
			{
				if (convertedToLowerCase)
					ff.frq_c++;
				else
					ff.frq++;
				found = true;
				break;
			}
		if (!found)
			fileFreq.add(new FileFreq(stat, convertedToLowerCase));
	}

	/**
	 * Same as add, but also records paragraph par in the entry's paragraph lists.
	 */
	public void add(Stat stat, boolean convertedToLowerCase, int par)
	{
		boolean found = false;
		for (FileFreq ff : fileFreq)
			if (ff.stat == stat)
			{
				if (convertedToLowerCase)
					ff.frq_c++;
				else
					ff.frq++;
				ff.addParagraph(par, convertedToLowerCase);
				found = true;
				break;
			}
		if (!found)
		{
			FileFreq ff = new FileFreq(stat, convertedToLowerCase);
			ff.addParagraph(par, convertedToLowerCase);
			fileFreq.add(ff);
		}
	}

	public void remove(Stat stat)
	{
		ListIterator<FileFreq> it = fileFreq.listIterator();
		while (it.hasNext())
		{
			FileFreq ff = it.next();
			if (ff.stat == stat) 
			{
				it.remove();
				break;
			}
		}
	}

	public boolean contains(Stat stat)
	{
		for(FileFreq fwf : fileFreq)
			if (fwf.stat == stat)
				return true;
		return false;
	}

	/**
	 * Drops entries with no real occurrence, such as those created only by updateFrq, and resets
	 * the derived values of the rest, so similarity and IPF/PMI can be recomputed from scratch.
	 */
	public void clean()
	{
		ListIterator<FileFreq> iterator = fileFreq.listIterator();
		while (iterator.hasNext())
		{
			FileFreq ff = iterator.next();
			if (ff.frq == 0 && ff.frq_c == 0)
				iterator.remove();
			else
			{
				ff.frq_s = 0.0f;
				ff.ipf_pmi = 0.0f;
				ff.ipf_pmi_s = 0.0f;
			}
		}
	}

	public void updateFrq(Freq freq, float similarity, boolean ignoreCase)
	{
		LinkedList<FileFreq> list = freq.getFileFreq(); // faktyczne częstości wzorca
		for (FileFreq ff : list)
			updateFrq(ff, similarity, ignoreCase);
	}

	/**
	 * Adds the other word's count in that file, scaled by similarity, to this word's frq_s. With
	 * frq 3, frq_c 2, case ignored and similarity 0.5, frq_s grows by 2.5. A file missing here
	 * gets a new entry with zero real counts.
	 */
	public void updateFrq(FileFreq ff, float similarity, boolean ignoreCase)
	{
		boolean found = false;
		float frq = ff.frq; 
		if (ignoreCase)
			frq += ff.frq_c;
		for(FileFreq f : this.fileFreq)
			if (f.stat == ff.stat)
			{
				f.frq_s += frq * similarity; 
				found = true;
				break;
			}
		if (!found)
		{
			FileFreq f = new FileFreq(ff.stat);
			f.frq_s += frq * similarity;
			this.fileFreq.add(f);
		}
	}

	public void calcSimP(float sim, Freq freq, boolean ignoreCase)
	{
		for(FileFreq ff: fileFreq)
			ff.calcSimP(sim, freq, ignoreCase);
	}

	public void calcIPF(boolean ignoreCase, boolean useWordSimilarity)
	{
		for (FileFreq ff : fileFreq)
			ff.calcIPF(ignoreCase, useWordSimilarity);
	}

	public void calcPMI(Bigram bigram, Freq wf1, Freq wf2, boolean ignoreCase)
	{
		// Without a similarity calculator the word-similarity flag must be off, so that overload
		// always passes false.
		calcPMI(bigram, wf1, wf2, null, ignoreCase, false);
	}

	public void calcPMI(Bigram bigram, Freq wf1, Freq wf2, WordSimilarityCalculator calc, boolean ignoreCase, boolean useWordSimilarity)
	{
		for (FileFreq ff : fileFreq)
			ff.calcPMI(bigram, wf1, wf2, calc, ignoreCase, useWordSimilarity);
	}

	public boolean isEmpty()
	{
		return fileFreq.isEmpty();
	}

	/**
	 *  zwraca 1 gdy słowo występuje w pliku w postaci oryginalnej, -1 gdy tylko w wersji
	 *  zamienionej na małe litery, 0 w przeciwnym razie
	 */
	public int occurs(Stat stat)
	{
		for (FileFreq ff: fileFreq)
			if (ff.stat == stat)
			{
				if (ff.frq > 0)
					return 1;
				if (ff.frq_c > 0)
					return -1;
				return 0;
			}
		return 0;
	}

	/**
	 * Counts only exact-form occurrences; lowercase-only and similarity counts are ignored.
	 */
	public boolean occurs()
	{
		for (FileFreq ff : fileFreq)
			if (ff.frq > 0)
				return true;
		return false;
	}

	/**
	 * Returns null when the file has no entry.
	 */
	public FileFreq getFileFreq(Stat stat)
	{
		for (FileFreq ff: fileFreq)
			if (ff.stat == stat)
				return ff;
		return null;
	}

	/**
	 * Returns 0 when the file has no entry.
	 */
	public float getFrq(Stat stat, boolean ignoreCase, boolean useWordSimilarity)
	{
		float frq = 0.0f;
		for (FileFreq ff : fileFreq)
			if (ff.stat == stat)
			{
				frq += ff.frq;
				if (ignoreCase)
					frq += ff.frq_c;
				if (useWordSimilarity)
					frq += ff.frq_s;
				break;
			}
		return frq;
	}

	/**
	 * Percentage of the file's words: 5 occurrences in 200 words give 2.5.
	 */
	public float getRelativeFrq(Stat stat, boolean ignoreCase, boolean useWordSimilarity)
	{
		float frq = getFrq(stat,ignoreCase,useWordSimilarity);
		return 100.0f * frq / stat.words;
	}
	
	
	
	public float getFrq(boolean ignoreCase, boolean useWordSimilarity)
	{
		float frq = 0.0f;
		for (FileFreq ff : fileFreq)
		{	
			frq += ff.frq;
			if (ignoreCase)
				frq += ff.frq_c;
			if (useWordSimilarity)
				frq += ff.frq_s;
		}
		return frq;
	}

	public float getMinimumFrq(Stat stat1, Stat stat2, boolean ignoreCase, boolean useWordSimilarity)
	{
		float frq1 = getFrq(stat1, ignoreCase, useWordSimilarity);
		float frq2 = getFrq(stat2, ignoreCase, useWordSimilarity);
		if (frq1 < frq2)
			return frq1;
		else
			return frq2;
	}

	public float getMaximumFrq(Stat stat1, Stat stat2, boolean ignoreCase, boolean useWordSimilarity)
	{
		float frq1 = getFrq(stat1, ignoreCase, useWordSimilarity);
		float frq2 = getFrq(stat2, ignoreCase, useWordSimilarity);
		if (frq1 > frq2)
			return frq1;
		else
			return frq2;
	}

	/**
	 * Best score over all files; negative infinity when there are no entries.
	 */
	public float getIPF_PMI(boolean useWordSimilarity)
	{
		float ipf_pmi = Float.NEGATIVE_INFINITY;
		float x = Float.NEGATIVE_INFINITY;
		for (FileFreq ff : fileFreq)
		{
 			x = ff.getIPF_PMI(useWordSimilarity);
			if (x>ipf_pmi)
				ipf_pmi = x;
		}
 		return ipf_pmi;
	}

	public float getIPF_PMI(Stat stat, boolean useWordSimilarity)
	{
		float ipf_pmi = Float.NEGATIVE_INFINITY;
		for (FileFreq ff : fileFreq)
			if (ff.stat == stat)
			{
 				ipf_pmi = ff.getIPF_PMI(useWordSimilarity);
				break;
			}
		return ipf_pmi;
	}

	/**
	 * Returns the live list, so changes by the caller alter this Freq.
	 */
	public LinkedList<FileFreq> getFileFreq()
	{
		return fileFreq;
	}

	public void setSelected(boolean s)
	{
		selected = s;
	}

	public boolean isSelected()
	{
		return selected;
	}
}
