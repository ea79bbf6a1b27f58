/*
 * Manages an editor that stacks images in layers. Each image is a GraphicsObject held in a
 * JLayeredPane. Every change to the pane (add, duplicate, remove, reorder) is wrapped as a
 * GraphicsCommand, run through doCommand, and then moved between the undo and redo stacks. One
 * object at a time is active: filter calls go to it, and switching to another object first cancels
 * the old one's pending filter. saveContent flattens all components into one PNG sized to fit them
 * all. main creates the GUI on the event thread and takes the layered pane from it, so gui and
 * layeredPane stay null until that task has run.
 */
package mms.gfxedit;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import mms.gfxedit.filter.ColorChannelBWFilter;
import mms.gfxedit.filter.ColorChannelFilter;
import mms.gfxedit.filter.ColorSaturationFilter;
import mms.gfxedit.filter.GaussianBlur;
import mms.gfxedit.filter.GraphicsFilter;
import mms.gfxedit.filter.HSBBrightnessFilter;
import mms.gfxedit.filter.HSBHueFilter;
import mms.gfxedit.filter.HSBSaturationFilter;
import mms.gfxedit.filter.InvertFilter;
import mms.gfxedit.filter.OpacityFilter;
import mms.gfxedit.filter.PosterizeFilter;
import mms.gfxedit.filter.RotateFilter;
import mms.gfxedit.filter.ScaleFilter;
import mms.gfxedit.filter.SelectiveBW;
import mms.gfxedit.filter.SimpleBlurFilter;
import mms.gfxedit.filter.UnsharpMaskFilter;
import mms.gfxedit.graphics.GraphicsCommand;
import mms.gfxedit.graphics.GraphicsObject;
import mms.gfxedit.gui.GraphicsEditorGUI;

public class GraphicsEditor {

	/**
	 * Stacks to manage a classical committing system.
	 */
	private Stack<GraphicsCommand> undo;
	/**
	 * Holds undone commands for replay; doCommand clears it, so redo only replays steps that were
	 * undone directly.
	 */
	private Stack<GraphicsCommand> redo;


	// The current active Object. At the moment only one active object is supported.
	private GraphicsObject activeObject;

	// Main Elements:
	private JLayeredPane layeredPane;
	private GraphicsEditorGUI gui;

	/**
	 * The filter classes the editor offers, in the order they are registered here;
	 * getAvailableFilters hands out this same list, not a copy.
	 */
	private List<Class<? extends GraphicsFilter>> availableFilters = new ArrayList<Class<? extends GraphicsFilter>>();
	
	/**
	 * Starts at the origin and is only stored and handed out here; setOffset keeps the caller's
	 * Point, while getOffset returns a copy.
	 */
	private Point offset = new Point(0, 0);

	public GraphicsEditor() {
		undo = new Stack<GraphicsCommand>();
		redo = new Stack<GraphicsCommand>();
		
		availableFilters.add(ScaleFilter.class);
		availableFilters.add(RotateFilter.class);
		availableFilters.add(HSBHueFilter.class);
		availableFilters.add(HSBBrightnessFilter.class);
		availableFilters.add(HSBSaturationFilter.class);
		availableFilters.add(ColorChannelBWFilter.class);
		availableFilters.add(SelectiveBW.class);
		availableFilters.add(OpacityFilter.class);
		availableFilters.add(ColorSaturationFilter.class);
		availableFilters.add(ColorChannelFilter.class);
		availableFilters.add(InvertFilter.class);
		availableFilters.add(SimpleBlurFilter.class);
		availableFilters.add(GaussianBlur.class);
		availableFilters.add(UnsharpMaskFilter.class);
		availableFilters.add(PosterizeFilter.class);
	}
	

	/**
	 * Runs the command at once through its redo, then records it; a new action drops the redo
	 * history, because replaying old steps on a changed pane would no longer match.
	 */
	public void doCommand(GraphicsCommand cmd) {
		cmd.redo();
		undo.push(cmd);
		redo.clear();
	}

