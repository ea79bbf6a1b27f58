package mms.gfxedit.graphics;

import java.util.EventObject;

/**
 * Event, die gefeuert wird, wenn das darzustellende Bild verändert wurde.
 */
public class GraphicsChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Fired by GraphicsObject, with itself as source, after each updateCurrent.
	 */
	public GraphicsChangedEvent(Object source) {
		super(source);
	}

}
