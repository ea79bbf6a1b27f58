/*
 * Reduces colour depth by snapping each red, green and blue value to the lower edge of a
 * fixed-width band, and keeps alpha. A lookup table is rebuilt from the slider on every filter
 * call. The slider's listener updates the step label and triggers a redraw of the assigned object.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public class PosterizeFilter implements GraphicsFilter {

	GraphicsObject go;
	JSlider slider = new JSlider();
	JLabel label;
	int[] table;

	public PosterizeFilter() {
		slider.setMinimum(1);
		slider.setMaximum(8);
		slider.setValue(2);
		label = new JLabel("1 Step");
	}

	@Override
	public BufferedImage filter(BufferedImage bi) {
		resetTable();
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(),
				BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < bi.getWidth(); i++) {
			for (int j = 0; j < bi.getHeight(); j++) {
				int argb = bi.getRGB(i, j);
				int alpha = 0xFF000000 & argb; // dont touch alpha channel
				int r = (0x00FF0000 & argb) >>> 16;
				int g = (0x0000FF00 & argb) >>> 8;
				int b = (0x000000FF & argb);
				r = table[r];
				g = table[g];
				b = table[b];
				biOut.setRGB(i, j, (alpha | (r << 16) | (g << 8) | b));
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
		parent.add(slider);

		ChangeListener l = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				int v = slider.getValue() - 1;
				label.setText(v + ((v == 1) ? " Step" : " Steps"));
				go.updateCurrent();
			}
		};

		slider.addChangeListener(l);
	}

	/**
	 * Builds a 256-entry table mapping v to v - v % (8 * slider). A value maps to itself only when
	 * the counter reaches the band width, and each value after it copies that band start. With
	 * slider 2 the width is 16, so 0 to 15 map to 0 and 16 to 31 map to 16; slider 8 leaves only
	 * 0, 64, 128 and 192.
	 */
	private void resetTable() {
		table = new int[256];
		int mergeCounter = 0;
		int lastGood = 0;
		for (int i = 0; i < 256; i++) {
			if (mergeCounter == slider.getValue() * 8) {
				mergeCounter = 1;
				table[i] = i;
				lastGood = i;
				continue;
			}
			table[i] = table[lastGood];
			mergeCounter++;
		}
	}

	@Override
	public String toString() {
		return "Posterize";
	}

}
