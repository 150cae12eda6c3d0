/*
 * Shows text statistics for several files side by side in a Swing table: a label column, then one
 * model column per entry of the controller's statList. The model lays out ten fixed statistic
 * rows, a separator row and a row painted like a second header. One row per word form or bigram
 * follows, its values recomputed from Freq objects on every paint according to tableType and
 * valueType. The controller owns the lists, maps and index arrays; the table keeps references to
 * them and re-reads the index arrays before each model event. After a column-structure change it
 * restores saved widths, order and headers on a later event, and save and preparePrintout write
 * the same grid as fixed-width text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * JTable subclass that keeps its own view state (value type, drag tracking, saved column layout)
 * while reading all data through the FileStat controller passed to the constructor.
 */
public class FileStatTable extends JTable {
	
    /**
     * Values for tableType: the word-form branches run when it equals TABLE_WORD_FORMS, and every
     * other value takes the bigram branches.
     */
    public static final int TABLE_WORD_FORMS = 0;
    public static final int TABLE_BIGRAMS = 1;

    /**
     * Values for valueType; only the first two are tested by name, so IPF, PMI and any other value
     * all go to Freq.getIPF_PMI in both the table and the text export.
     */
    public static final int ABSOLUTE_FREQUENCY = 0;
    public static final int RELATIVE_FREQUENCY = 1;
    public static final int IPF = 2;
    public static final int PMI = 3;

    /**
     * Default preferred widths in pixels for the label column and each file column; they take
     * effect because auto-resize is turned off.
     */
    private static final int FIRST_COLUMN_WIDTH = 130;
    private static final int COLUMN_WIDTH = 70;

    /**
     * Model row indices of the fixed statistic rows, used as switch cases in getValueAt; rows 0 to
     * 9 appear in this order in every column.
     */
    private static final int FILE_LENGTH = 0;
    private static final int CHARACTER_COUNT = 1;
    private static final int LINE_COUNT = 2;
    private static final int WORD_COUNT = 3;
    private static final int UNIQUE_WORD_COUNT = 4;
    private static final int AVERAGE_WORD_LENGTH = 5;
    private static final int SENTENCE_COUNT = 6;
    private static final int AVERAGE_SENTENCE_LENGTH = 7;
    private static final int PARAGRAPH_COUNT = 8;
    private static final int AVERAGE_PARAGRAPH_LENGTH = 9;

    /**
     * Row 10 is the separator and row 11 the pseudo-header, so FIXED_ROW_COUNT is 12 and list
     * entries start at row 12; for example model row 15 shows wordIndex[3] or bigramIndex[3].
     */
    private static final int SEPARATOR_INDEX = 10;
    private static final int FIXED_ROW_COUNT = SEPARATOR_INDEX + 2;

    /**
     * Row labels, also used as the left column of the text export, where the 25-character label
     * width fits the longest one, "Avg. Paragraph Length" at 21 characters.
     */
    private static final String FILE_LENGTH_STR = "File Length";
    private static final String CHARACTER_COUNT_STR = "Characters";
    private static final String LINE_COUNT_STR = "Lines";
    private static final String WORD_COUNT_STR = "Words";
    private static final String UNIQUE_WORD_COUNT_STR = "Unique Words";
    private static final String AVERAGE_WORD_LENGTH_STR = "Avg. Word Length";
    private static final String SENTENCE_COUNT_STR = "Sentences";
    private static final String AVERAGE_SENTENCE_LENGTH_STR = "Avg. Sentence Length";
    private static final String PARAGRAPH_COUNT_STR = "Paragraphs";
    private static final String AVERAGE_PARAGRAPH_LENGTH_STR = "Avg. Paragraph Length";
    /**
     * Heading of the label column in the pseudo-header row and in the exported list section,
     * chosen by tableType.
     */
    private static final String WORD_FORM = "Word Form";
    private static final String BIGRAM = "Bigram";

    /**
     * VLIGHT_BLUE stripes even rows; SELECTED is the background for entries marked by markSimilar.
     */
    private static final Color VLIGHT_BLUE = new Color(237, 243, 254);
    private static final Color SELECTED = new Color(255, 234, 132);

    /**
     * The negative outer insets push the top, left and bottom edges of the gray line just outside
     * the cell so only its right edge shows, giving one vertical divider per cell while the
     * table's own grid is off; the inner border adds 3 pixels of text padding on each side.
     */
    private static final Border cellBorder = new CompoundBorder(
            new CompoundBorder(new EmptyBorder(-1, -1, -1, 0),
            new LineBorder(Color.lightGray)), new EmptyBorder(0, 3, 0, 3));
    /**
     * Here the left and right edges are pushed out instead, so the separator row shows a
     * horizontal line along its top and its bottom.
     */
    private static final Border separatorBorder = new CompoundBorder(
            new CompoundBorder(new EmptyBorder(0, -1, 0, -1),
            new LineBorder(Color.lightGray)), new EmptyBorder(0, 3, 0, 3));
    
    /**
     * References to the controller's own collections, taken once in the constructor and never
     * reassigned here, so changes made to these same objects show up in the table.
     */
    private LinkedList<Stat> statList;
    private HashMap<String, Freq> wordFreq;
    private HashMap<Bigram, Freq> bigramFreq;    
    
	/**
	 * Header text of each view column, saved by addFile and removeSelectedFile and applied by
	 * setRendererFromCalculatedValues; entry i belongs to view column i.
	 */
	private String [] names;
	/**
	 * Row order of the list section: row 12 + i shows entry i. Both arrays are fetched again from
	 * the controller before every model event, so a new array handed out by the controller reaches
	 * the rows.
	 */
	private String [] wordIndex;
    private Bigram[] bigramIndex;
    
    /**
     * Source of all data and settings, and receiver of status text, file selection and similarity
     * counts.
     */
    private FileStat controller;
    
    /**
     * One renderer shared by every column; it is set on each column again whenever columns are
     * rebuilt.
     */
    private RowRenderer cellRenderer;
    private TableHeader tableHeader;
    
    /**
     * format keeps up to two decimals (3.14159 gives 3.14), frqFormat up to three, intFormat none;
     * trailing zeros are dropped, so 2.50 prints as 2.5.
     */
    private DecimalFormat format = new DecimalFormat("#.##");
    private DecimalFormat frqFormat = new DecimalFormat("##.###");
    private DecimalFormat intFormat = new DecimalFormat("#");

