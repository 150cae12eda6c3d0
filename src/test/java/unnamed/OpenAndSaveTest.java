/*
 * Works the File menu as a user does. open() clicks Open..., sets the dialog's two combos, selects
 * the file in the chooser and approves it, then waits for the background run. column() joins the
 * first ten statistic rows of one file column. The tests check the window's menus, toolbar and
 * status bar, and the statistics of one text under both separators and a single-byte encoding.
 * They also check the report written by Save..., and the error shown when its path cannot be
 * written.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import org.junit.Test;

/** Jobs 1, 2 and 15: the window, File > Open... with its choices, File > Save... */
public class OpenAndSaveTest extends WindowTest {

	private void open(File file, int separator, String encoding) throws Exception {
		// The click is queued with invokeLater, since a modal dialog holds the call that opened it
		// until it closes. The method therefore returns while the dialog is still showing.
		SelectFileDialog dialog = h.clickForDialog("Open...", SelectFileDialog.class);
		Harness.onEdt(() -> {
			for (JComboBox<?> combo : Harness.all(dialog, JComboBox.class)) {
				// Combos are told apart by their first item, not by their order in the dialog.
				if ("a blank line".equals(combo.getItemAt(0)))
					combo.setSelectedIndex(separator == 2 ? 0 : 1);
				else if (String.valueOf(combo.getItemAt(0)).startsWith("UTF8 "))
					for (int i = 0; i < combo.getItemCount(); i++)
						if (String.valueOf(combo.getItemAt(i)).startsWith(encoding + " "))
							combo.setSelectedIndex(i);
			}
			JFileChooser chooser = Harness.find(dialog, JFileChooser.class, null);
			// approveSelection fires APPROVE_SELECTION, so SelectFileDialog marks itself accepted
			// and hides. That lets the menu action go on to load the file.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		h.idle();
	}

	private String column(int file) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Rows 0 to 9 are the ten statistics, in the order listed in the test below.
		for (int row = 0; row < 10; row++)
			sb.append(h.cell(row, file)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void startShowsMenusToolbarAndStatusBar() throws Exception {
		assertTrue(h.app.isShowing());
		String menus = "";
		for (int i = 0; i < h.app.getJMenuBar().getMenuCount(); i++)
			menus += h.app.getJMenuBar().getMenu(i).getText().trim() + " ";
		assertEquals("File Edit View Help ", menus);
		JToolBar toolBar = Harness.find(h.app.getContentPane(), JToolBar.class, null);
		int icons = 0;
		for (AbstractButton b : Harness.all(toolBar, AbstractButton.class))
			if (b.getIcon() != null)
				icons++;
		// Six toolbar buttons carry icons; the two toggles are looked up by their text.
		assertEquals(6, icons);
		Harness.find(toolBar, AbstractButton.class, "Ignore Case");
		Harness.find(toolBar, AbstractButton.class, "Count Similar Words");
		boolean statusBar = false;
		for (JLabel label : Harness.all(h.app.getContentPane(), JLabel.class))
			statusBar |= "Similar words: ".equals(label.getText());
		assertTrue(statusBar);
		// Nothing is open yet, so Close starts disabled.
		assertFalse(h.item("Close").isEnabled());
	}

	@Test
	public void openCountsTheFileWithEachSeparatorAndEncoding() throws Exception {
		// The text has 55 characters but a length of 56, since "ę" takes two bytes in UTF-8. 11
		// words over 4 sentences give 2.75, and 39 letters over 11 words give 3.55.
		String text = "Ala ma kota. Kot ma Alę!\n\nDrugi akapit tutaj.\nTo samo?\n";
		File file = h.write("a.txt", text);
		open(file, 2, "UTF8");
		assertEquals("File #1", h.app.getStatList().get(0).label);
		// length, characters, lines, words, unique words, avg. word length, sentences,
		// avg. sentence length, paragraphs, avg. paragraph length
		assertEquals("56 55 5 11 10 3.55 4 2.75 2 2", column(1));
		assertEquals("2", h.value("ma", 1));
		assertEquals("1", h.value("Alę", 1));
		// Case is kept by default, so "Alę" has no lowercase row.
		assertEquals(-1, h.row("alę"));

		open(file, 1, "UTF8");
		// A line break as separator gives 3 paragraphs; 4 sentences over 3 paragraphs give 1.33,
		// against 4/2 = 2 above.
		assertEquals("56 55 5 11 10 3.55 4 2.75 3 1.33", column(2));
		// The separator chosen in the dialog becomes the application's setting.
		assertEquals(1, h.app.getParSeparator());

		// Cp1250 uses one byte per letter, so length and characters are both 18; 15 letters over 3
		// words give the average of 5.
		File latin2 = h.write("b.txt", "Zażółć gęślą jaźń.", "Cp1250");
		open(latin2, 2, "Cp1250");
		assertEquals("18 18 1 3 3 5 1 3 1 1", column(3));
		assertEquals("1", h.value("gęślą", 3));
	}

	@Test
	public void saveWritesTheReport() throws Exception {
		h.add(h.write("a.txt", "Ala ma kota, kot ma Alę.\n"), h.write("b.txt", "Ala ma psa.\n"));
		SelectFileDialog dialog = h.clickForDialog("Save...", SelectFileDialog.class);
		File report = Harness.onEdt(() -> {
			File file = dialog.getSelectedFile();
			Harness.find(dialog, JFileChooser.class, null).approveSelection();
			return file;
		});
		h.idle();
		// The Save dialog starts with Results.txt selected.
		assertEquals("Results.txt", report.getName());
		String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("Analyzed files: "));
		assertTrue(text, text.contains("File #1: " + new File(folder.getRoot(), "a.txt").getPath()));
		assertTrue(text, text.contains("Similarity: 0.286\n"));
		assertTrue(text, text.contains("\nWords                    6         3         \n"));
		assertTrue(text, text.contains("\nma                       2         1         \n"));

		// A folder that cannot be written to is reported.
		SelectFileDialog again = h.clickForDialog("Save...", SelectFileDialog.class);
		Harness.onEdt(() -> {
			// The parent of this path is the report file just written, not a folder, so writing
			// fails.
			again.setSelectedFile(new File(report, "Results.txt"));
			Harness.find(again, JFileChooser.class, null).approveSelection();
			return null;
		});
		// The hidden Save dialog no longer shows, so the first showing JDialog is the error
		// message.
		JDialog error = h.window(JDialog.class);
		assertEquals("Error", error.getTitle());
		Harness.onEdt(() -> { error.dispose(); return null; });
	}
}
