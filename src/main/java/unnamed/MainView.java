/*
 * Builds the main panel: a vertical split pane whose lower part holds side-by-side table views of
 * the open files and whose upper part shows their similarity once at least two files are open.
 * Each action from the controller is forwarded to every table view in turn, and where the set of
 * files or the measure changes, the similarity view is refreshed so both halves stay in step. Two
 * info bars show text built from the controller's value type, table type, sort method and
 * similarity method. Saving and printing write the similarity part first, then the first table
 * view.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MainView extends JPanel {
	
	private FileStat controller;
	private JSplitPane splitPane;
	private TableViewContainer tableViewContainer;
	private TableViewContainer.TableContentsView tableContentsView;
	private SimViewContainer simViewContainer;
	

	public MainView(FileStat controller, int tableViewCount)
	{
		super(new BorderLayout());
		this.controller = controller;

		setBackground(SharedObjects.LIGHT_GRAY);
		
		// Init splitPane
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Starts with the same divider size refresh uses when no similarity view is shown; refresh
		// switches it to 3 once the view is placed on top.
		splitPane.setDividerSize(-1);
		
		// Init tableViewContainer
		tableViewContainer = new TableViewContainer(tableViewCount);
		tableContentsView = tableViewContainer.getContentsView();
		for (int i = 0; i < tableViewCount; i++)
			addTableView();
		
		// Created but not placed: refresh puts it in the top of the split pane only when two or
		// more files are open.
		simViewContainer = new SimViewContainer();
		
		splitPane.setBottomComponent(tableViewContainer);
		add(splitPane, BorderLayout.CENTER);	
	}
	
	public void addTableView()
	{
		TableView tv = new TableView(controller);
		tableContentsView.add(tv);
		tableContentsView.revalidate();
	}
	
	public void removeTableView()
	{
		int c = getTableViewsCount();
		// Removes the rightmost view; the remaining views share the freed width on the next
		// layout.
		tableContentsView.remove(tableContentsView.getComponent(c-1));
		tableContentsView.revalidate();
	}
	
	public int getTableViewsCount()
	{
		return tableContentsView.getComponentCount();
	}
	
	public void selectFile()
	{
		Component[] components = tableContentsView.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			TableView tv = (TableView) components[i];
			tv.selectFile();
		}
	}
	
	public void addFile(Stat stat)
	{
		Component[] components = tableContentsView.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			TableView tv = (TableView) components[i];
			tv.addFile(stat);
		}
		// The info bar stays hidden until the first file is added.
		tableViewContainer.showInfo(true);
		simViewContainer.refresh();
	}
	
	public void refreshTable()
	{
		Component[] components = tableContentsView.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			TableView tv = (TableView) components[i];
			tv.refreshTable();
		}
	}
	
	public void refreshSimTable()
	{
		simViewContainer.refresh();
	}
	
	public void resetSimilar(FileStatTable table)
	{
		tableViewContainer.resetSimilar(table);
	}
	
	public void closeFile(Stat stat)
	{
		Component[] components = tableContentsView.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			TableView tv = (TableView) components[i];
			tv.closeFile(stat);
		}
		
		// Files are added to and closed in every view together, so the first view's column count
		// tells whether any file is still open; at zero the info bar is hidden again.
		if (((TableView)components[0]).getColumnCount() == 0)
			tableViewContainer.showInfo(false);
		
		simViewContainer.refresh();
	}
	
	public void closeAll()
	{
		Component[] components = tableContentsView.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			TableView tv = (TableView) components[i];
			tv.closeAll();
		}
		
		tableViewContainer.showInfo(false);
		simViewContainer.refresh();
	}
	
	public void changeSimilarityMeasure()
	{
		simViewContainer.refresh();		
		updateSimTableInfo();
	}
	
	public void sort()
	{
		Component[] components = tableContentsView.getComponents();
		updateTableInfo();
		
		for (int i = 0; i < components.length; i++)
		{
			TableView tv = (TableView) components[i];
			tv.sort();
		}
	}
	
	public void changeValueType(int tableType, int valueType)
	{
		Component[] components = tableContentsView.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			TableView tv = (TableView) components[i];
			tv.changeValueType(tableType, valueType);
		}
		updateTableInfo();
	}
	
// Functions for saving data
	
	public void save(PrintWriter pw)
	{
		// The similarity part is written before the table, the same order preparePrintout uses.
		simViewContainer.save(pw);
		tableViewContainer.save(pw);
	}
	
	public void preparePrintout(StringBuffer txt)
	{
		simViewContainer.preparePrintout(txt);
		tableViewContainer.preparePrintout(txt);
	}

	
	public void updateTableInfo()
	{
		tableViewContainer.updateInfo();
	}
	
	public void updateSimTableInfo()
	{
		simViewContainer.updateInfo();
	}
	
	
	
	private class TableViewContainer extends JPanel {
		
		private TableContentsView contents;
		private JPanel info = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		private JLabel infoText;
		
		public TableViewContainer(int tableViewCount)
		{
			super(new BorderLayout());
			
// Init info panel
			info.setBackground(SharedObjects.HIGHLIGHT);
			// BorderLayout stretches a NORTH component to full width and ignores its preferred
			// width, so only the 16-pixel height counts.
			info.setPreferredSize(new Dimension(0, 16));
			// The outer empty border's negative insets move the line border one pixel past the
			// top, left and right edges, where it is clipped; only its bottom edge shows.
			info.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(-1, -1, 0, -1),
					BorderFactory.createLineBorder(Color.lightGray)));
			// Hidden until showInfo(true) is called when a file is added.
			info.setVisible(false);
			add(info, BorderLayout.NORTH);
			
			infoText = new JLabel();
			infoText.setFont(SharedObjects.boldFont);
			infoText.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			info.add(infoText);
			
// Init view
			contents = new TableContentsView();
			add(contents, BorderLayout.CENTER);
			
			setBackground(SharedObjects.LIGHT_GRAY);
			// Same arrangement as the info bar but with the bottom, left and right edges pushed
			// out, so only a top line is drawn.
			setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(0, -1, -1, -1),
					BorderFactory.createLineBorder(Color.lightGray)));
			
			updateInfo();
		}
		
		public TableContentsView getContentsView()
		{
			return contents;
		}
		
		public void showInfo(boolean f)
		{
			info.setVisible(f);
		}
		
		/**
		 * A value type other than absolute, relative and IPF reads as PMI, and a table type other
		 * than word forms as bigrams. An unknown sort method leaves the sentence ending at "Table
		 * sorted by ".
		 */
		public void updateInfo()
		{
			String str = "";
			int type = controller.getValueType();
			if (type == FileStatTable.ABSOLUTE_FREQUENCY)
				str += "Frequencies ";
			else if (type == FileStatTable.RELATIVE_FREQUENCY)
				str += "Relative frequencies (%) ";
			else if (type == FileStatTable.IPF)
				str += "Inverse Paragraph Frequencies (IPF) ";
			else
				str += "Pointwise Mutual Information (PMI) ";
			
			if (controller.getTableType() == FileStatTable.TABLE_WORD_FORMS)
				str += "of word forms. ";
			else
				str += "of bigrams. ";
			
			str += "Table sorted by ";
			
			switch (controller.getSortMethod())
			{
				case FileStat.SORT_ALPHABETICAL_ORDER:
					str += "alphabetical order of ";
					if (controller.getTableType() == FileStatTable.TABLE_WORD_FORMS)
						str += "word forms. ";
					else
						str += "bigrams. ";
					break;
				
				case FileStat.SORT_BY_VALUE:
					str += "calculated values in all files.";
					break;
				
				case FileStat.SORT_BY_VALUE_IN_THE_SELECTED_FILE:
					str += "calculated values in the selected file.";
					break;
			}
			infoText.setText(str);
		}
		
		public void resetSimilar(FileStatTable table)
		{
			contents.resetSimilar(table);
		}
		
		public void save(PrintWriter pw)
		{
// Only the first TableView is saved
			TableView tv = (TableView) contents.getComponent(0);
			tv.save(pw);
		}
		
		public void preparePrintout(StringBuffer txt)
		{
			// The printout also uses only the first view, like save.
			TableView tv = (TableView) contents.getComponent(0);
			tv.preparePrintout(txt);
		}
		
		
		private class TableContentsView extends JPanel {
			
			@Override
			public void doLayout()
			{
				// Each of the c views gets an equal share of the width minus one pixel, leaving a
				// one-pixel gap that paintComponent fills with a line. Example: width 301 and c =
				// 3 give w = 99 and views at x = 0, 100 and 200.
				int c = getTableViewsCount();
				int w = getWidth()/c - 1;
				int h = getHeight();
				
				Component components[] = getComponents();

				// The default layout runs first, and the bounds set below override whatever it
				// chose.
				super.doLayout();
				int x = 0;
				int y = getInsets().top;
				for (int i = 0; i < c; i++)
				{
					components[i].setLocation(x, y);
					components[i].setSize(w, h);
					
					x += (w+1);
				}
			}
			
			@Override
			public void paintComponent(Graphics graphics)
			{
				int c = getTableViewsCount();
				// Here w is the full share, so the separators land in the gaps doLayout leaves:
				// with width 301 and c = 3 the lines are at x = 99 and 199.
				int w = getWidth()/c;
				int h = getHeight();
				int x = w-1;
				super.paintComponent(graphics);
				
				graphics.setColor(Color.lightGray);
				
				// One line along the top edge, then a vertical line between each pair of
				// neighbouring views.
				graphics.drawLine(0, 0, getWidth(), 0);
				
				for (int i = 0; i < c-1; i++)
				{
					graphics.drawLine(x, 0, x, h);
					x += w;
				}
				
			}
			
			public void resetSimilar(FileStatTable table)
			{
				int c = getTableViewsCount();
				Component components[] = getComponents();
				for (int i = 0; i < c; i++)
				{
					TableView tv = (TableView) components[i];
					tv.resetSimilar(table);
				}
			}
		}
		
	}
	
	
	private class SimViewContainer extends JPanel {
		
		private JPanel contents;
		private JPanel info;
		private JLabel infoText;
		private JLabel similarity;
		private SimTable simTable;
		/**
		 * At least one and at most three fraction digits: 1 prints as 1.0, 0.5 as 0.5 and 0.12345
		 * as 0.123.
		 */
		private DecimalFormat format = new DecimalFormat("0.0##");
		
		public SimViewContainer()
		{
			super(new BorderLayout());
			
			setBackground(SharedObjects.LIGHT_GRAY);
			// Negative top, left and right insets leave only the bottom line of the border
			// visible, the mirror of the table container's top line.
			setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(-1, -1, 0, -1),
					BorderFactory.createLineBorder(Color.lightGray)));
			
