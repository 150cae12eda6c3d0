/*
 * Writes one small file per format, each holding the same sentence: PDF with PDFBox; DOCX, XLS and
 * PPTX with POI; ODT as a zip holding only content.xml; HTML and RTF as plain text. The files are
 * added in a fixed order, so File #n is the n-th argument, and every column must count "kota" and
 * "Ala" once. HTML must also count its title and link text, but not script text or tag names. A
 * second test drives TextExtractor directly, through a stream that gives at most 1000 bytes per
 * read, and then with an unknown encoding.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

/** Job 3: each document format is read by its parser and counted like plain text. */
public class DocumentsTest extends WindowTest {

	/**
	 * Each word occurs once, so every format's expected count is 1.
	 */
	private static final String TEXT = "Ala ma kota.";

	private File file(String name) {
		return new File(folder.getRoot(), name);
	}

	private File pdf() throws Exception {
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		// The content stream is ended and closed before the document is saved.
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		content.moveTextPositionByAmount(72, 700);
		content.drawString(TEXT);
		content.endText();
		content.close();
		doc.save(file("a.pdf"));
		doc.close();
		return file("a.pdf");
	}

	private File docx() throws Exception {
		XWPFDocument doc = new XWPFDocument();
		doc.createParagraph().createRun().setText(TEXT);
		try (OutputStream out = new FileOutputStream(file("a.docx"))) { doc.write(out); }
		return file("a.docx");
	}

	private File xls() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		book.createSheet().createRow(0).createCell(0).setCellValue(TEXT);
		try (OutputStream out = new FileOutputStream(file("a.xls"))) { book.write(out); }
		return file("a.xls");
	}

	private File pptx() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		show.createSlide().createTextBox().setText(TEXT);
		try (OutputStream out = new FileOutputStream(file("a.pptx"))) { show.write(out); }
		return file("a.pptx");
	}

	private File odt() throws Exception {
		// Only content.xml is written, with the text in a text:p element under office:text.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("a.odt")))) {
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write(("<office:document-content"
				+ " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
				+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\">"
				+ "<office:body><office:text><text:p>" + TEXT + "</text:p></office:text></office:body>"
				+ "</office:document-content>").getBytes(StandardCharsets.UTF_8));
		}
		return file("a.odt");
	}

	@Test
	public void eachFormatIsReadByItsParser() throws Exception {
		File html = h.write("a.html", "<html><head><title>Tytuł</title><script>var skrypt = 1;</script></head>"
				+ "<body><p>" + TEXT + "</p><a href=\"x.html\">odnośnik</a></body></html>");
		File rtf = h.write("a.rtf", "{\\rtf1\\ansi " + TEXT + "\\par}");
		// html becomes File #1: the table column follows the argument position.
		h.add(html, pdf(), docx(), xls(), pptx(), odt(), rtf);
		assertEquals(7, h.app.getStatList().size());
		for (int file = 1; file <= 7; file++) {
			// The message is the file name, so a failure shows which format was misread.
			assertEquals(h.app.getStatList().get(file - 1).file.getName(), "1", h.value("kota", file));
			assertEquals("1", h.value("Ala", file));
		}
		assertEquals("1", h.value("Tytuł", 1));
		assertEquals("1", h.value("odnośnik", 1));
		// Neither the script body nor a tag name may appear as a word row.
		assertEquals(-1, h.row("skrypt"));
		assertEquals(-1, h.row("html"));
	}

	@Test
	public void htmlFromAStreamThatGivesFewBytesAtATime() throws Exception {
		// The page is about 1350 bytes, so reaching "Koniec." takes at least two reads of 1000.
		byte[] page = ("<html><body><p>" + "Ala ma kota. ".repeat(100) + "Koniec.</p></body></html>").getBytes(StandardCharsets.UTF_8);
		TextExtractor extractor = new TextExtractor();
		extractor.setDocument(new ByteArrayInputStream(page) {
			public synchronized int read(byte[] b, int off, int len) { return super.read(b, off, Math.min(len, 1000)); }
			// Reporting nothing available checks that reading goes on until read itself signals
			// the end.
			public synchronized int available() { return 0; }
		});
		extractor.setInputDocType(TextExtractor.HTML);
		extractor.openDocument();
		assertTrue(extractor.getText().trim().endsWith("Koniec."));
		extractor.closeDocument();

		// An encoding the platform lacks gives no text.
		extractor.setDocument(new ByteArrayInputStream(page));
		// "Brak" is no charset the platform provides, so getText yields null.
		extractor.setEncoding("Brak");
		extractor.openDocument();
		assertNull(extractor.getText());
	}
}