    /**
     * Read on every getValueAt and render call, so after changeValueType a repaint is enough for
     * new values to appear.
     */
    private int valueType;
    private int tableType;
    
    /**
     * View indices of the column drag in progress, -1 when none; dragFromIndex keeps the first
     * move's source and dragToIndex the last move's target.
     */
    private int dragFromIndex;
    private int dragToIndex;

    /**
     * Row height before any per-row change, used to reset every row except the pseudo-header.
     */
    private int rowHeight;
    /**
     * View column last reported to the status line; -1 makes the next showPointedFile report
     * whatever column is under the mouse.
     */
    private int pointedHeaderCellIndex;

    /**
     * Saved preferred widths and model indices per view column, filled together with names and
     * consumed on a later event by setRendererFromCalculatedValues.
     */
    private int[] sizes;
	private int[] ind;
	
    /**
     * The fields must be set before setTableViewModel, because installing the model and laying out
     * the columns calls getColumnCount, getRowCount and statList.get, which read them.
     */
    public FileStatTable(FileStat controller) {
        this.controller = controller;
        
        statList = controller.getStatList();
        wordFreq = controller.getWordFreq();
        bigramFreq = controller.getBigramFreq();
        
        wordIndex = controller.getWordIndex();
        bigramIndex = controller.getBigramIndex();
        
        valueType = controller.getValueType();
        tableType = controller.getTableType();
        
        // -1 means no column has been reported yet.
        pointedHeaderCellIndex = -1;
        
        setTableViewModel();
    }
    
