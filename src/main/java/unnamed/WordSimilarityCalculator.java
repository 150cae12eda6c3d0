/*
 * Measures how alike two word forms or two bigrams are with a weighted edit distance whose costs
 * come from Preferences. Replacements that differ only in case or in the nine listed diacritics
 * cost less than other changes, and every edit is scaled by a penalty chosen by the position of
 * the character in the word. The distance is divided by the longer length to give a similarity,
 * and thresholds from Preferences decide whether two items count as similar. calcDistance reuses a
 * single static row buffer that all instances share.
 */
package unnamed;

public class WordSimilarityCalculator
{
	public static final float CASE_CHANGE_COST = 0.1f;
	public static final float DIACRITICS_COST = 0.25f;
	public static final float WORD_SIMILARITY_THRESHOLD = 0.80f;
	public static final float BIGRAM_SIMILARITY_THRESHOLD = 0.64f;
	/**
	 * Ten entries, one for each tenth of the word length, matching the bucket index computed in
	 * calcDistance.
	 */
	public static final float[] DISTANCE_COST = {1f,1f,1f,1f,1f, 9f/10f,4f/5f,3f/5f,2f/5f,1f/10f};
	/**
	 * Grown when a call needs more than its current length of maxLen+1 cells, and never shrunk.
	 */
	private static float[] distance = new float[50];

	private Preferences preferences;

	//------------------------------------------------------------------------------------
	public WordSimilarityCalculator(Preferences preferences)
	{
		this.preferences = preferences;
	}

	//------------------------------------------------------------------------------------
	// Weighted edit distance computed with a single rolling row; costs depend on the
	// relative position of the character in the word.
	public float calcDistance(String word1, String word2)
	{
		int len1 = word1.length();
		int len2 = word2.length();
		int maxLen = Math.max(len1, len2);

		// Swapping makes word1 the longer word, so the row spans the shorter word and needs only
		// len2+1 cells.
		if (len1 < len2)
		{
			int len = len1;
			len1 = len2;
			len2 = len;
			String word = word1;
			word1 = word2;
			word2 = word;
		}

		if (maxLen + 1 > distance.length)
			distance = new float[maxLen + 1];

		for (int i = 0; i <= len1; i++)
		{
			float lastValue = i;
			for (int j = 0; j <= len2; j++)
			{
				if (i == 0) distance[j] = j;
				else if (j > 0)
				{
					char ch1 = word1.charAt(i - 1);
					char ch2 = word2.charAt(j - 1);
					float newValue = distance[j - 1];
					if (ch1 != ch2)
					{
						// The position bucket is k = floor(10*(j-1)/maxLen), which stays within
						// 0..9 because j-1 < maxLen; for example, maxLen 8 and j 6 give 6.25 and k
						// 6. Insertion and deletion cost the penalty, and a replacement costs
						// replacementCost times the penalty.
						int k = (int)(10.0*(j - 1)/maxLen);
						float cost = replacementCost(ch1, ch2);
						float distancePenalty = preferences.distancePenalty[k];
						cost *= distancePenalty;
						newValue = Math.min(Math.min(newValue + cost, lastValue + distancePenalty),
								distance[j] + distancePenalty);
					}
					// The array holds the finished current row to the left of j and the previous
					// row from j onward, so distance[j-1] is overwritten only after it has been
					// read as the diagonal.
					distance[j - 1] = lastValue;
					lastValue = newValue;
				}
			}
			// The inner loop writes only up to index len2-1, so the row's last cell is stored
			// here.
			if (i > 0) distance[len2] = lastValue;
		}

		// If one word is empty, the result is the length of the other word.
		return distance[len2];
	}

	//------------------------------------------------------------------------------------
	public float replacementCost(char ch1, char ch2)
	{
		float cost = 0;
		char c1 = Character.toLowerCase(ch1);
		char c2 = Character.toLowerCase(ch2);
		// The case penalty applies when either character is uppercase and ignoreCase is off. For
		// example, 'A' against 'a' costs only that penalty, 'Ś' against 's' costs it plus the
		// diacritics penalty, and 'a' against 'b' costs exactly 1, which replaces any case
		// penalty.
		if ((c1 != ch1 || c2 != ch2) && !preferences.ignoreCase)
		{
			cost += preferences.caseChangePenalty;
		}
		if (c1 != c2)
		{
			c1 = removeDiacritics(c1);
			c2 = removeDiacritics(c2);
			if (c1 == c2)
			{
				cost += preferences.diacriticsRemovalPenalty;
			}
			else cost = 1;
		}

		return cost;
	}

	//------------------------------------------------------------------------------------
	public char removeDiacritics(char ch)
	{
		// Only these nine lowercase letters are mapped; replacementCost lower-cases characters
		// before calling this method.
		if (ch == 'ą') return 'a';
		if (ch == 'ć') return 'c';
		if (ch == 'ę') return 'e';
		if (ch == 'ł') return 'l';
		if (ch == 'ń') return 'n';
		if (ch == 'ó') return 'o';
		if (ch == 'ś') return 's';
		if (ch == 'ź') return 'z';
		if (ch == 'ż') return 'z';
		return ch;
	}

	//------------------------------------------------------------------------------------
	public float calcSimilarity(String word1, String word2)
	{
		int len1 = word1.length();
		int len2 = word2.length();

		// Example: a distance of 1 between two five-letter words gives 0.8. Two empty strings give
		// 0/0, which is NaN in float arithmetic and fails every threshold test.
		return 1f - calcDistance(word1, word2)/Math.max(len1, len2);
	}

	//------------------------------------------------------------------------------------
	public float calcSimilarity(Bigram bigram1, Bigram bigram2)
	{
		// Multiplying the two similarities means both tokens must be close: 0.9 and 0.8 give 0.72.
		return calcSimilarity(bigram1.token1, bigram2.token1)*calcSimilarity(bigram1.token2, bigram2.token2);
	}

	//------------------------------------------------------------------------------------
	public boolean similarWord(float sim)
	{
		// The threshold is inclusive, so a similarity exactly equal to it counts as similar.
		if (sim >= preferences.wordSimilarityThreshold) return true;
		return false;
	}

	//------------------------------------------------------------------------------------
	public boolean similarBigram(float sim)
	{
		if (sim >= preferences.bigramSimilarityThreshold) return true;
		return false;
	}

	//------------------------------------------------------------------------------------
	public boolean similar(String word1, String word2)
	{
		if (calcSimilarity(word1, word2) >= preferences.wordSimilarityThreshold) return true;
		return false;
	}

	//------------------------------------------------------------------------------------
	public boolean similar(Bigram bigram1, Bigram bigram2)
	{
		if (calcSimilarity(bigram1, bigram2) >= preferences.bigramSimilarityThreshold) return true;
		return false;
	}

}
