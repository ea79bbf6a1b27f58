package mms.gfxedit.graphics;

import java.util.EventListener;

/**
 * Listener für {@link GraphicsChangedEvent}s.
 */
public interface GraphicsChangedListener extends EventListener {

	/**
	 * Muss nach Änderungen an der Grafik aufgerufen werden.
	 * @param e Event-Objekt
	 */
	void graphicsChanged(GraphicsChangedEvent e);

}
