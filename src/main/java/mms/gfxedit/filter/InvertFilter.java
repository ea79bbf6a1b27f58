/*
 * Inverts the red, green and blue channels of every pixel into a new ARGB image and copies each
 * pixel's alpha unchanged; the settings panel shows only a fixed label.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mms.gfxedit.graphics.GraphicsObject;

public class InvertFilter implements GraphicsFilter {
	GraphicsObject go;
	JLabel label = new JLabel("Save changes?");

	@Override
	public BufferedImage filter(BufferedImage bi) {
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi
				.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < bi.getWidth(); i++) {
			for (int j = 0; j < bi.getHeight(); j++) {
				// Each channel becomes 255 minus itself: ~ flips all bits and the 0x00FFFFFF mask
				// drops the flipped alpha, so 0xFF102030 turns into 0xFFEFDFCF.
				int alpha = 0xFF000000 & bi.getRGB(i, j); // preserve alpha
															// channel
				biOut.setRGB(i, j, alpha | (0x00FFFFFF & ~bi.getRGB(i, j)));
			}
		}
		return biOut;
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
		return "Invert Color";
	}
}
