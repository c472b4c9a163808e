/*
 * Shows the open project of this tree's own ProjectManager as a Swing tree, using a
 * TreeProjectModel. The ProjectManager is the hidden root, the project sits below it, and the
 * project info, location and variant folder with its variants are the project's children. Pressing
 * a node changes the NavigatorGui working area: project info and location show GUIs that
 * updateModel builds and keeps, a variant opens a fresh designer, and some other nodes clear the
 * area. Right-clicks show context menus whose items only forward to the matching main menu
 * entries. updateModel must run whenever the manager's project changes, because it rebuilds the
 * model and the cached GUIs that later clicks use.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.WorkingGui.LocationGui;
import ch.spf.PS4Gui.WorkingGui.ProjectGui;
import ch.spf.PS4Project.Economy;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectInfo;
import ch.spf.PS4Project.ProjectManager;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Users;
import ch.spf.PS4Project.Variant;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implementatin des ProjektView.
 * Stellt die Daten aus einem TreeProjectModel dar.
 */

public class TreeProject extends JTree implements MouseListener {

	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.TreeProject");
	private Icon mFolderClosed;
	private Icon mFolderProject;
	private Icon mFolderVariant;
	private Icon mLeafInfo;
	private Icon mLeafLocation;
	private Icon mLeafUsers;
	private Icon mLeafEconomy;
	private Icon mLeafVariant;
	private Icon mLeafReference;

	private ProjectManager mProjectManager = null;
	private NavigatorGui mNavigator = null;
	private TreeProjectModel mTreeProjectModel = null;

	/**
	 * Project description GUI for the current project; updateModel replaces it, and it is null
	 * while no project is open; readable directly or through getProjectGui.
	 */
	public ProjectGui mProjectGui = null;
	/**
	 * Location GUI for the current project, managed by updateModel in the same way as mProjectGui.
	 */
	private LocationGui mLocationGui = null;


