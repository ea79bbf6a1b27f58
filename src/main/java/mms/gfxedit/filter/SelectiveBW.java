/*
 * Keeps pixels whose colour is close to one picked point and turns all others grey by averaging
 * their channels, leaving alpha untouched. The point is chosen with a toggle button. Switching it
 * on arms a one-shot click listener on the assigned object, and the click stores the point,
 * disarms the listener and redraws. A threshold slider sets how close each channel must be, and
 * until a point is picked filter returns its input unchanged.
 */
package mms.gfxedit.filter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public class SelectiveBW implements GraphicsFilter {
	GraphicsObject go;
	JLabel tLabel;
	JSlider threshold = new JSlider();
	JToggleButton pipetSwitch;
	JLabel hint;
	/**
	 * (-1, -1) marks that no point has been picked yet.
	 */
	Point goPoint;
	MouseAdapter ma;

	public SelectiveBW() {
		threshold.setMinimum(0);
		threshold.setMaximum(255);
		threshold.setValue(50);
		tLabel = new JLabel("threshold: 50");
		pipetSwitch = new JToggleButton(new ImageIcon(getClass().getResource(
				"/resources/palette.png")));
		hint = new JLabel("please click on the palette button");
		goPoint = new Point(-1, -1);
	}

	@Override
	public BufferedImage filter(BufferedImage bi) {
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(),
				BufferedImage.TYPE_INT_ARGB);

		if (goPoint.x == -1 || goPoint.y == -1) { // revert, when no point was
													// chosen so far!
			return bi;
		}

		// The picked point is in the graphics object's mouse coordinates and is read from bi
		// as-is, so it must lie inside bi.
		int preserve = bi.getRGB((int) goPoint.getX(), (int) goPoint.getY());

		int rp = (0x00FF0000 & preserve) >>> 16, gp = (0x0000FF00 & preserve) >>> 8, bp = (0x000000FF & preserve);

		int t = threshold.getValue();

		for (int i = 0; i < bi.getWidth(); i++) {
			for (int j = 0; j < bi.getHeight(); j++) {
				int argb = bi.getRGB(i, j);
				int alpha = 0xFF000000 & bi.getRGB(i, j);
				int r = (0x00FF0000 & argb) >>> 16, g = (0x0000FF00 & argb) >>> 8, b = (0x000000FF & argb);
				int bw = (r + g + b) / 3;
				// Each channel must differ by less than t. With a pick of (200, 30, 30) and t =
				// 50, pixel (180, 60, 20) keeps its colour while (120, 40, 40) becomes grey 66; at
				// t = 0 no pixel keeps its colour.
				if (Math.abs(rp - r) < t && Math.abs(gp - g) < t
						&& Math.abs(bp - b) < t) {
					biOut.setRGB(i, j, (alpha | (r << 16) | (g << 8) | b));
				} else {
					biOut.setRGB(i, j, (alpha | (bw << 16) | (bw << 8) | bw));
				}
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
		// Requires a prior assign, since go is dereferenced here; this also ends any pending pick
		// mode.
		this.go.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.go.removeMouseListener(ma);
		this.go = null;
	}

	@Override
	public void drawSettingsPanel(JPanel parent) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		JPanel c = new JPanel();
		p.add(hint, BorderLayout.NORTH);
		c.add(tLabel);
		c.add(threshold);
		c.add(pipetSwitch);
		p.add(c, BorderLayout.CENTER);
		parent.add(p);

		ChangeListener l = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				tLabel.setText("threshold: " + threshold.getValue());
				go.updateCurrent();
			}
		};

		ChangeListener pl = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// Stored in ma so remove() can detach a click listener that is still waiting. The
				// button fires on every state change, so the one waiting before is detached first.
				go.removeMouseListener(ma);
				ma = new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						goPoint = e.getPoint();
						go.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						go.removeMouseListener(this);
						// Deselecting fires the button's listener again, which detaches this
						// adapter and, because the button is now off, arms no new one.
						pipetSwitch.setSelected(false);
						hint.setText("adjust threshold at will or choose again");
						go.updateCurrent();
					}
				};

				if (pipetSwitch.isSelected()) {
					hint.setText("please choose a point in the active graphicobject");
					go.addMouseListener(ma);
					go.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				}
			}
		};

		pipetSwitch.addChangeListener(pl);
		threshold.addChangeListener(l);
	}

	@Override
	public String toString() {
		return "Selective B/W";
	}

}
