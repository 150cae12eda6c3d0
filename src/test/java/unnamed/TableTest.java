/*
 * Drives the FileStat window through the harness and checks how View and File menu actions change
 * the word-form and bigram tables, the similarity table and the status labels. Each test loads
 * some of three small files, clicks menu items or table headers, and reads cells back as strings.
 * Helpers find the SimTable and FileStatTable components in the content pane and touch Swing only
 * inside Harness.onEdt. Clicking a header selects that column's file, which enables Close, View
 * Selected File and sorting by the selected file.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/** Jobs 5 to 9 and 11 to 14: what the View and File menus do to the tables. */
public class TableTest extends WindowTest {

	/**
	 * Rewritten before every test: a has two paragraphs split by a blank line, b shares Ala and ma
	 * with a, and c shares no word with either.
	 */
	private File a, b, c;

	@Before
	public void setUp() throws Exception {
		a = h.write("a.txt", "Ala ma kota.\n\nKot ma Alę.\n");
		b = h.write("b.txt", "Ala ma koty.\n");
		c = h.write("c.txt", "Pies je.\n");
	}

	/**
	 * Reads the raw model value rather than the rendered text, so an empty cell comes back as the
	 * string "null", as the first test expects.
	 */
	private String sim(int row, int column) throws Exception {
		SimTable table = Harness.find(h.app.getContentPane(), SimTable.class, null);
		return Harness.onEdt(() -> String.valueOf(table.getModel().getValueAt(row, column)));
	}

