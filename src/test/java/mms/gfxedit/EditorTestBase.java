package mms.gfxedit;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import mms.gfxedit.graphics.GraphicsObject;
import mms.gfxedit.gui.GraphicsEditorGUI;

/**
 * Starts the program through GraphicsEditor.main for each test and drives its window.
 */
public abstract class EditorTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected GraphicsEditorGUI gui;

	@Before
	public void startProgram() throws Exception {
		GraphicsEditor.main(new String[0]);
		gui = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof GraphicsEditorGUI && w.isShowing())
					return (GraphicsEditorGUI) w;
			return null;
		});
	}

	@After
	public void closeWindows() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** Runs c on the event dispatch thread and returns its result. */
	protected static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/** Polls c on the event dispatch thread until it gives neither null nor false. */
	protected static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = edt(c);
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	protected static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	protected static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	protected void click(String text) throws Exception {
		edt(() -> {
			button(gui, text).doClick();
			return null;
		});
	}

	/** Clicks a button that opens a modal dialog; the flag is set once the click has run. */
	protected AtomicBoolean clickLater(String text) {
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			button(gui, text).doClick();
			done.set(true);
		});
		return done;
	}

	/** The showing dialog whose title is title, or that holds a component of type, once there. */
	protected static JDialog dialog(String title, Class<?> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (title.equals(((JDialog) w).getTitle())
						|| type != null && !find((JDialog) w, type).isEmpty()))
					return (JDialog) w;
			return null;
		});
	}

	/** Picks file in the showing file chooser and waits until the click that opened it is done. */
	protected static void choose(File file, AtomicBoolean done) throws Exception {
		JFileChooser fc = find(dialog("", JFileChooser.class), JFileChooser.class).get(0);
		edt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
		waitFor(done::get);
	}

	protected GraphicsObject importImage(BufferedImage bi, String name) throws Exception {
		File file = tmp.newFile(name);
		ImageIO.write(bi, "png", file);
		choose(file, clickLater("import"));
		GraphicsObject go = edt(() -> {
			Component c = gui.getGfxLayeredPane().getComponent(0);
			return ((GraphicsObject) c).getFile().equals(file) ? (GraphicsObject) c : null;
		});
		assertNotNull(go);
		return go;
	}

	/** Imports bi, then sets the named filter on it. */
	protected GraphicsObject withFilter(String name, BufferedImage bi) throws Exception {
		GraphicsObject go = importImage(bi, "in.png");
		addFilter(name);
		return go;
	}

	/** Picks the named filter in the combo box and presses "add". */
	protected void addFilter(String name) throws Exception {
		edt(() -> {
			JComboBox<?> combo = find(gui, JComboBox.class).get(0);
			for (int i = 0; i < combo.getItemCount(); i++)
				if (combo.getItemAt(i).toString().equals(name))
					combo.setSelectedIndex(i);
			return null;
		});
		click("add");
	}

	protected static BufferedImage image(int w, int h, int argb) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				bi.setRGB(x, y, argb);
		return bi;
	}

	/** Sends a mouse event at (x, y) in c, with the same point as its screen position. */
	protected static void mouse(Component c, int id, int x, int y) throws Exception {
		edt(() -> {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, x, y, 1, false,
					MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Presses at (x, y) in c, drags by (dx, dy) and releases there. */
	protected static void drag(Component c, int x, int y, int dx, int dy) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(c, MouseEvent.MOUSE_DRAGGED, x + dx, y + dy);
		mouse(c, MouseEvent.MOUSE_RELEASED, x + dx, y + dy);
	}

	/** Turns the wheel over c; a negative rotation is a step up. */
	protected static void wheel(Component c, int rotation) throws Exception {
		edt(() -> {
			c.dispatchEvent(new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 1,
					1, 1, 1, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
			return null;
		});
	}
}
