/*
 * Wraps a JFileChooser in a modal dialog. In mode 0 a panel below the chooser offers the paragraph
 * separator and the text encoding, preselected from the controller's current values. The chooser's
 * listener records whether the user approved and then hides the dialog, which ends the blocking
 * setVisible(true). The caller then reads accept(), getSelectedFile() and, in mode 0 only,
 * getParagraphSeparator() and getEncoding(); in mode 1 both combos stay null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal file dialog of the main window. Mode 0 opens a file and also asks how its paragraphs are
 * separated and which encoding its text has, with the choices of URLInputDialog; mode 1 picks the
 * file the results are saved to.
 */
public class SelectFileDialog extends JDialog {

	/**
	 * Each entry starts with the encoding name and a space. getEncoding returns that first word,
	 * and the constructor matches the controller's encoding against it.
	 */
	private static final String[] ENCODINGS = {
		"UTF8 (Eight-bit Unicode Transformation Format)",
		"Cp1250 (Windows Eastern European)",
		"Cp852 (MS-DOS Latin-2)",
		"Cp870 (IBM Multilingual Latin-2)",
		"ISO-8859-2 (ISO 8859-2, Latin Alphabet No. 2)",
		"MacCentralEurope (Macintosh Latin-2)"
	};

	private JFileChooser chooser;
	private JComboBox<String> parSepCombo;
	private JComboBox<String> encodingsCombo;
	private boolean accepted;

	public SelectFileDialog(FileStat controller, int mode) {
		// The last argument makes the dialog modal; every mode other than 0 is titled "Save".
		super(controller, (mode == 0) ? "Open" : "Save", true);
		chooser = new JFileChooser();
		chooser.setDialogType((mode == 0) ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG);
		getContentPane().add(chooser, BorderLayout.CENTER);

		if (mode == 0) {
			// "a blank line" stands for 2 and "a line break" for 1, as in URLInputDialog.
			parSepCombo = new JComboBox<String>(new String[] {"a blank line", "a line break"});
			// Any stored separator other than 2 selects the line-break choice.
			parSepCombo.setSelectedIndex((controller.getParSeparator() == 2) ? 0 : 1);
			encodingsCombo = new JComboBox<String>(ENCODINGS);
			// Matching the name plus a space means "Cp1250" selects "Cp1250 (Windows Eastern
			// European)" while a bare "Cp" selects nothing. With no match, the first entry, UTF8,
			// stays selected.
			for (String encoding : ENCODINGS)
				if (encoding.startsWith(controller.getEncoding() + " "))
					encodingsCombo.setSelectedItem(encoding);

			JLabel parSepLabel = new JLabel("Paragraphs separated by: ");
			parSepLabel.setLabelFor(parSepCombo);
			JLabel encodingLabel = new JLabel("Encoding for text files: ");
			encodingLabel.setLabelFor(encodingsCombo);

			JPanel panel = new JPanel();
			panel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
			GroupLayout gl = new GroupLayout(panel);
			panel.setLayout(gl);
			gl.setAutoCreateGaps(true);
			// Labels form one column and combos a second; vertically, each label shares a baseline
			// row with its combo.
			gl.setHorizontalGroup(gl.createSequentialGroup()
				.addGroup(gl.createParallelGroup().addComponent(parSepLabel).addComponent(encodingLabel))
				.addGroup(gl.createParallelGroup().addComponent(parSepCombo).addComponent(encodingsCombo)));
			gl.setVerticalGroup(gl.createSequentialGroup()
				.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(parSepLabel).addComponent(parSepCombo))
				.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(encodingLabel).addComponent(encodingsCombo)));
			getContentPane().add(panel, BorderLayout.SOUTH);
		}

		// The chooser's own Open/Save and Cancel buttons close the dialog.
		chooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Cancel sends CANCEL_SELECTION, so only Open/Save sets accepted to true. Closing
				// the window by its frame leaves the field as it was, which is false for a new
				// dialog.
				accepted = JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand());
				setVisible(false);
			}
		});
		pack();
		setLocationRelativeTo(controller);
	}

	public void setCurrentDirectory(File dir) { chooser.setCurrentDirectory(dir); }

	public File getCurrentDirectory() { return chooser.getCurrentDirectory(); }

	public void setSelectedFile(File file) { chooser.setSelectedFile(file); }

	public File getSelectedFile() { return chooser.getSelectedFile(); }

	public boolean accept() { return accepted; }

	public int getParagraphSeparator() {
		// Index 0 maps back to 2, the reverse of the constructor's preselection.
		return (parSepCombo.getSelectedIndex() == 0) ? 2 : 1;
	}

	public String getEncoding() {
		// Returns the name before the first space, e.g. "Cp852" from "Cp852 (MS-DOS Latin-2)".
		return ((String) encodingsCombo.getSelectedItem()).split(" ")[0];
	}
}