	public void addImage(final File file) {
		doCommand(new GraphicsCommand() {
			// Built once when the command is created, so every redo re-adds the same instance and
			// its state survives undo and redo cycles.
			GraphicsObject go = new GraphicsObject(file, GraphicsEditor.this);
			@Override
			public void redo() {
				layeredPane.add(go, JLayeredPane.DEFAULT_LAYER);
				layeredPane.moveToFront(go);
				GraphicsEditor.this.setActive(go);
			}

			@Override
			public void undo() {
				// Undo removes the object but leaves activeObject pointing at it.
				layeredPane.remove(go);
				layeredPane.repaint();
			}

		});
	}

	public void dupImage() {
		if (activeObject == null)
			return;
		doCommand(new GraphicsCommand() {
			// Copies the active object's original image and file at the moment the command is
			// created, not when it is redone.
			GraphicsObject go = new GraphicsObject(activeObject.getOriginal(),
					activeObject.getFile(), GraphicsEditor.this);

			@Override
			public void redo() {
				layeredPane.add(go, JLayeredPane.DEFAULT_LAYER);
				layeredPane.moveToFront(go);
				GraphicsEditor.this.setActive(go);
			}

			@Override
			public void undo() {
				layeredPane.remove(go);
				layeredPane.repaint();
			}

		});

	}

	public void removeImage(final GraphicsObject go) {
		if (go == null) return;
		doCommand(new GraphicsCommand() {
			// Stays -1 until redo runs; redo records the object's depth before removing it, so
			// undo can put it back at the same depth within its layer.
			private int pos = -1;
			
			@Override
			public void redo() {
				pos = layeredPane.getPosition(go);
				layeredPane.remove(go);
				layeredPane.repaint();
			}

			@Override
			public void undo() {
				layeredPane.add(go, JLayeredPane.DEFAULT_LAYER);
				layeredPane.setPosition(go, pos);
				GraphicsEditor.this.setActive(go);				
			}
			
		});
	}

