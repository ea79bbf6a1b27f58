package mms.gfxedit.filter;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import mms.gfxedit.graphics.GraphicsObject;

/**
 * Implementations build a fresh image from bi on each call. assign stores the object that settings
 * listeners refresh, and remove clears it.
 */
public interface GraphicsFilter {

	/**
	 * Applies the filter to the given image.
	 * It MUST NOT modify the input argument.
	 * @param bi
	 * @return a new instance of bi with the filter applied
	 */
	public BufferedImage filter(BufferedImage bi);
	
	
	/**
	 * This should assign the filter to the given GraphicsObject
	 */
	public void assign(GraphicsObject go);
	
	/**
	 * This should remove all local assignments to the given GraphicsObject.
	 * The implementation is not obliged to care about that though.
	 */
	public void remove(GraphicsObject go);
	
	/**
	 * Provides a way for the external gui to show up settings if used.
	 * @param parent
	 */
	public void drawSettingsPanel(JPanel parent);
	
}
