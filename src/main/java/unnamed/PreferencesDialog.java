/*
 * Shows a modal dialog that edits the word-similarity settings: ten vertical sliders for distance
 * penalties, text fields for the case and diacritics penalties and two thresholds, an ignore-case
 * box, and two test words whose similarity can be computed on demand. The caller's Preferences
 * object is written only by OK. A clone, localPrefs, is handed to a WordSimilarityCalculator and
 * is written by Calculate before each test run. transfer copies the widget values into whichever
 * object it is given and raises three change flags, which the caller reads after doDialog returns.
 * The constructor builds every widget; doDialog then clears the flags and blocks until the dialog
 * is hidden.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class PreferencesDialog extends JPanel {
	private Preferences preferences;
	/**
	 * Scratch copy used only for test runs, so Calculate never alters the caller's settings.
	 */
	private Preferences localPrefs;
	private WordSimilarityCalculator calculator;
	/**
	 * Null until doDialog runs; the button listeners and dispose use it.
	 */
	private JDialog dialog;
	private JButton okButton;
	private JButton cancelButton;
	private JButton defaultsButton;
	private JButton calculateButton;
	private JCheckBox ignoreCaseBox;
	private JTextField caseChangePenalty;
	private JTextField diacriticsRemovalPenalty;
	private JTextField wordSimilarityThreshold;
	private JTextField bigramSimilarityThreshold;
	private JTextField word1;
	private JTextField word2;
	private JLabel caseChangePenaltyLabel;
	private JLabel wordSimilarity;
	/**
	 * Filled by the DistancePenalties constructor with ten panels; entry i is the slider for
	 * relative position 10*(i+1) percent.
	 */
	private SliderPanel sliderPanels[];
	/**
	 * Shows one or two decimals, e.g. 1 becomes "1.0" and 0.333 becomes "0.33". The separator
	 * follows the default locale, which is why transfer turns commas back into points.
	 */
	private DecimalFormat format = new DecimalFormat("0.0#");
	/**
	 * These three flags are set by transfer only when a value really changes, and doDialog clears
	 * them before each showing.
	 */
	private boolean ignoreCaseOptionChanged;
	private boolean wordSimilarityConditionsChanged;
	private boolean bigramSimilarityConditionsChanged;


	public PreferencesDialog (Preferences preferences) {
		super(new BorderLayout());

		setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		this.preferences = preferences;
		// The calculator must exist before arrangeComponents, because that method ends by calling
		// calculate when both stored test words are non-empty.
		localPrefs = (Preferences)preferences.clone();
		calculator = new WordSimilarityCalculator(localPrefs);
		arrangeComponents();
	}

	public void arrangeComponents () {
		JLabel label, label1, label2, label3;
		JPanel distancePenaltiesContainer = new JPanel(new BorderLayout());
		// Building this panel fills sliderPanels, which setDefaults and transfer later read.
		DistancePenalties distancePenalties = new DistancePenalties();
		JPanel paramPanelContainer = new JPanel();
		JPanel paramPanel = new JPanel();
		JPanel bottomPanel = new JPanel(new BorderLayout());

		GroupLayout gl = new GroupLayout(paramPanel);
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();

		Box testPanel = Box.createVerticalBox();
		Box buttonPanel = Box.createHorizontalBox();

		// Arrange components
		label = new JLabel("Change cost relative to character position:");
		distancePenaltiesContainer.add(label, BorderLayout.NORTH);
		distancePenaltiesContainer.add(distancePenalties, BorderLayout.CENTER);
		label2 = new JLabel("Relative character position from the beginning of the word", JLabel.RIGHT);
		label2.setFont(SharedObjects.italicFont);
		distancePenaltiesContainer.add(label2, BorderLayout.SOUTH);
		this.add(distancePenaltiesContainer, BorderLayout.NORTH);

		if ( ! FileStat.isMacOS()) {
			gl.setAutoCreateGaps(true);
			gl.setAutoCreateContainerGaps(true);
		}

		paramPanel.setLayout(gl);

		caseChangePenalty = new JTextField(4);
		// The fields start from the caller's values; these match localPrefs at this point because
		// localPrefs is a fresh clone.
		caseChangePenalty.setText(format.format(preferences.caseChangePenalty));
		diacriticsRemovalPenalty = new JTextField(4);
		diacriticsRemovalPenalty.setText(format.format(preferences.diacriticsRemovalPenalty));
		wordSimilarityThreshold = new JTextField(4);
		wordSimilarityThreshold.setText(format.format(preferences.wordSimilarityThreshold));
		bigramSimilarityThreshold = new JTextField(4);
		bigramSimilarityThreshold.setText(format.format(preferences.bigramSimilarityThreshold));
		caseChangePenaltyLabel = new JLabel("Case Change Penalty:");
		caseChangePenaltyLabel.setDisplayedMnemonic('P');
		caseChangePenaltyLabel.setLabelFor(caseChangePenalty);

		label1 = new JLabel("Diacritics Ins./Rem. Penalty:");
		label1.setDisplayedMnemonic('R');
		label1.setLabelFor(diacriticsRemovalPenalty);

		label2 = new JLabel("Word Similarity Threshold:");
		label2.setDisplayedMnemonic('W');
		label2.setLabelFor(wordSimilarityThreshold);

		label3 = new JLabel("Bigram Similarity Threshold:");
		label3.setDisplayedMnemonic('B');
		label3.setLabelFor(bigramSimilarityThreshold);
		ignoreCaseBox = new JCheckBox("Ignore Case");
		ignoreCaseBox.setMnemonic('I');

		// With ignore case on, the case penalty has no effect, so its field and label start
		// disabled.
		if (preferences.ignoreCase) {
			ignoreCaseBox.setSelected(true);
			caseChangePenalty.setEnabled(false);
			caseChangePenaltyLabel.setEnabled(false);
		}

		ignoreCaseBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));

		// Two columns, labels then fields; each vertical row below aligns a label and its field on
		// their text baseline.
		hGroup.addGroup(gl.createParallelGroup().addComponent(caseChangePenaltyLabel).addComponent(label1).addComponent(label2).addComponent(label3));
		hGroup.addGroup(gl.createParallelGroup().addComponent(caseChangePenalty).addComponent(diacriticsRemovalPenalty).addComponent(wordSimilarityThreshold).addComponent(bigramSimilarityThreshold));
		gl.setHorizontalGroup(hGroup);

		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(caseChangePenaltyLabel).addComponent(caseChangePenalty));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label1).addComponent(diacriticsRemovalPenalty));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label2).addComponent(wordSimilarityThreshold));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label3).addComponent(bigramSimilarityThreshold));
		gl.setVerticalGroup(vGroup);

		paramPanelContainer.add(paramPanel);
		this.add(paramPanelContainer, BorderLayout.CENTER);

		testPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Test"), BorderFactory.createEmptyBorder(4, 8, 4, 8)));

		word1 = new JTextField();
		word1.setText(preferences.testWord1);
		testPanel.add(word1);
		testPanel.add(Box.createVerticalStrut(4));
		word2 = new JTextField();
		word2.setText(preferences.testWord2);
		testPanel.add(word2);
		testPanel.add(Box.createVerticalStrut(4));

		Box hbox = Box.createHorizontalBox();
		label1 = new JLabel(" Similarity: ");
		hbox.add(label1);
		wordSimilarity = new JLabel("---");
		hbox.add(wordSimilarity);
		hbox.add(Box.createHorizontalGlue());

		calculateButton = new JButton("Calculate");
		if (FileStat.isMacOS()) {
			calculateButton.putClientProperty("JComponent.sizeVariant", "small");
		}
		else {
			calculateButton.setFont(SharedObjects.plainFont);
			calculateButton.setMargin(new Insets(0, 4, 0, 4));
		}
		calculateButton.setMnemonic('U');

		hbox.add(calculateButton);
		testPanel.add(hbox);
		bottomPanel.add(ignoreCaseBox, BorderLayout.NORTH);
		bottomPanel.add(testPanel, BorderLayout.CENTER);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 0));
		defaultsButton = new JButton("Defaults");
		defaultsButton.setMnemonic('D');
		buttonPanel.add(defaultsButton);
		buttonPanel.add(Box.createHorizontalGlue());
		cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic('C');
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(4));
		okButton = new JButton("OK");
		okButton.setMnemonic('O');
		buttonPanel.add(okButton);

		// OK takes Cancel's preferred size so that both buttons are the same width.
		Dimension dim = cancelButton.getPreferredSize();
		okButton.setPreferredSize(dim);
		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		this.add(bottomPanel, BorderLayout.SOUTH);
		
		// Listeners
		calculateButton.addActionListener(
			new ActionListener () {
				public void actionPerformed (ActionEvent event) {
					calculate();
				}
			}
		);

		defaultsButton.addActionListener(
			new ActionListener () {
				public void actionPerformed (ActionEvent event) {
					setDefaults();
				}
			}
		);

		cancelButton.addActionListener(
			new ActionListener () {
				public void actionPerformed (ActionEvent event) {
					// Nothing is transferred. transfer writes no flag until all four fields parse,
					// and calculate restores the flags, so after Cancel they remain as doDialog
					// left them.
					dialog.setVisible(false);
				}
			}
		);

		okButton.addActionListener(
			new ActionListener () {
				public void actionPerformed (ActionEvent event) {
					// When a field fails to parse, transfer beeps and focuses that field, and the
					// dialog stays open for correction.
					if (transfer(preferences)) {
						dialog.setVisible(false);
					}
				}
			}
		);

		ignoreCaseBox.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent event) {
					caseChangePenalty.setEnabled( ! ignoreCaseBox.isSelected());
					caseChangePenaltyLabel.setEnabled( ! ignoreCaseBox.isSelected());

					// The button is enabled only while both test words are non-empty, so the
					// result is refreshed only when it can be computed.
					if (calculateButton.isEnabled()) {
						calculate();
					}
				}
			}
		);

		// Attached to all six text fields, so editing a penalty or threshold also marks a shown
		// result stale; the button state depends only on the two test words.
		DocumentListener textListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				String str1 = word1.getText().trim();
				String str2 = word2.getText().trim();

				if (str1.isEmpty() || str2.isEmpty()) {
					calculateButton.setEnabled(false);
					wordSimilarity.setText("---");
				}
				else {
					calculateButton.setEnabled(true);
					wordSimilarity.setText("<calculate>");
				}
			}

			public void removeUpdate(DocumentEvent e) {
				String str1 = word1.getText().trim();
				String str2 = word2.getText().trim();

				if (str1.isEmpty() || str2.isEmpty()) {
					calculateButton.setEnabled(false);
					wordSimilarity.setText("---");
				}
				else {
					calculateButton.setEnabled(true);
					wordSimilarity.setText("<calculate>");
				}
			}

			// Attribute changes do not alter the text, so there is nothing to update.
			public void changedUpdate(DocumentEvent e) {
			}
		};

		caseChangePenalty.getDocument().addDocumentListener(textListener);
		diacriticsRemovalPenalty.getDocument().addDocumentListener(textListener);
		wordSimilarityThreshold.getDocument().addDocumentListener(textListener);
		bigramSimilarityThreshold.getDocument().addDocumentListener(textListener);
		word1.getDocument().addDocumentListener(textListener);
		word2.getDocument().addDocumentListener(textListener);

		// The earlier setText calls ran before the listener was attached, so the initial button
		// and result state is set here explicitly.
		if (localPrefs.testWord1.isEmpty() == false && localPrefs.testWord2.isEmpty() == false) {
			calculate();
		}
		else {
			calculateButton.setEnabled(false);
		}

		// Deferred to the event queue, so the focus request is made after the current work
		// finishes, not now while the button is in no window.
		EventQueue.invokeLater(
			new Runnable() {
				public void run () {
					cancelButton.requestFocusInWindow();
				}
			}
		);
	}

	/**
	 * Does nothing if doDialog was never called.
	 */
	public void dispose () {
		if (dialog != null) {
			dialog.dispose();
		}
	}

	private class DistancePenalties extends JPanel {
		public DistancePenalties () {
			super(new FlowLayout(FlowLayout.CENTER, 0, 0));
			this.setBackground(Color.white);
			sliderPanels = new SliderPanel[10];

			for (int i = 0; i < sliderPanels.length; ++i) {
				sliderPanels[i] = new SliderPanel(i);

				// The negative right inset on every panel but the last lets neighbouring grey
				// borders overlap, so each divider is one pixel wide instead of two.
				if (i < sliderPanels.length - 1) {
					sliderPanels[i].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, -1), BorderFactory.createLineBorder(Color.lightGray)));
				}
				else {
					sliderPanels[i].setBorder(BorderFactory.createLineBorder(Color.lightGray));
				}

				this.add(sliderPanels[i]);
			}
		}
	}

	/**
	 * One column of the penalty chart. The slider runs from 0 to 100 and stores the penalty times
	 * 100, so only two decimals survive; e.g. 0.5 is shown as 50 and read back as 50/100 = 0.5.
	 */
	private class SliderPanel extends JPanel {
		private JLabel value;
		private JLabel distance;
		private JSlider slider;
		private Color distanceColor = new Color(255, 102, 102);

		public SliderPanel (final int index) {
			super(new BorderLayout());
			// The starting value comes from the caller's object; at construction time it matches
			// localPrefs.
			final float penalty = preferences.distancePenalty[index];
			this.setBackground(Color.white);
			value = new JLabel();
			value.setText(format.format(penalty));
			value.setFont(SharedObjects.plainFont);
			value.setHorizontalAlignment(JLabel.CENTER);
			this.add(value, BorderLayout.NORTH);
			slider = new JSlider(JSlider.VERTICAL, 0, 100, (int)(100f * penalty));
			slider.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, -1, 0, -1), BorderFactory.createLineBorder(Color.lightGray)));
			slider.setFocusable(false);
			slider.setUI(new CustomSliderUI(slider));
			this.add(slider, BorderLayout.CENTER);
			distance = new JLabel();
			distance.setOpaque(true);
			// The label runs from "10%" for index 0 to "100%" for index 9.
			distance.setText(10 * (index + 1) + "%");
			distance.setFont(SharedObjects.plainFont);
			distance.setHorizontalAlignment(JLabel.CENTER);
			// The colour fades with position: alpha is 255 for index 0 and 255 - 9*255/10 = 26 for
			// index 9.
			distance.setBackground(new Color(distanceColor.getRed(), distanceColor.getGreen(), distanceColor.getBlue(), 255 - index * 255 / 10));
			this.add(distance, BorderLayout.SOUTH);
			this.setPreferredSize(new Dimension(40, 150));
			slider.addChangeListener(
				new ChangeListener () {
					public void stateChanged (ChangeEvent event) {
						float penalty = slider.getValue() / 100f;
						value.setText(format.format(penalty));
						
						// Slider moves do not pass through the document listener, so a numeric
						// result is marked stale here once a drag ends. Placeholder texts are left
						// as they are.
						if (slider.getValueIsAdjusting() == false && wordSimilarityIsDefined()) {
							wordSimilarity.setText("<calculate>");
						}
					}
				}
			);
		}

		/**
		 * When the value differs, setValue fires the change listener, which also marks a shown
		 * result stale.
		 */
		public void setPenalty (float penalty) {
			slider.setValue( (int)(100f * penalty));
			value.setText(format.format(penalty));
		}

		public float getPenalty () {
			return slider.getValue() / 100f;
		}
	}

	/**
	 * Paints a vertical slider as a bar chart: the thumb is a flat 40×8 bar, and the track is
	 * filled only below the thumb. The filled height therefore grows with the value, because the
	 * vertical slider's minimum is at the bottom.
	 */
	private class CustomSliderUI extends BasicSliderUI {
		private Color trackColor = new Color(255, 204, 102);
		private Color thumbColor = new Color(255, 166, 37);
		private Color edgeColor = new Color(255, 128, 0);

		public CustomSliderUI (JSlider slider) {
			super(slider);
		}
		
		protected Dimension getThumbSize () {
			return new Dimension(40, 8);
		}

		public void paintThumb (Graphics graphics) {
			// The caller's drawing colour is saved and restored so that later painting is not
			// affected.
			Color color = graphics.getColor();		
			graphics.setColor(thumbColor);
			// The height is one less so the outline drawn next fits inside the thumb's rectangle.
			graphics.fillRect(thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height - 1);
			graphics.setColor(edgeColor);
			graphics.drawRect(thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height - 1);
			graphics.setColor(color);
		}

		public void paintTrack (Graphics graphics) {
			Color color = graphics.getColor();
			graphics.setColor(trackColor);
			// The fill starts at the thumb's lower edge and reaches past the track's end, leaving
			// the area above the thumb unpainted.
			graphics.fillRect(thumbRect.x, thumbRect.y + thumbRect.height, trackRect.width, trackRect.height + thumbRect.height);
			graphics.setColor(color);
		}
	}

	/**
	 * Resets only the widgets; neither preferences nor localPrefs changes until OK or Calculate
	 * passes the values through transfer. The test words are kept. The slider loop reads
	 * DISTANCE_COST at indices 0 to 9.
	 */
	public void setDefaults () {
		caseChangePenalty.setText(format.format(WordSimilarityCalculator.CASE_CHANGE_COST));
		diacriticsRemovalPenalty.setText(format.format(WordSimilarityCalculator.DIACRITICS_COST));
		wordSimilarityThreshold.setText(format.format(WordSimilarityCalculator.WORD_SIMILARITY_THRESHOLD));
		bigramSimilarityThreshold.setText(format.format(WordSimilarityCalculator.BIGRAM_SIMILARITY_THRESHOLD));
		ignoreCaseBox.setSelected(false);
		caseChangePenalty.setEnabled(true);
		caseChangePenaltyLabel.setEnabled(true);

		for (int i = 0; i < sliderPanels.length; ++i) {
			sliderPanels[i].setPenalty(WordSimilarityCalculator.DISTANCE_COST[i]);
		}
	}

	public void calculate () {
		// The current field values are transferred into localPrefs first so that the calculator
		// sees them; when a field fails to parse, nothing is computed. Only OK tells the caller
		// of a change, so the flags are kept as they were.
		boolean[] changed = {ignoreCaseOptionChanged, wordSimilarityConditionsChanged, bigramSimilarityConditionsChanged};
		if (transfer(localPrefs)) {
			float sim;
			String w1 = word1.getText().trim();
			String w2 = word2.getText().trim();

			// Lowercasing both words means a pair such as "Word" and "word" is compared as
			// identical strings.
			if (localPrefs.ignoreCase) {
				w1 = w1.toLowerCase();
				w2 = w2.toLowerCase();
			}
			
			sim = calculator.calcSimilarity(w1, w2);
			wordSimilarity.setText(format.format(sim));
		}
		else {
			// transfer has already beeped and focused the field that failed to parse.
			wordSimilarity.setText("<correct bad input data>");
		}
		ignoreCaseOptionChanged = changed[0];
		wordSimilarityConditionsChanged = changed[1];
		bigramSimilarityConditionsChanged = changed[2];
	}

	/**
	 * True only when the label holds a computed number; "---", "<calculate>" and "<correct bad
	 * input data>" all start with a non-digit, while "0.75" starts with '0'.
	 */
	public boolean wordSimilarityIsDefined () {
		String str = wordSimilarity.getText();

		if (str.isEmpty()) {
			return false;
		}

		if (Character.isDigit(str.charAt(0))) {
			return true;
		}
		
		return false;
	}

	/**
	 * All four numbers are parsed before anything is written, so a parse failure returns false
	 * with the target untouched. A comma is accepted as the decimal point, e.g. "0,5" parses as
	 * 0.5. The flags belong to the dialog, not to the target, so writing to localPrefs raises them
	 * too.
	 */
	public boolean transfer (Preferences preferences) {
		String str;
		float ccp;

		str = caseChangePenalty.getText().replace(",", ".");

		try {
			ccp = Float.parseFloat(str);
		}
		catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			caseChangePenalty.selectAll();
			caseChangePenalty.requestFocusInWindow();
			
			return false;
		}

		str = diacriticsRemovalPenalty.getText().replace(",", ".");
		float drp;
		
		try {
			drp = Float.parseFloat(str);
		}
		catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			diacriticsRemovalPenalty.selectAll();
			diacriticsRemovalPenalty.requestFocusInWindow();

			return false;
		}

		str = wordSimilarityThreshold.getText().replace(",", ".");
		float wst;
		
		try {
			wst = Float.parseFloat(str);
		}
		catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			wordSimilarityThreshold.selectAll();
			wordSimilarityThreshold.requestFocusInWindow();

			return false;
		}

		str = bigramSimilarityThreshold.getText().replace(",", ".");
		float bst;
		
		try {
			bst = Float.parseFloat(str);
		}
		catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			bigramSimilarityThreshold.selectAll();
			bigramSimilarityThreshold.requestFocusInWindow();

			return false;
		}

		// Exact comparison raises a flag only on a real change; re-entering "0.50" for a stored
		// 0.5 parses to the same float and leaves the flag as it was.
		if (ccp != preferences.caseChangePenalty) {
			preferences.caseChangePenalty = ccp;
			wordSimilarityConditionsChanged = true;
		}

		if (drp != preferences.diacriticsRemovalPenalty) {
			preferences.diacriticsRemovalPenalty = drp;
			wordSimilarityConditionsChanged = true;
		}

		if (wst != preferences.wordSimilarityThreshold) {
			preferences.wordSimilarityThreshold = wst;
			wordSimilarityConditionsChanged = true;
		}

		// The bigram threshold has its own flag, separate from the word-similarity conditions.
		if (bst != preferences.bigramSimilarityThreshold) {
			preferences.bigramSimilarityThreshold = bst;
			bigramSimilarityConditionsChanged = true;
		}

		boolean f = ignoreCaseBox.isSelected();

		if (f != preferences.ignoreCase) {
			preferences.ignoreCase = f;
			ignoreCaseOptionChanged = true;
		}

		// The loop length is set by the target's array, and each index reads sliderPanels, which
		// has ten entries.
		for (int i = 0; i < preferences.distancePenalty.length; ++i) {
			float d = sliderPanels[i].getPenalty();

			if (d != preferences.distancePenalty[i]) {
				preferences.distancePenalty[i] = d;
				wordSimilarityConditionsChanged = true;
			}
		}

		// The test words are stored without raising any flag.
		preferences.testWord1 = word1.getText().trim();
		preferences.testWord2 = word2.getText().trim();

		return true;
	}

	/**
	 * Read after doDialog returns: true when an OK transfer wrote a value different from the one
	 * already stored.
	 */
	public boolean ignoreCaseOptionChanged () {
		return ignoreCaseOptionChanged;
	}

	public boolean wordSimilarityConditionsChanged () {
		return wordSimilarityConditionsChanged;
	}

	public boolean bigramSimilarityConditionsChanged () {
		return bigramSimilarityConditionsChanged;
	}

	/**
	 * A new JDialog is built on each call. Being modal, setVisible(true) blocks until OK, Cancel
	 * or the close box hides it. HIDE_ON_CLOSE makes closing the window act like Cancel, and the
	 * default button sends Enter to OK, which goes through transfer.
	 */
	public void doDialog () {
		ignoreCaseOptionChanged = false;
		wordSimilarityConditionsChanged = false;
		bigramSimilarityConditionsChanged = false;
		dialog = new JDialog();
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialog.setTitle("Preferences");
		dialog.setResizable(false);
		dialog.getContentPane().add(this);
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
}
