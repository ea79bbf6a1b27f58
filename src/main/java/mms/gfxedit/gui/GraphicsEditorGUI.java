/*
 * Main Swing window of the image editor: it builds the toolbars, a layered canvas, a hidden
 * filter-settings panel and a two-cell status bar, and forwards each user action to the
 * GraphicsEditor passed to the constructor. Most toolbar handlers return at once while the core
 * has a filter set, so the settings panel's apply and cancel buttons are the way out of filter
 * mode. Pressing on the empty canvas clears the selection and starts a drag that pans every image,
 * using three shared Point fields that hold the drag state. Public accessors hand out the canvas,
 * the status label for the active image and the filter-panel reset.
 */
package mms.gfxedit.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import mms.gfxedit.GraphicsEditor;
import mms.gfxedit.filter.GraphicsFilter;
import mms.gfxedit.graphics.GraphicsChangedEvent;
import mms.gfxedit.graphics.GraphicsChangedListener;
import mms.gfxedit.graphics.GraphicsObject;

/**
 * Holds all widgets as fields so the event handlers below can read and change them; the
 * GraphicsEditor reference is the only link to document state.
 */
public class GraphicsEditorGUI extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	
	// Referenz zum Core
	private GraphicsEditor ge;
	
	/**
	 * One chooser serves both import and save, so the image file filter and the last folder
	 * visited carry over from one dialog to the next.
	 */
	private final JFileChooser fc;
	
    /**
     * ge must be assigned before initComponents runs, because building the filter combo box calls
     * getFiltersComboBoxModel, which reads ge.getAvailableFilters(); with ge still null that call
     * would throw.
     */
    public GraphicsEditorGUI(GraphicsEditor ge) {
    	
    	this.ge = ge;
    	
        initComponents();
        
        fc = new JFileChooser();
        fc.addChoosableFileFilter(new ImageFileFilter());
        
        // The filter-settings panel stays hidden until a filter is added and is hidden again by
        // apply, cancel or removeFilterSettings.
        jPanelFilterSettings.setVisible(false);
    }

    /**
     * Creates every widget first and then configures and nests them: the two toolbars sit side by
     * side in the top panel (NORTH), the canvas fills the centre of the main panel with the filter
     * panel below it, and the status bar goes at PAGE_END. pack() at the end sizes the frame from
     * preferred sizes, but never below the 800x600 minimum.
     */
    private void initComponents() {

        jPanelTop = new javax.swing.JPanel();
        jToolBarTop = new javax.swing.JToolBar();
        jSeparator8 = new javax.swing.JToolBar.Separator();
        jButtonSave = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        jButtonImport = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        jButtonRemove = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JToolBar.Separator();
        jButtonUndo = new javax.swing.JButton();
        jSeparator4 = new javax.swing.JToolBar.Separator();
        jButtonRedo = new javax.swing.JButton();
        jSeparator5 = new javax.swing.JToolBar.Separator();
        jButtonToFront = new javax.swing.JButton();
        jSeparator6 = new javax.swing.JToolBar.Separator();
        jButtonToBack = new javax.swing.JButton();
        jSeparator7 = new javax.swing.JToolBar.Separator();
        jButtonDup = new javax.swing.JButton();
        jSeparator10 = new javax.swing.JToolBar.Separator();
        jButtonListenerWindow = new javax.swing.JButton();
        jSeparator11 = new javax.swing.JToolBar.Separator();
        jToolBarFilters = new javax.swing.JToolBar();
        jLabelFilter = new javax.swing.JLabel();
        jComboBoxFilters = new javax.swing.JComboBox();
        jComboBoxFilters.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        jButtonAddFilter = new javax.swing.JButton();
        jSeparator9 = new javax.swing.JToolBar.Separator();
        jPanelMain = new javax.swing.JPanel();
        jLayeredPaneContent = new javax.swing.JLayeredPane();
        jPanelFilterSettings = new javax.swing.JPanel();
        jPanelFilterSettingsMain = new javax.swing.JPanel();
        jLabelFilterSettings = new javax.swing.JLabel();
        jPanelFilterSettingsStuff = new javax.swing.JPanel();
        jPanelFilterSettingsButtons = new javax.swing.JPanel();
        jButtonApplyFilter = new javax.swing.JButton();
        jButtonCancelFilter = new javax.swing.JButton();
        jPanelBottom = new javax.swing.JPanel();
        jPanelActiveGraphicsPanel = new javax.swing.JPanel();
        jLabelActiveGraphicsPanel = new javax.swing.JLabel();
        jPanelActiveFilter = new javax.swing.JPanel();
        jLabelActiveFilter = new javax.swing.JLabel();

        // Closing this frame ends the whole JVM, not just the window.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setTitle("GraphicsEditor");
        setMinimumSize(new Dimension(800, 600));
        jPanelTop.setLayout(new BoxLayout(jPanelTop, BoxLayout.LINE_AXIS));

        jToolBarTop.setFloatable(false);
        jToolBarTop.setRollover(true);
        jToolBarTop.add(jSeparator8);

        // Icons are loaded from the classpath; if a resource is absent getResource returns null
        // and the ImageIcon(URL) constructor throws, so the window cannot be built.
        jButtonSave.setIcon(new ImageIcon(getClass().getResource("/resources/disk.png")));
        jButtonSave.setText("save");
        jButtonSave.setFocusable(false);
        jButtonSave.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonSave);
        jToolBarTop.add(jSeparator1);

        jButtonImport.setIcon(new ImageIcon(getClass().getResource("/resources/image_add.png")));
        jButtonImport.setText("import");
        jButtonImport.setFocusable(false);
        jButtonImport.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonImport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonImportActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonImport);
        jToolBarTop.add(jSeparator2);

        jButtonRemove.setIcon(new ImageIcon(getClass().getResource("/resources/image_delete.png")));
        jButtonRemove.setText("remove");
        jButtonRemove.setFocusable(false);
        jButtonRemove.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonRemove);
        jToolBarTop.add(jSeparator3);

        jButtonUndo.setIcon(new ImageIcon(getClass().getResource("/resources/arrow_undo.png")));
        jButtonUndo.setText("undo");
        jButtonUndo.setFocusable(false);
        jButtonUndo.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonUndo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUndoActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonUndo);
        jToolBarTop.add(jSeparator4);

        jButtonRedo.setIcon(new ImageIcon(getClass().getResource("/resources/arrow_redo.png")));
        jButtonRedo.setText("redo");
        jButtonRedo.setFocusable(false);
        jButtonRedo.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonRedo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonRedoActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonRedo);
        jToolBarTop.add(jSeparator5);

        jButtonToFront.setIcon(new ImageIcon(getClass().getResource("/resources/shape_move_forwards.png")));
        jButtonToFront.setText("to front");
        jButtonToFront.setFocusable(false);
        jButtonToFront.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonToFront.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonToFront.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonToFrontActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonToFront);
        jToolBarTop.add(jSeparator6);

        jButtonToBack.setIcon(new ImageIcon(getClass().getResource("/resources/shape_move_backwards.png")));
        jButtonToBack.setText("to back");
        jButtonToBack.setFocusable(false);
        jButtonToBack.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonToBack.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonToBack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonToBackActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonToBack);
        jToolBarTop.add(jSeparator7);

        jButtonDup.setIcon(new ImageIcon(getClass().getResource("/resources/images.png")));
        jButtonDup.setText("dup");
        jButtonDup.setFocusable(false);
        jButtonDup.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonDup.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDup.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDupActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonDup);
        jToolBarTop.add(jSeparator10);

        // This button opens the live bounds dialog for the active image (see
        // jButtonListenerWindowActionPerformed).
        jButtonListenerWindow.setIcon(new ImageIcon(getClass().getResource("/resources/application.png"))); 
        jButtonListenerWindow.setFocusable(false);
        // This button has an icon but no text.
        jButtonListenerWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonListenerWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonListenerWindow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonListenerWindowActionPerformed(evt);
            }
        });
        jToolBarTop.add(jButtonListenerWindow);
        jToolBarTop.add(jSeparator11);

        jPanelTop.add(jToolBarTop);

        jToolBarFilters.setFloatable(false);
        jToolBarFilters.setRollover(true);

        jLabelFilter.setText("Filter: ");
        jToolBarFilters.add(jLabelFilter);

        // The model holds one filter instance per available filter class; the combo shows each
        // item's toString().
        jComboBoxFilters.setModel(getFiltersComboBoxModel());
        jComboBoxFilters.setFocusTraversalKeysEnabled(false);
        jComboBoxFilters.setFocusable(false);
        // A fixed preferred size keeps the toolbar from stretching the combo box to the full width
        // of the window.
        jComboBoxFilters.setPreferredSize(new Dimension(200, 27));
        jToolBarFilters.add(jComboBoxFilters);

        jButtonAddFilter.setIcon(new ImageIcon(getClass().getResource("/resources/add.png")));
        jButtonAddFilter.setText("add");
        jButtonAddFilter.setFocusable(false);
        jButtonAddFilter.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonAddFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonAddFilterActionPerformed(evt);
            }
        });
        jToolBarFilters.add(jButtonAddFilter);
        jToolBarFilters.add(jSeparator9);

        jPanelTop.add(jToolBarFilters);

        getContentPane().add(jPanelTop, BorderLayout.NORTH);

        jPanelMain.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        jPanelMain.setLayout(new BorderLayout());

        // A JLayeredPane is not opaque by default, so without setOpaque(true) the white background
        // set here would never be painted.
        jLayeredPaneContent.setBackground(new Color(255, 255, 255));
        jLayeredPaneContent.setBorder(BorderFactory.createLineBorder(SystemColor.windowBorder));
        jLayeredPaneContent.setOpaque(true);
        // Swing delivers a press to the deepest component that has mouse listeners, so only
        // presses that land on the bare canvas, not on a child holding its own listener, reach
        // this handler.
        jLayeredPaneContent.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                jLayeredPaneContentMousePressed(evt);
            }
        });
        jLayeredPaneContent.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jLayeredPaneContentMouseDragged(evt);
            }
        });
        jPanelMain.add(jLayeredPaneContent, BorderLayout.CENTER);

        jPanelFilterSettings.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        jPanelFilterSettings.setLayout(new BorderLayout());

        jPanelFilterSettingsMain.setBorder(BorderFactory.createLineBorder(SystemColor.windowBorder));
        jPanelFilterSettingsMain.setLayout(new BorderLayout());

        jLabelFilterSettings.setText("<html><b>Filter settings:");
        jLabelFilterSettings.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        jPanelFilterSettingsMain.add(jLabelFilterSettings, BorderLayout.NORTH);
        jPanelFilterSettingsMain.add(jPanelFilterSettingsStuff, BorderLayout.CENTER);

        // One row of two equal cells, so apply and cancel always get the same width.
        jPanelFilterSettingsButtons.setLayout(new GridLayout(1, 2));

        jButtonApplyFilter.setIcon(new ImageIcon(getClass().getResource("/resources/accept.png")));
        jButtonApplyFilter.setText("apply");
        jButtonApplyFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonApplyFilterActionPerformed(evt);
            }
        });
        jPanelFilterSettingsButtons.add(jButtonApplyFilter);

        jButtonCancelFilter.setIcon(new ImageIcon(getClass().getResource("/resources/cancel.png")));
        jButtonCancelFilter.setText("cancel");
        jButtonCancelFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelFilterActionPerformed(evt);
            }
        });
        jPanelFilterSettingsButtons.add(jButtonCancelFilter);

        jPanelFilterSettingsMain.add(jPanelFilterSettingsButtons, BorderLayout.SOUTH);

        jPanelFilterSettings.add(jPanelFilterSettingsMain, BorderLayout.CENTER);

        jPanelMain.add(jPanelFilterSettings, BorderLayout.PAGE_END);

        getContentPane().add(jPanelMain, BorderLayout.CENTER);

        jPanelBottom.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Rows fixed at one and columns at zero, so every added cell (two here) goes into a single
        // row with 2px gaps between cells.
        jPanelBottom.setLayout(new GridLayout(1, 0, 2, 0));

        jPanelActiveGraphicsPanel.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("windowBorder")));
        jPanelActiveGraphicsPanel.setLayout(new BorderLayout());

        // A single space instead of an empty string keeps the label at text height, so the status
        // bar does not collapse while nothing is shown.
        jLabelActiveGraphicsPanel.setText(" ");
        jLabelActiveGraphicsPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        jPanelActiveGraphicsPanel.add(jLabelActiveGraphicsPanel, BorderLayout.CENTER);

        jPanelBottom.add(jPanelActiveGraphicsPanel);

        jPanelActiveFilter.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("windowBorder")));
        jPanelActiveFilter.setLayout(new BorderLayout());

        jLabelActiveFilter.setText(" ");
        jLabelActiveFilter.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        jPanelActiveFilter.add(jLabelActiveFilter, BorderLayout.CENTER);

        jPanelBottom.add(jPanelActiveFilter);

        getContentPane().add(jPanelBottom, BorderLayout.PAGE_END);

        pack();
    }

    /**
     * The chooser is modal; only APPROVE_OPTION leads to addImage, and cancelling or closing the
     * dialog leaves the document unchanged.
     */
    private void jButtonImportActionPerformed(ActionEvent evt) {
    	// Wenn wir uns im Filtermodus befinden, brechen wir ab!
    	if (ge.getFilter() != null)
    		return;
    	
    	int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	File file = fc.getSelectedFile();
        	try {
        		ge.addImage(file);
        	} catch (IllegalArgumentException e) {
        		// The file holds no image that can be read; the canvas stays as it was.
        		JOptionPane.showMessageDialog(this, e.getMessage(), "Import not possible",
        				JOptionPane.ERROR_MESSAGE);
        	}
        }      
    }

    /**
     * Undo is ignored while a filter is pending, so the filter preview cannot get mixed into the
     * history.
     */
    private void jButtonUndoActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null)
    		return;
    	ge.doUndo();
    }
    
    /**
     * Drag state: the screen point of the last press, the pan offset at that press, and the latest
     * offset. Example: oldOffset (10,5), press at (100,100), drag to (130,90) gives curOffset
     * (10+130-100, 5+90-100) = (40,-5).
     */
    Point mousePressedPoint = new Point(0,0);
    Point oldOffset = new Point(0,0);
    Point curOffset = new Point(0,0);
    
    private JButton jButtonDup;
    private JButton jButtonAddFilter;
    private JButton jButtonApplyFilter;
    private JButton jButtonCancelFilter;
    private JButton jButtonImport;
    private JButton jButtonListenerWindow;
    private JButton jButtonRedo;
    private JButton jButtonRemove;
    private JButton jButtonSave;
    private JButton jButtonToBack;
    private JButton jButtonToFront;
    private JButton jButtonUndo;
    private JComboBox jComboBoxFilters;
    private JLabel jLabelActiveFilter;
    private JLabel jLabelActiveGraphicsPanel;
    private JLabel jLabelFilter;
    private JLabel jLabelFilterSettings;
    private JLayeredPane jLayeredPaneContent;
    private JPanel jPanelActiveFilter;
    private JPanel jPanelActiveGraphicsPanel;
    private JPanel jPanelBottom;
    private JPanel jPanelFilterSettings;
    private JPanel jPanelFilterSettingsButtons;
    private JPanel jPanelFilterSettingsMain;
    private JPanel jPanelFilterSettingsStuff;
    private JPanel jPanelMain;
    private JPanel jPanelTop;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator10;
    private JToolBar.Separator jSeparator11;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator5;
    private JToolBar.Separator jSeparator6;
    private JToolBar.Separator jSeparator7;
    private JToolBar.Separator jSeparator8;
    private JToolBar.Separator jSeparator9;
    private JToolBar jToolBarFilters;
    private JToolBar jToolBarTop;

    /**
     * Ends any pending filter session (the cancel handler ignores its event argument, so null is
     * fine), clears the selection, then records the start of a possible pan. Screen coordinates
     * are used so the press point and the drag points share one reference frame.
     */
    private void jLayeredPaneContentMousePressed(MouseEvent evt) {
    	// Besonderen Mauspositionen berechnen, die zum Verschieben der Bilder benötigt werden
      	if (ge.getActive() != null) {
    		jButtonCancelFilterActionPerformed(null);
    	}
    	ge.setActive(null);
    	mousePressedPoint = new Point(evt.getXOnScreen(), evt.getYOnScreen());
      	// oldOffset is aliased to the curOffset object rather than copied; this works because the
      	// drag handler always puts a new Point in curOffset and never changes the old one in
      	// place. Mutating curOffset instead would also shift oldOffset and make each drag step add
      	// up.
      	oldOffset = curOffset;
    }

    private void jLayeredPaneContentMouseDragged(MouseEvent evt) {
    	// Berechne Verschiebung
    	Point p = new Point(evt.getXOnScreen(), evt.getYOnScreen());
    	
    	// Regel: curOffset wird immer neu berechnet von oldOffset zur neuen Mauserposition.
    	// Absolut nicht von ganz neuen Offset ausgegangen!
    	curOffset = new Point(0, 0);
    	
    	// Berechne x Gleiches gilt für y
    	curOffset.x = (oldOffset.x + p.x) - mousePressedPoint.x;
    	curOffset.y = (oldOffset.y + p.y) - mousePressedPoint.y;
    	
    	// Neuen Offset setzen
    	ge.setOffset(curOffset);
    	
    	// Alle GraphicsObjects neu zeichnen
    	for(Component go : jLayeredPaneContent.getComponents()) {
    		go.repaint();
    	}
    }

    /**
     * Removes whichever image is active; ge.getActive() may be null here, and that case is left to
     * the core.
     */
    private void jButtonRemoveActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null)
    		return;
    	ge.removeImage(ge.getActive());
    }

    /**
     * Proceeds when an image is selected or a filter is already set, so a second add replaces the
     * current filter. The previous settings widgets are removed before the new filter draws its
     * own, so settings from two filters never pile up in the panel.
     */
    private void jButtonAddFilterActionPerformed(ActionEvent evt) {
    	// Ohne aktives Bild und ohne gesetzten Filter abbrechen
    	if (ge.getActive() == null && ge.getFilter() == null)
    		return;
    	
    	// Versuche eine neue Instanz des Filters zu instanzieren
    	GraphicsFilter gf = null;
    	try {
    		// Builds a new instance from the class of the selected item instead of using that
    		// item, so every filter session starts with fresh state and the shared instance in the
    		// combo model is left alone.
    		gf = (GraphicsFilter) jComboBoxFilters.getSelectedItem().getClass().newInstance();
    	} catch (Exception e) {
    		// Any failure, such as a null selection from an empty combo (NullPointerException) or
    		// a class without an accessible no-arg constructor, ends the action silently, with no
    		// filter set.
    		return;
    	}
    	
    	// Filter setzen
    	ge.setFilter(gf);
    	
    	// Vorhandene Komponenten (wenn vorhanden) entfernen
    	jPanelFilterSettingsStuff.removeAll();
    	
    	// GUI zeichnen
    	gf.drawSettingsPanel(jPanelFilterSettingsStuff);
    	
    	// Anzeigen
    	jPanelFilterSettings.setVisible(true);
    	// The status cell shows the filter's toString(), the same text the combo box shows for it.
    	jLabelActiveFilter.setText(gf.toString());
    }

    /**
     * Save is blocked while a filter is pending; whatever file the chooser returns goes to
     * saveContent as chosen, with no extension added here.
     */
    private void jButtonSaveActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null)
    		return;
    	int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	File file = fc.getSelectedFile();
        	ge.saveContent(file);
        }  
    }

    /**
     * Acts on the active image, which may be null; that case is handled by ge.toFront.
     */
    private void jButtonToFrontActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null)
    		return;
    	ge.toFront(ge.getActive());
    }

    /**
     * Same as to front but moves the active image to the bottom of the stack; null handling is
     * again up to the core.
     */
    private void jButtonToBackActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null)
    		return;
    	ge.toBack(ge.getActive());
    }
    
    private void jButtonRedoActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null)
    		return;
    	ge.doRedo();
    }

    /**
     * Not guarded by the filter check, since the button can only be clicked while the settings
     * panel is visible. After the core applies the filter, the settings widgets are dropped, the
     * panel is hidden and the status cell is reset to a single space.
     */
    private void jButtonApplyFilterActionPerformed(ActionEvent evt) {
       	ge.applyFilter();
    	
    	// GuiPane leeren
    	jPanelFilterSettingsStuff.removeAll();
    	
    	// Ausschalten
       	jPanelFilterSettings.setVisible(false);
       	jLabelActiveFilter.setText(" ");
    }
    
    /**
     * Also called from the canvas press handler with a null event, which is fine because evt is
     * never read.
     */
    private void jButtonCancelFilterActionPerformed(ActionEvent evt) {
    	ge.cancelFilter();
    	removeFilterSettings();
    }
    
    /**
     * Duplicates through the core only when no filter is pending.
     */
    private void jButtonDupActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null)
    		return;
    	ge.dupImage();
    }
    
    /**
     * Needs an active image and no pending filter. Opens a non-modal dialog tied to the image
     * selected at click time, which stays tied to it even after the selection changes.
     */
    private void jButtonListenerWindowActionPerformed(ActionEvent evt) {
    	if (ge.getFilter() != null || ge.getActive() == null)
    		return;
    	
    	// Aktuelles Objekt zur Vereinfachung in eigene Referenz speichern
    	final GraphicsObject go = ge.getActive();
    	
    	// Neues Fenster zum Anzeigen der Bounds erzeugen
    	final JDialog lw = new JDialog(this, ("BoundsInfo: " + go.getFile().getName()));
    	// DISPOSE_ON_CLOSE makes closing the dialog dispose it, and windowClosed fires only on
    	// dispose; with HIDE_ON_CLOSE the listener below would never be detached.
    	lw.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	// pack() honours this preferred size, giving a 300x50 dialog that fits one line of text.
    	lw.setPreferredSize(new Dimension(300, 50));
    	
    	// Label anlegen
    	final JLabel il =  new JLabel();
    	lw.getContentPane().add(il);
    	
    	// Listener anmelden ;)
    	final GraphicsChangedListener gcl = new GraphicsChangedListener() {
			@Override
			public void graphicsChanged(GraphicsChangedEvent e) {
    			Rectangle bounds = go.getBounds();
        		// Example: bounds x=10, y=20, width=300, height=200 produce " (x: 10, y: 20) ->
        		// [300px x 200px]".
        		il.setText(" (x: " + bounds.x + ", y: " + bounds.y + ") -> [" +
        			bounds.width + "px x " + bounds.height + "px]");
			}
    	};
    	go.addGraphicsChangedListener(gcl);
    	// Detached when the dialog is closed, so a closed dialog is neither kept nor updated.
    	lw.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				go.removeGraphicsChangedListener(gcl);
			}
    	});
    	// Called after the listener is registered, so any change event this call fires reaches the
    	// label before the dialog is shown.
    	go.updateCurrent();
    	
    	lw.pack();
    	// Passing null centres the dialog on the screen, not over the main window.
    	lw.setLocationRelativeTo(null);
    	lw.setVisible(true);
    }
    
    /**
     * Builds one instance of each filter class only to give the combo box an item whose toString()
     * serves as the display name. A class that cannot be instantiated is printed and skipped, so
     * the combo can list fewer filters than the core offers, or none.
     */
    public DefaultComboBoxModel getFiltersComboBoxModel() {
    	// Speichert Instanzen der Filter
    	ArrayList<GraphicsFilter> names = new ArrayList<GraphicsFilter>();
    	
    	// Instanzen der Filter zum Auslesen des Namens erstellen
    	for(Class<? extends GraphicsFilter> c : ge.getAvailableFilters())
    	{
    		try {
    			GraphicsFilter gf = c.newInstance();
				names.add(gf);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	// An array of the exact size is passed, so toArray fills it directly instead of allocating
    	// a new one.
    	return new DefaultComboBoxModel(names.toArray(new GraphicsFilter[names.size()]));
    }
    
    /**
     * Exposes the canvas so images can be added to it as child components; the drag handler
     * repaints every child of this pane.
     */
    public JLayeredPane getGfxLayeredPane() {
    	return jLayeredPaneContent;
    }
    
    /**
     * Exposes the left status cell, which shows the active image; this class only sets it to a
     * blank space.
     */
    public JLabel getActiveLabel() {
    	return jLabelActiveGraphicsPanel;
    }
	
	/**
	 * Public form of the reset that apply and cancel perform: it clears the settings widgets,
	 * repaints and hides the panel, and blanks the filter status cell.
	 */
	public void removeFilterSettings() {
    	// GuiPane leeren
    	jPanelFilterSettingsStuff.removeAll();
    	jPanelFilterSettings.repaint();
    	// Ausschalten
    	jPanelFilterSettings.setVisible(false);
    	jLabelActiveFilter.setText(" ");
	}
}
