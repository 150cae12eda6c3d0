/*
 * Drives the Preferences dialog through its text fields by index: 0 is the case-change penalty, 2
 * the word similarity threshold, and 4 and 5 the two test words. It reads the result from the
 * label after " Similarity: ". The tests show that a bad number keeps the dialog open and applies
 * nothing, that OK applies and recalculates, and that Cancel drops what Calculate tried. They also
 * cover what About shows, and that settings saved at exit by a separate process are loaded at the
 * next start.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 17, 18 and 20: Edit > Preferences..., Help > About, and settings kept from exit to start. */
public class PreferencesTest extends WindowTest {

	private String similarity(JDialog dialog) {
		List<JLabel> labels = Harness.all(dialog, JLabel.class);
		// Stops one short of the end so that the label after a match always exists.
		for (int i = 0; i < labels.size() - 1; i++)
			if (" Similarity: ".equals(labels.get(i).getText()))
				return labels.get(i + 1).getText();
		return null;
	}

	private void type(JDialog dialog, int field, String text) throws Exception {
		Harness.onEdt(() -> { Harness.all(dialog, JTextField.class).get(field).setText(text); return null; });
	}

	@Test
	public void badNumberKeepsTheDialogAndOkRecalculates() throws Exception {
		h.add(h.write("a.txt", "Ala ma kota."), h.write("b.txt", "Ala ma koty."));
		h.click("Count Similar Words");
		assertEquals("0.85", h.value("koty", 1));

		JDialog dialog = h.clickForDialog("Preferences...", JDialog.class);
		// The label shows "---" before any calculation, and Calculate starts disabled.
		assertEquals("---", similarity(dialog));
		assertFalse(Harness.find(dialog, javax.swing.JButton.class, "Calculate").isEnabled());
		type(dialog, 4, "kota");
		type(dialog, 5, "Koty");
		h.press(dialog, "Calculate");
		assertEquals("0.82", similarity(dialog));

		// A decimal comma is accepted: after OK the penalty becomes 0.2.
		type(dialog, 0, "0,2");
		// This value is not a number. OK leaves the dialog open, the penalty stays 0.1, and
		// Calculate reports the bad input instead of a value.
		type(dialog, 2, "dużo");
		h.press(dialog, "OK");
		assertTrue(dialog.isVisible());
		assertEquals("<correct bad input data>", Harness.onEdt(() -> {
			Harness.find(dialog, javax.swing.JButton.class, "Calculate").doClick();
			return similarity(dialog);
		}));
		assertEquals(0.1f, h.app.getCaseChangePenalty(), 1e-6);

		type(dialog, 2, "0,9");
		h.press(dialog, "OK");
		// With the last field fixed, OK closes the dialog and applies every field, including the
		// earlier 0,2.
		assertFalse(dialog.isVisible());
		assertEquals(0.2f, h.app.getCaseChangePenalty(), 1e-6);
		assertEquals(0.9f, h.app.getPreferences().wordSimilarityThreshold, 1e-6);
		assertEquals("Koty", h.app.getPreferences().testWord2);
		// The threshold of 0.9 is above the 0.85 of "koty" to "kota", so the similar word no
		// longer counts.
		assertEquals("0", h.value("koty", 1));
	}

	@Test
	public void cancelKeepsThePenaltiesTestedWithCalculate() throws Exception {
		// Ignore Case is switched on in the main window first, so the dialog opens with it set.
		h.press(h.app.getContentPane(), "Ignore Case");
		JDialog dialog = h.clickForDialog("Preferences...", JDialog.class);
		type(dialog, 4, "kot");
		type(dialog, 5, "kos");
		// With slider 6 at 0, Calculate scores "kot" against "kos" as 1.0.
		Harness.onEdt(() -> { Harness.all(dialog, JSlider.class).get(6).setValue(0); return null; });
		h.press(dialog, "Calculate");
		assertEquals("1.0", similarity(dialog));
		// Calculate follows the dialog's Ignore Case box, not the setting it was opened with.
		type(dialog, 4, "Kot");
		type(dialog, 5, "kot");
		h.press(dialog, "Ignore Case");
		// With the box now unchecked, one case change over 3 letters gives 1 - 0.1/3 ≈ 0.97.
		assertEquals("0.97", similarity(dialog));
		h.press(dialog, "Cancel");
		// Cancel leaves this penalty at 0.8 and Ignore Case on.
		assertEquals(0.8f, h.app.getDistancePenalty()[6], 1e-6);
		assertTrue(h.app.getPreferences().ignoreCase);
	}

	@Test
	public void aboutShowsTheProgram() throws Exception {
		JDialog about = h.clickForDialog("About FileStat...", JDialog.class);
		assertEquals("About FileStat", about.getTitle());
		assertTrue(Harness.find(about, JLabel.class, null).getText().contains("FileStat ver. 1.4"));
	}

	/** Started in its own process: changes settings, then closes the window, which exits. */
	public static class Exit {
		public static void main(String[] args) throws Exception {
			// Every call runs on the event thread. The WINDOW_CLOSING event is expected to write
			// the settings and end the process with status 0.
			SwingUtilities.invokeAndWait(() -> {
				FileStat.main(args);
				FileStat app = FileStat.getApplication();
				app.changeSimilarityMeasure(1);
				app.addView();
				app.wordSimilarity();
				app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
			});
		}
	}

	@Test
	public void settingsAreSavedAtExitAndLoadedAtStart() throws Exception {
		// Closes this JVM's windows before the child process starts.
		h.stop();
		// The child uses the same Java binary and class path, with user.home set to the temporary
		// folder so the settings file lands where the next start reads it.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Duser.home=" + folder.getRoot(), "-cp", System.getProperty("java.class.path"),
			Exit.class.getName()).inheritIO().start();
		// waitFor returns false if the child is still running after 60 seconds.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		assertTrue(new File(folder.getRoot(), "FileStatPrefs").exists());

		h.start();
		// The second start must load what the child changed: the Cosine measure, two table views
		// and word similarity off.
		assertEquals(1, h.app.getSimilarityMethod());
		assertTrue(h.item("Cosine").isSelected());
		assertEquals(2, Harness.all(h.app.getContentPane(), FileStatTable.class).size());
		assertFalse(h.app.useWordSimilarity());
	}
}
