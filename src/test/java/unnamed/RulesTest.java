/*
 * Covers the rules that the window tests rely on. count() sets the paragraph separator directly in
 * the preferences and adds a file named after the current number of files, so each name is new. It
 * then returns five counters of the newest Stat. Other tests call WordSimilarityCalculator and
 * PolCollator directly, and use the window for bigrams, PMI and the pairwise similarity labels.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;


import org.junit.Test;

/** The rules the jobs rest on: counting, word similarity, PMI, the similarity rows, collation. */
public class RulesTest extends WindowTest {

	private String count(String text, int separator) throws Exception {
		h.app.getPreferences().parSep = separator;
		h.add(h.write("f" + h.app.getStatList().size() + ".txt", text));
		Stat s = h.app.getStatList().getLast();
		return s.characters + " " + s.lines + " " + s.words + " " + s.sentences + " " + s.paragraphs;
	}

	@Test
	public void linesSentencesAndParagraphsForEachLineEnd() throws Exception {
		// characters, lines, words, sentences, paragraphs
		assertEquals("0 0 0 0 0", count("", 2));
		// A single space is one character and one line, but no word, sentence or paragraph.
		assertEquals("1 1 0 0 0", count(" ", 2));
		// Row 0 is the file length; the second file is 1 byte long.
		assertEquals("1", h.cell(0, 2));
		// The next counts are taken after switching to bigrams and back.
		h.click("Bigrams");
		h.click("Word Forms");
		assertEquals("26 4 6 2 2", count("Ala ma kota.\n\nKot ma psa.\n", 2));
		// Each CRLF adds one character over the LF text, so 26 + 3 = 29, while lines, sentences
		// and paragraphs stay the same. Lone CRs count like LFs.
		assertEquals("29 4 6 2 2", count("Ala ma kota.\r\n\r\nKot ma psa.\r\n", 2));
		assertEquals("26 4 6 2 2", count("Ala ma kota.\r\rKot ma psa.\r", 2));
		// Without periods and with a blank-line separator, the two lines form one sentence and one
		// paragraph. With a line-break separator, each line is both.
		assertEquals("23 3 6 1 1", count("Ala ma kota\nKot ma psa\n", 2));
		assertEquals("23 3 6 2 2", count("Ala ma kota\nKot ma psa\n", 1));
		// The two CRs add 2 to the 23 characters above.
		assertEquals("25 3 6 2 2", count("Ala ma kota\r\nKot ma psa\r\n", 1));
	}

	@Test
	public void aSentenceWithoutWordsFollowsThePreviousToken() throws Exception {
		// "12 34." holds no words. The bigram view pairs the whole wordless sentence with the
		// period before it, and no empty token appears.
		h.add(h.write("a.txt", "Ala ma kota. 12 34."));
		h.click("Bigrams");
		assertEquals("1", h.value("[.][12 34.]", 1));
		assertEquals(-1, h.row("[][12 34.]"));
	}

	@Test
	public void wordSimilarityWeighsCaseDiacriticsAndPosition() {
		Preferences preferences = new Preferences();
		// The expected values below rest on these defaults.
		preferences.setDefaults();
		WordSimilarityCalculator calc = new WordSimilarityCalculator(preferences);
		assertEquals(1f, calc.calcSimilarity("kota", "kota"), 1e-6);
		// Penalties are divided by word length: one case change in 3 letters gives 1 - 0.1/3.
		assertEquals(1 - 0.1f / 3, calc.calcSimilarity("Kot", "kot"), 1e-6);
		assertEquals(1 - 0.5f / 4, calc.calcSimilarity("łąka", "laka"), 1e-6);
		assertEquals(1 - 0.35f / 3, calc.calcSimilarity("Łan", "lan"), 1e-6);
		assertEquals(0.75f, calc.calcSimilarity("bota", "kota"), 1e-6);
		assertEquals(1 - 0.9f / 4, calc.calcSimilarity("kopa", "kota"), 1e-6);
		assertEquals(0.85f, calc.calcSimilarity("koty", "kota"), 1e-6);
		assertEquals(1 - 0.9f / 4, calc.calcSimilarity("kot", "kota"), 1e-6);
		// koty/kota at 0.85 passes and kopa/kota at 1 - 0.9/4 = 0.775 fails. So the default word
		// threshold lies above 0.775 and at most 0.85.
		assertTrue(calc.similar("koty", "kota"));
		assertFalse(calc.similar("kopa", "kota"));
		assertFalse(calc.similar("bota", "kota"));
		// Bigram similarity is the product of the word similarities: 0.75 × 1 passes, while 0.75 ×
		// 0.85 = 0.6375 fails.
		assertTrue(calc.similar(new Bigram("bota", "kota"), new Bigram("kota", "kota")));
		assertEquals(0.75f * 0.85f, calc.calcSimilarity(new Bigram("bota", "koty"), new Bigram("kota", "kota")), 1e-6);
		assertFalse(calc.similar(new Bigram("bota", "koty"), new Bigram("kota", "kota")));

		// The calculator picks up later changes to the same Preferences. With distancePenalty[0]
		// at 0.5 the first-letter change costs 0.5/4, giving 0.875 instead of 0.75.
		preferences.ignoreCase = true;
		preferences.distancePenalty[0] = 0.5f;
		assertEquals(1f, calc.calcSimilarity("Kot", "kot"), 1e-6);
		assertEquals(0.875f, calc.calcSimilarity("bota", "kota"), 1e-6);
	}

	@Test
	public void pmiLeavesOutTheFirstAndLastToken() throws Exception {
		h.add(h.write("a.txt", "Ala ma. Ala ma."), h.write("b.txt", "Kot. Kot."));
		h.click("Bigrams");
		h.click("PMI");
		assertEquals("1", h.value("[.][Ala]", 1));
		assertEquals("1", h.value("[Ala][ma]", 1));
		assertEquals("1", h.value("[ma][.]", 1));
		assertEquals("1", h.value("[.][Kot]", 2));
		h.click("Count Similar Words");
		// Open... is enabled again once the similar-word run has finished.
		assertTrue(h.item("Open...").isEnabled());
		assertEquals("1", h.value("[.][Kot]", 2));
	}

	@Test
	public void closingAFileKeepsTheOtherSimilarities() throws Exception {
		h.add(h.write("a.txt", "Kot je."), h.write("b.txt", "Ala ma koty."), h.write("c.txt", "Ala ma psa."));
		h.app.selectFile(h.app.getStatList().getFirst());
		h.click("Close");
		// Closing File #1 keeps the other files' numbers in the similarity label.
		assertEquals("sim(File #2, File #3) = 0.5", h.label("sim("));
	}

	@Test
	public void polishAlphabeticalOrder() throws Exception {
		// The expected order puts ą after a, Ł after l, ź and ż after z, and an uppercase word
		// before its lowercase twin.
		String[] words = {"żaba", "zebra", "źle", "ąb", "az", "Łódź", "lampa", "Lampa"};
		Arrays.sort(words, new PolCollator());
		assertEquals("[az, ąb, Lampa, lampa, Łódź, zebra, źle, żaba]", Arrays.toString(words));
	}
}
