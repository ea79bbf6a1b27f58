/*
 * Sharpens by pushing each colour channel away from its value in the copy returned by the parent's
 * filter. Three sliders drive it: the inherited one, shown as a radius, plus threshold and amount.
 * A single shared listener refreshes all labels and redraws the assigned object whenever any
 * slider or the inherited edges control changes.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

/**
 * Sharpens by amplifying the difference between the image and its
 * Gaussian-blurred copy.
 */
public class UnsharpMaskFilter extends GaussianBlur {

	JSlider thresholdSlider = new JSlider();
	JLabel thresholdLabel;

	JSlider amountSlider;
	JLabel amountLabel;

	public UnsharpMaskFilter() {
		super();
		thresholdSlider.setMinimum(0);
		thresholdSlider.setMaximum(255);
		thresholdSlider.setValue(0);
		thresholdLabel = new JLabel("threshold: 0");
		amountSlider = new JSlider();
		amountSlider.setMinimum(0);
		amountSlider.setMaximum(100);
		amountSlider.setValue(10);
		amountLabel = new JLabel("amount: 0,1");
	}

	@Override
	public void assign(GraphicsObject go) {
		super.assign(go);
	}

	@Override
	public void drawSettingsPanel(JPanel parent) {
		parent.add(label);
		parent.add(slider);
		parent.add(thresholdLabel);
		parent.add(thresholdSlider);
		parent.add(amountLabel);
		parent.add(amountSlider);
		parent.add(edges);

		ChangeListener l = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				label.setText("radius: " + (slider.getValue() / 100f));
				thresholdLabel.setText("threshold: " + thresholdSlider.getValue());
				amountLabel.setText("amount: " + (amountSlider.getValue() / 100f));
				go.updateCurrent();
			}
		};

		slider.addChangeListener(l);
		thresholdSlider.addChangeListener(l);
		amountSlider.addChangeListener(l);
		edges.addChangeListener(l);
	}

	@Override
	public BufferedImage filter(BufferedImage bi) {

		BufferedImage gaussed = super.filter(bi);

		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);

		int t = thresholdSlider.getValue();
		// Amount 10 gives a = 0.1 * 8 = 0.8, so differences are boosted by a + 1 = 1.8.
		float a = amountSlider.getValue() / 100f;
		a *= 8;

		// Loops over the blurred image's size but also reads bi, so the parent's filter must
		// return an image the same size as its input.
		for (int i = 0; i < gaussed.getWidth(); i++) {
			for (int j = 0; j < gaussed.getHeight(); j++) {
				int argb1 = bi.getRGB(i, j);
				int argb2 = gaussed.getRGB(i, j);
				// Alpha is taken from the blurred copy, not the original.
				int alpha = 0xFF000000 & argb2;
				int r1 = (0x00FF0000 & argb1) >>> 16;
				int g1 = (0x0000FF00 & argb1) >>> 8;
				int b1 = (0x000000FF & argb1);
				int r2 = (0x00FF0000 & argb2) >>> 16;
				int g2 = (0x0000FF00 & argb2) >>> 8;
				int b2 = (0x000000FF & argb2);
				int r = r1, g = g1, b = b1; // assume we don't need to modify
											// them
				if (Math.abs(r2 - r1) >= t) {
					// Only channels that differ by at least t are changed, so t = 0 sharpens every
					// channel; e.g. r1 = 120, r2 = 100, a = 0.8 gives 120 + 20 * 1.8 = 156.
					r = (int) (r1 + (r1 - r2) * (a + 1));
				}
				if (Math.abs(g2 - g1) >= t) {
					g = (int) (g1 + (g1 - g2) * (a + 1));
				}
				if (Math.abs(b2 - b1) >= t) {
					b = (int) (b1 + (b1 - b2) * (a + 1));
				}

				r = trim(r);
				g = trim(g);
				b = trim(b);

				biOut.setRGB(i, j, (alpha | (r << 16) | (g << 8) | b));
			}
		}
		return biOut;
	}

	/**
	 * Clamps to 0 to 255, needed because the boost can overshoot and an out-of-range value shifted
	 * by 16 or 8 would spill into the neighbouring channel's bits.
	 */
	private int trim(int i) {
		if (i > 255) {
			return 255;
		}
		if (i < 0) {
			return 0;
		}
		return i;
	}

	@Override
	public void remove(GraphicsObject go) {
		super.remove(go);
	}

	@Override
	public String toString() {
		return "Unsharp Mask";
	}

}
