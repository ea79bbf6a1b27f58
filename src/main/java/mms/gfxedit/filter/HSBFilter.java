/*
 * Serves as the base for filters that scale one HSB component of every pixel. A subclass supplies
 * the component's index in the array from Color.RGBtoHSB, a name and a hint label. A slider from
 * -100 to 100 percent becomes a factor from 0 to 2. Each pixel is converted to HSB, the chosen
 * component is multiplied and capped at 1, and the pixel is converted back with its alpha kept.
 * Moving the slider updates the percent label and re-renders the assigned object.
 */
package mms.gfxedit.filter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public abstract class HSBFilter implements GraphicsFilter {

	GraphicsObject go;
	JSlider slider = new JSlider();
	JLabel label;
	
	protected abstract String getName();
	protected abstract JLabel getHintLabel();
	protected abstract int getIndexHSB();
	
	
	public HSBFilter() {
		slider.setMinimum(-100);
		slider.setMaximum(100);
		slider.setValue(0);
		
		label = new JLabel("0%");
	}
	
	
	@Override
	public BufferedImage filter(BufferedImage bi) {
		
		// A slider value of -30 gives a factor of 0.7, 0 gives 1.0 (no change), and 100 gives 2.0.
		double factor =( (double) slider.getValue() ) / 100f + 1;
		
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < bi.getWidth(); i++) {
			for (int j = 0; j < bi.getHeight(); j++) {
				int argb = bi.getRGB(i,j);
				int alpha = 0xFF000000 & argb;
				
				int r = (argb & 0x00FF0000) >>> 16;
				int g = (argb & 0x0000FF00) >>>  8;
				int b = (argb & 0x000000FF);
				
				float[] hsbvals = new float[3];
				
				Color.RGBtoHSB(r, g, b, hsbvals);
				float newValue = (float) (hsbvals[getIndexHSB()] * factor);
				// The factor is never negative, so only the upper bound of 1 needs a cap.
				hsbvals[getIndexHSB()] = newValue > 1 ? 1 : newValue;
				
				// HSBtoRGB sets alpha to fully opaque, so the mask clears it before the pixel's
				// own alpha is ORed back in.
				biOut.setRGB(i, j, alpha | 0x00FFFFFF & Color.HSBtoRGB( hsbvals[0], hsbvals[1], hsbvals[2] ));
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
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		JPanel c = new JPanel();
		
		p.add(getHintLabel(), BorderLayout.NORTH);
		c.add(label);
		c.add(slider);
		p.add(c, BorderLayout.CENTER);
		
		parent.add(p);
		
		ChangeListener l = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				label.setText(slider.getValue() + "%");
				// Depends on go being set by assign before the slider is moved.
				go.updateCurrent();
			}
		};
		
		slider.addChangeListener(l);
	}

	@Override
	public String toString() {
		return getName();
	}

}
