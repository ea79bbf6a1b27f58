/*
 * Blurs by replacing each pixel with the equal-weight average of its 3x3 neighbourhood through
 * ConvolveOp.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mms.gfxedit.graphics.GraphicsObject;

public class SimpleBlurFilter implements GraphicsFilter {

	GraphicsObject go;

	private JLabel label = new JLabel("Simple Blurring with predefined 3x3 matrix.");
	/**
	 * Nine weights of 1/9 sum to 1, so overall brightness is kept.
	 */
	private final float[] matrix = { 1f / 9f, 1f / 9f, 1f / 9f, 1f / 9f, 1f / 9f, 1f / 9f, 1f / 9f,
			1f / 9f, 1f / 9f };

	@Override
	public BufferedImage filter(BufferedImage bi) {
		Kernel kernel = new Kernel(3, 3, matrix);
		// The single-argument ConvolveOp uses EDGE_ZERO_FILL, so the one-pixel border of the
		// result is zeroed; passing null as the destination makes it allocate a new image.
		ConvolveOp op = new ConvolveOp(kernel);
		return op.filter(bi, null);
	}

	@Override
	public void assign(GraphicsObject go) {
		this.go = go;
	}

	@Override
	public void remove(GraphicsObject go) {
		this.go = null;
	}

	@Override
	public void drawSettingsPanel(JPanel parent) {
		parent.add(label);
	}

	@Override
	public String toString() {
		return "Simple Blur";
	}

}
