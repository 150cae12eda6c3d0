package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.sourceforge.segment.srx.SrxDocument;
import net.sourceforge.segment.srx.io.SrxAnyParser;

import quitaboutpreferenceshandler.QuitAboutPreferencesHandler;

public class FileStat extends JFrame {

	public static final int SORT_ALPHABETICAL_ORDER = 0;
	public static final int SORT_BY_VALUE = 1;
	public static final int SORT_BY_VALUE_IN_THE_SELECTED_FILE = 2;

	private static boolean isMacOS;
	private static FileStat application;

	private Preferences preferences;

	private SrxDocument srxDoc; // segmentation rules

	private PolCollator collator;
	private ValComparator valComparator;
	private ValComparator selectedFileValComparator;
	private BigramComparator bigramComparator;
	private DocSimilarityCalculator simCalculator;
	private Recalculator recalculator;

	private LinkedList<Stat> statList; // statistics of the analyzed files

	private HashMap<String, Freq> wordFreq; // word forms frequencies
	private HashMap<String, Freq> nwordFreq; // normalized word forms frequencies 
	private HashMap<Bigram, Freq> bigramFreq; // bigram frequencies

	private String[] wordIndex; // index of the list of words
	private Bigram[] bigramIndex; // index of the list of bigrams

	private Stat selectedFile; // file selected by the user

	private MainView mainView;

	// Interface components
	private JToolBar toolBar;
	private StatusBar statusBar;
	private JProgressBar progressBar;
	private JButton cancelButton;

	// Menu components
	private JMenu similaritySubmenu;
	private JMenu sortSubmenu;
	private JMenu calculateSubmenu;
	private JRadioButtonMenuItem simpleMeasureItem; // simple similarity measure
	private JRadioButtonMenuItem cosineMeasureItem; // cosine similarity measure
	private JRadioButtonMenuItem sortAlphabeticallyItem; // alphabetical order
	private JRadioButtonMenuItem sortByValueItem; // sorting by calculated value
	private JRadioButtonMenuItem sortByValueInTheSelectedFileItem; // sorting by calculated value in the selected file
	private JRadioButtonMenuItem absoluteFrequencyItem; // absolute frequency
	private JRadioButtonMenuItem relativeFrequencyItem; // relative frequency
	private JRadioButtonMenuItem ipf_pmi_Item; // IPF for word forms and PMI for bigrams
	private JRadioButtonMenuItem wordFormsItem; // word forms frequencies will be shown
	private JRadioButtonMenuItem bigramsItem; // bigram frequencies will be shown
	private JCheckBoxMenuItem wordSimilarityItem; // similar words taken into account

	// Toolbar components
	private JCheckBox wordSimilarityBox; // similar words taken into account
	private JCheckBox ignoreCaseBox; // the word case will be ignored

	// Actions
	private Action openAction;
	private Action openFromURLAction;
	private Action closeAction;
	private Action closeAllAction;
	private Action saveAction;
	private Action printAction;
	private Action simpleSimilarityAction; // simple similarity measure from the submenu
	private Action cosineSimilarityAction; // cosine similarity measure from the submenu
	private Action wordSimilarityAction; // similar words taken into account from the submenu
	private Action sortAlphabeticallyAction; // alphabetical order from the sort submenu
	private Action sortByValueAction; // sorting by calculated value from the sort submenu
	private Action sortByValueInTheSelectedFileAction; // sorting by calculated value in the selected file from the sort submenu
	private Action absoluteFrequencyAction; // absolute frequency from the calculate submenu
	private Action relativeFrequencyAction; // relative frequency from the calculate submenu
	private Action ipf_pmi_Action; // IPF for word forms and PMI for bigrams from the calculate submenu
	private Action wordFormsAction; // words frequencies will be shown
	private Action bigramsAction; // bigram frequencies will be shown
	private Action addViewAction;
	private Action removeViewAction;
	private Action viewSelectedFileAction;
	private Action preferencesAction;
	private Action aboutAction;
	private Action helpAction;
	private Action exitAction;

	// Flags
	private boolean cancelled;
	private boolean calculating;
	private boolean recalculatingForWordFormsRequired;
	private boolean recalculatingForBigramsRequired;


	// BigramComparator implements the comparator used for comparing bigrams
	private class BigramComparator implements Comparator<Bigram> {
		/**
		 * Bigrams are ordered by the first token and then by the second, both with the collator.
		 */
		public int compare(Bigram b1, Bigram b2) {
			int result = collator.compare(b1.token1,  b2.token1);
			if (result == 0)
				result = collator.compare(b1.token2, b2.token2);
			return result;
		}
	}


