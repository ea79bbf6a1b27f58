/*
 * Keeps only the selected color channel (red by default, or green or blue) and zeroes the other
 * two, while every pixel keeps its alpha. Radio buttons choose the channel, and each change
 * re-renders the assigned object.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public class ColorChannelFilter implements GraphicsFilter {

	ButtonGroup buttons = new ButtonGroup();
	JRadioButton radioR = new JRadioButton("red", true);
	JRadioButton radioG = new JRadioButton("green");
	JRadioButton radioB = new JRadioButton("blue");
	
	GraphicsObject go;
	
	
	@Override
	public BufferedImage filter(BufferedImage bi) {
		
		// DETERMINE MASK INT
		int mask = 0x00000FF;
		if (radioR.isSelected()) mask = mask << 16;
		else if (radioG.isSelected()) mask = mask << 8;
		 
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < bi.getWidth(); i++) {
			for (int j = 0; j < bi.getHeight(); j++) {
				int argb = bi.getRGB(i,j);
				int alpha = 0xFF000000 & argb;
				// Reads the same pixel again as argb; the mask clears every color byte but one,
				// and alpha is ORed back in.
				biOut.setRGB(i, j, alpha | mask & bi.getRGB(i, j));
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
		
		// Depends on go being set by assign before the user changes the selection.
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
		return "RGB Channel";
	}

}
