/*
 * Builds a panel that asks for a URL, an optional login and password, a paragraph separator, a
 * text encoding and whether to save the download, with the starting values taken from a shared
 * Preferences object. doDialog wraps the panel in a modal JDialog and blocks until Open, Cancel or
 * the window's close button hides it, then returns 1 for Open and 0 otherwise. Only the Open
 * handler writes the chosen options back into Preferences. The getters read the live widgets, so
 * callers use them after doDialog returns.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class URLInputDialog extends JPanel
{
	/**
	 * Shared settings object: read while the components are built and written only by the Open
	 * handler, so choices reach the rest of the program through this reference.
	 */
	private Preferences preferences;

	/**
	 * Created anew by each doDialog call; both button handlers hide it and assume doDialog has
	 * already set it.
	 */
	private JDialog dialog;

	private JTextField urlField;
	private JTextField userField;
	private JPasswordField pswdField;
	private JComboBox<String> parSepCombo;
	private JComboBox<String> encodingsCombo;
	private JCheckBox saveButton;
	private JButton cancelButton;
	private JButton openButton;

	/**
	 * 1 after Open, 0 after Cancel or after the window is closed, because doDialog resets it to 0
	 * before showing.
	 */
	private int result;

	//------------------------------------------------------------------------------------
	public URLInputDialog(Preferences preferences)
	{
		this.preferences = preferences;
		arrangeComponents();
	}

	//------------------------------------------------------------------------------------
	public void arrangeComponents()
	{
		// Read once here to preselect the encoding; later changes to preferences do not update the
		// combo box.
		String encoding = preferences.encoding;

		setBorder(BorderFactory.createEmptyBorder(16,16,16,16));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Box hbox = Box.createHorizontalBox();
		JLabel urlLabel = new JLabel("URL: ");
		hbox.add(urlLabel);
		urlField = new JTextField(40);
		hbox.add(urlField);
		add(hbox);

		add(Box.createVerticalStrut(16));

		hbox = Box.createHorizontalBox();
		JPanel panel = new JPanel();
		GroupLayout gl = new GroupLayout(panel);
		panel.setLayout(gl);
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();

		JLabel loginLabel = new JLabel("Login: ");
		JLabel passwordLabel = new JLabel("Password: ");
		userField = new JTextField(12);
		pswdField = new JPasswordField(12);
		// Both fields are capped at the login field's preferred size so the layout does not
		// stretch them to fill the row.
		Dimension dim = userField.getPreferredSize();
		userField.setMaximumSize(dim);
		pswdField.setMaximumSize(dim);

		// On macOS the layout gets no automatic gaps; elsewhere it adds standard gaps between
		// components and around the panel edge.
		if (!FileStat.isMacOS())
		{
			gl.setAutoCreateGaps(true);
			gl.setAutoCreateContainerGaps(true);
		}
		// Horizontal axis: a column of labels followed by a column of fields, so every field
		// starts at the same x position.
		hGroup.addGroup(gl.createParallelGroup()
			.addComponent(loginLabel).addComponent(passwordLabel));
		hGroup.addGroup(gl.createParallelGroup()
			.addComponent(userField).addComponent(pswdField));
		gl.setHorizontalGroup(hGroup);

		// Vertical axis: each row lines up its label and field on the text baseline.
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(loginLabel).addComponent(userField));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(passwordLabel).addComponent(pswdField));
		gl.setVerticalGroup(vGroup);

		hbox.add(panel);
		// The glue pushes the compact grid to the left instead of letting it spread across the
		// wider box.
		hbox.add(Box.createHorizontalGlue());
		add(hbox);

		add(Box.createVerticalStrut(16));

		hbox = Box.createHorizontalBox();
		panel = new JPanel();
		gl = new GroupLayout(panel);
		panel.setLayout(gl);
		hGroup = gl.createSequentialGroup();
		vGroup = gl.createSequentialGroup();

		parSepCombo = new JComboBox<String>();
			parSepCombo.addItem("a blank line");
			parSepCombo.addItem("a line break");
			// A stored value of 2 selects index 0 ("a blank line"), and any other value selects
			// index 1; getParagraphSeparator applies the reverse mapping.
			parSepCombo.setSelectedIndex((preferences.parSep == 2)? 0:1);

		// Each item begins with the charset name followed by a space, because getEncoding keeps
		// only the first space-separated word. A stored name that matches no item leaves the first
		// item, the combo box's default, selected.
		encodingsCombo = new JComboBox<String>();
			encodingsCombo.addItem("UTF8 (Eight-bit Unicode Transformation Format)");
				if (encoding.equals("UTF8")) encodingsCombo.setSelectedIndex(0);
			encodingsCombo.addItem("Cp1250 (Windows Eastern European)");
				if (encoding.equals("Cp1250")) encodingsCombo.setSelectedIndex(1);
			encodingsCombo.addItem("Cp852 (MS-DOS Latin-2)");
				if (encoding.equals("Cp852")) encodingsCombo.setSelectedIndex(2);
			encodingsCombo.addItem("Cp870 (IBM Multilingual Latin-2)");
				if (encoding.equals("Cp870")) encodingsCombo.setSelectedIndex(3);
			encodingsCombo.addItem("ISO-8859-2 (ISO 8859-2, Latin Alphabet No. 2)");
				if (encoding.equals("ISO-8859-2")) encodingsCombo.setSelectedIndex(4);
			encodingsCombo.addItem("MacCentralEurope (Macintosh Latin-2)");
				if (encoding.equals("MacCentralEurope")) encodingsCombo.setSelectedIndex(5);

		if (!FileStat.isMacOS())
		{
			gl.setAutoCreateGaps(true);
			gl.setAutoCreateContainerGaps(true);
		}

		JLabel parSepLabel = new JLabel("Paragraphs separated by: ");
			parSepLabel.setDisplayedMnemonic('P');
			parSepLabel.setLabelFor(parSepCombo);

		JLabel encodingLabel = new JLabel("Encoding for text files: ");
			encodingLabel.setDisplayedMnemonic('E');
			encodingLabel.setLabelFor(encodingsCombo);

		hGroup.addGroup(gl.createParallelGroup()
			.addComponent(parSepLabel).addComponent(encodingLabel));
		hGroup.addGroup(gl.createParallelGroup()
			.addComponent(parSepCombo).addComponent(encodingsCombo));
		gl.setHorizontalGroup(hGroup);

		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(parSepLabel).addComponent(parSepCombo));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(encodingLabel).addComponent(encodingsCombo));
		gl.setVerticalGroup(vGroup);

		hbox.add(panel);
		hbox.add(Box.createHorizontalGlue());
		add(hbox);

		add(Box.createVerticalStrut(16));

		hbox = Box.createHorizontalBox();
		saveButton = new JCheckBox("Save downloaded file");
			saveButton.setMnemonic('S');
		hbox.add(saveButton);
		hbox.add(Box.createHorizontalGlue());
		cancelButton = new JButton("Cancel");
			cancelButton.setMnemonic('C');
		hbox.add(cancelButton);
		hbox.add(Box.createHorizontalStrut(8));
		openButton = new JButton("Open");
			openButton.setMnemonic('O');
		hbox.add(openButton);
		add(hbox);

		// Null preferences leave the fields empty; the stored password char array is turned into a
		// String only to fill the field.
		if (preferences.urlUser != null)
			userField.setText(preferences.urlUser);
		if (preferences.urlPswd != null)
			pswdField.setText(new String(preferences.urlPswd));
		saveButton.setSelected(preferences.saveDownloadedFile);

		// Open copies every widget value into preferences before hiding the dialog, and hiding it
		// is what lets the blocking setVisible call in doDialog return.
		openButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				result = 1;
				preferences.saveDownloadedFile = saveButton.isSelected();
				preferences.urlUser = getUser();
				preferences.urlPswd = getPassword();
				preferences.parSep = getParagraphSeparator();
				preferences.encoding = getEncoding();
				dialog.setVisible(false);
			}
		});

		// Cancel only records the result, so preferences keep their earlier values.
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				result = 0;
				dialog.setVisible(false);
			}
		});
	}

	//------------------------------------------------------------------------------------
	public void dispose()
	{
		// Does nothing if doDialog has never been called.
		if (dialog != null)
			dialog.dispose();
	}

	//------------------------------------------------------------------------------------
	public int doDialog()
	{
		// The reset lets a window close, which only hides the dialog, report 0 even after an
		// earlier Open.
		result = 0;
		dialog = new JDialog();
		// Because the dialog is modal, setVisible(true) below blocks until a handler or the close
		// button hides it, so the return value reflects the user's choice.
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialog.setTitle("Open from URL");
		dialog.setResizable(false);
		dialog.getContentPane().add(this);
		// Pressing Enter triggers Open.
		dialog.getRootPane().setDefaultButton(openButton);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);

		return result;
	}

	//------------------------------------------------------------------------------------
	public URL getURL()
	{
		URL url;
		try
		{
	        // Returns null when the text does not parse as a URL, for example an empty field or
	        // text without a protocol.
	        url = new URL(urlField.getText());
	    }
		catch (MalformedURLException exception)
		{
			url = null;
		}

        return url;
	}

	//------------------------------------------------------------------------------------
	public String getUser()
	{
		String user = userField.getText();
		// Empty text becomes null, which matches the null check used when the field is pre-filled,
		// so an unset login is stored as null rather than as "".
		if (user.isEmpty()) user = null;

		return user;
	}

	//------------------------------------------------------------------------------------
	public char[] getPassword()
	{
		// An empty field yields an empty array rather than null, so preferences.urlPswd is never
		// null after Open.
		return pswdField.getPassword();
	}

	//------------------------------------------------------------------------------------
	public boolean saveFile()
	{
		return saveButton.isSelected();
	}

	//------------------------------------------------------------------------------------
	public int getParagraphSeparator()
	{
		// Index 0 ("a blank line") gives 2, and index 1 gives 1.
		return (parSepCombo.getSelectedIndex() == 0)? 2:1;
	}

	//------------------------------------------------------------------------------------
	public String getEncoding()
	{
		// For example, "Cp852 (MS-DOS Latin-2)" splits into "Cp852", "(MS-DOS" and "Latin-2)", and
		// "Cp852" is returned.
		String[] encoding = ((String)encodingsCombo.getSelectedItem()).split(" ");

		return encoding[0].trim();
	}

}
