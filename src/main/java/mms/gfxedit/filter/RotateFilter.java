/*
 * Rotates the image by an angle that the mouse wheel changes in 10-degree steps over the assigned
 * object, and returns an image sized to the rotated bounds. filter pads the image onto a canvas
 * large enough for both shapes, rotates it about the canvas centre, then crops the centre to the
 * bounds. The wheel listener built in assign is kept in a field so remove can detach it, and the
 * angle survives reassignment.
 */
package mms.gfxedit.filter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mms.gfxedit.graphics.GraphicsObject;

public class RotateFilter implements GraphicsFilter {

	int angle = 0;

	private MouseWheelListener mwl;
	private JLabel angleLabel = new JLabel("0°");

	@Override
	public BufferedImage filter(BufferedImage bi) {
		/* calculate the bounds */
		AffineTransform at = new AffineTransform();
		at.rotate(Math.toRadians(angle), 0, 0);

		AffineTransformOp ato = new AffineTransformOp(at,
				AffineTransformOp.TYPE_BILINEAR);
		Rectangle2D bounds = ato.getBounds2D(bi);
		/* draw old bi image into bounded bi image */
		BufferedImage newBi = new BufferedImage(Math.max(bi.getWidth(), (int) bounds.getWidth()), Math.max(bi.getHeight(), (int) bounds.getHeight()), BufferedImage.TYPE_INT_ARGB);
		BufferedImage tmpBi = new BufferedImage(Math.max(bi.getWidth(), (int) bounds.getWidth()), Math.max(bi.getHeight(), (int) bounds.getHeight()), BufferedImage.TYPE_INT_ARGB);
		BufferedImage biOut = new BufferedImage((int) bounds.getWidth(),
				(int) bounds.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// Centres the original on the canvas, clamping an offset at zero when the rotated bounds
		// are smaller on that axis. Example: 100x50 at 90 degrees gives bounds 50x100, a 100x100
		// canvas, and the image drawn at (0, 25).
		int x = (int) (bounds.getWidth() - bi.getWidth()) / 2;
		x = x < 0 ? 0 : x;
		int y = (int) (bounds.getHeight() - bi.getHeight()) / 2;
		y = y < 0 ? 0 : y;
		newBi.getGraphics().drawImage(bi, x, y, null);
		/* apply transform, draw to tmpBi */
		at = new AffineTransform();
		at.rotate(Math.toRadians(angle), ((double) newBi.getWidth()) / 2,
				((double) newBi.getHeight()) / 2);
		ato = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
		ato.filter(newBi, tmpBi);
		/* crop to bounds */
		x = (int) ((tmpBi.getWidth() - biOut.getWidth()) / -2.0);
		y = (int) ((tmpBi.getHeight() - biOut.getHeight()) / -2.0);
		// A negative offset shifts the canvas so its centre meets the output's centre; in the
		// example above x = -25 and y = 0 crop a 50x100 result.
		biOut.getGraphics().drawImage(tmpBi, x, y, null);

		return biOut;
	}

	@Override
	public void drawSettingsPanel(JPanel parent) {
		parent.add(angleLabel);
	}

	@Override
	public void assign(final GraphicsObject go) {
		mwl = new MouseAdapter() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (go.getGraphicsEditor().getActive() != go)
					return;
				// The remainder keeps the sign, so the angle stays between -350 and 350 and can be
				// negative.
				angle = (angle + (e.getWheelRotation() < 0 ? 10 : -10)) % 360;
				angleLabel.setText(angle + "°");
				go.updateCurrent();
			}
		};
		go.addMouseWheelListener(mwl);
	}

	@Override
	public void remove(GraphicsObject go) {
		go.removeMouseWheelListener(mwl);
	}

	@Override
	public String toString() {
		return "Rotate";
	}

}
