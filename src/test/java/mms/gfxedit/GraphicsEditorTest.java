/*
 * Drives the whole editor through its toolbar, dialogs and mouse events: importing, selecting,
 * moving, panning, stacking, duplicating, removing, bounds info, saving and filter preview. Each
 * test starts a fresh program through EditorTestBase and reads the state back from the window and
 * the GraphicsObjects. Component 0 of the layered pane is the front image, which holds the newest
 * import or duplicate. A click that opens a modal dialog goes through clickLater, and the test
 * waits on its flag once the dialog has been answered.
 */
package mms.gfxedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

import mms.gfxedit.graphics.GraphicsObject;
import mms.gfxedit.gui.ImageFileFilter;

public class GraphicsEditorTest extends EditorTestBase {

	static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	@Test
	public void startShowsWindowWithAllFilters() throws Exception {
		assertEquals("GraphicsEditor", gui.getTitle());
		// The filter combo box is expected to list 15 filters.
		assertEquals(15, (int) edt(() -> find(gui, JComboBox.class).get(0).getItemCount()));
	}

	@Test
	public void importPutsImageOnCanvasAsActive() throws Exception {
		File file = tmp.newFile("red.png");
		ImageIO.write(image(20, 10, RED), "png", file);
		// The import click blocks while the chooser is open, so it is queued, and its flag is
		// awaited in choose.
		AtomicBoolean done = clickLater("import");
		JFileChooser fc = find(dialog("", JFileChooser.class), JFileChooser.class).get(0);
		FileFilter images = null;
		for (FileFilter f : fc.getChoosableFileFilters())
			if (f instanceof ImageFileFilter)
				images = f;
		// The image filter accepts the png file and folders and refuses a .txt file.
		assertTrue(images.accept(file));
		assertTrue(images.accept(tmp.getRoot()));
		assertFalse(images.accept(tmp.newFile("notes.txt")));
		choose(file, done);

		GraphicsObject go = (GraphicsObject) gui.getGfxLayeredPane().getComponent(0);
		assertSame(go, go.getGraphicsEditor().getActive());
		assertEquals("red.png", gui.getActiveLabel().getText());
		assertEquals(new Rectangle(0, 0, 20, 10), go.getBounds());
	}

