/*
 * Shows a fixed HTML text in a panel with a preferred size of 300 by 200. doDialog places that
 * panel in a modal, non-resizable dialog centred on the screen.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JPanel
{
	private static final String INFO = "<html><center><h3>FileStat ver. 1.4</h3></center><br/>"
		+"FileStat compares input text files by listing<br/>"
		+"various statistics and calculating similarity<br/>"
		+"for each pair of files.<br/><br/>"
		+"The program was implemented as part<br/>"
		+"of the project SYNAT.</html>";

	private JDialog dialog;

	public AboutDialog()
	{
		super();
		setPreferredSize(new Dimension(300,200));
		JLabel label = new JLabel(INFO);
		this.add(label);
	}

	public void doDialog()
	{
		// A new dialog is built on each call. Adding this panel to it takes the panel out of any
		// earlier dialog, so the same label is reused.
		dialog = new JDialog();
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setTitle("About FileStat");
		dialog.setResizable(false);
		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks the caller until the dialog is closed, and
		// closing it disposes it.
		dialog.setVisible(true);
	}

}
