/*
 * Resizes the image by a percentage that the mouse wheel changes in 10-point steps, using
 * nearest-neighbour sampling; at exactly 100 percent the input image object itself is returned.
 * The wheel listener is stored so remove can detach it.
 */
package mms.gfxedit.filter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mms.gfxedit.graphics.GraphicsObject;

public class ScaleFilter implements GraphicsFilter {

	private int ratio = 100;
	private MouseWheelListener mwl;
	private JLabel scaleLabel = new JLabel("100%");

	@Override
	public BufferedImage filter(BufferedImage bi) {
		if (ratio == 100)
			return bi;
		// At least one pixel each way, so a small image scaled down does not truncate to zero.
		BufferedImage tmp = new BufferedImage(Math.max(1, (int) (bi.getWidth() * ratio / 100.0)),
				Math.max(1, (int) (bi.getHeight() * ratio / 100.0)),
				BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < tmp.getWidth(); x++) {
			for (int y = 0; y < tmp.getHeight(); y++) {
				// Each output pixel samples the source at x * 100 / ratio, truncated; at 50
				// percent output x = 49 reads source x = 98, and at 150 percent output x = 149
				// reads 99.
				tmp.setRGB(x, y, bi.getRGB((int) (x*100.0/ratio), (int) (y*100.0/ratio)));
			}
		}
		return tmp;
	}

	@Override
	public void assign(final GraphicsObject go) {
		mwl = new MouseAdapter() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				ratio += (e.getWheelRotation() < 0 ? 10 : -10);
				// The lower bound keeps the ratio from reaching zero or below; there is no upper
				// bound.
				if(ratio < 10) {
					ratio = 10;
				}
				scaleLabel.setText(ratio + "%"); // visualize ratio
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
	public void drawSettingsPanel(JPanel parent) {
		parent.add(scaleLabel);
	}

	@Override
	public String toString() {
		return "Scale";
	}

}
