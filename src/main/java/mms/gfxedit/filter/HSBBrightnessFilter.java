/*
 * A brightness variant of HSBFilter: index 2 picks brightness in the HSB array that the base class
 * scales.
 */
package mms.gfxedit.filter;

import javax.swing.JLabel;

public class HSBBrightnessFilter extends HSBFilter {

	@Override
	protected String getName() {
		return "HSB: Brightness";
	}

	@Override
	protected JLabel getHintLabel() {
		return new JLabel("Move slider to change brightness!");
	}

	@Override
	protected int getIndexHSB() {
		return 2;
	}

}