	/**
	 * Starts at row 12 because the test at 92 shows the first word or bigram sitting there; rows
	 * above it hold other figures, such as the distinct-form count in row 4.
	 */
	private String words() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int row = 12; row < table(0).getRowCount(); row++)
			sb.append(h.cell(row, 0)).append(' ');
		return sb.toString().trim();
	}

	/**
	 * Index 0 is the left view and index 1 is the view added by Add Right View, in the order
	 * Harness.all returns them.
	 */
	private FileStatTable table(int view) {
		return Harness.all(h.app.getContentPane(), FileStatTable.class).get(view);
	}

	/**
	 * Sends one synthetic click 5 px inside the header cell. Column 0 holds the words, so column n
	 * selects stat list entry n-1, as the test at 140 checks.
	 */
	private void clickHeader(int column) throws Exception {
		JTableHeader header = table(0).getTableHeader();
		Harness.onEdt(() -> {
			Rectangle r = header.getHeaderRect(column);
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, r.x + 5, r.y + 5, 1, false));
			return null;
		});
	}

	/**
	 * Resolves the label to a row before entering the EDT, then selects that single row in the
	 * left view.
	 */
	private void select(String label) throws Exception {
		int row = h.row(label);
		Harness.onEdt(() -> { table(0).setRowSelectionInterval(row, row); return null; });
	}

	@Test
	public void similarityOfTwoThenThreeFilesInBothMeasures() throws Exception {
		h.add(a, b);
		assertEquals("sim(File #1, File #2) = 0.286", h.label("sim("));
		h.add(c);
		assertNull(h.label("sim("));
		assertEquals("0.286", sim(1, 1));
		assertEquals("0.0", sim(2, 1));
		assertEquals("1.0", sim(2, 3));
		assertEquals("null", sim(0, 2));
		h.click("Cosine");
		// Cosine of word counts: a gives Ala 1, ma 2, kota 1, Kot 1, Alę 1 and b gives Ala 1, ma
		// 1, koty 1, so the dot product is 3 and 3/√(8·3) ≈ 0.612. The Simple value matches the
		// sum of minimum counts over the sum of maximum counts, 2/7 ≈ 0.286.
		assertEquals("0.612", sim(1, 1));
		assertEquals("Cosine similarity.", h.label("Cosine"));
		h.click("Simple");
		assertEquals("0.286", sim(1, 1));
	}

	@Test
	public void wordFormsAndBigramsWithEachValue() throws Exception {
		h.add(a, b);
		h.click("Relative Frequency");
		// ma occurs 2 times among the 6 words of a, which is 33.333 percent.
		assertEquals("33.333", h.value("ma", 1));
		h.click("IPF");
		// kota is in 1 of a's 2 paragraphs, so log10(2/1) ≈ 0.301; ma is in both paragraphs,
		// giving log10(1) = 0, and kota is absent from b, which shows as "-".
		assertEquals("0.301", h.value("kota", 1));
		assertEquals("0", h.value("ma", 1));
		assertEquals("-", h.value("kota", 2));
		assertTrue(h.label("Inverse").startsWith("Inverse Paragraph Frequencies (IPF) of word forms."));

		h.click("Bigrams");
		assertEquals("PMI", h.item("PMI").getText());
		assertEquals("[Ala][ma]", h.cell(12, 0));
		assertEquals("1", h.value("[.][Kot]", 1));
		h.click("PMI");
		assertEquals("0.644", h.value("[Ala][ma]", 1));
		assertTrue(h.label("Pointwise").startsWith("Pointwise Mutual Information (PMI) of bigrams."));
		h.click("Absolute Frequency");
		assertEquals("1", h.value("[Ala][ma]", 2));

		h.click("Word Forms");
		assertTrue(h.item("IPF").isSelected());
		assertEquals("0.301", h.value("kota", 1));
	}

	@Test
	public void sortAlphabeticallyByValueAndBySelectedFile() throws Exception {
		h.add(a, b, c);
		assertEquals("Ala Alę je Kot kota koty ma Pies", words());
		h.click("by Calculated Value");
		assertEquals("ma Ala Alę je Kot kota koty Pies", words());
		assertFalse(h.item("by Calculated Value in the Selected File").isEnabled());
		clickHeader(2);
		h.click("by Calculated Value in the Selected File");
		// With b selected, its words Ala, koty and ma come first, followed by the rest in
		// alphabetical order.
		assertEquals("Ala koty ma Alę je Kot kota Pies", words());
		h.click("Alphabetically");
		assertEquals("Ala Alę je Kot kota koty ma Pies", words());

		h.click("Bigrams");
		h.click("by Calculated Value in the Selected File");
		assertTrue(words(), words().startsWith("[Ala][ma] [koty][.] [ma][koty] [Alę][.]"));
		clickHeader(3);
		assertTrue(words(), words().startsWith("[je][.] [Pies][je] [Ala][ma]"));
	}

	@Test
	public void ignoreCaseMergesCaseVariants() throws Exception {
		h.add(h.write("d.txt", "Ala i ala, ALA."));
		// Row 4 counts distinct forms: Ala, i, ala and ALA make 4, and ignoring case leaves ala
		// and i, so 2.
		assertEquals("4", h.cell(4, 1));
		h.press(h.app.getContentPane(), "Ignore Case");
		assertTrue(h.app.ignoreCase());
		assertEquals("ala i", words());
		assertEquals("3", h.value("ala", 1));
		assertEquals("2", h.cell(4, 1));
	}

	@Test
	public void selectFileAndMarkSimilarWords() throws Exception {
		h.add(a, b);
		assertFalse(h.item("Close").isEnabled());
		clickHeader(2);
		assertTrue(h.app.getStatList().get(1).selected);
		assertEquals(b.getPath(), h.label(folder.getRoot().getPath()));
		assertTrue(h.item("Close").isEnabled());
		assertTrue(h.item("View Selected File").isEnabled());

		select("kota");
		// Selecting kota marks the similar form koty in the selected file b but not ma.
		assertTrue(h.app.getWordFreq().get("koty").isSelected());
		assertFalse(h.app.getWordFreq().get("ma").isSelected());
		assertEquals("1", h.label("1"));

		h.click("Bigrams");
		select("[ma][kota]");
		assertTrue(h.app.getBigramFreq().get(new Bigram("ma", "koty")).isSelected());
		assertFalse(h.app.getBigramFreq().get(new Bigram("Ala", "ma")).isSelected());
	}

	@Test
	public void rightViewsAreAddedAndRemoved() throws Exception {
		h.add(a);
		assertFalse(h.item("Remove Right View").isEnabled());
		h.click("Add Right View");
		assertEquals(2, Harness.all(h.app.getContentPane(), FileStatTable.class).size());
		// One word column plus a column for the single loaded file.
		assertEquals(2, table(1).getColumnCount());
		h.click("Bigrams");
		assertEquals(table(0).getRowCount(), table(1).getRowCount());
		h.click("Remove Right View");
		assertEquals(1, Harness.all(h.app.getContentPane(), FileStatTable.class).size());
		assertFalse(h.item("Remove Right View").isEnabled());
	}

	@Test
	public void viewSelectedFileShowsItsText() throws Exception {
		h.add(a, b);
		clickHeader(1);
		javax.swing.JDialog preview = h.clickForDialog("View Selected File", Preview.class);
		assertEquals("a.txt", preview.getTitle());
		assertEquals("Ala ma kota.\n\nKot ma Alę.\n", Harness.find(preview, JTextArea.class, null).getText());
		JCheckBox wrap = (JCheckBox) Harness.find(preview, JCheckBox.class, "Wrap lines");
		h.press(preview, "Wrap lines");
		assertTrue(wrap.isSelected());
		assertTrue(h.app.wrapLines());
	}

	@Test
	public void closingForgetsTheFileInEveryCase() throws Exception {
		h.add(a, c, h.write("empty.txt", ""));
		clickHeader(2);
		h.click("Close");
		h.press(h.app.getContentPane(), "Ignore Case");
		assertEquals(-1, h.row("pies"));
		h.click("Bigrams");
		h.click("PMI");
		assertEquals(-1, h.row("[pies][je]"));

		clickHeader(1);
		h.click("Close");
		assertEquals(10, table(0).getRowCount());
		// Paints off-screen once only the empty file remains; the test passes if rendering throws
		// nothing.
		Harness.onEdt(() -> {
			table(0).paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
			return null;
		});
	}

	@Test
	public void closeTheSelectedFileThenAll() throws Exception {
		h.add(a, b, c);
		clickHeader(2);
		h.click("Close");
		List<Stat> stats = h.app.getStatList();
		assertEquals(2, stats.size());
		// Labels keep their numbers after a close, but Close All restarts numbering at File #1, as
		// the end of the test checks.
		assertEquals("File #3", stats.get(1).label);
		assertEquals(3, table(0).getColumnCount());
		assertEquals(-1, h.row("koty"));
		assertEquals("sim(File #1, File #3) = 0.0", h.label("sim("));
		assertFalse(h.item("Close").isEnabled());

		clickHeader(1);
		assertTrue(h.item("Close").isEnabled());
		h.click("Close All");
		assertEquals(0, h.app.getStatList().size());
		assertEquals(0, table(0).getColumnCount());
		assertFalse(h.item("Close").isEnabled());
		assertFalse(h.item("View Selected File").isEnabled());
		assertFalse(h.item("Close All").isEnabled());
		h.add(a);
		assertEquals("File #1", h.app.getStatList().get(0).label);
	}
}
