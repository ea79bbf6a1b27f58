/*
 * Supplies the title, slider hint and HSB component index 0 that the HSBFilter base class uses.
 */
package mms.gfxedit.filter;

import javax.swing.JLabel;

public class HSBHueFilter extends HSBFilter {

	@Override
	protected String getName() {
		return "HSB: Hue";
	}

	@Override
	protected JLabel getHintLabel() {
		return new JLabel("Move slider to change hue!");
	}

	@Override
	protected int getIndexHSB() {
		return 0;
	}

}