	// Creates the frame and arranges all its components
	public FileStat() {
		super("File Statistics");
		application = this;
		// Closing the window does nothing by itself. It goes through exit(), which closes files
		// and saves preferences.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() { 
			public void windowClosing(WindowEvent event) {
				exit();
			}
		});

		String osName = System.getProperty("os.name");
		if (osName != null && osName.contains("Mac OS X")) {
			new QuitAboutPreferencesHandler() { // check if the user wants to quit, about, or set the options
				public void handleAboutRequest() { showAboutDialog(); }
				public void handlePreferencesRequest() { showPreferencesDialog(); }
				public void handleQuitRequest() { exit();	}
			};
			// This property is set before setMenu builds the menu bar.
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			isMacOS = true; // FileStat runs in Mac OS X
		}
		else // FileStat doesn't run in Mac OS X
			isMacOS = false;

		// If the collator cannot be built it stays null, and alphabetical sorting and tie-breaking
		// will fail.
		try {
			collator = new PolCollator();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		valComparator = new ValComparator(false);
		selectedFileValComparator = new ValComparator(true);
		bigramComparator = new BigramComparator();
		simCalculator = new DocSimilarityCalculator(this);

		statList = new LinkedList<Stat>();
		wordFreq  = new HashMap<String, Freq>();
		nwordFreq = new HashMap<String, Freq>();
		bigramFreq = new HashMap<Bigram, Freq>();
		recalculator = null;

		wordIndex = null;
		bigramIndex = null;
		recalculatingForWordFormsRequired = true;
		recalculatingForBigramsRequired = true;
		calculating = false;
		cancelled = false;

		// The three maps are handed to Stat once. They are cleared in place later and never
		// replaced, so Stat keeps the same instances.
		Stat.setWordFreq(wordFreq); // Stat should have access to the word frequencies (the HashMap wordFreq)
		Stat.setNWordFreq(nwordFreq); // Stat should have access to the normalized word frequencies (the HashMap nwordFreq)
		Stat.setBigramFreq(bigramFreq); // Stat should have access to the bigram frequencies (the HashMap bigramFreq)
		selectedFile = null; // no file is selected at the moment

		// Preferences must be loaded before the menu, toolbar and views are built, because those
		// read it. initToolBar must run before arrangeComponents, which places toolBar.
		// arrangeComponents creates the StatusBar, which creates progressBar.
		loadPreferences(); // load program options
		createSrxDoc(); // create the segmentation rules
		setSizeAndPosition(); // set the size and position of the application window
		setMenu(); // define the menu
		initToolBar(); // create the toolbar
		arrangeComponents(); // arrange all components of the user interface
		// This needs mainView, so it must follow arrangeComponents.
		setActionStatus(); // if a given command is currently unavailable, it should be disabled
		setVisible(true); // show the application window
	}


	// Loads the segmentation rules from an .srx file 
	public void createSrxDoc() {
		URL url = FileStat.class.getResource("segment.srx");
		SrxAnyParser parser = new SrxAnyParser();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF8"));
			srxDoc = parser.parse(reader);
			reader.close();
		} catch (Exception exception) {
			// On any failure srxDoc stays null and is passed on to Stat.createStat as it is.
			srxDoc = null;
			exception.printStackTrace();
		}
	}


	// Sets the size and position of the application window on the screen:
	//  -- the application window will be centered horizontally
	//  -- the width and height will be adjusted to the size of the screen
	public void setSizeAndPosition() {
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		GraphicsDevice dev = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		GraphicsConfiguration conf = dev.getDefaultConfiguration();
		Insets insets = toolkit.getScreenInsets(conf);
		Rectangle rect = new Rectangle();
		// The usable width is split into quarters. The window starts one quarter in and is half
		// the width, so it is centered. For example, on a 1920x1080 screen with top inset 25,
		// bottom inset 40 and no side insets: x = 480, width = 960, y = 35, height = 1080-25-40-20
		// = 995.
		rect.x = (dim.width - insets.left - insets.right) / 4;
		rect.y = insets.top + 10;
		rect.width  = 2*rect.x;
		rect.height = dim.height - insets.top - insets.bottom - 20;
		setBounds(rect);
	}


	// Defines the menu
	//  -- the About, Preferences and Exit items are added only when FileStat does not run in Mac OS X
	public void setMenu() {
		// Definitions of actions
		openAction = new AbstractAction("Open...") {
			public void actionPerformed(ActionEvent event) { open(); }
		};
		openFromURLAction = new AbstractAction("Open from URL...") {
			public void actionPerformed(ActionEvent event) { openFromURL(); }
		};
		closeAction = new AbstractAction("Close") {
			public void actionPerformed(ActionEvent event) { close(); }
		};
		closeAllAction = new AbstractAction("Close All") {
			public void actionPerformed(ActionEvent event) { closeAll(); }
		};
		saveAction = new AbstractAction("Save...") {
			public void actionPerformed(ActionEvent event) { save(); }
		};
		printAction = new AbstractAction("Print") {
			public void actionPerformed(ActionEvent event) { print(); }
		};
		simpleSimilarityAction = new AbstractAction("Simple") {
			public void actionPerformed(ActionEvent event) {
				changeSimilarityMeasure(DocSimilarityCalculator.SIMPLE_SIMILARITY);
			}
		};
		cosineSimilarityAction = new AbstractAction("Cosine") {
			public void actionPerformed(ActionEvent event) {
				changeSimilarityMeasure(DocSimilarityCalculator.COSINE_SIMILARITY);
			}
		};
		wordSimilarityAction = new AbstractAction("Count Similar Words") {
			public void actionPerformed(ActionEvent event) { wordSimilarity(); }
		};
		wordFormsAction = new AbstractAction("Word Forms") {
			public void actionPerformed(ActionEvent event) { showWordForms(); }
		};
		bigramsAction = new AbstractAction("Bigrams") {
			public void actionPerformed(ActionEvent event) { showBigrams(); }
		};
		sortAlphabeticallyAction = new AbstractAction("Alphabetically") {
			public void actionPerformed(ActionEvent event) {
				sort(SORT_ALPHABETICAL_ORDER);
			}
		};
		sortByValueAction = new AbstractAction("by Calculated Value") {
			public void actionPerformed(ActionEvent event) { sort(SORT_BY_VALUE); }
		};
		sortByValueInTheSelectedFileAction = new AbstractAction("by Calculated Value in the Selected File") {
			public void actionPerformed(ActionEvent event) { sort(SORT_BY_VALUE_IN_THE_SELECTED_FILE); }
		};
		absoluteFrequencyAction = new AbstractAction("Absolute Frequency") {
			public void actionPerformed(ActionEvent event) { showValue(FileStatTable.ABSOLUTE_FREQUENCY); }
		};
		relativeFrequencyAction = new AbstractAction("Relative Frequency") {
			public void actionPerformed(ActionEvent event) { showValue(FileStatTable.RELATIVE_FREQUENCY); }
		};
		// The label is filled in by setActionStatus as "IPF" for word forms or "PMI" for bigrams.
		ipf_pmi_Action = new AbstractAction("") {
			public void actionPerformed(ActionEvent event) {
				if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
					showValue(FileStatTable.IPF);
				else
					showValue(FileStatTable.PMI);
			}
		};
		addViewAction = new AbstractAction("Add Right View") {
			public void actionPerformed(ActionEvent event) { addView(); }
		};
		removeViewAction = new AbstractAction("Remove Right View") {
			public void actionPerformed(ActionEvent event) { removeView(); }
		};
		viewSelectedFileAction = new AbstractAction("View Selected File") {
			public void actionPerformed(ActionEvent event) { viewSelectedFile(); }
		};

		if (!isMacOS) {
			aboutAction = new AbstractAction("About FileStat...") {
				public void actionPerformed(ActionEvent event) { showAboutDialog(); }
			};
			preferencesAction = new AbstractAction("Preferences...") {
				public void actionPerformed(ActionEvent event) { showPreferencesDialog(); }
			};
			exitAction = new AbstractAction("Exit") {
				public void actionPerformed(ActionEvent event) { exit();  }
			};
		}

		helpAction = new AbstractAction("User Manual") {
			public void actionPerformed(ActionEvent event) { showManual(); }
		};

		// Definitions of menus
		JMenuBar mbar = new JMenuBar();
		JMenu menu;
		JMenuItem item;
		ButtonGroup group;

		// File menu:
		menu = new JMenu("File");

		item = new JMenuItem(openAction);
		item.setMnemonic('O');
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.add(item);

		item = new JMenuItem(openFromURLAction);
		item.setMnemonic('U');
		menu.add(item);

		item = new JMenuItem(closeAction);
		item.setMnemonic('C');
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.add(item);

		item = new JMenuItem(closeAllAction);
		item.setMnemonic('A');
		// Shift plus the platform menu key plus W closes all files.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + 
				Event.SHIFT_MASK));
		menu.add(item);

		item = new JMenuItem(saveAction);
		item.setMnemonic('S');
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.add(item);

		item = new JMenuItem(printAction);
		item.setMnemonic('P');
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menu.add(item);

		if (!isMacOS) { // File>Exit menu must be add only when FileStat does not run in Mac OS X
			menu.addSeparator();
			item = new JMenuItem(exitAction);
			item.setMnemonic('X');
			menu.add(item);
		}

		menu.setMnemonic('F');
		mbar.add(menu);

		// Edit menu: visible on the menu bar only when FileStat does not run in Mac OS X
		if (!isMacOS) {
			menu = new JMenu("Edit");

			item = new JMenuItem(preferencesAction);
			item.setMnemonic('P');
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			menu.add(item);

			menu.setMnemonic('E');
			mbar.add(menu);
		}

		// View menu:
		menu = new JMenu("View");

		similaritySubmenu = new JMenu("Similarity Measure");
		group = new ButtonGroup();
		simpleMeasureItem = new JRadioButtonMenuItem(simpleSimilarityAction);
		simpleMeasureItem.setMnemonic('S');
		group.add(simpleMeasureItem);
		similaritySubmenu.add(simpleMeasureItem);
		cosineMeasureItem = new JRadioButtonMenuItem(cosineSimilarityAction);
		cosineMeasureItem.setMnemonic('C');
		group.add(cosineMeasureItem);
		similaritySubmenu.add(cosineMeasureItem);
		similaritySubmenu.setMnemonic('M');
		similaritySubmenu.addSeparator();
		wordSimilarityItem = new JCheckBoxMenuItem(wordSimilarityAction);
		wordSimilarityItem.setState(preferences.useWordSimilarity);
		similaritySubmenu.add(wordSimilarityItem);
		menu.add(similaritySubmenu);

		menu.addSeparator();
		group = new ButtonGroup();
		wordFormsItem = new JRadioButtonMenuItem(wordFormsAction);
		wordFormsItem.setMnemonic('W');
		group.add(wordFormsItem);
		menu.add(wordFormsItem);
		bigramsItem = new JRadioButtonMenuItem(bigramsAction);
		bigramsItem.setMnemonic('B');
		group.add(bigramsItem);
		menu.add(bigramsItem);

		menu.addSeparator();
		calculateSubmenu = new JMenu("Calculate");
		group = new ButtonGroup();
		absoluteFrequencyItem = new JRadioButtonMenuItem(absoluteFrequencyAction);
		absoluteFrequencyItem.setMnemonic('A');
		group.add(absoluteFrequencyItem);
		calculateSubmenu.add(absoluteFrequencyItem);
		relativeFrequencyItem = new JRadioButtonMenuItem(relativeFrequencyAction);
		relativeFrequencyItem.setMnemonic('R');
		group.add(relativeFrequencyItem);
		calculateSubmenu.add(relativeFrequencyItem);
		ipf_pmi_Item = new JRadioButtonMenuItem(ipf_pmi_Action);
		ipf_pmi_Item.setMnemonic('I');
		group.add(ipf_pmi_Item);
		calculateSubmenu.add(ipf_pmi_Item);
		calculateSubmenu.setMnemonic('F');
		menu.add(calculateSubmenu);

		sortSubmenu = new JMenu("Sort");
		group = new ButtonGroup();
		sortAlphabeticallyItem = new JRadioButtonMenuItem(sortAlphabeticallyAction);
		sortAlphabeticallyItem.setMnemonic('A');
		group.add(sortAlphabeticallyItem);
		sortSubmenu.add(sortAlphabeticallyItem);
		sortByValueItem = new JRadioButtonMenuItem(sortByValueAction);
		sortByValueItem.setMnemonic('V');
		group.add(sortByValueItem);
		sortSubmenu.add(sortByValueItem);
		sortByValueInTheSelectedFileItem = new JRadioButtonMenuItem(sortByValueInTheSelectedFileAction);
		sortByValueInTheSelectedFileItem.setMnemonic('S');
		group.add(sortByValueInTheSelectedFileItem);
		sortSubmenu.add(sortByValueInTheSelectedFileItem);
		sortSubmenu.setMnemonic('S');
		menu.add(sortSubmenu);

		menu.addSeparator();
		item = new JMenuItem(addViewAction);
		item.setMnemonic('N');
		menu.add(item);
		item = new JMenuItem(removeViewAction);
		item.setMnemonic('R');
		menu.add(item);

		menu.addSeparator();
		item = new JMenuItem(viewSelectedFileAction);
		item.setMnemonic('W');
		menu.add(item);

		menu.setMnemonic('V');
		mbar.add(menu);

		// Help menu:
		menu = new JMenu("Help ");
		if (!isMacOS) { // menu with the name of the applicaton visible only when FileStat does not run in Mac OS X
			item = new JMenuItem(aboutAction);
			item.setMnemonic('A');
			menu.add(item);
		}

		item = new JMenuItem(helpAction);
		item.setMnemonic('M');
		menu.add(item);

		menu.setMnemonic('H');
		mbar.add(menu);

		// Setting the menu bar
		setJMenuBar(mbar);

		if (preferences.similarityMethod == DocSimilarityCalculator.SIMPLE_SIMILARITY)
			simpleMeasureItem.setSelected(true);
		else
			cosineMeasureItem.setSelected(true);

		if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS) {
			wordFormsItem.setSelected(true);
			if (preferences.sortMethodForWordForms == SORT_ALPHABETICAL_ORDER)
				sortAlphabeticallyItem.setSelected(true);
			else
				sortByValueItem.setSelected(true);
			if (preferences.valueTypeForWordForms == FileStatTable.ABSOLUTE_FREQUENCY)
				absoluteFrequencyItem.setSelected(true);
			else if (preferences.valueTypeForWordForms == FileStatTable.RELATIVE_FREQUENCY)
				relativeFrequencyItem.setSelected(true);
			else
				ipf_pmi_Item.setSelected(true);
		}
		else {
			bigramsItem.setSelected(true);
			if (preferences.sortMethodForBigrams == SORT_ALPHABETICAL_ORDER)
				sortAlphabeticallyItem.setSelected(true);
			else
				sortByValueItem.setSelected(true);
			if (preferences.valueTypeForBigrams == FileStatTable.ABSOLUTE_FREQUENCY)
				absoluteFrequencyItem.setSelected(true);
			else if (preferences.valueTypeForBigrams == FileStatTable.RELATIVE_FREQUENCY)
				relativeFrequencyItem.setSelected(true);
			else
				ipf_pmi_Item.setSelected(true);
		}
	}


	// Creates the toolbar
	public void initToolBar() {
		toolBar = new JToolBar();
		toolBar.setName("Toolbar");
		toolBar.setRollover(true);
		toolBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(isMacOS?-1:0, -1, 0, -1),
						BorderFactory.createLineBorder(Color.lightGray)),
						BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		
		URL url;
		ImageIcon icon;
		JButton button;

		// Open
		url = FileStat.class.getResource("images/document-open.png");
		icon = new ImageIcon(url);
		button = toolBar.add(openAction);
		button.setIcon(icon);
		button.setText(null);
		button.setToolTipText("Open File");
		button.setFocusable(false);

		// Close
		url = FileStat.class.getResource("images/document-close.png");
		icon = new ImageIcon(url);
		button = toolBar.add(closeAction);
		button.setIcon(icon);
		button.setText(null);
		button.setToolTipText("Close File");
		button.setFocusable(false);

		// Save
		url = FileStat.class.getResource("images/document-save.png");
		icon = new ImageIcon(url);
		button = toolBar.add(saveAction);
		button.setIcon(icon);
		button.setText(null);
		button.setToolTipText("Save Statistics");
		button.setFocusable(false);

		// Print
		url = FileStat.class.getResource("images/document-print.png");
		icon = new ImageIcon(url);
		button = toolBar.add(printAction);
		button.setIcon(icon);
		button.setText(null);
		button.setToolTipText("Print Statistics");
		button.setFocusable(false);

		toolBar.add(Box.createHorizontalStrut(8));
		toolBar.addSeparator();
		toolBar.add(Box.createHorizontalStrut(8));

		// Add right view
		url = FileStat.class.getResource("images/add-right-view.png");
		icon = new ImageIcon(url);
		button = toolBar.add(addViewAction);
		button.setIcon(icon);
		button.setText(null);
		button.setToolTipText("New Right View");
		button.setFocusable(false);

		// Remove right view
		url = FileStat.class.getResource("images/remove-right-view.png");
		icon = new ImageIcon(url);
		button = toolBar.add(removeViewAction);
		button.setIcon(icon);
		button.setText(null);
		button.setToolTipText("Remove Right View");
		button.setFocusable(false);

		toolBar.add(Box.createHorizontalStrut(8));
		toolBar.addSeparator();
		toolBar.add(Box.createHorizontalStrut(8));

		// Ignore case
		ignoreCaseBox = new JCheckBox("Ignore Case");
		ignoreCaseBox.setOpaque(false);
		ignoreCaseBox.setFocusable(false);
		ignoreCaseBox.setSelected(preferences.ignoreCase);
		toolBar.add(ignoreCaseBox);

		toolBar.add(Box.createHorizontalStrut(8));
		toolBar.addSeparator();
		toolBar.add(Box.createHorizontalStrut(8));

		// Similar words
		wordSimilarityBox = new JCheckBox("Count Similar Words");
		wordSimilarityBox.setOpaque(false);
		wordSimilarityBox.setFocusable(false);
		wordSimilarityBox.setSelected(preferences.useWordSimilarity);
		toolBar.add(wordSimilarityBox);

		// Cancel button
		cancelButton = new JButton("Cancel");
		cancelButton.setFocusable(false);
		cancelButton.setVisible(false);

		toolBar.add(Box.createHorizontalStrut(8)); 
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(cancelButton);

		ignoreCaseBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					changeIgnoreCase(ignoreCaseBox.isSelected());
				}
			});

		wordSimilarityBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) { wordSimilarity(); }
			});

		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					cancelled = true;
				}
			});
	}


	// Arranges all the components
	public void arrangeComponents() {
		mainView = new MainView(this, preferences.tableViewsCount);
		statusBar = new StatusBar();

		JPanel view = new JPanel(new BorderLayout());
		view.add(toolBar, BorderLayout.NORTH);
		view.add(mainView, BorderLayout.CENTER);
		view.add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(view);
	}


	// Enables or disables actions
	public void enableActions(boolean enabled) {
		wordSimilarityBox.setEnabled(enabled);
		ignoreCaseBox.setEnabled(enabled);
		openAction.setEnabled(enabled);
		openFromURLAction.setEnabled(enabled);
		saveAction.setEnabled(enabled);
		printAction.setEnabled(enabled);
		simpleSimilarityAction.setEnabled(enabled);
		cosineSimilarityAction.setEnabled(enabled);
		wordSimilarityAction.setEnabled(enabled);
		sortAlphabeticallyAction.setEnabled(enabled);
		sortByValueAction.setEnabled(enabled);
		sortByValueInTheSelectedFileAction.setEnabled(enabled);
		absoluteFrequencyAction.setEnabled(enabled);
		relativeFrequencyAction.setEnabled(enabled);
		ipf_pmi_Action.setEnabled(enabled);
		wordFormsAction.setEnabled(enabled);
		bigramsAction.setEnabled(enabled);
		addViewAction.setEnabled(enabled);
		removeViewAction.setEnabled(enabled);
		viewSelectedFileAction.setEnabled(enabled);
		closeAction.setEnabled(enabled);
		closeAllAction.setEnabled(enabled);
		// Its OK can change Ignore Case and so rebuild the indexes. On Mac OS X the application
		// menu gives it and there is no action.
		if (preferencesAction != null)
			preferencesAction.setEnabled(enabled);
	}


	// Sets an action enabled or disabled depending on the current conditions
	public void setActionStatus() {
		boolean hasFiles = statList.size() > 0;
		// At least one table view always remains, so removal is allowed only when there are two or
		// more.
		boolean hasViews = mainView.getTableViewsCount() > 1;
		// During a background run these stay as enableActions(false) left them; the run's end
		// sets them again.
		if (!calculating) {
			closeAction.setEnabled(selectedFile != null);
			viewSelectedFileAction.setEnabled(selectedFile != null);
			sortByValueInTheSelectedFileAction.setEnabled(selectedFile != null);
			closeAllAction.setEnabled(hasFiles);
			saveAction.setEnabled(hasFiles);
			printAction.setEnabled(hasFiles);
			removeViewAction.setEnabled(hasViews);
		}

		if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
			ipf_pmi_Action.putValue(Action.NAME, "IPF");
		else
			ipf_pmi_Action.putValue(Action.NAME, "PMI");

		// All three items are cleared first and then the one matching the current table's value
		// type is selected. IPF and PMI both map to the shared IPF/PMI item.
		absoluteFrequencyItem.setSelected(false);
		relativeFrequencyItem.setSelected(false);
		ipf_pmi_Item.setSelected(false);
		int valType;
		if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
			valType = preferences.valueTypeForWordForms;
		else
			valType = preferences.valueTypeForBigrams;
		switch (valType) {
		case FileStatTable.ABSOLUTE_FREQUENCY:
			absoluteFrequencyItem.setSelected(true);
			break;
		case FileStatTable.RELATIVE_FREQUENCY:
			relativeFrequencyItem.setSelected(true);
			break;
		case FileStatTable.IPF:
		case FileStatTable.PMI:
			ipf_pmi_Item.setSelected(true);
			break;
		default:
			break;
		}
	}


	// Changes the lower/upper case mode (controlled from the toolbar)
	public void changeIgnoreCase(boolean ignoreCase) {
		preferences.ignoreCase = ignoreCase;
		changeIgnoreCase();
	}


	// Changes the lower/upper case mode (controlled from the Preferences dialog)
	public void changeIgnoreCase() {
		boolean calc = false;
		// The box is synced from the preference, so it is also correct when the Preferences dialog
		// changes the option.
		ignoreCaseBox.setSelected(ignoreCase()); // also after pressing the cancel option
		// Which keys enter the indexes depends on ignoreCase, so both indexes are rebuilt. Both
		// recalculation flags are set.
		if (wordFreq.size() > 0) {
			wordIndex = makeWordIndex();
			recalculatingForWordFormsRequired = true;
			recalculatingForBigramsRequired = true;
			calc = true;
		}
		if (bigramFreq.size() > 0) {
			bigramIndex = makeBigramIndex();
			recalculatingForWordFormsRequired = true;
			recalculatingForBigramsRequired = true;
			calc = true;
		}
		if (calc) {
			// With similarity on, the work moves to the background thread, which refreshes the
			// tables at the end.
			if (useWordSimilarity())
				recalculate(Recalculator.REFRESH_SIMILARITY_TABLE);
			else {
				calculate();
				sort();
				simCalculator.recalculate();
				mainView.refreshSimTable();
				mainView.refreshTable();
			}
		}
	}


	// Handles events related to the change of conditions concerning word frequencies
	public void changeWordSimilarityConditions() {
		// Change of conditions impacts word forms frequencies and bigram frequencies
		recalculatingForWordFormsRequired = true;
		recalculatingForBigramsRequired = true;
		if (useWordSimilarity())
			recalculate(Recalculator.REFRESH_MAIN_VIEW);
		else {
			// Alphabetical order does not depend on frequencies, so resorting is needed only for
			// value-based sorting.
			if (preferences.sortMethodForWordForms != SORT_ALPHABETICAL_ORDER)
				sort();
			simCalculator.recalculate();
			mainView.refreshSimTable();
			mainView.refreshTable();
		}
	}


	// Handles events related to the change of conditions concerning bigrams
	public void changeBigramSimilarityConditions() {
		recalculatingForBigramsRequired = true;
		if (useWordSimilarity())
			recalculate(Recalculator.REFRESH_MAIN_VIEW);
		else {
			if (preferences.sortMethodForBigrams != SORT_ALPHABETICAL_ORDER)
				sort();
			mainView.refreshTable();
		}
	}


	// Opens the dialog for selecting a new input file
	public void open() {
		SelectFileDialog dialog = new SelectFileDialog(this, 0); // open dialog
		if (preferences.inputDir != null)
			dialog.setCurrentDirectory(new File(preferences.inputDir));
		dialog.setVisible(true);
		if (dialog.accept()) {
			File inputFile = dialog.getSelectedFile();                     
			preferences.parSep = dialog.getParagraphSeparator();
			preferences.encoding = dialog.getEncoding();
			preferences.inputDir = inputFile.getParent();
			addFile(inputFile, false);
		}
		dialog.dispose();
	}


	// Opens the dialog for reading a new input file from an URL
	public void openFromURL() {
		URLInputDialog dialog = new URLInputDialog(preferences);
		if (dialog.doDialog() > 0) {
			URL url = dialog.getURL();
			String user = dialog.getUser();
			char[] pswd = dialog.getPassword();
			File file = null;
			// Credentials are installed as the process-wide default. Passing null clears
			// credentials left from an earlier download.
			if (url != null) {
				if (user != null) // user login for URL authentication
		            Authenticator.setDefault(new FileStatAuthenticator(user, pswd, url.getHost()));
		        else
		        	Authenticator.setDefault(null);
				try {
					boolean temp;
					String name = "";
					// The name of the download is the last "/"-separated part of the URL path,
					// with a leading "~" dropped. For example, "/docs/~draft.txt" gives
					// "draft.txt", and an empty path gives "".
					StringTokenizer st = new StringTokenizer(url.getFile(), "/");
					while (st.hasMoreTokens()) // the name of a file
						name = st.nextToken();
					if (name.startsWith("~")) // the name of a file in the user directory
						name = name.substring(1);
					if (dialog.saveFile()) {
					    JFileChooser chooser = new JFileChooser();
					    chooser.setSelectedFile(new File(name));
					    int result = chooser.showSaveDialog(this);
					    // If the user cancels the chooser, file stays null and nothing is
					    // downloaded.
					    if (result == JFileChooser.APPROVE_OPTION)
					    	file = chooser.getSelectedFile();
						temp = false;
					}
					else {
						// Without saving, the download goes to a temporary file that ends with
						// the same name, so the same parser is chosen. It is marked temporary
						// when passed to addFile.
						file = File.createTempFile("FileStat", "-" + name);
						temp = true;
					}
					if (file != null) {
				        try (InputStream in = url.openStream(); FileOutputStream out =  new FileOutputStream(file)) {
				            int c;
				            while ((c = in.read()) != -1)
				                out.write(c);
				            out.flush();
				        }
						addFile(file, temp);        
					}
				}
		        catch (IOException e) {
		           	if (file != null && file.exists())
		           		file.delete();
		           	JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		        }	
			}
		}
		dialog.dispose();
	}


	// Adds a new file and analyzes it
	public void addFile(File file, boolean temporary) {
		// A null Stat means the file could not be analyzed. Nothing is added, but the action
		// status is still refreshed.
		Stat stat = Stat.createStat(file, temporary, srxDoc, preferences.parSep, preferences.encoding);
		if (stat != null) {
			// The indexes are rebuilt from the shared maps after the new Stat is created, so they
			// cover its entries.
			wordIndex = null;
			bigramIndex = null;
			statList.add(stat);
			if (wordFreq.size() > 0)
				wordIndex = makeWordIndex();
			if (bigramFreq.size() > 0)
				bigramIndex = makeBigramIndex();
			recalculatingForWordFormsRequired = true;
			recalculatingForBigramsRequired = true;
			// With similarity on, sorting, adding to the calculator and showing the file happen in
			// the ADD_FILE finalization.
			if (preferences.useWordSimilarity)
				recalculate(Recalculator.ADD_FILE);
			else {
				calculate();
				sort();
				simCalculator.add(stat);
				mainView.addFile(stat);
			}
		}
		setActionStatus();
		System.gc();
	}


	// Closes the selected file.
	public void close() {
		// Precondition: selectedFile is not null. closeAction is enabled only in that case (see
		// setActionStatus).
		selectedFile.destroy();
		simCalculator.remove(selectedFile);
		statList.remove(selectedFile);
		mainView.closeFile(selectedFile);
		removeFromWordFreq(selectedFile);
		removeFromBigramFreq(selectedFile);
		// An index left empty is not sorted, so the views are handed the new indexes here.
		mainView.refreshTable();
		// The selection is cleared only after every structure has dropped the file, because each
		// removal above still reads it.
		selectedFile = null;
		if (preferences.useWordSimilarity)
			recalculate(Recalculator.REFRESH_MAIN_VIEW);
		setActionStatus();
		System.gc();
	}


	// Removes the selected file from word forms frequencies:
	//  -- all word forms which occur only in the file are removed
	//  -- word forms not occurring in files are no more displayed in the main table
	public void removeFromWordFreq(Stat stat) {
		// The loop runs over a copy of the keys, so removing map entries here does not disturb
		// the iteration, and keys the index leaves out (lowercase forms while case matters) are
		// cleared too.
		if (wordIndex != null) {
			Freq wf;
			for (String word: wordFreq.keySet().toArray(new String[0])) {
				wf = wordFreq.get(word);
				wf.remove(stat);
				// Entries that only similar word forms of other files gave are not an occurrence.
				if (wf.getFrq(true, false) == 0)
					wordFreq.remove(word);
			}
			if (wordFreq.size() > 0) {
				wordIndex = makeWordIndex();
				// The caller clears selectedFile after this method returns, so a sort tied to the
				// selected file is switched back to the overall value.
				if (preferences.sortMethodForWordForms == SORT_BY_VALUE_IN_THE_SELECTED_FILE) {
				// word forms cannot now be sorted on the basis of the values in the selected file since there is no selected file
					preferences.sortMethodForWordForms = SORT_BY_VALUE;
					sortByValueItem.setSelected(true);
				}
				recalculatingForWordFormsRequired = true;
				// With similarity on, close() starts the run once both maps have dropped the file,
				// and the run sorts when it ends.
				if (!preferences.useWordSimilarity)
					sort();
			}
			else
				wordIndex = null;
		}
	}


	// Removes the selected file from bigram frequencies:
	//  -- all bigrams which occur only in the file are removed
	//  -- bigrams not occurring in files are no more displayed in the main table
	public void removeFromBigramFreq(Stat stat) {
		if (bigramIndex != null) {
			Freq bf;
			for (Bigram bigram: bigramFreq.keySet().toArray(new Bigram[0])) {
				bf = bigramFreq.get(bigram);
				bf.remove(stat);
				// Entries that only similar bigrams of other files gave are not an occurrence.
				if (bf.getFrq(true, false) == 0)
					bigramFreq.remove(bigram);
			}
			if (bigramFreq.size() > 0) {
				bigramIndex = makeBigramIndex();
				if (preferences.sortMethodForBigrams == SORT_BY_VALUE_IN_THE_SELECTED_FILE) {
				// bigrams cannot now be sorted on the basis of the values in the selected file since there is no selected file
					preferences.sortMethodForBigrams = SORT_BY_VALUE;
					sortByValueItem.setSelected(true);
				}
				recalculatingForBigramsRequired = true;
				// With similarity on, close() starts the run once both maps have dropped the file,
				// and the run sorts when it ends.
				if (!preferences.useWordSimilarity)
					sort();
			}
			else
				bigramIndex = null;
		}
	}


	// Calculates the word index size depending whether the word case is ignored 
	public int calcWordIndexSize() {
		// This counting rule must match makeWordIndex exactly, since the array is sized from it. A
		// mismatch would overflow the array or leave trailing nulls. With ignoreCase on, only
		// all-lowercase keys count. With it off, uppercase-containing keys always count, and
		// lowercase keys count only when their Freq reports occurs(). For example, keys "Dom" and
		// "dom" give ["dom"] when ignoring case, and "Dom" plus "dom" (if it occurs) otherwise.
		int size = 0;
		if (wordFreq.size() > 0) {
			Set<String> keySet = wordFreq.keySet();
			boolean isLowerCase;
			Freq wf;
			for (String word: keySet) {
				isLowerCase = word.equals(word.toLowerCase());
				if (ignoreCase()) {
					if (isLowerCase) // a lowercase word form substitutes all its case variants
						size++;
				}
				else if (isLowerCase) {
					wf = wordFreq.get(word);
					if (wf.occurs())
						size++;
				}
				else
					size++;
			}
		}
		return size;
	}


	// Creates the word index (adds valid words from the wordFreq map)
	public String[] makeWordIndex() {
		// Returns null when wordFreq is empty. The order is the map's iteration order until sort()
		// is applied.
		String[] index = null;
		int i = 0;
		if (wordFreq.size() > 0) {
			Set<String> keySet = wordFreq.keySet();
			int size = calcWordIndexSize();
			index = new String[size];
			boolean isLowerCase;
			Freq wf;
			for (String word: keySet) {
				isLowerCase = word.equals(word.toLowerCase());
				if (ignoreCase()) {
					if (isLowerCase) // a lowercase word form substitutes all its case variants
						index[i++] = word;
				}
				else if (isLowerCase) {
					wf = wordFreq.get(word);
					if (wf.occurs())
						index[i++] = word;
				}
				else
					index[i++] = word;
			}
		}
		return index;
	}


	// Calculates the bigram index size depending whether the word case is ignored 
	public int calcBigramIndexSize() {
		// This must apply the same rule as makeBigramIndex, with case judged by comparing the
		// bigram to bigram.toLowerCase().
		int size = 0;
		if (bigramFreq.size() > 0) {
			Set<Bigram> keySet = bigramFreq.keySet();
			boolean isLowerCase;
			Freq bf;
			for (Bigram bigram: keySet) {
				isLowerCase = bigram.equals(bigram.toLowerCase());
				if (ignoreCase()) {
					if (isLowerCase) // a lowercase bigram substitutes all its case variants
						size++;
				}
				else if (isLowerCase) {
					bf = bigramFreq.get(bigram);
					if (bf.occurs())
						size++;
				}
				else
					size++;
			}
		}
		return size;
	}


	// Creates the bigram index (adds valid bigrams from the bigramFreq map)
	public Bigram[] makeBigramIndex() {
		// Returns null when bigramFreq is empty.
		Bigram[] index = null;
		int i = 0;
		if (bigramFreq.size() > 0) {
			Set<Bigram> keySet = bigramFreq.keySet();
			int size = calcBigramIndexSize();
			index = new Bigram[size];
			boolean isLowerCase;
			Freq bf;
			for (Bigram bigram: keySet) {
				isLowerCase = bigram.equals(bigram.toLowerCase());
				if (ignoreCase()) {
					if (isLowerCase) // a lowercase bigram substitutes all its case variants
						index[i++] = bigram;
				}
				else if (isLowerCase) {
					bf = bigramFreq.get(bigram);
					if (bf.occurs())
						index[i++] = bigram;
				}
				else
					index[i++] = bigram;
			}
		}
		return index;
	}


	// Calculates the IPF value
	public void calculateIPF() {
		if (wordFreq.size() > 0) {
			// When similarity is on and word data is stale, the background run computes IPF itself
			// (see Recalculator.run).
			if (preferences.useWordSimilarity && recalculatingForWordFormsRequired)
				recalculate(Recalculator.REFRESH_MAIN_VIEW);
			else
				calcIPF();
		}
	}


	// Calculates the IPF value of each indexed word form
	public void calcIPF() {
		Freq wf;
		for (String word: wordIndex) {
			wf = wordFreq.get(word);
			wf.calcIPF(preferences.ignoreCase, false);
		}
		if (preferences.sortMethodForWordForms != SORT_ALPHABETICAL_ORDER)
			sort();
		mainView.refreshTable();
	}


	// Calculates the PMI value
	public void calculatePMI() {
		if (bigramFreq.size() > 0) {
			// As with IPF, stale bigram data with similarity on goes through the background run.
			if (preferences.useWordSimilarity && recalculatingForBigramsRequired)
				recalculate(Recalculator.REFRESH_MAIN_VIEW);
			else
				calcPMI(new WordSimilarityCalculator(preferences));
		}
	}


	// Calculates the PMI value (Pointwise Mutual Information)
	public void calcPMI(WordSimilarityCalculator calc) {
		Freq bf, wf1, wf2;
		for (Bigram bigram: bigramIndex) {
			bf = bigramFreq.get(bigram);
			// If a token is missing from the word form map, the normalized word form map is used
			// instead.
			wf1 = wordFreq.get(bigram.token1);
			if (wf1 == null) // fall back to the normalized word forms
				wf1 = nwordFreq.get(bigram.token1);
			wf2 = wordFreq.get(bigram.token2);
			if(wf2 == null) // fall back to the normalized word forms
				wf2 = nwordFreq.get(bigram.token2);
			bf.calcPMI(bigram, wf1, wf2, calc, preferences.ignoreCase, preferences.useWordSimilarity);
		}
		if (preferences.sortMethodForBigrams != SORT_ALPHABETICAL_ORDER)
			sort();
		mainView.refreshTable();
	}


	// Calculates the current values of the selected table (depending table type and the value type)
	public void calculate() {
		// Only IPF and PMI need computing. Absolute and relative frequencies are read directly by
		// getFrequency.
		if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS) {
			if (preferences.valueTypeForWordForms == FileStatTable.IPF && wordFreq.size() > 0)
				calcIPF();
		}
		else if (preferences.valueTypeForBigrams == FileStatTable.PMI && bigramFreq.size() > 0)
			calcPMI(new WordSimilarityCalculator(preferences));
	}


	// recalculate() calls the recalculator which does the job in the background
	public void recalculate(int finalizationType) {
		// Nothing happens when no files are open, or while a run is going: that run reads the
		// same flags and maps, and a second run would add the similar counts again.
		if (!statList.isEmpty() && !calculating) {
			// Commands are disabled until the background thread finishes, so the indexes and maps
			// are not changed while it reads them.
			enableActions(false);
			setStatus("Calculating:");
			progressBar.setValue(0);
			progressBar.setVisible(true);
			cancelButton.setVisible(true);
			// The flag is reset before start, so a previous Cancel does not stop the new run at
			// once.
			cancelled = false;
			calculating = true;		
			recalculator = new Recalculator(finalizationType);
			try {
				Thread.sleep(1);
			}
			catch (InterruptedException exception) {
				; // do nothing
			}
			recalculator.start();
		}
	}


	// Gives the thread processing the progress bar
	// an opportunity to run before a new event is generated:
	public void report(double progress) {
		// progress runs from 0 to 1. For example, 0.37 shows as 37 on the bar.
		progressBar.setValue((int)(100*progress));
		report();
	}


	// Gives the thread processing the progress bar
	// an opportunity to run before a new event is generated:
	public void report() {
		try {
			Thread.sleep(1);
		}
		catch (InterruptedException exception) {
			; // do nothing
		}
	}


	// Closes all files.
	public void closeAll() {
		for (Stat s: statList)
			s.destroy();
		simCalculator.clear();
		statList.clear();
		wordFreq.clear();
		bigramFreq.clear();
		wordIndex = null;
		bigramIndex = null;
		mainView.closeAll();
		Stat.reset();
		selectedFile = null;
		setActionStatus();

		// There is no selected file after closing everything, so this sort method falls back to
		// SORT_BY_VALUE. The radio item changes only when the affected table is the one on
		// display.
		if (preferences.sortMethodForWordForms == SORT_BY_VALUE_IN_THE_SELECTED_FILE) {
			// word forms cannot now be sorted on the basis of the values in the selected file since there is no selected file
			preferences.sortMethodForWordForms = SORT_BY_VALUE;
			if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
				sortByValueItem.setSelected(true);
		}
		if (preferences.sortMethodForBigrams == SORT_BY_VALUE_IN_THE_SELECTED_FILE) {
			// bigrams cannot now be sorted on the basis of the values in the selected file since there is no selected file
			preferences.sortMethodForBigrams = SORT_BY_VALUE;
			if (preferences.tableType == FileStatTable.TABLE_BIGRAMS)
				sortByValueItem.setSelected(true);
		}	
		System.gc();
	}


	// Opens the file saving dialog
	public void save() {
		SelectFileDialog dialog = new SelectFileDialog(this, 1); // save dialog
		String path;
		// The default output is Results.txt in the last output directory, or in the dialog's
		// current directory when none has been used.
		if (preferences.outputDir != null)
			path = preferences.outputDir + File.separator + "Results.txt";
		else {
			path = dialog.getCurrentDirectory().getPath() + File.separator + "Results.txt";
		}
		File file = new File(path);
		dialog.setSelectedFile(file);
		dialog.setVisible(true);
		if (dialog.accept()) {
			file = dialog.getSelectedFile();
			preferences.outputDir = file.getParent();
			PrintWriter pw;
			try {
				pw = new PrintWriter(file,"UTF8");
				pw.println("Analyzed files: ");
				pw.println();
				for (Stat stat: statList) {
					pw.print("   ");
					pw.println(stat.label + ": " + stat.file.getPath());
				}
				pw.println();
				mainView.save(pw);
				pw.flush();
				pw.close();
			} catch (IOException exc) {
				JOptionPane.showMessageDialog(this, exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}               
		dialog.dispose();
	}


	// Prints the statistics
	public void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();

		// a "fake" JTextPane is needed to prepare the printable
	    PageFormat pageFormat = printJob.defaultPage();
	    JTextPane textPane = new JTextPane();
	    StyledDocument doc = textPane.getStyledDocument();
	    // A monospaced 10 pt style keeps the text columns aligned on the printed page.
	    StringBuffer txt = new StringBuffer();
	    Style style = textPane.addStyle(null, null);
	    StyleConstants.setFontFamily(style, "Monospaced");
	    StyleConstants.setFontSize(style, 10);

	    // putting all output into the string buffer
	    txt.append("Analyzed files: \n");
		txt.append("\n");
		for (Stat stat: statList) {
			txt.append("   ");
			txt.append(stat.label + ": " + stat.file.getPath());
			txt.append("\n");
		}
		txt.append("\n");
		mainView.preparePrintout(txt);
		
	    try {
			doc.insertString(doc.getLength(), txt.toString(), style);
		}
		catch (BadLocationException e) {;}
		printJob.setPrintable(textPane.getPrintable(null, null), pageFormat);

		if (printJob.printDialog()) {
			try{ printJob.print(); }
			catch(PrinterException pe) {
				JOptionPane.showMessageDialog(this, pe); 
			}
		}
	}


	// Changes the similarity measure
	public void changeSimilarityMeasure(int method) {
		preferences.similarityMethod = method;
		// Similarity is measured between pairs of files, so nothing is recomputed with fewer than
		// two.
		if (statList.size() >= 2) {
			changeSimilarityMeasure();
			mainView.changeSimilarityMeasure();
		}
	}


	// Repeats similarity calculations in response to the user's request to change the similarity measure
	public void changeSimilarityMeasure() {
		simCalculator.recalculate();
	}


	// Switches on/off taking into account similarity between word forms
	public void wordSimilarity() {
		preferences.useWordSimilarity = !preferences.useWordSimilarity;
		// The menu item and the toolbar box both call this toggle, so both are kept in sync here.
		wordSimilarityItem.setState(preferences.useWordSimilarity);
		wordSimilarityBox.setSelected(preferences.useWordSimilarity);
		// A fresh background pass is needed only when similarity is being switched on and the data
		// is stale. Otherwise the values are recomputed directly.
		if (preferences.useWordSimilarity && recalculatingForWordFormsRequired)
			recalculate(Recalculator.REFRESH_MAIN_VIEW);
		else { // the calculator is switched off or no word frequency recalculation is necessary
			calculate();
			if (getSortMethod() != SORT_ALPHABETICAL_ORDER)
				sort();
			simCalculator.recalculate();
			mainView.refreshSimTable();
			mainView.refreshTable();
		}
	}


	// Displays the word forms frequencies
	public void showWordForms() {
		preferences.tableType = FileStatTable.TABLE_WORD_FORMS;
		calculate(); // calculates IPF if it is the displayed value
		sort(); // sorts the word index
		mainView.changeValueType(preferences.tableType, preferences.valueTypeForWordForms);
		mainView.refreshTable();
		statusBar.setSimilar();
		setActionStatus();
	}


	// Displays the bigrams frequencies
	public void showBigrams() {
		preferences.tableType = FileStatTable.TABLE_BIGRAMS;
		calculate(); // calculates PMI if it is the displayed value
		sort(); // sorts the bigram index
		mainView.changeValueType(preferences.tableType, preferences.valueTypeForBigrams);
		mainView.refreshTable();
		statusBar.setSimilar();
		setActionStatus();
	}


	// Sorts the table: alphabetically, by value, by value in the selected file
	public void sort(int method) {
		int type = preferences.tableType;
		if (type == FileStatTable.TABLE_WORD_FORMS) {
			// The method is stored for the current table type even when there is no index to sort
			// yet.
			preferences.sortMethodForWordForms = method;
			if (wordIndex != null)
				sort();
		}
		else {
			preferences.sortMethodForBigrams = method;
			if (bigramIndex != null)
				sort();
		}
		mainView.sort();
	}


	// Sorts the word or bigram index
	public void sort() {
		int type = preferences.tableType;
		// With no files open, or no word forms or bigrams in them, there is nothing to sort.
		if (!statList.isEmpty() && (type == FileStatTable.TABLE_WORD_FORMS ? wordIndex : bigramIndex) != null) {
			if (type == FileStatTable.TABLE_WORD_FORMS) {
				if (preferences.sortMethodForWordForms == SORT_ALPHABETICAL_ORDER)
					Arrays.sort(wordIndex, collator);
				else if (preferences.sortMethodForWordForms == SORT_BY_VALUE)
					Arrays.sort(wordIndex, valComparator);
				else // SORT_BY_VALUE_IN_THE_SELECTED_FILE
					Arrays.sort(wordIndex, selectedFileValComparator);
			}
			else {
				if (preferences.sortMethodForBigrams == SORT_ALPHABETICAL_ORDER)
					Arrays.sort(bigramIndex, bigramComparator);
				else if (preferences.sortMethodForBigrams == SORT_BY_VALUE)
					Arrays.sort(bigramIndex, valComparator);
				else // SORT_BY_VALUE_IN_THE_SELECTED_FILE
					Arrays.sort(bigramIndex, selectedFileValComparator);
			}
			mainView.sort();
		}
	}


	// Displays the values from table cells
	public void showValue(int type) {
		if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS) {
			// Only a word pass made while IPF is chosen computes the similar IPF (see
			// Recalculator.run), so choosing IPF makes the word data stale.
			if (type == FileStatTable.IPF && preferences.valueTypeForWordForms != FileStatTable.IPF)
				recalculatingForWordFormsRequired = true;
			preferences.valueTypeForWordForms = type;
		}
		else
			preferences.valueTypeForBigrams = type;
		if (type == FileStatTable.IPF)
			calculateIPF();
		else if (type == FileStatTable.PMI)
			calculatePMI();
		mainView.changeValueType(preferences.tableType, type);
	}


	// Adds a new right view
	public void addView() {
		mainView.addTableView();
		setActionStatus();
	}


	// Removes the rightmost view
	public void removeView() {
		mainView.removeTableView();
		setActionStatus();
	}


	// Shows a complete text of the selected file
	public void viewSelectedFile() {
		Preview preview = new Preview(selectedFile);
		preview.setVisible(true);
	}


	// Lets the user see information about the program
	// (in Mac OS X, accessible via the application menu,
	// in other systems - via Help>About FileStat...)
	public void showAboutDialog() {
		AboutDialog dialog = new AboutDialog();
		dialog.doDialog();
	}


	// Lets the user set various options
	// (in Mac OS X, accessible via the application menu,
	// in other systems - via Edit>Preferences...)
	public void showPreferencesDialog() {
		PreferencesDialog dialog = new PreferencesDialog(preferences);
		dialog.doDialog();
		if (dialog.ignoreCaseOptionChanged())
			changeIgnoreCase();
		if (dialog.wordSimilarityConditionsChanged())
			changeWordSimilarityConditions();
		else if (dialog.bigramSimilarityConditionsChanged())
			changeBigramSimilarityConditions();	
		dialog.dispose();
	}


	// Closes all files and ends the application
	// (in Mac OS X, accessible via the application menu,
	// in other systems - via File>Exit)
	public void exit() {
		// closeAll runs before the preferences are saved. This way a sort by value in the selected
		// file is reset to SORT_BY_VALUE and is not persisted without a selected file.
		closeAll();
		savePreferences(); // saves options
		System.exit(0);
	}


	// Loads options
	public void loadPreferences() {
		// Preferences are stored with Java serialization as FileStatPrefs in the user's home
		// directory.
		String path = System.getProperty("user.home") + File.separator + "FileStatPrefs";
		File file = new File(path);
		try {
			ObjectInputStream input = new ObjectInputStream(new FileInputStream(file));
			preferences = (Preferences) input.readObject();
			// The similarity option always starts off, whatever value was saved.
			preferences.useWordSimilarity = false;
			input.close();
		} catch (Exception exception) {
			preferences = new Preferences();
			preferences.setDefaults(); // set default options
		}
	}


	// Saves options
	public void savePreferences(){
		String path = System.getProperty("user.home") + File.separator + "FileStatPrefs";
		File file = new File(path);
		try {
			ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file));
			// The current number of table views is recorded, so the next start rebuilds the same
			// layout (see arrangeComponents).
			preferences.tableViewsCount = mainView.getTableViewsCount();
			output.writeObject(preferences);
			output.close();
		}
		catch(Exception exception) {;}
	}


	// Displays a text in the status bar
	public void setStatus(String statusText) { statusBar.setStatus(statusText); }


	// Displays in the status bar the number of similar words or bigrams
	public void setSimilar(int n) { statusBar.setSimilar(n); }


	// Resets the similarity display of the given table
	public void resetSimilar(FileStatTable table) { mainView.resetSimilar(table); }


	// Marks the given file as selected and updates the main view
	public void selectFile(Stat stat) {
		// Only one file is marked selected at a time. Reselecting the same file does nothing.
		if (selectedFile != stat) {
			if (selectedFile != null)
				selectedFile.selected = false;
			stat.selected = true;
			selectedFile = stat;
			// Sorting by value in the selected file depends on which file is selected, so the
			// index is resorted.
			if (getSortMethod() == SORT_BY_VALUE_IN_THE_SELECTED_FILE)
				sort();
			mainView.selectFile();
			setActionStatus();
		}
	}


	public LinkedList<Stat> getStatList() { return statList; }

	public HashMap<String,Freq> getWordFreq() { return wordFreq; }

	public HashMap<Bigram,Freq> getBigramFreq() { return bigramFreq; }

	public String[] getWordIndex() { return wordIndex; }

	public Bigram[] getBigramIndex() { return bigramIndex; }

	public Preferences getPreferences() { return preferences; }

	public int getTableType() { return preferences.tableType; }

	public int getSimilarityMethod() { return preferences.similarityMethod; }

	public int getSortMethod() {
		if(preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
			return preferences.sortMethodForWordForms; 
		return preferences.sortMethodForBigrams;
	}

	public int getValueType() {
		if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
			return preferences.valueTypeForWordForms;
		return preferences.valueTypeForBigrams;
	}

	public boolean ignoreCase() { return preferences.ignoreCase; }

	public boolean useWordSimilarity() { return preferences.useWordSimilarity; }

	public int getParSeparator() { return preferences.parSep; }

	public String getEncoding() { return preferences.encoding; }

	public void setWrapLines(boolean wrap) { preferences.lineWrap = wrap; }

	public float getCaseChangePenalty() { return preferences.caseChangePenalty; }

	public float getDiacriticsRemovalPenalty() { return preferences.diacriticsRemovalPenalty; }

	public float[] getDistancePenalty() { return preferences.distancePenalty; }

	public boolean wrapLines() { return preferences.lineWrap; }

	public boolean isCalculating() { return calculating; }

	public float getSimilarity(int fileIndex1, int fileIndex2) { return simCalculator.getSim(fileIndex1, fileIndex2); }

	public float getFrequency(String word) {
		// Words missing from the map have frequency 0.
		float frq = 0;
		Freq wf = wordFreq.get(word);
		if (wf != null)
			frq = wf.getFrq(ignoreCase(), useWordSimilarity());
		return frq;
	}

	public float getFrequency(Bigram bigram) {
		float frq = 0;
		Freq bf = bigramFreq.get(bigram);
		if(bf != null)
			frq = bf.getFrq(ignoreCase(), useWordSimilarity());
		return frq;
	}

	public float getFrequency(String word, Stat stat) {
		float frq = 0;
		Freq wf = wordFreq.get(word);
		if (wf != null)
			frq = wf.getFrq(stat, ignoreCase(), useWordSimilarity());
		return frq;
	}


	public float getFrequency(Bigram bigram, Stat stat) {
		float frq = 0;
		Freq bf = bigramFreq.get(bigram);
		if (bf != null)
			frq = bf.getFrq(stat, ignoreCase(), useWordSimilarity());
		return frq;
	}


	public float getIPF(String word) {
		// Unknown words yield negative infinity, which places them last in the descending value
		// sort.
		float ipf = Float.NEGATIVE_INFINITY;
		Freq wf = wordFreq.get(word);
		if (wf != null)
			ipf = wf.getIPF_PMI(useWordSimilarity());
		return ipf;
	}


	public float getPMI(Bigram bigram) {
		float pmi = Float.NEGATIVE_INFINITY;
		Freq bf = bigramFreq.get(bigram);
		if(bf != null)
			pmi = bf.getIPF_PMI(useWordSimilarity());
		return pmi;
	}


	public float getIPF(String word, Stat stat) {
		float ipf = Float.NEGATIVE_INFINITY;
		Freq wf = wordFreq.get(word);
		if (wf != null)
			ipf = wf.getIPF_PMI(stat, useWordSimilarity());
		return ipf;
	}


	public float getPMI(Bigram bigram, Stat stat) {
		float pmi = Float.NEGATIVE_INFINITY;
		Freq bf = bigramFreq.get(bigram);
		if(bf != null)
			pmi = bf.getIPF_PMI(stat, useWordSimilarity());
		return pmi;
	}


	public void showManual() {
		openHelpFile("FileStat-User-Manual.pdf");
	}


	public void openHelpFile(String fileName) {
		String path = System.getProperty("user.dir") + File.separator + fileName;
		File file = new File(path);
		if(file.exists()) {
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
			    try {
			    	desktop.open(file);
				} catch (IOException e) { ; }	
			}
		    else JOptionPane.showMessageDialog(this, "Cannot open " + fileName,
		    		"Error", JOptionPane.WARNING_MESSAGE);
		}
		else JOptionPane.showMessageDialog(this, "Cannot find " + fileName,
				"Error", JOptionPane.WARNING_MESSAGE);
	}


	public static boolean isMacOS()  { return isMacOS; }


	public static FileStat getApplication() { return application; }


	// The main method creates the application.
	public static void main(String[] args) { new FileStat(); }


	// Recalculator recalculates word/bigram frequencies in the background
	private class Recalculator extends Thread {

		private int finalizationType; // indicates what should be done after calculations
		public static final int REFRESH_MAIN_VIEW = 1;
		public static final int REFRESH_SIMILARITY_TABLE = 2;
		public static final int ADD_FILE = 3;


		public Recalculator(int finalizationType) {
			this.finalizationType = finalizationType;
		}


		public void run() {
			// initializing the similarity threshold and things
			WordSimilarityCalculator calc = new WordSimilarityCalculator(preferences);
			boolean ignoreCase = ignoreCase();
			double share; // the share of calculations time considering all processes involved in recalculation
			// The progress bar is split between the two passes. When both word forms and bigrams
			// are recalculated, the word pass fills 0 to 0.5 and the bigram pass fills 0.5 to 1.0.
			// For example, with 1000 words and 400 bigrams, word i = 500 reports 0.5*500/1000 =
			// 0.25, and bigram i = 200 reports 0.5 + 0.5*200/400 = 0.75. When only one pass runs,
			// share is 1 and offset is 0, so that pass fills the whole bar.
			if (recalculatingForWordFormsRequired && wordIndex != null
				&& recalculatingForBigramsRequired && bigramIndex != null)
				share = 1.0/2.0; // both word forms and bigram frequencies are recalculated
			else
				share = 1.0; // either word forms or bigram frequencies are recalculated
			// The bigram pass starts at this offset, so its progress continues where the word pass
			// stopped.
			double offset = 1.0 - share; // the initial value of the progress indicator

			Freq wf, bf;
			Freq tf; // the frequency object of the compared word form in the inner loop

			// adjusting the word frequency map
			if (recalculatingForWordFormsRequired && wordIndex != null) {
				// Similarity adjustments are cleared first, so repeated recalculations do not
				// accumulate on top of earlier ones.
				for (int i = 0; i<wordIndex.length && !cancelled; i++) {
					wf = wordFreq.get(wordIndex[i]);
					wf.clean();
				}
				if (preferences.valueTypeForWordForms == FileStatTable.IPF) { // also when bigrams are shown
					double progress;
					int counter = 0;
					for (int i = 0; i<wordIndex.length && !cancelled; i++) {
						String w = wordIndex[i];
						if (cancelled)
							break;
						// The progress bar is updated every 5 words to limit the cost of report(),
						// which sleeps 1 ms each time.
						if (counter >= 5) { // progress indicator updated each 5 iterations
							progress = share*i/wordIndex.length;
							counter = 0;
							report(progress);
						}
						wf = wordFreq.get(w);
						// simP is cleared before and after each word form, so similarity
						// probabilities gathered for one word never leak into the next.
						for (Stat stat: statList)
							stat.simP = null; // clearing the similarity probability map
						// In the IPF branch every ordered pair is visited, and only wf is updated,
						// because IPF is finalized per word straight after its inner loop. The
						// other branch visits each unordered pair once and updates both sides.
						for (int j = 0; j<wordIndex.length && !cancelled; j++) {
							String t = wordIndex[j];
							if (cancelled)
								break;
							// A reference comparison is enough here. Every index entry is a
							// distinct key of wordFreq, so only j == i yields the same object.
							if (w != t) { // the word form is not compared with itself
								float sim = calc.calcSimilarity(w, t);
								if (sim >= preferences.wordSimilarityThreshold) {
									tf = wordFreq.get(t);
									wf.updateFrq(tf, sim, ignoreCase);
									wf.calcSimP(sim, tf, ignoreCase);
								}
							}
						}
						// With similarity on, IPF is computed here for each word. calcIPF() is not
						// called on this path.
						wf.calcIPF(ignoreCase, true); // IPF is calculated straightaway for similar words
						for (Stat stat: statList)
							stat.simP = null; // clearing the similarity probability map
						counter++;
					}
				}
				else
					for (int i = 0, counter = 0; i<wordIndex.length && !cancelled; i++, counter++) {
						if (counter >= 5) { // progress indicator updated each 5 iterations
							double progress = share*i/wordIndex.length;
							counter = 0;
							report(progress);
						}
						// j starts at i+1, so each pair is compared once and both frequencies are
						// updated symmetrically. For n words this makes n*(n-1)/2 comparisons.
						for (int j = i+1; j<wordIndex.length && !cancelled; j++) {
							String wi = wordIndex[i];
							String wj = wordIndex[j];
							float sim = calc.calcSimilarity(wi, wj);
							if (sim >= preferences.wordSimilarityThreshold) {
								wf = wordFreq.get(wordIndex[i]);
								tf = wordFreq.get(wordIndex[j]);
								wf.updateFrq(tf, sim, ignoreCase);
								tf.updateFrq(wf, sim, ignoreCase);
							}
						}
					}
				// The flag is cleared only on full completion, so a cancelled pass is redone on
				// the next request.
				if (!cancelled) recalculatingForWordFormsRequired = false;
			}

			// adjusting the bigram frequency map
			if (recalculatingForBigramsRequired) {
				if (bigramIndex != null && !cancelled) {
					for (int i = 0; i<bigramIndex.length && !cancelled; i++) {
						bf = bigramFreq.get(bigramIndex[i]);
						bf.clean();
					}
					double progress;
					int counter = 0;
					int i;
					for (i = 0; i<bigramIndex.length && !cancelled; i++, counter++) {
						if (counter >= 5) { // progress indicator updated each 5 iterations
							progress = offset + share*i/bigramIndex.length;
							counter = 0;
							report(progress);
						}
						for (int j = i+1; j<bigramIndex.length && !cancelled; j++) {
							Bigram bi = bigramIndex[i];
							Bigram bj = bigramIndex[j];
							float sim = calc.calcSimilarity(bi, bj);
							if (sim >= preferences.bigramSimilarityThreshold) {
								bf = bigramFreq.get(bigramIndex[i]);
								Freq tbf = bigramFreq.get(bigramIndex[j]);
								bf.updateFrq(tbf, sim, ignoreCase);
								tbf.updateFrq(bf, sim, ignoreCase);
							}
						}	
					}
					// calcPMI also sorts when needed and refreshes the table.
					if (preferences.valueTypeForBigrams == FileStatTable.PMI)
						calcPMI(calc); // PMI is calculated straightaway for similar bigrams
				}
				// As with word forms, a cancelled bigram pass leaves the flag set so the work is
				// repeated later.
				if (!cancelled) recalculatingForBigramsRequired = false;
			}

			// Cleared before the tables are refreshed on the event thread, since their model drops
			// events while calculating.
			calculating = false;
			// correcting the dialog after cancellation
			if (cancelled) {
				cancelButton.setVisible(false);
				report(); // perform the last report
				// Table and calculator updates after cancellation are queued on the event dispatch
				// thread rather than run on this worker thread.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// With ADD_FILE the new Stat was already appended to statList in addFile.
						// Even after cancellation it must still be sorted in and added to the
						// calculator and the views.
						if (finalizationType == ADD_FILE) { // this is true when adding a new file is batched with recalculation of frequencies
							Stat stat = statList.getLast();
							sort();
							simCalculator.add(stat);
							mainView.addFile(stat);
						}
						// wordSimilarity() inverts preferences.useWordSimilarity. A recalculation
						// started with it on therefore ends with it off, and the tables are
						// redrawn from plain frequencies.
						wordSimilarity();
					}
				});
			}
			else { // everything is finished without cancellation
				cancelButton.setVisible(false);
				finalizeRecalculation();
			}
			// The bar is set to full before it is hidden and reset to 0 for the next run.
			report(1.0);
			// getting ready to work again 
			progressBar.setValue(0);
			progressBar.setVisible(false);
			// This shows any status text that setStatus stored while calculating was true.
			statusBar.refreshStatus();
			enableActions(true);
			setActionStatus();
			System.gc();
		}


		public void finalizeRecalculation() {
			EventQueue.invokeLater( 
			new Runnable() {
				public void run() {
					switch(finalizationType) {
					case REFRESH_MAIN_VIEW:
						sort();
						simCalculator.recalculate();
						mainView.refreshSimTable();
						mainView.refreshTable();	
						break;
					case REFRESH_SIMILARITY_TABLE:
						sort();
						simCalculator.recalculate();
						mainView.refreshSimTable();
						mainView.refreshTable();
						break;
					case ADD_FILE:
						Stat stat = statList.getLast();
						sort();
						simCalculator.add(stat);
						mainView.addFile(stat);
						break;
					}
				}
			});
		}
	}


	// ValComparator orders words or bigrams by their calculated values in descending order;
	// equal values are ordered alphabetically.
 	private class ValComparator implements Comparator<Object> {

 		/**
 		 * When true, values are taken from selectedFile only, which must be set while sorting this
 		 * way.
 		 */
 		private boolean selectedFileOnly;

		public ValComparator(boolean selectedFileOnly) {
			this.selectedFileOnly = selectedFileOnly;
		}

		/**
		 * The cast depends on the current table type, so this comparator must only sort the index
		 * of the table on display.
		 */
		public int compare(Object o1, Object o2) {
			if (preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
				return compareVal((String)o1, (String)o2);
			return compareVal((Bigram)o1, (Bigram)o2);
		}

		
		public int compareVal(String s1, String s2) {
			float val1, val2;
			if (selectedFileOnly) {
				if (preferences.valueTypeForWordForms == FileStatTable.IPF) {
					val1 = getIPF(s1, selectedFile);
					val2 = getIPF(s2, selectedFile);
				}
				else {
					val1 = getFrequency(s1, selectedFile);
					val2 = getFrequency(s2, selectedFile);
				}
			}
			else {
				if (preferences.valueTypeForWordForms == FileStatTable.IPF) {
					val1 = getIPF(s1);
					val2 = getIPF(s2);
				}
				else {
					val1 = getFrequency(s1);
					val2 = getFrequency(s2);
				}
			}
			// Values are ordered high to low, and equal values fall back to alphabetical order so
			// ties have a fixed order. For example, 5 against 3 returns -1, so 5 comes first.
			if (val1 == val2)
				return collator.compare(s1, s2); // alphabetical order is used if calculated values are equal
			if (val1 < val2)
				return 1;
			return -1;
		}


		public int compareVal(Bigram b1, Bigram b2) {
			float val1, val2;
			if (selectedFileOnly) {
				if (preferences.valueTypeForBigrams == FileStatTable.PMI) {
					val1 = getPMI(b1, selectedFile);
					val2 = getPMI(b2, selectedFile);					
				}
				else {
					val1 = getFrequency(b1, selectedFile);
					val2 = getFrequency(b2, selectedFile);	
				}
			}
			else {
				if (preferences.valueTypeForBigrams == FileStatTable.PMI) {
					val1 = getPMI(b1);
					val2 = getPMI(b2);					
				}
				else {
					val1 = getFrequency(b1);
					val2 = getFrequency(b2);	
				}
			}
			if (val1 == val2)
				return bigramComparator.compare(b1, b2); // alphabetical order is used if calculated values are equal
			if (val1 < val2)
				return 1;
			return -1;
		}
	}


	// The StatusBar class represents the status bar in the bottom of the program window
	// (status informs the user about what is calculated).
	private class StatusBar extends JPanel {

		private JLabel status;
		private JLabel similarWordsLabel;
		private JLabel similarWords;
		private String text;


		public StatusBar() {
			text = "";
			int x = isMacOS ? 0 : 2;
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setBackground(SharedObjects.LIGHT_GRAY);
			setPreferredSize(new Dimension(0, 21));		
			setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(0, -1, -1, -1),
					BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(Color.lightGray), 
							BorderFactory.createEmptyBorder(x, 4, 0, 4))));
			
			status = new JLabel(text);
			status.setFont(SharedObjects.plainFont);
			progressBar = new JProgressBar();
			if (isMacOS)
				progressBar.putClientProperty("JComponent.sizeVariant", "mini");
			Dimension dim = progressBar.getPreferredSize();
			dim.width = 100;
			progressBar.setPreferredSize(dim);
			progressBar.setMaximumSize(dim);
			add(status);
			add(Box.createHorizontalStrut(4));
			add(progressBar);
			progressBar.setVisible(false);
			add(Box.createHorizontalStrut(8)); 
			add(Box.createHorizontalGlue());
			similarWordsLabel = new JLabel();
			similarWordsLabel.setFont(SharedObjects.plainFont);
			add(similarWordsLabel);
			similarWords = new JLabel("-");
			similarWords.setFont(SharedObjects.plainFont);
			add(similarWords);
			setSimilar();
		}


		public void setStatus(String txt) {
			// While a calculation runs, the text is kept and shown later by refreshStatus.
			if (!calculating)
				status.setText(txt);
			else
				text = txt;
		}


		public void setSimilar() {
			if(preferences.tableType == FileStatTable.TABLE_WORD_FORMS)
				similarWordsLabel.setText("Similar words: ");
			else similarWordsLabel.setText("Similar bigrams: ");
		}


		public void setSimilar(int n) {
			// A negative count is shown as "-".
			if (n < 0)
				similarWords.setText("-");
			else
				similarWords.setText(Integer.toString(n));
		}


		public void refreshStatus() { status.setText(text); }
	}


	// Authenticator handles the user access to a file in the Web
	public static class FileStatAuthenticator extends Authenticator {

	    private String user;
	    private char[] pswd;
	    private String host;
	    
	    
	    public FileStatAuthenticator(String user, char[] pswd, String host) {
	        this.user = user;
	        this.pswd = pswd;
	        this.host = host;
	    }

	    
	    protected PasswordAuthentication  getPasswordAuthentication() {
	        // The credentials go only to the host of the URL they were typed for, not to a host
	        // that a redirect leads to.
	        if (!host.equalsIgnoreCase(getRequestingHost()))
	            return null;
	        return new PasswordAuthentication(user, pswd);
	    }
	}
}
