/*
 * Keeps a triangular matrix of pairwise similarities for the controller's list of file statistics
 * and keeps it in step as files are added or removed. Each score comes from the controller's word
 * index and word frequencies, using either min/max overlap or cosine, as the controller's method
 * setting picks. The ignore-case and word-similarity flags pass through to Freq, so recalculate
 * must run after any of these settings change.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;

public class DocSimilarityCalculator
{
	public static final int SIMPLE_SIMILARITY = 0;
	public static final int COSINE_SIMILARITY = 1;

	private FileStat controller;
	/**
	 * Jagged lower-triangular matrix: row i holds i+1 entries, where sim[i][j] with j <= i is the
	 * score of list entries i and j, and the diagonal is 1.0. It is null when no file is loaded.
	 */
	private float[][] sim=null;

	public DocSimilarityCalculator(FileStat controller)
	{
		this.controller = controller;
	}

	/**
	 * The controller's list must already end with stat: the old rows 0..n-2 are copied and only
	 * the new last row is computed. For example, going from 2 to 3 files copies rows 0 and 1 and
	 * fills row 2 with two scores and a 1.0.
	 */
	public void add(Stat stat)
	{
		LinkedList<Stat> statList = controller.getStatList();
		int n = statList.size();
		float[][] s = new float[n][];
		for(int i=0;i<n-1;i++)
		{
			s[i] = new float[i+1];
			for(int j=0;j<=i;j++)
				s[i][j] = this.sim[i][j];
		}
		s[n-1] = new float[n];
		for(int i=0;i<n;i++)
			if (i==n-1)
				s[i][i] = 1.0f;
			else
				s[n-1][i] = calcSimilarity(statList.get(i), stat);
		this.sim = s;
	}

	/**
	 * Must run while stat is still in the list, since its index m and the old size n are read
	 * here. With n=3 and m=1, old row 2 becomes new row 1, holding sim[2][0] and sim[2][2].
	 */
	public void remove(Stat stat)
	{
		LinkedList<Stat> statList = controller.getStatList();
		int m = statList.indexOf(stat);
		int n = statList.size();
		if (n != 1)
		{
			float[][] s = new float[n-1][];
			int k=0;
			for(int i=0;i<n;i++)
				if (i!=m)
				{
					s[k] = new float[k+1];
					int l=0;
					for(int j=0;j<=i;j++)
						if (j!=m)
							s[k][l++] = this.sim[i][j];
					k++;
				}
			this.sim = s;
		}
		else
			this.sim = null;
	}

	public void recalculate()
	{
		LinkedList<Stat> statList = controller.getStatList();
		int n = statList.size();
		for(int i=0;i<n;i++)
			for(int j=0;j<=i;j++)
				if (j==i)
					this.sim[i][j] = 1.0f;
				else
					this.sim[i][j] = calcSimilarity(statList.get(i), statList.get(j));
	}

	public void clear()
	{
		this.sim = null;
	}

	/**
	 * Only row x holds x+1 entries, so y must not exceed x. With one file or none, the result is 0
	 * whatever the indices are.
	 */
	public float getSim(int x, int y)
	{
		LinkedList<Stat> statList = controller.getStatList();
		int n = statList.size();
		if (n <= 1)
			return 0.0f;
		if (x>=0 && x<n && y>=0 && y<n)
			return this.sim[x][y];
		else
			return 0.0f;
	}

	public float calcSimilarity(Stat stat1, Stat stat2)
	{
		int method = controller.getSimilarityMethod();
		if (controller.getWordIndex() == null) // no file holds a word form
			return 0.0f;
		if (method == SIMPLE_SIMILARITY)
			return calcSimpleSimilarity(stat1, stat2);
		else
			return calcCosineSimilarity(stat1, stat2);
	}

	/**
	 * Sums the smaller and the larger count of each indexed word over the two files and returns
	 * their ratio. With counts (3,1) and (0,2), it gives (1+0)/(3+2) = 0.2.
	 */
	public float calcSimpleSimilarity(Stat stat1, Stat stat2)
	{
		String[] wordIndex = controller.getWordIndex();
		HashMap<String,Freq> wordFreq = controller.getWordFreq();
		boolean ignoreCase = controller.ignoreCase();
		boolean useWordSimilarity = controller.useWordSimilarity();

		float sum = 0.0f;
		float common = 0.0f;
		for(String word : wordIndex)
		{
 			// Each word in the index must have an entry in the frequency map, or this lookup
 			// yields null.
 			Freq wf = wordFreq.get(word);
			common += wf.getMinimumFrq(stat1, stat2, ignoreCase, useWordSimilarity);
			sum += wf.getMaximumFrq(stat1, stat2, ignoreCase, useWordSimilarity);
		}
		if (sum == 0.0f)
			return 0.0f;
		else
			return common / sum;
	}

	/**
	 * Treats each file as a vector of word counts over the whole index. With x=(1,1) and y=(1,0),
	 * it gives 1/(√2·1) ≈ 0.707. A file with no counted word scores 0 rather than dividing by
	 * zero.
	 */
	public float calcCosineSimilarity(Stat stat1, Stat stat2)
	{
		String[] wordIndex  = controller.getWordIndex();
		HashMap<String,Freq> wordFreq = controller.getWordFreq();
		boolean ignoreCase = controller.ignoreCase();
		boolean useWordSimilarity = controller.useWordSimilarity();
		
		float xy = 0.0f;
		float y2 = 0.0f;
		float x2 = 0.0f;
		for(String word : wordIndex)
		{
			Freq wf = wordFreq.get(word);
			float x = wf.getFrq(stat1, ignoreCase, useWordSimilarity);
			float y = wf.getFrq(stat2, ignoreCase, useWordSimilarity);
			x2 += x*x;
			y2 += y*y;
			xy += x*y;
		}
		if (x2 == 0.0f || y2 == 0.0f)
			return 0.0f;
		else
			return (float)(xy / (Math.sqrt(x2) * Math.sqrt(y2)));
	}
}
