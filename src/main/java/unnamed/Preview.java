/*
 * Shows a file's text read-only in a dialog titled with the file name, with a checkbox that
 * toggles line wrapping. The constructor takes the file and encoding from the given Stat and fills
 * the text area through initializeText before packing. The wrap choice is read from and written
 * back to the application object, so each new dialog starts with the last choice.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Preview extends JDialog {
    private JTextArea textArea;
    private JCheckBox lineWrap;

    public Preview(Stat stat) {
	boolean wrap = FileStat.getApplication().wrapLines();
	File file = stat.file;
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setTitle(file.getName());
	lineWrap = new JCheckBox("Wrap lines");
       	lineWrap.setSelected(wrap);
       	textArea = new JTextArea(40, 60);
	textArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	textArea.setFont(SharedObjects.plainFont);
	textArea.setEditable(false);
	textArea.setLineWrap(wrap);
	textArea.setWrapStyleWord(true);
	initializeText(file, stat.encoding, textArea);
	JPanel panel = new JPanel(new BorderLayout());
	JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JScrollPane sp = new JScrollPane(textArea);
        sp.setBorder(BorderFactory.createEmptyBorder());
        panel.add(sp, BorderLayout.CENTER);
        northPanel.add(lineWrap);
        // The -1 outer insets push the gray line's top, left and right edges one pixel outward, so
        // mainly the bottom edge shows as a separator above the text.
        northPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(-1, -1, 0, -1), BorderFactory.createLineBorder(Color.lightGray)));
        panel.add(northPanel, BorderLayout.NORTH);
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(FileStat.getApplication());
	lineWrap.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    textArea.setLineWrap(lineWrap.isSelected());
		    FileStat.getApplication().setWrapLines(lineWrap.isSelected());		    
		}
	    });
	// Queued on the event thread so it runs after pending layout and after any scrolling that
	// placing the caret during setText caused, leaving the view at the start of the text.
	EventQueue.invokeLater(new Runnable() {
		public void run() {
		    textArea.scrollRectToVisible(new Rectangle(0, 0));
		}
	    });
    }

    public void initializeText(File file, String encoding, JTextArea textArea) {
	TextExtractor extractor = new TextExtractor();
	extractor.setDocument(file);			
	extractor.setInputDocType(file.getName());
	String text;
	// No known document type: read as plain text
	if (extractor.getInputDocType() == TextExtractor.UNDEF) {
	    StringBuffer buffer = new StringBuffer();
	    try (FileInputStream in = new FileInputStream(file);
		 BufferedReader fileReader = new BufferedReader(new InputStreamReader( in, encoding))) {
		String line;
		// readLine drops line terminators and each line gets "\n" back, so "a\r\nb" becomes
		// "a\nb\n", ending with a newline even when the file had none.
		do {
		    line = fileReader.readLine();
		    if (line != null) {
			buffer.append(line);
			buffer.append("\n");
		    }
		}
		while (line != null);
		text = buffer.toString();
	    }
	    catch (Exception exception) {
		// Any failure, such as an unreadable file or an unknown encoding name, prints the trace
		// and leaves text null; setText(null) then just clears the area.
		exception.printStackTrace();
		text = null;
	    }
	}
	else {
	    extractor.openDocument();			
	    text = extractor.getText();
	    extractor.closeDocument();
	}
	textArea.setText(text);
    }
}
