/*
 * Wraps a FileStatTable in a borderless scroll pane with no horizontal scroll bar, and passes most
 * calls straight to the table. A PlaceHolder fills the upper-right corner of the scroll pane. Its
 * bottom line shows only while the table has columns: addFile turns it on when the first column
 * arrives, and closeFile or closeAll turn it off once none are left.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableView extends JPanel {

	private FileStatTable table;
	private JScrollPane scrollPane;
	
	private PlaceHolder placeHolder;
	
	public TableView(FileStat controller) {
		super(new BorderLayout());
		table = new FileStatTable(controller);
		scrollPane = new JScrollPane(table);
		
		placeHolder = new PlaceHolder();
		placeHolder.showBottomLine(table.getModel().getColumnCount() > 0);
		
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getViewport().setBackground(SharedObjects.LIGHT_GRAY);
		
		scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, placeHolder);
		
		add(scrollPane, BorderLayout.CENTER);
	}
	
	public void selectFile() {
		table.selectFile();
	}
	
	public int getColumnCount() {
		return table.getColumnCount();
	}
	
	public void addFile(Stat s) {
		// The check runs before table.addFile, so it catches the step from zero columns to one.
		if ( getColumnCount() == 0 )
			placeHolder.showBottomLine(true);
		table.addFile(s);
	}
	
	public void closeFile(Stat s) {
		table.removeSelectedFile(s);
		// The check runs after the removal, so the line goes off only when the last column is
		// gone.
		if ( getColumnCount() == 0 )
			placeHolder.showBottomLine(false);
	}
	
	public void closeAll() {
		table.removeAllFiles();
		placeHolder.showBottomLine(false);
	}
	
	public void sort() {
		table.sort();
	}
	
	public void changeValueType(int tt, int v) {
		table.changeValueType(tt, v);
	}
	
	public void refreshTable() {
		table.refreshTable();
	}
	
	public void resetSimilar(FileStatTable t) {
		// Clears this table's selection only when the selection came from a different table.
		if ( table != t )
			table.getSelectionModel().clearSelection();
	}
	
	public void save(PrintWriter pw) {
		table.save(pw);
	}
	
	public void preparePrintout(StringBuffer sb) {
		table.preparePrintout(sb);
	}
}