	public TreeProject(NavigatorGui navigator) {
		mNavigator = navigator;

		// Each tree creates its own ProjectManager; every model, path-building method and popup in
		// this class refers to this instance, and callers reach the project through
		// getProjectManager.
		mProjectManager = new ProjectManager();
		mTreeProjectModel = new TreeProjectModel(mProjectManager);
		setModel(mTreeProjectModel);
		setName("TreProject");

		// Hiding the ProjectManager root makes the project the top visible row; the select methods
		// below still start their paths at that root.
		setRootVisible(false);
		setExpandsSelectedPaths(true);
		// Single selection is needed because mousePressed acts only on
		// getLastSelectedPathComponent.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Tooltips are registered only if enabled when the tree is built; otherwise Swing never
		// calls getToolTipText below.
		if (PS4Gui.getShowToolTips()) {
			ToolTipManager.sharedInstance().registerComponent(this);
		}

		addMouseListener(this);

		// Icons laden
		mFolderClosed = Swinger.loadImageIcon("FolderClosed.gif");
		mFolderProject = Swinger.loadImageIcon("FolderProject.gif");
		mFolderVariant = Swinger.loadImageIcon("FolderVariant.gif");
		mLeafInfo = Swinger.loadImageIcon("LeafInfo.gif");
		mLeafLocation = Swinger.loadImageIcon("LeafLocation.gif");
		mLeafUsers = Swinger.loadImageIcon("LeafUsers.gif");
		mLeafEconomy = Swinger.loadImageIcon("LeafEconomy.gif");
		mLeafVariant = Swinger.loadImageIcon("LeafVariant.gif");
		mLeafReference = Swinger.loadImageIcon("LeafReference.gif");
		// Icons depend on node type and state: leaves by their class, expanded folders by whether
		// they are the project or the variant folder, and every collapsed folder gets the
		// closed-folder icon. A node matching no branch, such as the expanded hidden root, keeps
		// the default renderer's icon.
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean iiSelected, boolean iiExpanded, boolean iiLeaf, int iRow, boolean iiHasFocus) {
				// The super call sets text, colours and a default icon; the branches below only
				// replace the icon.
				super.getTreeCellRendererComponent(tree, value, iiSelected, iiExpanded, iiLeaf, iRow, iiHasFocus);
				if (iiLeaf) {
					if (value instanceof ProjectInfo) {
						setIcon(mLeafInfo);
					}
					else if (value instanceof Location) { 
						setIcon(mLeafLocation);
					}
					else if (value instanceof Users) { 
						setIcon(mLeafUsers);
					}
					else if (value instanceof Economy) { 
						setIcon(mLeafEconomy);
					}
					else if (value instanceof Variant) { 
						// A variant flagged as reference gets its own icon instead of the plain
						// variant icon.
						if (((Variant) value).getReference()) {
							setIcon(mLeafReference);
						}
						else {
							setIcon(mLeafVariant);
						}
					}
				}
				else {  // nicht Leaf
					if (iiExpanded) {
						if (value instanceof Project) {
							setIcon(mFolderProject);
						}
						else if (value instanceof TreeProjectModel.VariantFolder) {
							setIcon(mFolderVariant);
						}
					}
					else {  // nicht Expanded
						setIcon(mFolderClosed);
					}
				}
				return this;
			}
		});
	}


	/**
	 * liefert den internen projectManager zurück
	 * 
	 * @return ProjectManager: das internt projectManager Objekt
	 */

	public ProjectManager getProjectManager() {
		return mProjectManager;
	}


	/**
	 * liefert den internen ProjectGui zurück
	 * 
	 * @return ProjectGui: das internt projectGui Objekt
	 */
	public ProjectGui getProjectGui() {
		return mProjectGui;
	}


	/**
	 * liefert den internen LocationGui zurück
	 * 
	 * @return LocationGui: das internt locationGui Objekt
	 */
	public LocationGui getLocationGui() {
		return mLocationGui;
	}


	// ------------------ Popups im TreeProject -----------------------------------------------
	/**
	 * Erzeugen das Popup für Projekte
	 * 
	 * @return JPopupMenu: das popup für Projekte
	 */

	private JPopupMenu createPopupProject() {
		JPopupMenu pop = new JPopupMenu();

		// Menu: Neues Projekt ---------------------------------------
		JMenuItem mniNewProject = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniNewProject().getText());
		// Each popup item copies the text and accessibility settings of its main menu counterpart,
		// and its action only calls doClick on that main menu item, so the real work is done by
		// the main menu's handler.
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniNewProject(), mniNewProject);
		mniNewProject.setName("mniNewProject");
		pop.add(mniNewProject);
		mniNewProject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniNewProject().doClick();
			}
		});


		// Menu: Projekt laden ---------------------------------------
		JMenuItem mniLoadProject = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniLoadProject().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniLoadProject(), mniLoadProject);
		mniLoadProject.setName("mniLoadProject");
		pop.add(mniLoadProject);
		mniLoadProject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniLoadProject().doClick();
			}
		});

		

		// Close, save, save as and rename are added only while a project is open; with no project
		// the popup holds just new and load.
		if (mProjectManager.getProject() != null) {
			// Menu: Projekt schliessen -------------------------------------
			JMenuItem mniCloseProject = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniCloseProject().getText());
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniCloseProject(), mniCloseProject);
			mniCloseProject.setName("mniCloseProject");
			pop.add(mniCloseProject);
			mniCloseProject.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					PS4Gui.getMainframe().getMainmenu().getMniCloseProject().doClick();
				}
			});


			pop.addSeparator();

			// Menu: Projekt speichern ---------------------------------
			JMenuItem mniSaveProject = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniSaveProject().getText());
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniSaveProject(), mniSaveProject);
			mniSaveProject.setName("mniSaveProject");
			pop.add(mniSaveProject);
			mniSaveProject.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					PS4Gui.getMainframe().getMainmenu().getMniSaveProject().doClick();
				}
			});


			// Menu: Projekt speichern als ---------------------------------
			JMenuItem mniSaveProjectAs = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniSaveProjectAs().getText());
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniSaveProjectAs(), mniSaveProjectAs);
			mniSaveProjectAs.setName("mniSaveProjectAs");
			pop.add(mniSaveProjectAs);
			mniSaveProjectAs.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					PS4Gui.getMainframe().getMainmenu().getMniSaveProjectAs().doClick();
				}
			});


			pop.addSeparator();

			// Menu: Projekt umbenennen ------------------------------------
			JMenuItem mniRenameProject = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniRenameProject().getText());
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniRenameProject(), mniRenameProject);
			mniRenameProject.setName("mniRenameProject");
			pop.add(mniRenameProject);
			mniRenameProject.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					PS4Gui.getMainframe().getMainmenu().getMniRenameProject().doClick();
				}
			});
		}

		Swinger.eliminateSeperators(pop);
		return pop;
	}

	/**
	 * Erzeugen das Popup für Varianten
	 * 
	 * @return JPopupMenu: das popup für Varianten
	 */

	private JPopupMenu createPopupVariant() {
		// The forwarded actions receive no variant; before this popup appears, the press or
		// mouseReleased has already selected the variant node.
		JPopupMenu pop = new JPopupMenu();

		// Menu: Variante Umbenennen ---------------------------------------
		JMenuItem mniRenameVariant = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniRenameVariant().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniRenameVariant(), mniRenameVariant);
		mniRenameVariant.setName("mniRenameVariant");
		pop.add(mniRenameVariant);
		mniRenameVariant.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniRenameVariant().doClick();
			}
		});

		// Menu: Variante kopieren ---------------------------------------
		JMenuItem mniCopyVariant = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniCopyVariant().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniCopyVariant(), mniCopyVariant);
		mniCopyVariant.setName("mniCopyVariant");
		pop.add(mniCopyVariant);
		mniCopyVariant.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniCopyVariant().doClick();
			}
		});

		// Menu: Variante löschen ---------------------------------------
		JMenuItem mniDeleteVariant = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniDeleteVariant().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniDeleteVariant(), mniDeleteVariant);
		mniDeleteVariant.setName("mniDeleteVariant");
		pop.add(mniDeleteVariant);
		mniDeleteVariant.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniDeleteVariant().doClick();
			}
		});
		
		// Menu: Variante als Vorlage ---------------------------------------
		JMenuItem mniVariantAsTemplate = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplate().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplate(), mniVariantAsTemplate);
		mniVariantAsTemplate.setName("mniVariantAsTemplate");
		pop.add(mniVariantAsTemplate);
		mniVariantAsTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplate().doClick();
			}
		});

		// Menu: Variante_Als_Vorlage_rasch -------------------------------
		JMenuItem mniVariantAsTemplateQuick = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplateQuick().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplateQuick(), mniVariantAsTemplateQuick);
		mniVariantAsTemplateQuick.setName("mniVariantAsTemplateQuick");
		pop.add(mniVariantAsTemplateQuick);
		mniVariantAsTemplateQuick.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplateQuick().doClick();
			}
		});

		// Menu: Variante als Referenz ---------------------------------
		JMenuItem mniVariantAsReference = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniVariantAsReference().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsReference(), mniVariantAsReference);
		mniVariantAsReference.setName("mniVariantAsReference");
		pop.add(mniVariantAsReference);
		mniVariantAsReference.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsReference().doClick();
			}
		});


		// Menu: Variante als XML exportieren ---------------------------------------
		JMenuItem mniVariantAsXml = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniVariantAsXml().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsXml(), mniVariantAsXml);
		mniVariantAsXml.setName("mniVariantAsXml");
		pop.add(mniVariantAsXml);
		mniVariantAsXml.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsXml().doClick();
			}
		});

		Swinger.eliminateSeperators(pop);
		return pop;
	}

	/**
	 * Erzeugen das Popup für den VariantFolder
	 * 
	 * @return JPopupMenu: das popup für den VariantFolder
	 */

	private JPopupMenu createPopupVariantFolder() {
		// The variant folder's popup has a single entry, creating a new variant, forwarded to the
		// main menu like the others.
		JPopupMenu pop = new JPopupMenu();

		// create new Menu item -----------------------------------------
		JMenuItem mniCreateNewVariant = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniCreateNewVariant().getText());
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniCreateNewVariant(), mniCreateNewVariant);
		mniCreateNewVariant.setName("mniCreateNewVariant");
		pop.add(mniCreateNewVariant);
		mniCreateNewVariant.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent iEvent) {
					PS4Gui.getMainframe().getMainmenu().getMniCreateNewVariant().doClick();
				}
		});


		Swinger.eliminateSeperators(pop);
		return pop;
	}


	// Model vom ProjectManager holen
	public void updateModel() {

		// A new model is built rather than reusing the old one, because TreeProjectModel fills its
		// list of project children (info, location, variant folder) only once, on first access; a
		// fresh model therefore shows a newly opened or closed project.
		mTreeProjectModel = new TreeProjectModel(mProjectManager); // neues Model
		setModel(mTreeProjectModel);

		// Im aktuellen Tree den VariantFolder finden und die Varianten darunter öffnen
		expandTree();

		// Wenn Projekt offen, dann aktualisieren
		if (mProjectManager.getProject() != null) {
			// Old GUIs are destroyed before new ones are built for the current project, even when
			// the project object has not changed.
			if (mProjectGui != null) {
				mProjectGui.destroy();
			}
			if (mLocationGui != null) {
				mLocationGui.destroy();
			}
			mProjectGui = new ProjectGui(mProjectManager.getProject());
			mLocationGui = new LocationGui(mProjectManager.getProject());

			// Wenn Projekt in Maske, dann ersetzen
			if (mNavigator.getWorkingGui() instanceof ProjectGui) {
				// Only a working area that currently shows a project or location GUI gets the new
				// instance; a designer or an empty area is left as it is.
				mNavigator.addWorkingGui(mProjectGui);
			} else if (mNavigator.getWorkingGui() instanceof LocationGui) {
				mNavigator.addWorkingGui(mLocationGui);
			}
		}
		else { //kein Projekt
			// With no project both GUIs are destroyed and set to null, so getProjectGui and
			// getLocationGui return null afterwards.
			if (mProjectGui != null) {
				mProjectGui.destroy();
				mProjectGui = null;
			}
			if (mLocationGui != null) {
				mLocationGui.destroy();
				mLocationGui = null;
			}
		}

		if (mProjectManager.getProject() != null) {
		}
	}

	
	// Sagt TreeProjectView, dass sich die Location geändert hat, um dies neu anzuzeigen
	public void updateLocation() {
		// Sends treeNodesChanged for child index 1 of the project, the location, so its row is
		// redrawn without rebuilding the model; with no project open nothing is sent.
		mTreeProjectModel.fireLocationNodeChanged(this);
		if (mProjectManager.getProject() != null) {
		}
	}

	
	// Nicht benutzte mouseEvents
	public void mouseClicked(MouseEvent iEvent) {	}
	public void mouseEntered(MouseEvent iEvent) {	}
	public void mouseExited(MouseEvent iEvent) {	}

	
	/**
	 * Reaktion auf einen Mausklick.
	 * Das Element, das geklickt wird bestimmt was gemacht wird.
	 * 
	 * @param MouseEvent
	 */
	public void mousePressed(MouseEvent iEvent) {
		// Mausereignis auswerten
		sLog.fine(" MouseEvent auf ProjectTree");
		// The node comes from the current selection, not from the event position; this is why the
		// select methods set the selection path first and then call this method with a synthetic
		// event.
		Object element = this.getLastSelectedPathComponent(); //was wurde angeklickt?

		// Manager, project and variant folder have no working GUI; pressing them clears the
		// working area and repaints it.
		if (element instanceof ProjectManager) { 
			mNavigator.removeWorkingGui();
			PS4Gui.getMainframe().repaintWorkingArea();
		}

		if (element instanceof Project) { 
			mNavigator.removeWorkingGui();
			PS4Gui.getMainframe().repaintWorkingArea();
		}

		if (element instanceof ProjectInfo) { // ProjectInfo -> Projektbeschriebungsgui
			try {
				mNavigator.removeWorkingGui();
				// Shows the GUI built by updateModel, so the same instance appears on every press
				// until the next updateModel; any exception is logged and reported as a generic
				// GUI error.
				mNavigator.addWorkingGui(mProjectGui);
			} catch (Exception e) {
				sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
				Swinger.showErrorMessage(null, new GuiUserException(2), "##2070");// Projekt Gui kann nicht geöffnet werden
			}
		}
		
		if (element instanceof Location) { //location -> locationGui
			try {
				mNavigator.removeWorkingGui();
				// Same as for project info, using the location GUI from updateModel.
				mNavigator.addWorkingGui(mLocationGui);
			} catch (Exception e) {
				sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
				Swinger.showErrorMessage(null, new GuiUserException(2), "##2071");// Location Gui kann nicht geöffnet werden
			}
		}

		if (element instanceof TreeProjectModel.VariantFolder) { //VariantFolder -> nichts
			mNavigator.removeWorkingGui();
			PS4Gui.getMainframe().repaintWorkingArea();
		}

		// Only a variant gets a new DesignerGui on every press; every other element, including no
		// selection at all, triggers a mainframe update instead.
		if (element instanceof Variant) { //Variant -> DesignerGui
			Variant variant = (Variant) element;			
			mNavigator.removeWorkingGui();
			try {
				mNavigator.addWorkingGui(new DesignerGui(variant));
			} catch (Exception e) {
				sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
				Swinger.showErrorMessage(null, new GuiUserException(2), "##2074"); // Designer Gui kann nicht geöffnet werden
			}
		} else {
			// nur wenn nicht ein Variantennode angeklickt wird, Aktualisieren
			PS4Gui.getMainframe().update(null, null);
		}
		

		// Popup anzeigen, wenn Rechte Maustaste
		if (iEvent.isPopupTrigger()) {
			// A popup appears only for project, variant folder and variant nodes, at the press
			// position relative to the component that received the event.
			if (element instanceof Project) { // Popup für Projekt
				createPopupProject().show(iEvent.getComponent(), iEvent.getX(), iEvent.getY());
			} else if (element instanceof TreeProjectModel.VariantFolder) { // Popup für VariantenFolder
				createPopupVariantFolder().show(iEvent.getComponent(), iEvent.getX(), iEvent.getY());
			} else if (element instanceof Variant) { // Popup für Variante
				createPopupVariant().show(iEvent.getComponent(), iEvent.getX(), iEvent.getY());
			} 
		}
	}


	/**
	 * reagiert, wenn eine Maustaste losgelassen wurde, auf MausEvents
	 * 
	 * @param MouseEvent
	 */

	public void mouseReleased(MouseEvent iEvent) {
		// prüfen ob neu ausgewählt werden muss
		TreePath neuPath = this.getPathForLocation(iEvent.getX(), iEvent.getY()); // welcher node wurde angeklickt ????

		// A release outside any row gives a null path and is ignored.
		if (neuPath != null) {
			Object element = neuPath.getLastPathComponent();

			// Popup anzeigen, wenn Rechte Maustaste
			if (iEvent.isPopupTrigger()) {
				// Some platforms report the popup trigger on release instead of press. For the
				// three node types with popups, the row under the cursor is selected first,
				// because mousePressed reads the selection, and then mousePressed runs again with
				// this event, which also repeats its working-area change before showing the popup.
				if (element instanceof Variant || element instanceof Project || element instanceof TreeProjectModel.VariantFolder) { 
					TreePath p = this.getPathForLocation(iEvent.getX(), iEvent.getY());
					this.setSelectionPath(p);
					mousePressed(iEvent);
				}
			}
		}
	}


	/////////////////////////////////////////
	// Update des Trees Behandeln


	// Expandiert den Varianten Ordner im Tree
	public void expandTree() {
		try {
			// The path mirrors the model: root ProjectManager, its single child project, then the
			// variant folder. The folder must come from the current model, because VariantFolder
			// does not override equals and each model creates its own. Any exception while
			// building or expanding the path is discarded.
			TreePath path = new TreePath(new Object[] { mProjectManager, mProjectManager.getProject(),
					mTreeProjectModel.getVariantFolder() });
			expandPath(path);
		} catch (Exception e) {
		}
	}


	// Gibt eine Variante frei (Markieren und anzeigen)
	public void selectVariant(Variant iVariant, boolean iiDoubleClick) {
		// Same layout as in expandTree with the variant appended; the model finds the variant with
		// indexOf in the project's variant list, so it must be an element of that list.
		TreePath path = new TreePath(new Object[] { mProjectManager, mProjectManager.getProject(),
				mTreeProjectModel.getVariantFolder(), iVariant });
		this.setSelectionPath(path);

		if (iiDoubleClick) {
			// Synthetic event with id 0, position 0,0, one click and no popup trigger, so
			// mousePressed opens the node's working GUI but never shows a menu.
			MouseEvent Event = new MouseEvent(this, 0, 0L, 0, 0, 0, 1, false);
			mousePressed(Event);
		}
	}

	// markiert den Eintrag der Projectinfo
	public void selectProjectInfo(boolean iiDoubleClick) {
		// Does nothing while no project is open.
		if (mProjectManager.getProject() != null) {
			// Project info is child 0 of the project in the model.
			TreePath path = new TreePath(new Object[] { mProjectManager, mProjectManager.getProject(),
					mProjectManager.getProject().getProjectInfo() });
			this.setSelectionPath(path);

			if (iiDoubleClick) {
				MouseEvent Event = new MouseEvent(this, 0, 0L, 0, 0, 0, 1, false);
				mousePressed(Event);
			}
		}
	}


	// markiert den Eintrag der Location
	public void selectLocation(boolean iiDoubleClick) {
		if (mProjectManager.getProject() != null) {
			// Location is child 1 of the project, the same index that fireLocationNodeChanged
			// reports.
			TreePath path = new TreePath(new Object[] { mProjectManager, mProjectManager.getProject(),
					mProjectManager.getProject().getLocation() });
			this.setSelectionPath(path);

			if (iiDoubleClick) {
				MouseEvent Event = new MouseEvent(this, 0, 0L, 0, 0, 0, 1, false);
				mousePressed(Event);
			}
		}
	}


	// ------------------ Behandlung ToolTipps für einigen Objekte
	/**
	 * erzeugt den ToolTipText
	 * 
	 * @param MouseEvent
	 */
	public String getToolTipText(MouseEvent iEvent){
		// The tooltip follows the row under the mouse, not the selection.
		TreePath selPath = this.getPathForLocation(iEvent.getX(), iEvent.getY());
		if(selPath != null){
			String multiLine = null;
			Object element = selPath.getLastPathComponent();
		
			if (element instanceof Variant) {
				multiLine = ((Variant)element).getTranslatedComment();
			}else	if (element instanceof Location) {
				// A location whose type is FromDB shows the text looked up under "Location.Name";
				// any other type shows the name stored in its exterior environment.
				if(((Location)element).getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromDB){
					multiLine = ((Location)element).getString("Location.Name");
				}else{
					multiLine = ((Location)element).getExteriorEnvironment().getLocationName();
				}
			}else	if (element instanceof ProjectInfo) {
				multiLine = ((ProjectInfo) element).getTranslatedDescription();
			}
			// Null or empty text returns null, which tells Swing to show no tooltip; projects,
			// folders and other nodes never get one.
			if(multiLine != null && multiLine.length()>0){
				AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
				return multiLine;
			}
		}
		return null;
	}
}
