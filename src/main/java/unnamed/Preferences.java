/*
 * Holds the program's user settings as public fields, serializable and copyable. clone gives a
 * copy that has its own distancePenalty array, and setDefaults fills every field with a fixed
 * value or a constant taken from another class.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public class Preferences implements Serializable, Cloneable {
	public String inputDir;
	public String outputDir;
	public String encoding;
	public String testWord1;
	public String testWord2;
	public String urlUser;
	public char[] urlPswd;
	public int parSep;
	public int sortMethodForWordForms;
	public int sortMethodForBigrams;
	public int similarityMethod;
	public int valueTypeForWordForms;
	public int valueTypeForBigrams;
	public int tableViewsCount;
	public int tableType;
	public float caseChangePenalty;
	public float diacriticsRemovalPenalty;
	public float wordSimilarityThreshold;
	public float bigramSimilarityThreshold;
	public float distancePenalty[];
	public boolean lineWrap;
	public boolean ignoreCase;
	public boolean useWordSimilarity;
	public boolean saveDownloadedFile;

	public Object clone () {
		try {
			Preferences copy = (Preferences) super.clone();
			// The penalties are copied too, so that editing the copy leaves this object as it is.
			copy.distancePenalty = distancePenalty.clone();
			return copy;
		}
		catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here and this branch
			// is not reached.
			return null;
		}
	}

	/**
	 * clone copies distancePenalty and so needs it to be non-null; a new object needs this call,
	 * or an assigned array, before it is cloned.
	 */
	public void setDefaults () {
		inputDir = null;
		outputDir = null;
		encoding = "UTF8";
		testWord1 = "";
		testWord2 = "";
		urlUser = null;
		urlPswd = null;
		parSep = 2;
		sortMethodForWordForms = FileStat.SORT_ALPHABETICAL_ORDER;
		sortMethodForBigrams = FileStat.SORT_ALPHABETICAL_ORDER;
		similarityMethod = DocSimilarityCalculator.SIMPLE_SIMILARITY;
		valueTypeForWordForms = FileStatTable.ABSOLUTE_FREQUENCY;
		valueTypeForBigrams = FileStatTable.ABSOLUTE_FREQUENCY;
		tableViewsCount = 1;
		tableType = FileStatTable.TABLE_WORD_FORMS;
		caseChangePenalty = WordSimilarityCalculator.CASE_CHANGE_COST;
		diacriticsRemovalPenalty = WordSimilarityCalculator.DIACRITICS_COST;
		wordSimilarityThreshold = WordSimilarityCalculator.WORD_SIMILARITY_THRESHOLD;
		bigramSimilarityThreshold = WordSimilarityCalculator.BIGRAM_SIMILARITY_THRESHOLD;
		// A fresh array is made, so later edits to this object's penalties never reach the shared
		// DISTANCE_COST array.
		distancePenalty = Arrays.copyOf(WordSimilarityCalculator.DISTANCE_COST, WordSimilarityCalculator.DISTANCE_COST.length);
		lineWrap = false;
		ignoreCase = false;
		useWordSimilarity = false;
		saveDownloadedFile = false;
	}
}
