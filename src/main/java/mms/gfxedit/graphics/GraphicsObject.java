package mms.gfxedit.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import mms.gfxedit.GraphicsEditor;
import mms.gfxedit.filter.GraphicsFilter;

/**
 * Datenobjekt, das eine importierte Grafik repräsentiert.
 */
public class GraphicsObject extends JPanel {

	private static final long serialVersionUID = 1L;

	private GraphicsEditor ge;

	/**
	 * Datei, aus der das Original-BufferedImage stammt
	 */
	private File file;

	/**
	 * Originalgrafik
	 */
	private BufferedImage original;

	/**
	 * Aktuelle (gefilterte) Grafik
	 */
	private BufferedImage current;

	/**
	 * Aktuell eingestellter Filter.
	 */
	private GraphicsFilter activeFilter = null;

	/**
	 * MouseAdapter zu Drag-and-drop
	 */
	private GraphicsMouseAdapter mouseAdapter;

	/**
	 * Liste von Listenern auf Veränderungen an der Grafik.
	 */
	private List<GraphicsChangedListener> listeners = new ArrayList<GraphicsChangedListener>();

	private Point offset;
	
	/**
	 * The file must hold a readable image, since init reads its size; else an
	 * IllegalArgumentException tells which file failed.
	 */
	public GraphicsObject(File file, GraphicsEditor ge) {
		this.file = file;
		this.ge = ge;
		this.original = getImageByFile(file);
		if (original == null)
			throw new IllegalArgumentException("'" + file.getName() + "' is no readable image.");
		init();
	}

	public GraphicsObject(BufferedImage orig, File file, GraphicsEditor ge) {
		this.file = file;
		this.ge = ge;
		this.original = orig;
		init();
	}

	/**
	 * Initialisiert Objekt: Setzt Komponentengröße anhand der Bildgrößen und erzeugt
	 * MouseAdapter.
	 */
	private void init() {
		// Zero size placed at half the image dimensions; updateCurrent centres on this point, so
		// the image starts at (0,0). Example: 200x100 gives (100,50,0,0), then (0,0,200,100).
		setBounds(new Rectangle(original.getWidth() / 2, original.getHeight() / 2, 0, 0));
		setOpaque(false);
		mouseAdapter = new GraphicsMouseAdapter(this);
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
		// Stored so repaint can shift the component by later changes of the editor offset.
		offset = ge.getOffset();
		updateCurrent();
	}

	/**
	 * Wendet Filter auf Bild an, Bildgröße wird angepasst.
	 */
	public void updateCurrent() {
		// Filters work on an ARGB copy, so original stays unchanged until applyFilter.
		current = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_INT_ARGB);
		current.getGraphics().drawImage(original, 0, 0, null);
		if (activeFilter != null) {
			current = activeFilter.filter(current);
		}
		Rectangle r = getBounds();
		// Keeps the centre fixed when a filter changes the size: 200 wide at x=0 becoming 100 wide
		// moves to x=50.
		setBounds(new Rectangle(r.x + (r.width - current.getWidth()) / 2, r.y + (r.height - current.getHeight())/2, current.getWidth(), current.getHeight()));
		fireGraphicsChangedEvent();
	}

	/**
	 * Fügt einen Filter hinzu, ruft dann updateCurrent() auf.
	 * @param f Der hinzuzufügende Filter.
	 */
	public void addFilter(GraphicsFilter f) {
		activeFilter = f;
		updateCurrent();
	}

	public GraphicsFilter getFilter() {
		return activeFilter;
	}

	/**
	 * Wendet den Filter endgültig an, das gefilterte BufferedImage dient nun
	 * als Basis für den Editor.
	 */
	public void applyFilter() {
		if (activeFilter == null) {
			return;
		}
		final BufferedImage tmp = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_INT_ARGB); 
		tmp.getGraphics().drawImage(original, 0, 0, null);

		// The filtered image is computed once, when the command is created; undo restores the
		// unfiltered copy and redo the filtered one, and both clear activeFilter.
		ge.doCommand(new GraphicsCommand() {

			BufferedImage origbi = tmp;
			BufferedImage newbi = activeFilter.filter(tmp);

			@Override
			public void redo() {
				original = newbi;
				activeFilter = null;
				updateCurrent();
				repaint();
			}

			@Override
			public void undo() {
				original = origbi;
				activeFilter = null;
				updateCurrent();
				repaint();
			}
		});
	}

	/**
	 * Bricht Filteranwendung ab.
	 */
	public void cancelFilter() {
		activeFilter = null;
		updateCurrent();
	}

	/**
	 * Gibt aktuelles BufferedImage zurück.
	 * @return Das aktuelle (ggf. gefilterte) BufferedImage.
	 */
	public BufferedImage getCurrent() {
		return current;
	}

	/**
	 * Gibt Originalbild zurück.
	 * @return Das Original-BufferedImage.
	 */
	public BufferedImage getOriginal() {
		return original;
	}

	/**
	 * Ändert das Original-BufferedImage.
	 * @param bi Das neue BufferedImage
	 */
	public void setOriginal(BufferedImage bi) {
		original = bi;
		updateCurrent();
	}

	/**
	 * Gibt Datei, aus der das BufferedImage stammt, zurück.
	 * @return Datei, aus der das BufferedImage stammt.
	 */
	public File getFile() {
		return file;
	}

	public void addGraphicsChangedListener(GraphicsChangedListener l) {
		listeners.add(l);
	}

	public void removeGraphicsChangedListener(GraphicsChangedListener l) {
		listeners.remove(l);
	}

	private void fireGraphicsChangedEvent() {
		GraphicsChangedEvent e = new GraphicsChangedEvent(this);
		// Listeners run in registration order; one added twice is called twice.
		for (GraphicsChangedListener l : listeners) {
			l.graphicsChanged(e);
		}
	}

	public GraphicsEditor getGraphicsEditor() {
		return ge;
	}

	@Override
	public void repaint() {
		// Verschiebt die Komponente um die Änderung des Editor-Offsets
		try {
			// Until init has set offset it is null; the resulting exception is swallowed, so only
			// the shift is skipped and super.repaint still runs.
			Point old = offset;
			offset = ge.getOffset();
			Rectangle bounds = getBounds();
			bounds.x += (offset.x - old.x);
			bounds.y += (offset.y - old.y);
			setBounds(bounds);			
		} catch (Exception e) {}
		super.repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Hover (red) takes precedence over active (green).
		if (mouseAdapter.isHover()) {
			setBorder(BorderFactory.createLineBorder(Color.RED, 2));
		} else if (ge.getActive() == this) {
			setBorder(BorderFactory.createLineBorder(Color.GREEN, 2));
		} else {
			setBorder(null);
		}
		g.drawImage(current, 0, 0, null);
		super.paintComponent(g);
	}

	@Override
	public int getWidth() {
		// Size comes from current, not from the component bounds.
		return current.getWidth();
	}

	@Override
	public int getHeight() {
		return current.getHeight();
	}

	@Override
	public String toString() {
		// Requires a non-null file.
		return file.getName();
	}

	/**
	 * Liest ein BufferedImage aus einer Datei aus.
	 * @param file Datei, die eine Grafik enthält
	 * 
	 * @return BufferedImage, oder null, falls die Grafik nicht gelesen werden konnte
	 */
	private static BufferedImage getImageByFile(File file) {
		// Stays null if ImageIO finds no matching reader or reading throws.
		BufferedImage image = null;
		try {
			image = ImageIO.read(file);
		} catch (Exception e) {
			System.err.println("Error during loading image '" + file.getPath() + "'.");
		}
		return image;
	}

}
