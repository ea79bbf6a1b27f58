/*
 * Turns an image gray by copying the selected channel (red by default, or green or blue, chosen
 * with grouped radio buttons) into all three color channels, keeping each pixel's alpha. Any
 * change to a button re-renders the assigned object through updateCurrent.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public class ColorChannelBWFilter implements GraphicsFilter {

	ButtonGroup buttons = new ButtonGroup();
	JRadioButton radioR = new JRadioButton("red", true);
	JRadioButton radioG = new JRadioButton("green");
	JRadioButton radioB = new JRadioButton("blue");
	
	GraphicsObject go;
	
	
	@Override
	public BufferedImage filter(BufferedImage bi) {
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < bi.getWidth(); i++) {
			for (int j = 0; j < bi.getHeight(); j++) {
				
				int argb = bi.getRGB(i,j);
				// Alpha is kept in its high-byte position, so it can be ORed back unshifted.
				int alpha = 0xFF000000 & argb;
				
				int r = (argb & 0x00FF0000) >>> 16;
				int g = (argb & 0x0000FF00) >>>  8;
				int b = (argb & 0x000000FF);
				
				// The group allows one selection at a time, so exactly one of these lines fires;
				// with green selected, r=200, g=50, b=10 becomes 50, 50, 50.
				if (radioR.isSelected()) b = g = r;
				if (radioG.isSelected()) r = b = g;
				if (radioB.isSelected()) r = g = b;

				biOut.setRGB(i, j, alpha | r << 16 | g << 8 | b);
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
		buttons.add(radioR);
		buttons.add(radioG);
		buttons.add(radioB);

		parent.add(radioR);
		parent.add(radioG);
		parent.add(radioB);
		
		
		// Uses go, so assign must have run before any button changes; after remove, go is null.
		ChangeListener l = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				go.updateCurrent();
			}
		};
		
		radioR.addChangeListener(l);
		radioG.addChangeListener(l);
		radioB.addChangeListener(l);
	}

	@Override
	public String toString() {
		return "RGB Channel B/W";
	}

}