	@Test
	public void pressSelectsAndDragMovesWithUndoRedo() throws Exception {
		GraphicsObject a = importImage(image(20, 10, RED), "a.png");
		importImage(image(10, 10, BLUE), "b.png");
		// b covers x 0 to 9 and lies on top, so a press at x 15 reaches only a.
		mouse(a, MouseEvent.MOUSE_PRESSED, 15, 5);
		mouse(a, MouseEvent.MOUSE_RELEASED, 15, 5);
		assertSame(a, a.getGraphicsEditor().getActive());
		assertEquals("a.png", gui.getActiveLabel().getText());

		// Dragging by (30, 20) moves a from (0, 0) to (30, 20).
		drag(a, 15, 5, 30, 20);
		assertEquals(new Point(30, 20), a.getLocation());
		click("undo");
		assertEquals(new Point(0, 0), a.getLocation());
		click("redo");
		assertEquals(new Point(30, 20), a.getLocation());
		// a press without a drag records nothing, so undo still takes back the move
		mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5);
		mouse(a, MouseEvent.MOUSE_RELEASED, 5, 5);
		click("undo");
		assertEquals(new Point(0, 0), a.getLocation());
	}

	@Test
	public void draggingCanvasPansAllImagesAndClearsSelection() throws Exception {
		GraphicsObject a = importImage(image(20, 10, RED), "a.png");
		GraphicsObject b = importImage(image(10, 10, BLUE), "b.png");
		// First b moves to (10, 0). Then a drag on empty canvas at (300, 300) pans both images by
		// (25, 15).
		drag(b, 5, 5, 10, 0);
		drag(gui.getGfxLayeredPane(), 300, 300, 25, 15);
		assertEquals(new Point(25, 15), a.getLocation());
		assertEquals(new Point(35, 15), b.getLocation());
		assertNull(a.getGraphicsEditor().getActive());
		assertEquals(" ", gui.getActiveLabel().getText());
		// the next pan goes on from where the last one ended
		drag(gui.getGfxLayeredPane(), 300, 300, -5, 5);
		assertEquals(new Point(20, 20), a.getLocation());
	}

	@Test
	public void toFrontAndToBackChangeStackWithUndo() throws Exception {
		importImage(image(20, 10, RED), "a.png");
		GraphicsObject b = importImage(image(10, 10, BLUE), "b.png");
		JLayeredPane pane = gui.getGfxLayeredPane();
		// b, imported last, starts in front at position 0.
		click("to back");
		assertEquals(1, pane.getPosition(b));
		click("to front");
		assertEquals(0, pane.getPosition(b));
		click("undo");
		assertEquals(1, pane.getPosition(b));
		// Two undos reverse both stacking changes in turn.
		click("undo");
		assertEquals(0, pane.getPosition(b));
	}

	@Test
	public void dupAddsActiveCopy() throws Exception {
		GraphicsObject a = importImage(image(20, 10, RED), "a.png");
		// The copy goes in front, becomes active and shares the original image object.
		click("dup");
		assertEquals(2, gui.getGfxLayeredPane().getComponentCount());
		GraphicsObject copy = (GraphicsObject) gui.getGfxLayeredPane().getComponent(0);
		assertNotSame(a, copy);
		assertSame(copy, a.getGraphicsEditor().getActive());
		assertSame(a.getOriginal(), copy.getOriginal());
		assertEquals("a.png", gui.getActiveLabel().getText());
	}

	@Test
	public void removeTakesActiveImageOffWithUndoRedo() throws Exception {
		GraphicsObject a = importImage(image(20, 10, RED), "a.png");
		GraphicsObject b = importImage(image(10, 10, BLUE), "b.png");
		JLayeredPane pane = gui.getGfxLayeredPane();
		// b is active, so remove takes it off and leaves a.
		click("remove");
		assertEquals(1, pane.getComponentCount());
		assertSame(a, pane.getComponent(0));
		click("undo");
		assertEquals(0, pane.getPosition(b));
		assertSame(b, b.getGraphicsEditor().getActive());
		click("redo");
		assertEquals(1, pane.getComponentCount());
		assertEquals(-1, pane.getIndexOf(b));
	}

	@Test
	public void boundsWindowFollowsActiveImage() throws Exception {
		GraphicsObject a = importImage(image(20, 10, RED), "a.png");
		// The button with empty text opens the bounds dialog, whose title ends with the active
		// file's name.
		click("");
		JLabel label = find(dialog("BoundsInfo: a.png", null), JLabel.class).get(0);
		assertEquals(" (x: 0, y: 0) -> [20px x 10px]", label.getText());
		drag(a, 5, 5, 30, 20);
		assertEquals(" (x: 30, y: 20) -> [20px x 10px]", label.getText());
	}

	@Test
	public void saveWritesUnionBackToFrontAndAsksBeforeOverwrite() throws Exception {
		// an empty canvas is not saved: the user is told so
		File out = new File(tmp.getRoot(), "out.png");
		AtomicBoolean done = clickLater("save");
		// The save click stays busy while the message dialog is open, so a true flag is passed
		// here and the real flag is awaited in answer.
		choose(out, new AtomicBoolean(true));
		answer("Saving not possible", "OK", done);
		assertFalse(out.exists());

		importImage(image(20, 10, RED), "a.png");
		GraphicsObject b = importImage(image(10, 10, BLUE), "b.png");
		// b now lies at (15, 5) with size 10x10, so the union with a (0, 0, 20x10) is 25x15. Point
		// (2, 12) is in neither image and stays transparent 0.
		drag(b, 5, 5, 15, 5);
		choose(out, clickLater("save"));
		BufferedImage saved = ImageIO.read(out);
		assertEquals(25, saved.getWidth());
		assertEquals(15, saved.getHeight());
		assertEquals(RED, saved.getRGB(2, 2));
		assertEquals(BLUE, saved.getRGB(17, 7));
		assertEquals(0, saved.getRGB(2, 12));

		click("remove");
		done = clickLater("save");
		choose(out, new AtomicBoolean(true));
		// Answering No leaves the earlier 25-wide file.
		answer("Overwrite?!", "No", done);
		assertEquals(25, ImageIO.read(out).getWidth());

		done = clickLater("save");
		choose(out, new AtomicBoolean(true));
		answer("Overwrite?!", "Yes", done);
		// With b removed, only a's 20-pixel width is written.
		assertEquals(20, ImageIO.read(out).getWidth());
	}

	private void answer(String title, String answer, AtomicBoolean done) throws Exception {
		// Finds the button in the dialog with this title, clicks it, then waits until the click
		// that opened the dialog has finished.
		JButton b = (JButton) button(dialog(title, null), answer);
		edt(() -> {
			b.doClick();
			return null;
		});
		waitFor(done::get);
	}

	@Test
	public void filterPreviewApplyUndoAndCancel() throws Exception {
		GraphicsObject a = withFilter("Invert Color", image(20, 10, RED));
		JButton apply = (JButton) button(gui, "apply");
		// The filter name label is the first JLabel in the second component of the grandparent of
		// the active label.
		JLabel filterLabel = find((Container) gui.getActiveLabel().getParent().getParent().getComponent(1),
				JLabel.class).get(0);
		assertTrue(apply.isShowing());
		assertEquals("Invert Color", filterLabel.getText());
		assertEquals(0xFF00FFFF, a.getCurrent().getRGB(0, 0));
		// The preview shows in the current image while the original stays red until apply.
		assertEquals(RED, a.getOriginal().getRGB(0, 0));
		// the toolbar waits while a filter is pending
		click("dup");
		click("undo");
		assertEquals(1, gui.getGfxLayeredPane().getComponentCount());

		click("apply");
		assertFalse(apply.isShowing());
		assertEquals(" ", filterLabel.getText());
		// Apply writes the filtered image into the original, and undo brings back red.
		assertEquals(0xFF00FFFF, a.getOriginal().getRGB(0, 0));
		click("undo");
		assertEquals(RED, a.getOriginal().getRGB(0, 0));

		click("add");
		click("cancel");
		assertFalse(apply.isShowing());
		assertEquals(" ", filterLabel.getText());
		assertEquals(RED, a.getCurrent().getRGB(0, 0));

		// A press on empty canvas clears the active image, so add shows no apply button.
		mouse(gui.getGfxLayeredPane(), MouseEvent.MOUSE_PRESSED, 300, 300);
		click("add");
		assertFalse(apply.isShowing());
	}
}