// Init info panel
			info = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			info.setBackground(SharedObjects.HIGHLIGHT);
			info.setPreferredSize(new Dimension(0, 16));
			info.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(-1, -1, 0, -1),
					BorderFactory.createLineBorder(Color.lightGray)));
			add(info, BorderLayout.NORTH);
			
			infoText = new JLabel();
			infoText.setFont(SharedObjects.boldFont);
			infoText.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			info.add(infoText);
			
// Init simTable
			contents = new JPanel();
			contents.setBackground(SharedObjects.LIGHT_GRAY);
			contents.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
			
			JScrollPane sp = new JScrollPane(contents);
			sp.setBackground(SharedObjects.LIGHT_GRAY);
			sp.setBorder(BorderFactory.createEmptyBorder());
			add(sp, BorderLayout.CENTER);
			
			similarity = new JLabel();
			
			simTable = new SimTable(controller);
			updateInfo();
		}
		
		public void refresh()
		{
			LinkedList<Stat> statList = controller.getStatList();
			int s = statList.size();
			
			// Cleared first so that repeated refreshes do not stack the label or the table.
			contents.removeAll();
			// With fewer than two files there is nothing to compare, so the top half is taken out
			// of the split pane.
			if (s < 2)
			{
				splitPane.setTopComponent(null);
				splitPane.setDividerSize(-1);
			}
			else if (s == 2)
			{
				simTable.changeModel();
				// Two files are shown as a single line using the value for stat-list indices 1 and
				// 0, for example sim(a, b) = 0.75.
				similarity.setText("sim(" + statList.get(0).label + ", "
										+ statList.get(1).label + ") = "
										+ format.format(controller.getSimilarity(1, 0)));
				contents.add(similarity);
				
				splitPane.setTopComponent(this);
				splitPane.setDividerSize(3);
			}
			else
			{
				// Three or more files get the full table, after changeModel is called on it for
				// the current files.
				simTable.changeModel();
				contents.add(simTable);
				
				splitPane.setTopComponent(this);
				splitPane.setDividerSize(3);
			}
		}
		
		public void updateInfo()
		{
			String str;
			// Any method other than simple similarity is labelled as cosine.
			if (controller.getSimilarityMethod() == DocSimilarityCalculator.SIMPLE_SIMILARITY)
				str = "Simple similarity.";
			else
				str = "Cosine similarity.";
			
			infoText.setText(str);
		}
		
		public void save(PrintWriter pw)
		{
			LinkedList<Stat> statList = controller.getStatList();
			int s = statList.size();
			// Nothing is written for fewer than two files, so no blank line appears either.
			if (s >= 2)
			{
				if (s == 2)
					pw.println("Similarity: " + format.format(controller.getSimilarity(1, 0)));
				else
					simTable.save(pw);
// Adds a blank line
				pw.println();
			}

		}
		
		public void preparePrintout(StringBuffer txt)
		{
			LinkedList<Stat> statList = controller.getStatList();
			int s = statList.size();
			if (s >= 2)
			{
				if (s == 2)
				{
					txt.append("Similarity: " + format.format(controller.getSimilarity(1, 0)));
					txt.append("\n");
				}
				else
					simTable.preparePrintout(txt);
// Adds a blank line
				txt.append("\n");
			}

		}
		
	}
	
}
