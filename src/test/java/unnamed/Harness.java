package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/**
 * Starts FileStat as main does, with user.home in a temporary folder, and works its window the way
 * a user does: menu items, buttons and the dialogs they open.
 */
public class Harness {

	public final TemporaryFolder folder;
	public FileStat app;

	public Harness(TemporaryFolder folder) {
		this.folder = folder;
	}

	public FileStat start() throws Exception {
		System.setProperty("user.home", folder.getRoot().getPath());
		Stat.reset();
		onEdt(() -> { FileStat.main(new String[0]); return null; });
		app = FileStat.getApplication();
		return app;
	}

	public void stop() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	public File write(String name, String text) throws Exception {
		return write(name, text, "UTF-8");
	}

	public File write(String name, String text, String charset) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
		return file;
	}

	/** Adds files as File > Open does once its dialog is approved, and waits for any background run. */
	public void add(File... files) throws Exception {
		for (File f : files) {
			onEdt(() -> { app.addFile(f, false); return null; });
			idle();
		}
	}

	/** Waits until the background recalculation has finished and its results reached the tables. */
	public void idle() throws Exception {
		for (int i = 0; i < 1000 && running(); i++)
			Thread.sleep(10);
		onEdt(() -> null);
		onEdt(() -> null);
	}

	private static boolean running() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("unnamed.FileStat$Recalculator") && t.isAlive())
				return true;
		return false;
	}

	public AbstractButton item(String text) {
		return find(app.getJMenuBar(), AbstractButton.class, text);
	}

	/** Clicks a menu item and waits for what it started. */
	public void click(String text) throws Exception {
		AbstractButton item = item(text);
		onEdt(() -> { item.doClick(); return null; });
		idle();
	}

	/** Clicks a menu item that opens a modal dialog, and returns that dialog. */
	public <T extends Window> T clickForDialog(String text, Class<T> type) throws Exception {
		AbstractButton item = item(text);
		SwingUtilities.invokeLater(() -> item.doClick());
		return window(type);
	}

	public <T extends Window> T window(Class<T> type) throws Exception {
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(10);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	/** Presses a button of a window on the event thread. */
	public void press(Container c, String text) throws Exception {
		AbstractButton button = find(c, AbstractButton.class, text);
		onEdt(() -> { button.doClick(); return null; });
		idle();
	}

	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (T t : all(c, type))
			if (text == null || (t instanceof AbstractButton && text.equals(((AbstractButton) t).getText())))
				return t;
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	public static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				list.addAll(all((Container) child, type));
		}
		return list;
	}

	/** The text of the first label in the window that starts with the given text, or null. */
	public String label(String start) {
		for (JLabel label : all(app.getContentPane(), JLabel.class))
			if (label.getText() != null && label.getText().startsWith(start))
				return label.getText();
		return null;
	}

	/** The text in a cell of the first table view: row 0 is File Length, column 1 is File #1. */
	public String cell(int row, int column) throws Exception {
		FileStatTable table = find(app.getContentPane(), FileStatTable.class, null);
		return onEdt(() -> String.valueOf(table.getModel().getValueAt(row, column)));
	}

	/** The row of a word form or bigram label in the first table view, or -1. */
	public int row(String label) throws Exception {
		FileStatTable table = find(app.getContentPane(), FileStatTable.class, null);
		return onEdt(() -> {
			for (int r = 0; r < table.getModel().getRowCount(); r++)
				if (label.equals(table.getModel().getValueAt(r, 0)))
					return r;
			return -1;
		});
	}

	/** The value of a word form or bigram in a file, as the first table view shows it. */
	public String value(String label, int file) throws Exception {
		int r = row(label);
		if (r < 0)
			throw new AssertionError("no row " + label);
		return cell(r, file);
	}
}