	public void saveContent(File output) {
		// An empty canvas has no size, so there is no image to write.
		if (layeredPane.getComponentCount() == 0) {
			JOptionPane.showMessageDialog(gui, "There is nothing to save.", "Saving not possible",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// PROMPT USER
		if (output.exists()) {
			Object[] options = { "Yes", "No", "Cancel" };
			// Any answer except Yes aborts the save, including No, Cancel and closing the dialog.
			int n = JOptionPane
					.showOptionDialog(gui,
							"The filename file already exists. Do you want to overwrite it?",
							"Overwrite?!", JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[2]);
			if (n != JOptionPane.YES_OPTION)
				return;
		}

		// The first flag makes the first component set all four edges, so the zero starting values
		// never take part; for example, boxes (10,20,100x50) and (50,0,30x30) give left 10, right
		// 110, top 0, bottom 70.
		int left = 0, right = 0, top = 0, bottom = 0;
		boolean first = true;

		// DETERMINE BOUNDS
		for (Component c : layeredPane.getComponents()) {
			Rectangle bounds = c.getBounds();
			if (left > bounds.x || first)
				left = bounds.x;
			if (right < (bounds.x + bounds.width) || first)
				right = bounds.x + bounds.width;

			if (top > bounds.y || first)
				top = bounds.y;
			if (bottom < (bounds.y + bounds.height) || first)
				bottom = bounds.y + bounds.height;
			first = false;
		}
		// For the example above this gives a 100x70 image.
		int width = right - left, height = bottom - top;

		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

		// In a JLayeredPane, index 0 is the frontmost component, so drawing from the last index
		// down paints the back first and the front last. Every component must be a GraphicsObject
		// for the cast to hold.
		for (int i = layeredPane.getComponentCount() - 1; i > -1; i--) {
			GraphicsObject go = (GraphicsObject) layeredPane.getComponent(i);

			// DETERMINE RENDER POS
			Rectangle bounds = go.getBounds();
			// Shifting by left and top puts the union's corner at (0,0); in the example, the first
			// box is drawn at (0,20).
			bi.getGraphics().drawImage(go.getCurrent(),
					bounds.x - left,
					bounds.y - top,
					null);
		}

		// SAVE TO FILE
		try {
			// Always writes PNG, whatever extension the output file has.
			ImageIO.write(bi, "png", output);
		} catch (IOException e) {
			// Shown to the user, who would otherwise take the save for done.
			JOptionPane.showMessageDialog(gui, "Saving not possible ...\n" + output.getPath(),
					"Saving not possible", JOptionPane.ERROR_MESSAGE);
		}
	}

	public GraphicsObject getActive() {
		return activeObject;
	}

	public void setActive(GraphicsObject go) {
		// The old object's unapplied filter is cancelled before the switch, so it is not left
		// hanging on the object that loses focus.
		cancelFilter();
		activeObject = go;
		updateActive();
		gui.repaint();
	}

	public GraphicsFilter getFilter() {
		if (activeObject == null)
			return null;
		return activeObject.getFilter();
	}

	/**
	 * The filter is assigned to the object here; its settings listeners call go.updateCurrent, so
	 * this must happen before the user moves any control.
	 */
	public void setFilter(GraphicsFilter gf) {
		if (activeObject == null)
			return;
		activeObject.addFilter(gf);
		gf.assign(activeObject);
	}

	public void cancelFilter() {
		if (activeObject == null || activeObject.getFilter() == null)
			return;
		// Does nothing when there is no active object or it has no filter; otherwise the filter
		// clears its object reference before the object's own cancelFilter runs.
		activeObject.getFilter().remove(activeObject);
		activeObject.cancelFilter();
	}

	public void applyFilter() {
		if (activeObject == null)
			return;
		activeObject.getFilter().remove(activeObject);
		activeObject.applyFilter();
	}
	
	
	public void toFront(final GraphicsObject go) {
		if (go == null) return;
		doCommand(new GraphicsCommand() {

			int pos = -1;
			
			@Override
			public void redo() {
				// The depth is read on every redo, so an undo after a redo returns the object to
				// the depth it had just before that move.
				pos = layeredPane.getPosition(go);
				layeredPane.moveToFront(go);
			}

			@Override
			public void undo() {
				layeredPane.setPosition(go, pos);
			}
			
		});
	}
	
	
	public void toBack(final GraphicsObject go) {
		if (go == null) return;
		doCommand(new GraphicsCommand() {
			
			int pos = -1;
			
			@Override
			public void redo() {
				pos = layeredPane.getPosition(go);
				layeredPane.moveToBack(go);
			}

			@Override
			public void undo() {
				layeredPane.setPosition(go, pos);
			}
			
		});
	}

	/**
	 * Clears the filter settings in the GUI and shows the active object's toString, or a single
	 * space when nothing is active.
	 */
	public void updateActive() {
		gui.removeFilterSettings();
		gui.getActiveLabel().setText(
				activeObject != null ? activeObject.toString() : " ");
	}

	/**
	 * Each call undoes the newest command and moves it onto the redo stack; an empty stack makes
	 * it a no-op. doRedo mirrors this.
	 */
	public void doUndo() {
		if (undo.isEmpty()) return;
		GraphicsCommand cmd = undo.pop();
		cmd.undo();
		redo.push(cmd);
	}
	
	public void doRedo() {
		if (redo.isEmpty()) return;
		GraphicsCommand cmd = redo.pop();
		cmd.redo();
		undo.push(cmd);
	}

	public List<Class<? extends GraphicsFilter>> getAvailableFilters() {
		return availableFilters;
	}
	
	public void setOffset(Point o) {
		offset = o;
	}
	
	public Point getOffset() {
		return new Point(offset.x, offset.y);
	}

	public static void main(String[] args) {

		final GraphicsEditor ge = new GraphicsEditor();
		// If the system look and feel cannot be set, the exception is ignored and the default one
		// stays.
		try {
			UIManager.setLookAndFeel(
		            UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { }
		// The GUI is built on the event thread; until this task runs, any method that touches gui
		// or layeredPane would find them null.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// CALL GRAPHICALS
				ge.gui = new GraphicsEditorGUI(ge);

				ge.layeredPane = ge.gui.getGfxLayeredPane();

				ge.gui.setLocationRelativeTo(null);
				ge.gui.setVisible(true);

			}
		});
	}

}
