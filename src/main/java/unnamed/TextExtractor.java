/*
 * Picks a format-specific parser from the file name and uses it to pull plain text out of a
 * document. Stat.calculate uses it in this order: setDocument, setInputDocType, then, only when
 * the type is not UNDEF, openDocument, getText and closeDocument. For UNDEF, Stat reads the file
 * itself with its own encoding.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextExtractor {

	public static final int UNDEF = -1;
	public static final int HTML = 0;
	public static final int PDF = 1;
	public static final int DOC = 2;		// MS Office binary files
	public static final int DOCX = 3;		// MS OOXML files
	public static final int OOD = 4;		// Open Office files
	public static final int RTF = 5;		// Rich Text Format
	
	private DocParser parser;
	private InputStream inputStream;
	private File inputFile;
	private String encoding;
	
	private int docType = UNDEF;
	
	public TextExtractor() {
		encoding = null;
	}
	
	public void setDocument(InputStream is) {
		inputFile = null;
		inputStream = is;
	}
	
	public void setDocument(File f) {
		inputFile = f;
		inputStream = null;
		// If the file can't be opened, inputStream stays null, because it was cleared just above.
		try {
			inputStream = new FileInputStream(f);
		} catch (IOException e) {
			
		}
	}
	
	public void setDocument(String s) {
		inputStream = null;
		try {
			inputStream = new FileInputStream(s);
		} catch (IOException e) {
			
		}
	}
	
	public InputStream getDocument() {
		return inputStream;
	}
	
	public File getDocumentFile() {
		return inputFile;
	}
	
	public void setInputDocType(int t) {
		docType = t;
	}
	
	public void setInputDocType(String fileName) {
		// Lowercasing lets upper-case extensions match, e.g. "Report.PDF" becomes "report.pdf" and
		// gives PDF. Names with any other extension, such as ".txt", fall through to UNDEF.
		String name = fileName.toLowerCase();
		
		if ( name.endsWith(".html") )
			docType = HTML;
		else if ( name.endsWith(".pdf") )
			docType = PDF;
		else if ( name.endsWith(".docx") )
			docType = DOCX;
		else if ( name.endsWith(".doc") || name.endsWith(".xls")
				|| name.endsWith(".xlsx") || name.endsWith(".ppt")
				|| name.endsWith(".pptx") || name.endsWith(".pps")
				|| name.endsWith(".ppsx") )
			docType = DOC;
		else if ( name.endsWith(".odt") )
			docType = OOD;
		else if ( name.endsWith(".rtf") )
			docType = RTF;
		else
			docType = UNDEF;
	}
	
	public int getInputDocType() {
		return docType;
	}
	
	public void setEncoding(String s) {
		encoding = s;
	}
	
	public String getEncoding() {
		if ( encoding == null )
			return "UTF8";
		return encoding;
	}
	
	public void openDocument() {
		switch (docType) {
		case HTML:
			parser = new HTMLParser();
			break;
		case PDF:
			parser = new PDFTextParser();
			break;
		// The binary Office types and the spreadsheet and slide extensions mapped to DOC share one
		// parser with DOCX.
		case DOC:
			parser = new MSOfficeParser();
			break;
		case DOCX:
			parser = new MSOfficeParser();
			break;
		case OOD:
			parser = new OpenOfficeParser();
			break;
		case RTF:
			parser = new RTFParser();
			break;
		default:
			// UNDEF leaves no parser, so nothing is opened.
			parser = null;
		}
		if ( parser != null )
			parser.open(this);
	}
	
	public void closeDocument() {
		// This needs the parser set by openDocument, so openDocument must run first with a known
		// type; getText needs the same.
		parser.close();
	}
	
	public String getText() {
		return parser.getText();
	}
}
