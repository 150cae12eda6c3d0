package unnamed;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Job 10: Count Similar Words, its background run, and the thresholds from Preferences. */
public class SimilarWordsTest extends WindowTest {

	@Before
	public void setUp() throws Exception {
		h.add(h.write("a.txt", "Ala ma kota."), h.write("b.txt", "Ala ma koty."));
	}

	private void setBigramThreshold(String value) throws Exception {
		JDialog dialog = h.clickForDialog("Preferences...", JDialog.class);
		Harness.onEdt(() -> {
			List<JTextField> fields = Harness.all(dialog, JTextField.class);
			fields.get(3).setText(value);
			return null;
		});
		h.press(dialog, "OK");
	}

	@Test
	public void similarWordsAddToTheCounts() throws Exception {
		assertEquals("0", h.value("koty", 1));
		h.press(h.app.getContentPane(), "Count Similar Words");
		assertTrue(h.item("Count Similar Words").isSelected());
		assertFalse(Harness.find(h.app.getContentPane(), JProgressBar.class, null).isVisible());
		assertEquals("0.85", h.value("koty", 1));
		assertEquals("0.85", h.value("kota", 2));
		assertEquals("1", h.value("kota", 1));
		assertEquals("sim(File #1, File #2) = 0.925", h.label("sim("));

		h.click("Count Similar Words");
		assertEquals("0", h.value("koty", 1));
	}

	@Test
	public void bigramCountsFollowTheBigramThreshold() throws Exception {
		h.click("Bigrams");
		h.click("Count Similar Words");
		assertEquals("0.85", h.value("[koty][.]", 1));
		setBigramThreshold("0.9");
		assertEquals("0", h.value("[koty][.]", 1));
		setBigramThreshold("0,3");
		assertEquals("0.85", h.value("[koty][.]", 1));
		assertEquals(0.3f, h.app.getPreferences().bigramSimilarityThreshold, 1e-6);
	}

	@Test
	public void bigramsSortedByValueFollowTheSwitch() throws Exception {
		h.add(h.write("c.txt", "Ala ma kotu. Pies je. Pies je."));
		h.click("Bigrams");
		h.click("by Calculated Value");
		h.click("Count Similar Words");
		assertEquals("[Ala][ma]", h.cell(12, 0));
		assertEquals("[ma][kota]", h.cell(16, 0));
		h.click("Count Similar Words");
		assertEquals("[je][.]", h.cell(13, 0));
	}

	@Test
	public void ipfCountsSimilarWords() throws Exception {
		h.click("IPF");
		h.click("Count Similar Words");
		assertEquals("0.071", h.value("kota", 2));
		assertEquals("0", h.value("kota", 1));
	}

	@Test
	public void ipfChosenAfterTheRunCountsSimilarWords() throws Exception {
		h.click("Count Similar Words");
		h.click("IPF");
		assertEquals("0.071", h.value("kota", 2));
		// Ignore Case starts a run in the bigram view; the word forms are shown afterwards.
		h.click("Bigrams");
		h.press(h.app.getContentPane(), "Ignore Case");
		h.click("Word Forms");
		assertEquals("0.071", h.value("kota", 2));
	}

	@Test
	public void pmiCountsSimilarBigrams() throws Exception {
		h.add(h.write("c.txt", "Ala ma kot."), h.write("d.txt", "Ala ma kos."));
		h.click("Bigrams");
		h.click("PMI");
		assertEquals("-", h.value("[ma][koty]", 1));
		assertEquals("1", h.value("[ma][koty]", 2));
		h.click("Count Similar Words");
		assertTrue(h.item("Open...").isEnabled());
		assertEquals("0.871", h.value("[ma][koty]", 1));
		// [ma][kos] is similar to [ma][kot], but "kos" is not similar enough to "kot".
		assertEquals("-", h.value("[ma][kos]", 3));
		h.click("Absolute Frequency");
		h.click("PMI");
		assertEquals("0.871", h.value("[ma][koty]", 1));
	}

	/** The word forms after the statistic rows, with their values in one file, as the first table view shows them. */
	private Map<String, Float> counts(int file) throws Exception {
		FileStatTable table = Harness.find(h.app.getContentPane(), FileStatTable.class, null);
		return Harness.onEdt(() -> {
			Map<String, Float> counts = new TreeMap<String, Float>();
			for (int r = 12; r < table.getModel().getRowCount(); r++)
				counts.put((String) table.getModel().getValueAt(r, 0), Float.valueOf(String.valueOf(table.getModel().getValueAt(r, file))));
			return counts;
		});
	}

	@Test
	public void closingAnotherFileKeepsTheSimilarCounts() throws Exception {
		// Long enough that the run started for the word forms still goes when Close asks again.
		String[] syllables = {"ba", "to", "ma", "ty", "ko", "la", "pi", "se"};
		Random random = new Random(7);
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 800; i++) {
			for (int n = 2 + random.nextInt(3); n > 0; n--)
				text.append(syllables[random.nextInt(syllables.length)]);
			text.append(i % 10 == 0 ? ". " : " ");
		}
		h.add(h.write("c.txt", text.toString()));
		Harness.onEdt(() -> { h.app.selectFile(h.app.getStatList().getFirst()); return null; });
		// No file can be closed, nor Ignore Case changed in Preferences, while the run reads the maps.
		assertFalse(Harness.onEdt(() -> {
			h.item("Count Similar Words").doClick();
			return h.item("Close").isEnabled() || h.item("Close All").isEnabled() || h.item("Preferences...").isEnabled();
		}));
		h.idle();
		Map<String, Float> before = counts(3);
		h.click("Close");
		Map<String, Float> after = counts(2);
		for (String word : after.keySet())
			assertEquals(word, before.get(word), after.get(word), 0.002f);
		assertNull(h.label("Calculating"));

		// "kota" was only in the closed file; the similar words of another file do not keep it.
		h.press(h.app.getContentPane(), "Ignore Case");
		assertEquals(-1, h.row("kota"));
		h.click("Bigrams");
		assertEquals(-1, h.row("[kota][.]"));
	}
}
