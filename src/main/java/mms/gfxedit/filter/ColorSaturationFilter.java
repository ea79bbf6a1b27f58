/*
 * Scales the red, green and blue channels separately, each by its own slider percentage from 0 to
 * 200. The default of 100 leaves the image unchanged. Results are cut to whole numbers and capped
 * at 255, and alpha is kept. The settings panel shows each slider with a label of its value; every
 * change updates the labels and re-renders the assigned object.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public class ColorSaturationFilter implements GraphicsFilter {

	private GraphicsObject go;
	private JSlider redSlider;
	private JSlider greenSlider;
	private JSlider blueSlider;

	public ColorSaturationFilter() {

		// A slider value of 100 means 100 percent, so each channel starts at no change.
		redSlider = new JSlider();
		redSlider.setMaximum(200);
		redSlider.setMinimum(0);
		redSlider.setValue(100);

		greenSlider = new JSlider();
		greenSlider.setMaximum(200);
		greenSlider.setMinimum(0);
		greenSlider.setValue(100);

		blueSlider = new JSlider();
		blueSlider.setMaximum(200);
		blueSlider.setMinimum(0);
		blueSlider.setValue(100);
	}

	/**
	 * Scales each color channel by its slider value in percent, capped at 255.
	 */
	@Override
	public BufferedImage filter(BufferedImage bi) {

		// The values are read once per call, so every pixel is scaled with the same settings even
		// if a slider moves during the pass.
		int r = redSlider.getValue();
		int g = greenSlider.getValue();
		int b = blueSlider.getValue();

		BufferedImage tmp = new BufferedImage(bi.getWidth(), bi.getHeight(),
				BufferedImage.TYPE_INT_ARGB);

		for (int x = 0; x < tmp.getWidth(); x++) {

			for (int y = 0; y < tmp.getHeight(); y++) {

				int pixel = bi.getRGB(x, y);

				// Alpha is shifted down to 0..255 here and shifted back into the top byte when the
				// pixel is written.
				int alpha = ((pixel >> 24) & 0xff);
				int red = ((pixel >> 16) & 0xff);
				int green = ((pixel >> 8) & 0xff);
				int blue = (pixel & 0xff);

				// The cast cuts off fractions: red 180 at 150 becomes 270, which the cap turns
				// into 255; at 50 it becomes 90. A value of 0 never drops below 0.
				red = (int) (red * ((double) r / 100));
				if (red > 255) {
					red = 255;
				}

				green = (int) (green * ((double) g / 100));
				if (green > 255) {
					green = 255;
				}

				blue = (int) (blue * ((double) b / 100));
				if (blue > 255) {
					blue = 255;
				}

				tmp.setRGB(x, y, (alpha << 24) | (red << 16) | (green << 8)
						| blue);

			}

		}

		return tmp;
	}

	@Override
	public void assign(GraphicsObject go) {
		this.go = go;
	}

	@Override
	public void remove(GraphicsObject go) {
		this.go = null;
	}

	/**
	 * This method draws the sliders and labels in the GUI.
	 */
	@Override
	public void drawSettingsPanel(JPanel parent) {

		// The labels start at 100 to match the sliders' starting values; the listener keeps them
		// in step after that.
		final JLabel rl = new JLabel("100");
		final JLabel gl = new JLabel("100");
		final JLabel bl = new JLabel("100");

		parent.add(new JLabel("R: "));
		parent.add(redSlider);
		parent.add(rl);

		parent.add(new JLabel("G: "));
		parent.add(greenSlider);
		parent.add(gl);

		parent.add(new JLabel("B: "));
		parent.add(blueSlider);
		parent.add(bl);

		ChangeListener l = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				rl.setText("" + redSlider.getValue());
				gl.setText("" + greenSlider.getValue());
				bl.setText("" + blueSlider.getValue());

				// Needs go to have been set by assign before any slider moves.
				go.updateCurrent();
			}
		};

		redSlider.addChangeListener(l);
		greenSlider.addChangeListener(l);
		blueSlider.addChangeListener(l);
	}

	@Override
	public String toString() {
		return "RGB Saturation";
	}
}
