/*
 * Has the same shape as the hue variant but selects HSB component index 1, with its own title and
 * hint.
 */
package mms.gfxedit.filter;

import javax.swing.JLabel;

public class HSBSaturationFilter extends HSBFilter {

	@Override
	protected String getName() {
		return "HSB: Saturation";
	}

	@Override
	protected JLabel getHintLabel() {
		return new JLabel("Move slider to change saturation!");
	}

	@Override
	protected int getIndexHSB() {
		return 1;
	}

}
