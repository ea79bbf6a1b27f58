/*
 * Blurs an image by convolving it with a square Gaussian kernel. The kernel's standard deviation
 * is the slider value divided by 100, from 0.5 to 2.0, and it is rebuilt on every filter call. The
 * checkbox picks how ConvolveOp treats border pixels the kernel cannot fully cover: zero-filled
 * when checked (transparent black in ARGB), copied from the source when unchecked. Changes to the
 * slider or the checkbox re-render the assigned object.
 */
package mms.gfxedit.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mms.gfxedit.graphics.GraphicsObject;

public class GaussianBlur implements GraphicsFilter {

	JSlider slider = new JSlider();
	JLabel label;
	JCheckBox edges;
	
	float[][] matrix;
	
	GraphicsObject go;
	
	
	
	public GaussianBlur() {
		// These limits give a standard deviation from 0.5 to 2.0.
		slider.setMinimum(50);
		slider.setMaximum(200);
		slider.setValue(50);
		
		label = new JLabel("radius: 0,5");
		edges = new JCheckBox("cut picture?", true);
	}
	
	
	@Override
	public BufferedImage filter(BufferedImage bi) {
		
		refreshKernel();
		
		// CONVERT TO FLOAT[]
		float[] table = new float[matrix.length * matrix.length];
		for (int i = 0; i < matrix.length; i++)
			System.arraycopy(matrix[i], 0, table, i * matrix.length, matrix.length);
			
		
		Kernel kernel = new Kernel(matrix.length, matrix.length, table);
		ConvolveOp op = new ConvolveOp(kernel, edges.isSelected() ? ConvolveOp.EDGE_ZERO_FILL: ConvolveOp.EDGE_NO_OP , null);
		BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
	
		op.filter(bi, biOut);
		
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
		parent.add(edges);
		
		ChangeListener l = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Shows the standard deviation that refreshKernel uses; a slider value of 150
				// reads as 1.5.
				label.setText("radius: " + slider.getValue() / 100f);
				go.updateCurrent();
			}
			
		};
		
		slider.addChangeListener(l);
		edges.addChangeListener(l);
	}
	
	
	/**
	 * The kernel side is 6 standard deviations, rounded up and made odd so there is a center cell;
	 * sd 0.5 gives 3 with offset 1, and sd 1.0 gives 6, then 7 with offset 3.
	 */
	public void refreshKernel() {
		float sd = slider.getValue() / 100f;
		int dim = (int) Math.ceil( 6 * sd );
		dim = dim % 2 == 0 ? dim + 1 : dim;
		
		int offset = (dim - 1) / 2;
		matrix = new float[dim][dim];
		
		for (int i = 0; i < matrix.length; i++ ) 
			for (int j = 0; j < matrix[i].length; j++) 
				matrix[i][j] = gaussian(sd, i - offset, j - offset);
			
	}
		
	@Override
	public String toString() {
		return "Gaussian Blur";
	}

	
	/**
	 * Gives the 2D Gaussian density at the offset (x, y) from the kernel center; the center cell
	 * has the largest weight.
	 */
	private float gaussian(float sd, int x, int y) {
		return (float) (1 / (2 * Math.PI * sd * sd)
				* Math.exp(-1 * (x * x + y * y) / (2 * sd * sd)));
	}
}
