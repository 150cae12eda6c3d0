/*
 * On open, parses the extractor's document with Swing's RTF kit into a styled document and ignores
 * read errors; getText returns that document's plain text and works only before close drops both
 * objects.
 */
package unnamed;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class RTFParser implements DocParser {
    private TextExtractor txtExtractor;
    private RTFEditorKit rtfEditorKit;
    private DefaultStyledDocument styledDoc;
    
    public void open(TextExtractor txtExtractor) {
	this.txtExtractor = txtExtractor;
	rtfEditorKit = new RTFEditorKit();
	styledDoc = new DefaultStyledDocument();
	try {
	    rtfEditorKit.read(txtExtractor.getDocument(), styledDoc, 0);
	}
	catch (Exception e) {}
    }

    public void close() {
	rtfEditorKit = null;
	styledDoc = null;
    }
    
    public String getText() {
	String str = null;
	try { str = styledDoc.getText(0, styledDoc.getLength());} catch (BadLocationException e) {}
	return str;
    }
}
