package mms.gfxedit.graphics;

/**
 * Ein Befehl auf einem GraphicsObjekt, ermöglicht Implementierung eines Undo-/Redo-Stacks.
 */
public interface GraphicsCommand {

	/**
	 * Redo-Befehl: Befehl nach Rückgängigmachen wieder hinzufügen
	 */
	void redo();

	/**
	 * Undo-Befehl
	 */
	void undo();


}
