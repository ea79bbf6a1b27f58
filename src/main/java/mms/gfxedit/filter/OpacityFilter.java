/*
 * Scales each pixel's alpha by a 0 to 100 percent slider, leaves colour untouched, and writes the
 * result to a new ARGB image. The settings panel shows the slider with a percentage label. On
 * every move the label is refreshed and the assigned graphics object is asked to redraw, so assign
 * must run before the slider is touched.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public class OpacityFilter implements GraphicsFilter {
	JSlider slider = new JSlider();
	GraphicsObject go;

	public OpacityFilter() {
		slider.setMinimum(0);
		slider.setMaximum(100);
		slider.setValue(100);
	}

	@Override
	public BufferedImage filter(BufferedImage bi) {
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi
				.getHeight(), BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < bi.getWidth(); i++) {
			for (int j = 0; j < bi.getHeight(); j++) {
				int argb = bi.getRGB(i, j);
				int alpha = 0xFF000000 & argb;
				alpha = (alpha >>> 24);
				// Example: alpha 200 at 50 percent gives (int)(0.5 * 200) = 100; at 100 percent
				// alpha is unchanged.
				alpha = (int) ((slider.getValue() / 100.0) * alpha);
				biOut.setRGB(i, j, (alpha << 24) | (0x00FFFFFF & argb));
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
		final JLabel label = new JLabel(slider.getValue() + "%");
		parent.add(label);
		parent.add(slider);

		ChangeListener l = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				label.setText(slider.getValue() + "%");
				go.updateCurrent();
			}
		};

		slider.addChangeListener(l);
	}

	@Override
	public String toString() {
		return "Add Transparency";
	}
}