    /**
     * Installs a fresh model, the look, the custom header and the mouse, column and selection
     * listeners, then gives the columns the default layout.
     */
    public void setTableViewModel() {
        // A new model fires a structure change, so JTable builds its columns from getColumnCount
        // before the layout below is applied.
        TableViewModel model = new TableViewModel();
        setModel(model);

        // The -1 insets move the top, left and right edges of the outer line outside the table,
        // leaving only its bottom edge visible.
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(-1, -1, 0, -1),
                BorderFactory.createLineBorder(Color.lightGray)));        
        // Grid lines are off because cellBorder draws the dividers, which also needs the zero
        // intercell spacing set below.
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
        setGridColor(Color.lightGray);
        setFont(SharedObjects.plainFont);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        
        // Without auto-resize the preferred widths from setRenderer and
        // setRendererFromCalculatedValues are kept, and the table grows sideways instead of
        // squeezing columns.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setIntercellSpacing(new Dimension(0, 0));

        cellRenderer = new RowRenderer(SwingConstants.LEFT);

        TableColumnModel columnModel = getColumnModel();
        // Custom header with a corner filler and a renderer that marks the selected file with an
        // icon.
        tableHeader = new TableHeader(columnModel);
        setTableHeader(tableHeader);        
        // Captured before prepareRenderer changes any single row, so it holds the common row
        // height.
        rowHeight = getRowHeight();
        
        dragToIndex = dragFromIndex = - 1;
        columnModel.addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {}
            public void columnMarginChanged(ChangeEvent e) {}    
            // One drag fires columnMoved for each step; keeping the first source and the last
            // target describes the whole drag, so steps 2 to 1 then 1 to 0 leave from 2 and to 0.
            public void columnMoved(TableColumnModelEvent e) {
                if(dragFromIndex == -1)
                    dragFromIndex = e.getFromIndex();
                dragToIndex = e.getToIndex(); 
            }
            public void columnRemoved(TableColumnModelEvent e) {}
            public void columnSelectionChanged(ListSelectionEvent e) {}
        });
        
        tableHeader.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                TableColumnModel tcm = getColumnModel();
                // getColumnIndexAtX gives -1 past the last column, so both that area and the label
                // column are excluded by vc > 0.
                int vc = tcm.getColumnIndexAtX(event.getX());
                showPointedFile(event.getX());                
                if(vc > 0) {
                    // Model column 0 holds the labels, so model index minus one is the statList
                    // position; view column 3 showing model column 2 selects statList.get(1).
                    int mc = convertColumnIndexToModel(vc) - 1;
                    Stat stat = statList.get(mc);
                    controller.selectFile(stat);
                }
            }
            public void mouseEntered(MouseEvent event) {
                // Resetting forces a status report on entry even when the pointer comes back into
                // the column it left.
                pointedHeaderCellIndex = -1;
                showPointedFile(event.getX());
            }
            public void mouseExited(MouseEvent event) {
                // Clears the status text once the pointer leaves the header.
                controller.setStatus(null);
            }
            public void mouseReleased(MouseEvent event) {
                // A drag that started at view column 0 or ended there is undone here, so the label
                // column always stays first. dragFromIndex holds the drag's first from-index,
                // dragToIndex its last to-index.
                if(dragFromIndex != - 1 && (dragFromIndex == 0 || dragToIndex == 0))
                    moveColumn(dragToIndex, dragFromIndex);
                // Reset for the next drag; otherwise the next drag would keep this drag's source
                // index.
                dragFromIndex = dragToIndex = - 1; 
            }
        });

        tableHeader.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent event) {
                showPointedFile(event.getX());
            }
        });

        // Adjusting events during a mouse drag are skipped, so marking runs once per final
        // selection; selecting one of the 12 fixed rows, or clearing the selection so that
        // getSelectedRow gives -1, clears all marks.
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                if (!event.getValueIsAdjusting()) {
                    int row = getSelectedRow();
                    if(row > FIXED_ROW_COUNT - 1) // nad podwojna linia nie zaznaczamy                    
                        markSimilar(row);
                    else
                        resetSimilar();
                }
            }
        });
        setRenderer();
    }
        
    /**
     * Every cell holds computed text, so none can be edited.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    /**
     * Runs before each cell is painted: row 11 takes the header's height so the pseudo-header
     * matches the real header, and every other row is set back to the saved height.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row,
            int column) {

        Component c = super.prepareRenderer(renderer, row, column);
        if(row == FIXED_ROW_COUNT - 1) {
            setRowHeight(row, getTableHeader().getHeight());  
        } else 
            setRowHeight(row, rowHeight);
        return c;
    }
    
    /**
     * Picks the word or bigram version by tableType; row is a view row past the fixed rows.
     */
    public void markSimilar(int row) {
        if(tableType == FileStatTable.TABLE_WORD_FORMS)
            markSimilarWords(row);
        else 
            markSimilarBigrams(row);
    }
    
    /**
     * The view row is converted to a model row and shifted by the 12 fixed rows to find the chosen
     * entry; every entry's Freq is then marked or cleared, and n counts the similar entries
     * without the chosen one, so a word with two similar forms reports 2. Each word in wordIndex
     * is expected to have a Freq in wordFreq.
     */
    public void markSimilarWords(int row) {
        int x = convertRowIndexToModel(row) - FIXED_ROW_COUNT;
        int n = 0;
        String word1 = wordIndex[x];
        // Similarity rules come from the controller's preferences as they stand at each selection.
        WordSimilarityCalculator calc = new WordSimilarityCalculator(controller.getPreferences());
        // The controller's reset runs before the new marks are written below.
        controller.resetSimilar(this);
        for(int i = 0; i < wordIndex.length; i++) {
            String word2 = wordIndex[i];
            Freq wf = wordFreq.get(word2);
            // The chosen entry is marked but not added to n.
            if(x == i)
                wf.setSelected(true);
            else if(calc.similar(word1, word2)) {
                wf.setSelected(true);
                n++;
            } else 
                wf.setSelected(false);
        }

        // The renderer reads the selected flags, so a repaint shows the new marks.
        repaint();
        controller.setSimilar(n);        
    }
    
    /**
     * Same steps as markSimilarWords over bigramIndex and bigramFreq, with the calculator
     * comparing whole bigrams.
     */
    public void markSimilarBigrams(int row) {
        int x = convertRowIndexToModel(row) - FIXED_ROW_COUNT;
        int n = 0;
        Bigram bigram1 = bigramIndex[x];
        WordSimilarityCalculator calc = new WordSimilarityCalculator(controller.getPreferences());
        controller.resetSimilar(this);
        for(int i = 0; i < bigramIndex.length; i++) {
            Bigram bigram2 = bigramIndex[i];
            Freq bf = bigramFreq.get(bigram2);
            if(x == i)
                bf.setSelected(true);
            else if(calc.similar(bigram1, bigram2)) {
                bf.setSelected(true);
                n++;
            } else 
                bf.setSelected(false);            
        }
        repaint();
        controller.setSimilar(n);
    }
    
    /**
     * Clears the selected flag in both the word and bigram maps, skipping null arrays and entries
     * without a Freq, then reports -1 to the controller instead of a count.
     */
    public void resetSimilar() {
    	if(wordIndex != null) {
	    	for(int i = 0; i < wordIndex.length; i++) {
	    		Freq wf = wordFreq.get(wordIndex[i]);
	    		if(wf != null)
	        		wf.setSelected(false);
	        }
	    }
    	if(bigramIndex != null) {
	    	for(int i = 0; i < bigramIndex.length; i++) {
	    		Freq bf = bigramFreq.get(bigramIndex[i]);
	    		if(bf != null)
	        		bf.setSelected(false);
	    	}
    	}
        repaint();        
        controller.setSimilar(-1);
    }
    
    /**
     * The header renderer draws the icon from each Stat's selected flag, so repainting the header
     * reflects a selection changed elsewhere.
     */
    public void selectFile() {
        getTableHeader().repaint();
    }
        
    /**
     * Expects stat already in statList while the old columns are still shown: s is then the new
     * column count and view columns 0 to s - 2 are the old ones. Their width, model index and
     * header are saved, the new file gets a default-width column at the end, and the saved layout
     * is reapplied after the structure change.
     */
    public void addFile(final Stat stat) {
        TableViewModel model = (TableViewModel)getModel();
        TableColumnModel columnModel = getColumnModel();        
        final int s = statList.size() + 1;
        sizes = new int[s];
        ind = new int[s];        
        names = new String[s];
        if(s != 2) {
            // Saving by view position keeps the user's column order; with two files already shown,
            // s is 4, view columns 0 to 2 are copied and the new column gets model index 3 and
            // width 70.
            for(int i = 0; i < s - 1; i++) {
            	TableColumn column = columnModel.getColumn(i);
            	sizes[i] = column.getWidth();
            	ind[i] = column.getModelIndex();
            	names[i] = (String)column.getHeaderValue();
            }
            sizes[s - 1] = COLUMN_WIDTH;
            ind[s - 1] = s - 1;
            names[s - 1] = stat.label;
        }
        else {
        	// First file: no columns exist yet, so the label and file columns get default widths
        	// and model indices 0 and 1.
        	sizes[0] = FIRST_COLUMN_WIDTH;
        	sizes[1] = COLUMN_WIDTH;
        	ind[0] = 0;
        	ind[1] = 1;
        	names[0] = " ";
        	names[1] = stat.label;
        }
        wordIndex = controller.getWordIndex();
        bigramIndex = controller.getBigramIndex();
        // JTable rebuilds its TableColumn objects on a structure change, resetting widths, headers
        // and order; that is why the layout was saved first.
        model.fireTableStructureChanged();
        
        // column settings are applied after the structure change has been processed
        EventQueue.invokeLater(new Runnable() { public void run() {
            setRendererFromCalculatedValues();
        }});        
    }
    
    /**
     * Keeps the columns and only refreshes cell values, after taking the controller's current
     * index arrays.
     */
    public void refreshTable() {      
    	wordIndex = controller.getWordIndex();
    	bigramIndex = controller.getBigramIndex();
		((TableViewModel)getModel()).fireTableDataChanged();
    }

    /**
     * Expects stat already gone from statList while its column is still shown: s is the new column
     * count and c the old one. The column whose header equals stat.label is found, the others are
     * saved in view order, and model indices above the removed one drop by one because statList
     * closed the gap, so removing model column 2 of 0 to 3 turns model column 3 into 2.
     */
    public void removeSelectedFile(final Stat stat) {
        TableViewModel model = (TableViewModel)getModel();
        TableColumnModel columnModel = getColumnModel();
        int c = columnModel.getColumnCount();
        int s = statList.size() + 1;
        sizes = new int[s];
        ind = new int[s];
        names = new String[s];
        // s is at least 1; it equals 1 only when no files remain.
        if(s >= 2) {
        	int k = 0;
        	int i;
	        for(i = 0; i < c; i++) {
	            TableColumn column = columnModel.getColumn(i);
	            String str = (String)column.getHeaderValue();
	            if(str.equals(stat.label)) {
	            	k = column.getModelIndex(); 
	            	break;
	            }
	        }
	        int j = 0;
	        for(i = 0; i < c; i++) {
	            TableColumn column = columnModel.getColumn(i);
	            String str = (String)column.getHeaderValue();
	            if(!str.equals(stat.label)) {
	            	sizes[j] = column.getWidth();
	            	ind[j] = column.getModelIndex();
	            	if(ind[j] > k)
	            		ind[j]--;
	            	names[j] = str;
	            	j++;
	            }
	        }
	        wordIndex = controller.getWordIndex();
	        bigramIndex = controller.getBigramIndex();
	        model.fireTableStructureChanged();
	        EventQueue.invokeLater(new Runnable() { public void run() {
	            setRendererFromCalculatedValues();
	        }});
        }
        else {                
        	// No files left: getColumnCount now returns 0, so the structure change drops every
        	// column, and there is no layout to restore before Stat.reset is called.
        	wordIndex = controller.getWordIndex();
        	bigramIndex = controller.getBigramIndex();
            model.fireTableStructureChanged();
            Stat.reset();    
        }
    }
    
    /**
     * The controller's index arrays carry the new row order, so taking them again and firing a
     * data change reorders the rows while the columns stay as they are.
     */
    public void sort() {
        TableViewModel model = (TableViewModel)getModel();
		int s = statList.size() + 1;
        if(s > 0) { 
	        wordIndex = controller.getWordIndex();
	        bigramIndex = controller.getBigramIndex();
			model.fireTableDataChanged();
		}
    }

    /**
     * Both fields are read at paint time, so repainting makes the cells show the new kind of
     * value.
     */
    public void changeValueType(int tableType, int valueType) {
        this.tableType = tableType;
        this.valueType = valueType;
        repaint();
    }
    
    /**
     * Applies the layout saved by addFile or removeSelectedFile to each view column i; sizes, ind
     * and names need at least as many entries as there are columns. Setting the model index,
     * rather than moving columns, restores the user's order on the freshly built columns.
     */
    public void setRendererFromCalculatedValues() {
        TableColumnModel columnModel = getColumnModel();
        int count = getColumnCount();
        for(int i = 0; i < count; i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setCellRenderer(cellRenderer);
	        column.setPreferredWidth(sizes[i]);
	        column.setModelIndex(ind[i]);
	        column.setHeaderValue(names[i]);        	
        }
    }
    
    /**
     * Default layout for freshly built columns: view column i shows model column i, the label
     * column is 130 pixels wide with a blank header, and each file column is 70 pixels headed by
     * the label of statList entry i - 1.
     */
    public void setRenderer() {
        TableColumnModel columnModel = getColumnModel();
        int count = getColumnCount();
        for(int i = 0; i < count; i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setCellRenderer(cellRenderer);
            if(i == 0) {
                column.setPreferredWidth(FIRST_COLUMN_WIDTH);
                column.setHeaderValue(" ");
            }
            else {
                column.setPreferredWidth(COLUMN_WIDTH);
                column.setHeaderValue(statList.get(i - 1).label);
            }
            column.setModelIndex(i);
        }
    }
    
    /**
     * When statList is empty the model reports zero columns and rows, so this structure change
     * clears the view.
     */
    public void removeAllFiles() {
        TableViewModel model = (TableViewModel)getModel();
        model.fireTableStructureChanged();
    }

    /**
     * Reports the path of the file whose column lies under x, but only when that column differs
     * from the last one reported, so moves within one column do not call setStatus again; the
     * label column and the area past the last column report an empty string.
     */
    public void showPointedFile(int x) {
        TableColumnModel tcm = getColumnModel();
        int vc = tcm.getColumnIndexAtX(x);
        if(vc != pointedHeaderCellIndex) {
        	pointedHeaderCellIndex = vc;
        	if(vc <= 0)
	            controller.setStatus("");
	        else {
	        	// Model index minus one gives the statList position, as in the header click
	        	// handler.
	        	vc = convertColumnIndexToModel(vc) - 1;
	            controller.setStatus(statList.get(vc).file.getPath());
	        }
        }
    }
    
    /**
     * Writes the statistics rows and then the word-form or bigram section as fixed-width text: 25
     * characters for the row label and 10 per file, between dashed rules 10 * s + 25 long, so 3
     * files give 55 dashes. Padding is 10 minus the text length, so text of 10 or more characters
     * gets none and shifts the rest of its line right; line ends come from println.
     */
    public void save(PrintWriter pw) {
        int s = statList.size();
        boolean ignoreCase = controller.ignoreCase();
        int j;        
        for(j = 0; j < 10 * s + 25; j++)
            pw.print("-");
        pw.println();
        // The 25 blanks line the file labels up above their value columns.
        for(j = 0; j < 25; j++)
            pw.print(" ");
        int i;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            String str = stat.label;
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }
        pw.println();
        for(j = 0; j < 10 * s + 25; j++)
            pw.print("-");
        pw.println();            
        pw.print(FILE_LENGTH_STR);
        for(j = 0; j < 25 - FILE_LENGTH_STR.length(); j++)
            pw.print(" ");
        String str;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Long.toString(stat.fileSize);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }    
        pw.println();
        pw.print(CHARACTER_COUNT_STR);
        for(j = 0; j < 25 - CHARACTER_COUNT_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.characters);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }    
        pw.println();
        pw.print(LINE_COUNT_STR);
        for(j = 0; j < 25 - LINE_COUNT_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.lines);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }    
        pw.println();
        pw.print(WORD_COUNT_STR);
        for(j = 0; j < 25 - WORD_COUNT_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.words);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }    
        pw.println();
        pw.print(UNIQUE_WORD_COUNT_STR);
        for(j = 0; j < 25 - UNIQUE_WORD_COUNT_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            // Same count as the table's Unique Words row under the current ignore-case setting.
            if(ignoreCase)
            	str = Integer.toString(stat.uniqueWordsInLowerCase);
            else 
            	str = Integer.toString(stat.uniqueWords);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }    
        pw.println();
        pw.print(AVERAGE_WORD_LENGTH_STR);
        for(j = 0; j < 25 - AVERAGE_WORD_LENGTH_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = format.format(stat.avgWordLength);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }
        pw.println();
        pw.print(SENTENCE_COUNT_STR);
        for(j = 0; j < 25 - SENTENCE_COUNT_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.sentences);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }    
        pw.println();
        pw.print(AVERAGE_SENTENCE_LENGTH_STR);
        for(j = 0; j < 25 - AVERAGE_SENTENCE_LENGTH_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = format.format(stat.avgSentenceLength);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }
        pw.println();
        pw.print(PARAGRAPH_COUNT_STR);
        for(j = 0; j < 25 - PARAGRAPH_COUNT_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.paragraphs);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }    
        pw.println();
        pw.print(AVERAGE_PARAGRAPH_LENGTH_STR);
        for(j = 0; j < 25 - AVERAGE_PARAGRAPH_LENGTH_STR.length(); j++)
            pw.print(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = format.format(stat.avgParagraphLength);
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }
        pw.println();
        for(j = 0; j < 10 * s + 25; j++)
            pw.print("-");
        pw.println();
        
        // The list section follows the table type currently on screen, so the export matches the
        // view.
        if(tableType == TABLE_WORD_FORMS)
            saveWordFormsTable(pw);
        else 
            saveBigramsTable(pw);
        
        for(j = 0; j < 10 * s + 25; j++)
            pw.print("-");
        pw.println();
    }
    
    /**
     * Writes the heading row and one line per entry in wordIndex order, each file's value
     * formatted as getValueAt does for the table: absolute counts as whole numbers, or with up to
     * three decimals when word similarity is on; relative values with up to three decimals; IPF or
     * PMI values likewise, with "-" for negative infinity.
     */
    public void saveWordFormsTable(PrintWriter pw) {
        int s = statList.size();
        boolean ignoreCase = controller.ignoreCase();
        boolean useWordSimilarity = controller.useWordSimilarity();
        pw.print(WORD_FORM);
        int j;
        for(j = 0; j < 25 - WORD_FORM.length(); j++)
            pw.print(" ");
        int i;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            String str = stat.label;
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }
        pw.println();
        for(j = 0; j < 10 * s + 25; j++)
            pw.print("-");
        pw.println();
        String str;
        for(i = 0; i < wordIndex.length; i++) { // bez [word][word]
            pw.print(wordIndex[i]);
            for(j = 0; j < 25 - wordIndex[i].length(); j++)
                pw.print(" ");
            for(j = 0; j < s; j++) {
                Stat stat = statList.get(j);
                // The same Freq is looked up for every file of this row; the Stat argument selects
                // the file's value.
                Freq wf = wordFreq.get(wordIndex[i]);
                if(valueType == ABSOLUTE_FREQUENCY) {
                    float f = wf.getFrq(stat, ignoreCase, useWordSimilarity);
                    if(useWordSimilarity)
                    	str = frqFormat.format(f);
                    else
                    	str = intFormat.format(f);
                    	
                }
                else if(valueType == RELATIVE_FREQUENCY) {
                    float f = wf.getRelativeFrq(stat, ignoreCase, useWordSimilarity);
                    str = frqFormat.format(f);
                }
                else {
                    float f = wf.getIPF_PMI(stat, useWordSimilarity);
                    // Negative infinity is printed as "-" rather than DecimalFormat's infinity
                    // sign, which keeps the cell short.
                    if(f == Float.NEGATIVE_INFINITY)
                        str = "-";
                    else 
                    	str = frqFormat.format(f);
                }
                pw.print(str);
                for(int k = 0; k < 10 - str.length(); k++)
                    pw.print(" ");
            }
            pw.println();
        }
    }
    
    /**
     * Same layout as saveWordFormsTable over bigramIndex; each bigram is labelled by its two
     * tokens in brackets, so tokens "of" and "the" give "[of][the]", 9 characters followed by 16
     * spaces.
     */
    public void saveBigramsTable(PrintWriter pw) {
        int s = statList.size();
        boolean ignoreCase = controller.ignoreCase();
        boolean useWordSimilarity = controller.useWordSimilarity();
        pw.print(BIGRAM);
        int j;
        for(j = 0; j < 25 - BIGRAM.length(); j++)
            pw.print(" ");
        int i;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            String str = stat.label;
            pw.print(str);
            for(j = 0; j < 10 - str.length(); j++)
                pw.print(" ");
        }
        pw.println();
        for(j = 0; j < 10 * s + 25; j++)
            pw.print("-");
        pw.println();
        String str;
        for(i = 0; i < bigramIndex.length; i++) {
            Bigram bigram = bigramIndex[i];
            str = "[" + bigram.token1 + "][" + bigram.token2 + "]";
            pw.print(str);
            for(j = 0; j < 25 - str.length(); j++)
                pw.print(" ");
            for(j = 0; j < s; j++) {
                Stat stat = statList.get(j);
                Freq bf = bigramFreq.get(bigram);
                if(valueType == ABSOLUTE_FREQUENCY) {
                    float f = bf.getFrq(stat, ignoreCase, useWordSimilarity);
                    if(useWordSimilarity)
                    	str = frqFormat.format(f);
                    else
                    	str = intFormat.format(f);
                }
                else if(valueType == RELATIVE_FREQUENCY) {
                    float f = bf.getRelativeFrq(stat, ignoreCase, useWordSimilarity);
                    str = frqFormat.format(f);
                }
                else {
                    float f = bf.getIPF_PMI(stat, useWordSimilarity);
                    if(f == Float.NEGATIVE_INFINITY)
                        str = "-";
                    else 
                    	str = frqFormat.format(f);
                }
                pw.print(str);
                for(int k = 0; k < 10 - str.length(); k++)
                    pw.print(" ");
            }
            pw.println();
        }
    }
    
    /**
     * Builds the same text as save in a StringBuffer, ending each line with "\n" where save uses
     * println and so the platform line separator.
     */
    public void preparePrintout(StringBuffer txt) {
        int s = statList.size();
        boolean ignoreCase = controller.ignoreCase();
        int j;        
        for(j = 0; j < 10 * s + 25; j++)
            txt.append("-");
        txt.append("\n");
        for(j = 0; j < 25; j++)
            txt.append(" ");
        int i;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            String str = stat.label;
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }
        txt.append("\n");
        for(j = 0; j < 10 * s + 25; j++)
            txt.append("-");
        txt.append("\n");            
        txt.append(FILE_LENGTH_STR);
        for(j = 0; j < 25 - FILE_LENGTH_STR.length(); j++)
            txt.append(" ");
        String str;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Long.toString(stat.fileSize);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }    
        txt.append("\n");
        txt.append(CHARACTER_COUNT_STR);
        for(j = 0; j < 25 - CHARACTER_COUNT_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.characters);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }    
        txt.append("\n");
        txt.append(LINE_COUNT_STR);
        for(j = 0; j < 25 - LINE_COUNT_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.lines);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }    
        txt.append("\n");
        txt.append(WORD_COUNT_STR);
        for(j = 0; j < 25 - WORD_COUNT_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.words);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }    
        txt.append("\n");
        txt.append(UNIQUE_WORD_COUNT_STR);
        for(j = 0; j < 25 - UNIQUE_WORD_COUNT_STR.length(); j++)
            txt.append(" ");        
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            if(ignoreCase)
            	str = Integer.toString(stat.uniqueWordsInLowerCase);
            else 
            	str = Integer.toString(stat.uniqueWords);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }    
        txt.append("\n");
        txt.append(AVERAGE_WORD_LENGTH_STR);
        for(j = 0; j < 25 - AVERAGE_WORD_LENGTH_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = format.format(stat.avgWordLength);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }        
        txt.append("\n");
        txt.append(SENTENCE_COUNT_STR);
        for(j = 0; j < 25 - SENTENCE_COUNT_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.sentences);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }    
        txt.append("\n");
        txt.append(AVERAGE_SENTENCE_LENGTH_STR);
        for(j = 0; j < 25 - AVERAGE_SENTENCE_LENGTH_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = format.format(stat.avgSentenceLength);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }
        txt.append("\n");
        txt.append(PARAGRAPH_COUNT_STR);
        for(j = 0; j < 25 - PARAGRAPH_COUNT_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = Integer.toString(stat.paragraphs);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }    
        txt.append("\n");
        txt.append(AVERAGE_PARAGRAPH_LENGTH_STR);
        for(j = 0; j < 25 - AVERAGE_PARAGRAPH_LENGTH_STR.length(); j++)
            txt.append(" ");
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            str = format.format(stat.avgParagraphLength);
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }
        txt.append("\n");
        for(j = 0; j < 10 * s + 25; j++)
            txt.append("-");
        txt.append("\n");
        
        if(tableType == TABLE_WORD_FORMS)
            prepareWordFormsTablePrintout(txt);
        else 
            prepareBigramsTablePrintout(txt);

        for(j = 0; j < 10 * s + 25; j++)
            txt.append("-");
        txt.append("\n");
    }

    /**
     * Same rows and formatting as saveWordFormsTable, written into the buffer.
     */
    public void prepareWordFormsTablePrintout(StringBuffer txt) {
        int s = statList.size();
        boolean ignoreCase = controller.ignoreCase();
        boolean useWordSimilarity = controller.useWordSimilarity();
        txt.append(WORD_FORM);
        int j;
        for(j = 0; j < 25 - WORD_FORM.length(); j++)
            txt.append(" ");
        int i;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            String str = stat.label;
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }
        txt.append("\n");
        for(j = 0; j < 10 * s + 25; j++)
            txt.append("-");
        txt.append("\n");
        String str;
        for(i = 0; i < wordIndex.length; i++) { // bez [word][word]
            txt.append(wordIndex[i]);
            for(j = 0; j < 25 - wordIndex[i].length(); j++)
                txt.append(" ");
            for(j = 0; j < s; j++) {
                Stat stat = statList.get(j);
                Freq wf = wordFreq.get(wordIndex[i]);
                if(valueType == ABSOLUTE_FREQUENCY) {
                    float f = wf.getFrq(stat, ignoreCase, useWordSimilarity);
                    if(useWordSimilarity)
                    	str = frqFormat.format(f);
                    else
                    	str = intFormat.format(f);
                }
                else if(valueType == RELATIVE_FREQUENCY) {
                    float f = wf.getRelativeFrq(stat, ignoreCase, useWordSimilarity);
                    str = frqFormat.format(f);
                }
                else {
                    float f = wf.getIPF_PMI(stat, useWordSimilarity);
                    if(f == Float.NEGATIVE_INFINITY)
                        str = "-";
                    else 
                    	str = frqFormat.format(f);
                }
                txt.append(str);
                for(int k = 0; k < 10 - str.length(); k++)
                    txt.append(" ");                
            }
            txt.append("\n");
        }
    }
    
    /**
     * Same rows and formatting as saveBigramsTable, written into the buffer.
     */
    public void prepareBigramsTablePrintout(StringBuffer txt) {
        int s = statList.size();
        boolean ignoreCase = controller.ignoreCase();
        boolean useWordSimilarity = controller.useWordSimilarity();
        txt.append(BIGRAM);
        int j;
        for(j = 0; j < 25 - BIGRAM.length(); j++)
            txt.append(" ");
        int i;
        for(i = 0; i < s; i++) {
            Stat stat = statList.get(i);
            String str = stat.label;
            txt.append(str);
            for(j = 0; j < 10 - str.length(); j++)
                txt.append(" ");
        }
        txt.append("\n");
        for(j = 0; j < 10 * s + 25; j++)
            txt.append("-");
        txt.append("\n");
        String str;
        for(i = 0; i < bigramIndex.length; i++) {
            Bigram bigram = bigramIndex[i];
            str = "[" + bigram.token1 + "][" + bigram.token2 + "]";
            txt.append(str);
            for(j = 0; j < 25 - str.length(); j++)
                txt.append(" ");
            for(j = 0; j < s; j++) {
                Stat stat = statList.get(j);
                Freq bf = bigramFreq.get(bigram);
                if(valueType == ABSOLUTE_FREQUENCY) {
                    float f = bf.getFrq(stat, ignoreCase, useWordSimilarity);
                    if(useWordSimilarity)
                    	str = frqFormat.format(f);
                    else
                    	str = intFormat.format(f);                    	
                }
                else if(valueType == RELATIVE_FREQUENCY) {
                    float f = bf.getRelativeFrq(stat, ignoreCase, useWordSimilarity);
                    str = frqFormat.format(f);
                }
                else {
                    float f = bf.getIPF_PMI(stat, useWordSimilarity);
                    if(f == Float.NEGATIVE_INFINITY)
                        str = "-";
                    else 
                    	str = frqFormat.format(f);
                }
                txt.append(str);
                for(int k = 0; k < 10 - str.length(); k++)
                    txt.append(" ");
            }            
            txt.append("\n");
        }
    }

    /**
     * Computes every cell from the outer table's fields on demand and stores no data itself;
     * column indices here are model indices, so column c > 0 is statList entry c - 1 wherever it
     * is shown.
     */
    private class TableViewModel extends AbstractTableModel {

        public TableViewModel() { }
        
        /**
         * No files gives no rows; files with an empty or missing index give only the ten statistic
         * rows, without separator and pseudo-header; otherwise 12 fixed rows plus one per entry,
         * so 50 word forms give 62 rows. The index counted follows tableType.
         */
        public int getRowCount() {
            int s = statList.size();
            int w = tableType == TABLE_WORD_FORMS ? 
            		wordIndex == null ? 0 : wordIndex.length :
            		bigramIndex == null ? 0 : bigramIndex.length;
            if(s == 0)      
                return 0;
            else if(w == 0)
                return SEPARATOR_INDEX;
            else 
                return w + FIXED_ROW_COUNT;
        }
        
        /**
         * One label column plus one per file; with no files there is no label column either.
         */
        public int getColumnCount() {
            int s = statList.size();
            if(s == 0)
                return 0;
            else
                return s + 1;
        }
        
        /**
         * Column 0 returns row labels and the others one file's values; rows 10 and 11 return a
         * blank, and RowRenderer draws row 11 as a header instead. Ignore-case and similarity
         * settings are read from the controller on each call.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if(columnIndex == 0) { 
                switch (rowIndex){
                    case FILE_LENGTH : return FILE_LENGTH_STR;
                    case CHARACTER_COUNT : return CHARACTER_COUNT_STR;
                    case LINE_COUNT : return LINE_COUNT_STR;
                    case WORD_COUNT : return WORD_COUNT_STR;
                    case UNIQUE_WORD_COUNT : return UNIQUE_WORD_COUNT_STR;
                    case AVERAGE_WORD_LENGTH : return AVERAGE_WORD_LENGTH_STR;
                    case SENTENCE_COUNT : return SENTENCE_COUNT_STR;
                    case AVERAGE_SENTENCE_LENGTH : return AVERAGE_SENTENCE_LENGTH_STR;
                    case PARAGRAPH_COUNT : return PARAGRAPH_COUNT_STR;
                    case AVERAGE_PARAGRAPH_LENGTH : return AVERAGE_PARAGRAPH_LENGTH_STR;
                    case SEPARATOR_INDEX :
                    case SEPARATOR_INDEX + 1 : return " ";
                    default : if(tableType == TABLE_WORD_FORMS) {
                                    // List rows: the model row minus 12 indexes the array for the
                                    // current table type.
                                    int r = rowIndex - FIXED_ROW_COUNT;
                                    return wordIndex[r];
                              }
                              else { 
                                    int r = rowIndex - FIXED_ROW_COUNT;
                                    Bigram bigram = bigramIndex[r]; 
                                    return "[" + bigram.token1 + "][" + bigram.token2 + "]";
                              }
                }
            } 
            else {
                // Model column c shows statList entry c - 1.
                Stat stat = statList.get(columnIndex - 1);
                boolean ignoreCase = controller.ignoreCase();
                boolean useWordSimilarity = controller.useWordSimilarity(); 
                switch (rowIndex){
                    case FILE_LENGTH : return Long.toString(stat.fileSize);
                    case CHARACTER_COUNT : return Integer.toString(stat.characters);
                    case LINE_COUNT : return Integer.toString(stat.lines);
                    case WORD_COUNT : return Integer.toString(stat.words);
                    // Counts lower-cased words when case is ignored, matching how the frequencies
                    // are queried.
                    case UNIQUE_WORD_COUNT : 
                        if(ignoreCase)
                        	return Integer.toString(stat.uniqueWordsInLowerCase);
                        else 
                        	return Integer.toString(stat.uniqueWords);
                        
                    case AVERAGE_WORD_LENGTH : return format.format(stat.avgWordLength);
                    case SENTENCE_COUNT : return Integer.toString(stat.sentences);
                    case AVERAGE_SENTENCE_LENGTH : return format.format(stat.avgSentenceLength);
                    case PARAGRAPH_COUNT : return Integer.toString(stat.paragraphs);
                    case AVERAGE_PARAGRAPH_LENGTH : return format.format(stat.avgParagraphLength);
                    case SEPARATOR_INDEX :
                    case SEPARATOR_INDEX + 1 : return " ";
                    default : if(tableType == TABLE_WORD_FORMS) {
	                            // Formatting here matches the export methods: whole numbers for
	                            // plain counts, up to three decimals otherwise, "-" for negative
	                            // infinity.
	                            int r = rowIndex - FIXED_ROW_COUNT;
	                            Freq wf = wordFreq.get(wordIndex[r]);
	                            if(valueType == ABSOLUTE_FREQUENCY) {
                                    if(useWordSimilarity)
                                    	return frqFormat.format(wf.getFrq(stat, ignoreCase, useWordSimilarity));
                                    else
                                    	return intFormat.format(wf.getFrq(stat, ignoreCase, useWordSimilarity));
                                    	
                                }
                                else if(valueType == RELATIVE_FREQUENCY)
                                    return frqFormat.format(wf.getRelativeFrq(stat, ignoreCase, useWordSimilarity));
                                else {
                                    float f = wf.getIPF_PMI(stat, useWordSimilarity);
                                    if(f == Float.NEGATIVE_INFINITY)
                                        return "-";
                                    else 
                                    	return frqFormat.format(f);
                                }
                            } else { 
                                    int r = rowIndex - FIXED_ROW_COUNT;
                                    Bigram bigram = bigramIndex[r];
                                    Freq bf = bigramFreq.get(bigram);
                                    if(valueType == ABSOLUTE_FREQUENCY) {
                                        if(useWordSimilarity)
                                        	return frqFormat.format(bf.getFrq(stat, ignoreCase, useWordSimilarity));
                                        else
                                        	return intFormat.format(bf.getFrq(stat, ignoreCase, useWordSimilarity));
                                    }
                                    else if(valueType == RELATIVE_FREQUENCY)
                                        return frqFormat.format(bf.getRelativeFrq(stat, ignoreCase, useWordSimilarity));
                                    else {
                                        float f = bf.getIPF_PMI(stat, useWordSimilarity); 
                                        if(f == Float.NEGATIVE_INFINITY)
                                            return "-";
                                        else 
                                        	return frqFormat.format(f);
                                    }
                            }     
                }
            }
        }
        
        /**
         * While the controller reports a calculation, every model event is dropped rather than
         * delayed, so the view catches up only on an event fired after the calculation ends.
         */
        public void fireTableChanged(TableModelEvent e) {
            if(!controller.isCalculating())
                super.fireTableChanged(e);
        }        
    }
    
    /**
     * One label is reused for every cell, so colours and border are set for each cell to avoid
     * carrying over state from the previous one; alignment is fixed at construction.
     */
    private class RowRenderer extends DefaultTableCellRenderer {

        private int alignment;

        public RowRenderer(int horizontalAlignment) {
            alignment = horizontalAlignment;
        }
        
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            
            // Separator row: gray background and the border with only top and bottom lines; the
            // cellBorder step below skips this row.
            if(row == SEPARATOR_INDEX) {
                setBackground(SharedObjects.LIGHT_GRAY);
                setBorder(separatorBorder);
            }
            else if(row == SEPARATOR_INDEX + 1) {
                // Pseudo-header row: returns the header's own renderer label instead of this one,
                // with the list heading in the label column and the column header text elsewhere,
                // so row 11 looks like the header; the label keeps the font and border the header
                // renderer last gave it.
                JLabel label = (JLabel)table.getTableHeader().getDefaultRenderer();
                if(table.convertColumnIndexToModel(column) == 0)
                    if(tableType == TABLE_WORD_FORMS)
                        label.setText(WORD_FORM);
                    else 
                        label.setText(BIGRAM);
                else
                    label.setText((String)getColumnModel().getColumn(column).getHeaderValue());
                // Clears the selected-file icon the header renderer may have left on the label.
                label.setIcon(null);
                return label;
            }
            else if(isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }
            else {
                
                // Data lookups use the model row, while the striping below uses the view row.
                int x = convertRowIndexToModel(row) - FIXED_ROW_COUNT;
                if(x >= 0) { // x < 0 means one of the fixed rows
                	
                    Freq freq;
                    if(tableType == TABLE_WORD_FORMS)
                        freq = wordFreq.get(wordIndex[x]);
                    else
                        freq = bigramFreq.get(bigramIndex[x]);
                    
                    // Entries marked by markSimilar get the yellow background, others alternate
                    // with light blue on even view rows; each list entry is expected to have a
                    // Freq.
                    if(freq.isSelected()) {
                            setForeground(Color.black);
                            setBackground(SELECTED);
                    } else {
                        setForeground(Color.black);
                        if(row % 2 == 0)
                            setBackground(VLIGHT_BLUE);
                        else 
                            setBackground(Color.white);
                    } 
                } else {
                    setForeground(Color.black);
                    if(row % 2 == 0)
                        setBackground(VLIGHT_BLUE);
                    else 
                        setBackground(Color.white);
                }
            }
            
            if(row != SEPARATOR_INDEX)
                setBorder(cellBorder);
            // Font, value and alignment are applied to every row except the pseudo-header, which
            // returned earlier.
            setFont(table.getFont());
            setValue(value);
            setHorizontalAlignment(alignment);

            return this;
        }
    }
    
    /**
     * Header of fixed 18-pixel height with a PlaceHolder filling the space to the right of the
     * last column, drawn with a bottom line only while columns exist.
     */
    private class TableHeader extends JTableHeader {
        
        private PlaceHolder corner = new PlaceHolder();
        /**
         * False until the first setBounds, so resizeAndRepaint leaves the corner alone until the
         * header has been laid out.
         */
        private boolean initialized = false;
        
        public TableHeader(TableColumnModel model) {
            super(model);
            setPreferredSize(new Dimension(0, 18));
            setDefaultRenderer(new FileStatTableHeaderRenderer());
            
            corner.setLocation(0, 0);
            corner.showBottomLine(model.getColumnCount() > 0);
            add(corner);
        }

        /**
         * Each layout pass repositions the corner for the new header size.
         */
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);        
            moveCorner();
            initialized = true;
        }
        
        /**
         * With columns totalling 270 pixels in a 400-pixel header, the corner goes to x 270 with
         * width 130.
         */
        public void moveCorner() {
            TableColumnModel tcm = getColumnModel();
            Rectangle rect = getHeaderRect(tcm.getColumnCount() - 1);
            corner.setLocation(rect.x + rect.width, 0);
            corner.setSize(getWidth() - rect.x - rect.width, getHeight());
        }
        
        /**
         * JTableHeader calls this when columns are added, removed or resized; after the first
         * layout the corner is moved and its bottom line updated to match.
         */
        public void resizeAndRepaint() {
            TableColumnModel model = getColumnModel();
            super.resizeAndRepaint();
            if(initialized) {
                moveCorner();
                corner.showBottomLine(model.getColumnCount() > 0);
            }
        }
    }
    
    /**
     * Renders header cells as bold header-styled labels, adding an icon to the column of each Stat
     * whose selected flag is set.
     */
    private class FileStatTableHeaderRenderer extends DefaultTableCellRenderer {
        
        private URL url;
        private ImageIcon icon;
        
        public FileStatTableHeaderRenderer() {
            // Loaded once, from a path relative to this class's package.
            url = FileStatTable.class.getResource("images/selected.png");
            icon = new ImageIcon(url);            
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, 
                        boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,
                             hasFocus, row, column);

            // Every property is set on each call because this label is reused for all header cells
            // and also returned by RowRenderer for row 11.
            Border headerBorder = UIManager.getBorder("TableHeader.cellBorder");
            // The model index keeps the icon on its file's column after columns are dragged.
            int index = table.convertColumnIndexToModel(column);
            c.setFont(SharedObjects.boldFont);
            c.setBorder(headerBorder);
            c.setOpaque(true);
            c.setBackground(UIManager.getColor("TableHeader.background"));
            c.setForeground(UIManager.getColor("TableHeader.foreground"));
            c.setIcon(null);
            
            if(index > 0) {
                Stat stat = statList.get(index - 1);
                if(stat.selected)
                c.setIcon(icon);
            }
            
            return c;
        }        
    }
}
