/*
 * Extracts text from a PDF: open hands the document stream to PDFBox's PDFParser, and getText
 * parses it, wraps the low-level document in a PDDocument and runs PDFTextStripper over it. close
 * closes both documents. getText returns null if parsing or stripping throws an IOException.
 */
package unnamed;

import java.io.IOException;

import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;

public class PDFTextParser implements DocParser {

    private TextExtractor txtExtractor;
	private PDFParser pdfParser;
	private PDFTextStripper pdfStripper;
	private COSDocument cosDoc;
    private PDDocument pdDoc;
    
	@Override
	public void open(TextExtractor extractor) {
		txtExtractor = extractor;
		// Cleared so that close only closes documents created by a getText after this open.
		cosDoc = null;
        pdDoc = null;
		try {
			pdfParser = new PDFParser(txtExtractor.getDocument());
		} catch (IOException exception) { exception.printStackTrace(); }
	}
	

	@Override
	public void close() {
	    pdfParser = null;
	    pdfStripper = null;
	    try {
            if( cosDoc != null )
            {
                cosDoc.close();
                cosDoc = null;
            }
            if( pdDoc != null )
            {
                pdDoc.close();
                pdDoc = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	

	@Override
	public String getText() {
		String text = null;
		
		try {
			pdfParser.parse();
			cosDoc = pdfParser.getDocument();
			pdfStripper = new PDFTextStripper();
			pdDoc = new PDDocument( cosDoc );
			text = pdfStripper.getText(pdDoc);
		} catch (IOException e) {
		}

		return text;
	}

}
