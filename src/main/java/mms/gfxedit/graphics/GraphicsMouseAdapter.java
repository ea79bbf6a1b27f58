/*
 * Lets the user drag a GraphicsObject with the mouse and records each finished move as an undoable
 * command. A press stores the screen point and the current bounds and makes the object active in
 * its editor. Each drag sets the bounds from those. A release hands old and new bounds to the
 * editor's doCommand.
 */
package mms.gfxedit.graphics;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseAdapter für das GraphicsObject zur Verschiebung des Bildes mittels Drag-and-drop.
 */
public class GraphicsMouseAdapter extends MouseAdapter {

	private GraphicsObject go;
	private Point mousePressedPoint;
	private Point oldOffset;
	private Rectangle boundsOld;
	private Rectangle boundsNew;
	private boolean isHover = false;

	public GraphicsMouseAdapter(GraphicsObject go) {
		super();
		this.go = go;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		isHover = true;
		go.repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		isHover = false;
		go.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Screen coordinates keep the delta correct while the component moves under the cursor.
		mousePressedPoint = new Point(e.getXOnScreen(), e.getYOnScreen());
		boundsNew = go.getBounds();
		boundsOld = go.getBounds();
		oldOffset = new Point(boundsNew.x, boundsNew.y);
		if (go.getGraphicsEditor().getActive() != go) {
			go.getGraphicsEditor().setActive(go);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point p = new Point(e.getXOnScreen(), e.getYOnScreen());
		boundsNew = go.getBounds();
		// Pressed at screen (100,50) with the origin at (10,10), dragging to (130,45) gives x=40,
		// y=5.
		boundsNew.x = oldOffset.x + p.x - mousePressedPoint.x; 
		boundsNew.y = oldOffset.y + p.y - mousePressedPoint.y; 
		go.setBounds(boundsNew);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A click without a drag leaves both rectangles equal, so no command is recorded.
		if (boundsNew.equals(boundsOld)) {
			return;
		}
		go.getGraphicsEditor().doCommand(new GraphicsCommand() {

			// Copies, so that later drags cannot alter the stored rectangles.
			Rectangle bo = boundsOld.getBounds();
			Rectangle bn = boundsNew.getBounds();

			@Override
			public void redo() {
				go.setBounds(bn);
				go.updateCurrent();
			}

			@Override
			public void undo() {
				go.setBounds(bo);
				go.updateCurrent();
			}
		});
		go.updateCurrent();
	}


	public boolean isHover() {
		return isHover;
	}
}
