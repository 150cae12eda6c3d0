package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Fills a header corner like an empty header cell. The light-gray bottom line is drawn only while
 * showBottomLine(true), so the header's line runs on past the last column when files are open.
 */
public class PlaceHolder extends JComponent {

	private boolean bottomLine = false;

	public void showBottomLine(boolean show) {
		bottomLine = show;
		repaint();
	}

	protected void paintComponent(Graphics graphics) {
		graphics.setColor(UIManager.getColor("TableHeader.background"));
		graphics.fillRect(0, 0, getWidth(), getHeight());
		if (bottomLine) {
			graphics.setColor(Color.lightGray);
			graphics.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		}
	}
}
