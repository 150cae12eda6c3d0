/*
 * Displays pairwise similarities of the controller's stat list as a lower triangular grid, with
 * labels down the first column and along the bottom row. The private model computes each cell on
 * request from the controller's list and getSimilarity. RowRenderer colors label, diagonal and
 * empty cells and draws the grid with borders, since grid lines are off. Pointing at a label puts
 * that file's path in the controller's status, and save and preparePrintout write the same matrix
 * as fixed-width text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SimTable extends JTable {
    //simulates a lower triangular matrix table

    private final static Border empty = BorderFactory.createEmptyBorder();
    /**
     * On each side given -1, the line is drawn one pixel outside the cell, over the neighbour's
     * line, so with zero intercell spacing adjacent cells show one shared gray line; fullBorder
     * keeps all four sides.
     */
    private final static Border topBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, -1, -1, -1), BorderFactory.createLineBorder(Color.lightGray));
    private final static Border topLeftBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, -1, -1), BorderFactory.createLineBorder(Color.lightGray));
    private final static Border topLeftBottomBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, -1), BorderFactory.createLineBorder(Color.lightGray));
    private final static Border topLeftRightBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, -1, 0), BorderFactory.createLineBorder(Color.lightGray));
    private final static Border fullBorder = BorderFactory.createLineBorder(Color.lightGray);
    private final static Color headerColor = new Color(255, 234, 132);
    private final static Color diagColor = new Color(208, 255, 173);
    private FileStat controller;
    private RowRenderer cellRenderer;
    /**
     * Cell last reported to the status; -1 means none.
     */
    private int pointedCellRowIndex = -1;
    private int pointedCellColumnIndex = -1;
    /**
     * For example, 1 gives "1.0" and 0.12345 gives "0.123".
     */
    private DecimalFormat format = new DecimalFormat("0.0##");

    // format returns a String representation of a number with at least
    // one integer digit and one to three fraction digits

    public SimTable(FileStat controller) {
	this.controller = controller;
	setBackground(SharedObjects.LIGHT_GRAY);
	setShowHorizontalLines(false);
	setShowVerticalLines(false);
	setFont(SharedObjects.plainFont);
	setAutoResizeMode(AUTO_RESIZE_OFF);
	setIntercellSpacing(new Dimension(0, 0));
	cellRenderer = new RowRenderer(SwingConstants.CENTER);
	changeModel();
	addMouseListener(new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
		    // Cleared so the first move after re-entry always updates the status, even over the
		    // same cell as before mouseExited blanked it.
		    pointedCellColumnIndex = pointedCellRowIndex = -1;
		    showPointedFile(e.getPoint());		    
		}
		public void mouseExited(MouseEvent e) {
		    controller.setStatus(null);
		}
	    });
	addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
		    showPointedFile(e.getPoint());
                }
	    });
    }

    /**
     * A new model makes JTable rebuild its columns from it, dropping the renderers set earlier, so
     * setRenderer has to follow.
     */
    public void changeModel() {
	setModel(new SimTableModel());
	setRenderer();
    }

    public void setRenderer() {
	TableColumnModel columnModel = getColumnModel();
	int count = getColumnCount();
	for (int i = 0; i < count; i++) {
	    TableColumn column = columnModel.getColumn(i);
	    column.setCellRenderer(cellRenderer);
	}
    }

    public void showPointedFile(Point p) {
	int row = rowAtPoint(p);
	int column = columnAtPoint(p);
	// Moves within the same cell change nothing.
	if ((row == pointedCellRowIndex) && (column == pointedCellColumnIndex)) {
	    return;
	}
	pointedCellRowIndex = row;
	pointedCellColumnIndex = column;
	if ((row >= 0) && (column >= 0)) {
	    LinkedList<Stat> statList = controller.getStatList();
	    int s = statList.size();
	    // Column 0 holds row labels, and the bottom row (index s) holds column labels, where
	    // column c names stat c-1; with s = 3, row 3 column 2 shows stat 1's path. Matrix cells
	    // and the bottom-left corner clear the status.
	    if (column == 0) {
		if (row < s) {
		    controller.setStatus(statList.get(row).file.getPath());
		}
		else {
		    controller.setStatus(null);
		}
	    }
	    else {
		if (row == s) {
		    controller.setStatus(statList.get(column - 1).file.getPath());
		}
		else {
		    controller.setStatus(null);
		}
	    }
	}
	else {
	    controller.setStatus(null);
	}
    }
    
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Each row prints the label, then similarities for j from 0 to i with the diagonal included,
     * each padded to 10 characters; text of 10 or more characters gets no padding and shifts later
     * columns. A last line of 10 spaces plus the labels forms the column footer.
     */
    public void save(PrintWriter pw) {
	LinkedList<Stat> statList = controller.getStatList();
	int s = statList.size();
	pw.println("Similarity: ");	
	pw.println();
	for (int i = 0; i < s; i++) {
	    String str = statList.get(i).label;
	    pw.print(str);
	    for (int k = 0; k < 10 - str.length(); k++) {pw.print(" ");}	    
	    for (int j = 0; j <= i; j++) {
		str = format.format(controller.getSimilarity(i, j));
		pw.print(str);
		for (int k = 0; k < 10 - str.length(); k++) {pw.print(" ");}
	    }
	    pw.println();    
	}
	for (int k = 0; k < 10; k++) {pw.print(" ");}		
	for (int i = 0; i < s; i++) {
	    String str = statList.get(i).label;
	    pw.print(str);
	    for (int k = 0; k < 10 - str.length(); k++) {pw.print(" ");}	    
        }
	pw.println();
    }

    /**
     * Builds the same layout as save into the buffer, with "\n" line ends.
     */
    public void preparePrintout(StringBuffer txt) {
	LinkedList<Stat> statList = controller.getStatList();
	int s = statList.size();
	txt.append("Similarity: \n");	
	txt.append("\n");
	for (int i = 0; i < s; i++) {
	    String str = statList.get(i).label;
	    txt.append(str);
	    for (int k = 0; k < 10 - str.length(); k++) {txt.append(" ");}	    
	    for (int j = 0; j <= i; j++) {
		str = format.format(controller.getSimilarity(i, j));
		txt.append(str);
		for (int k = 0; k < 10 - str.length(); k++) {txt.append(" ");}
	    }
	    txt.append("\n");
	}
	for (int k = 0; k < 10; k++) {txt.append(" ");}		
	for (int i = 0; i < s; i++) {
	    String str = statList.get(i).label;
	    txt.append(str);
	    for (int k = 0; k < 10 - str.length(); k++) {txt.append(" ");}	    
        }
	txt.append("\n");
    }
    
    private class SimTableModel extends AbstractTableModel {

	/**
	 * Three or more stats give s + 1 rows and columns, the extra ones holding labels, so 3 stats
	 * give a 4 by 4 table; with two or fewer the table is empty.
	 */
	public int getRowCount() {
	    LinkedList<Stat> statList = controller.getStatList();
	    int s = statList.size();
	    if (s > 2) {return s + 1;}
	    return 0;
	}
	
        public int getColumnCount() {
	    //extra for labels in first column and last row
	    LinkedList<Stat> statList = controller.getStatList();
	    int s = statList.size();
	    if (s > 2) {return s + 1;}
	    return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
	    LinkedList<Stat> statList = controller.getStatList();
	    int s = statList.size();
	    if (columnIndex == 0) {
		if (rowIndex == s) {return null;}
		return statList.get(rowIndex).label;
	    }
	    if (rowIndex == s) {
		return statList.get(columnIndex - 1).label;
	    }
	    // Column c shows stat c-1, so cells right of the diagonal are blank: row 1 column 2 is
	    // similarity(1, 1), row 1 column 3 is null.
	    if (columnIndex > (rowIndex + 1)) {
		return null;
	    }
	    else {
		return format.format(controller.getSimilarity(rowIndex, columnIndex - 1));
	    }
	}
    }
    
    private class RowRenderer extends DefaultTableCellRenderer {
	private int alignment;

	public RowRenderer(int horizontalAlignment) {
	    alignment = horizontalAlignment;
	}	
	    
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    // The one renderer component is reused for every cell, so font, alignment, border and
	    // background are set again on each call; setValue shows null as empty text.
	    int s = controller.getStatList().size();
	    setFont(SharedObjects.plainFont);
	    setValue(value);
	    setHorizontalAlignment(alignment);
	    if (column == 0){
		setFont(SharedObjects.boldFont);						
		if (row == s) {
		    setBackground(SharedObjects.LIGHT_GRAY);
		    setBorder(SimTable.topBorder );
		}
		else {
		    setBackground(SimTable.headerColor);
		    setBorder(SimTable.topLeftBorder);
		}
	    }
	    else {
		if (row == s) {
		    setBackground(SimTable.headerColor);
		    setFont(SharedObjects.boldFont);
		    // Only the bottom-right label cell gets a right edge, closing the grid on that side.
		    if (column == s) {
			setBorder(SimTable.fullBorder);
		    }
		    else {
			setBorder(SimTable.topLeftBottomBorder);
		    }

		}
		else if (column > (row + 1)) {
		    setBackground(SharedObjects.LIGHT_GRAY);
		    setBorder(SimTable.empty);
		}
		else if (column == (row + 1)) {
		    setBorder(SimTable.topLeftRightBorder);
		    setBackground(SimTable.diagColor);
		}
		else {
		    setBorder(SimTable.topLeftBorder);
		    setBackground(Color.white);
		}
	    } 
	    return this;
        }

    }
}
