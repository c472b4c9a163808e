/*
 * Shows the open project as a Swing tree and turns clicks on its nodes into working panels and
 * context menus. The tree owns one ProjectManager, wraps it in a TreeProjectModel and rebuilds
 * that model in updateModel whenever the open project changes. mousePressed reads the current
 * selection and asks the NavigatorGui to show the matching panel: ProjectGui, LocationGui, a fresh
 * DesignerGui, a ModuleAssemblyGui, or none. The select* methods build a TreePath from the model's
 * own objects, set the selection, and can then run mousePressed with a synthetic event, so
 * selecting from code has the same effect as a click. Popup items copy labels from main-menu items
 * and forward clicks to them with doClick.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.WorkingGui.LocationGui;
import ch.spf.PS4Gui.WorkingGui.ModuleAssemblyGui;
import ch.spf.PS4Gui.WorkingGui.ProjectGui;
import ch.spf.PS4Gui.WorkingGui.WorkingGui;
import ch.spf.PS4Project.Economy;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectInfo;
import ch.spf.PS4Project.ProjectManager;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Users;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//******************************************************************************
// Class TreeProject

public class TreeProject extends JTree implements MouseListener
{
	private static final long serialVersionUID = 1L;


	//**************************************************************************
	// Attributes

	private static Logger sLog  = Logger.getLogger("ch.spf.PS4Gui.TreeProject");

	// Icons for the tree navigation
	private Icon			mFolderClosed;
	private Icon			mFolderProject;
	private Icon			mFolderVariant;
	private Icon			mLeafInfo;
	private Icon			mLeafLocation;
	private Icon			mLeafUsers;
	private Icon			mLeafEconomy;
	private Icon			mLeafVariant;
	/**
	 * Icon for Variant nodes whose getReference() is true; mLeafVariant is used for the others and
	 * for GeneratorField leaves.
	 */
	private Icon			mLeafReference;

	/**
	 * Created in the constructor and never replaced, so the model built in updateModel and every
	 * TreePath built here start from this same root object.
	 */
	private ProjectManager	mProjectManager = null;

	/**
	 * Receives the working panel chosen for each selection through removeWorkingGui and
	 * addWorkingGui.
	 */
	private NavigatorGui	mNavigator = null;

	// Model for the project tree
	private TreeProjectModel mTreeProjectModel = null;

	/**
	 * Public and also returned by getProjectGui. updateModel recreates it for each opened project
	 * and destroys it and sets it to null when no project is open, so it can be null.
	 */
	public ProjectGui		mProjectGui = null;
	private LocationGui		mLocationGui = null;

	/**
	 * Set when a Variant is pressed, through the setter, or lazily by getTheLastSelectedVariant
	 * from the tree's last row. The null check in hasLastSelectedVariant tests this field alone,
	 * without that fallback.
	 */
	private Variant			mTheLastSelectedVariant = null;

	/**
	 * Set by both mousePressed and mouseReleased whenever the node under the action is a
	 * GeneratorField, and exposed through getSelectedGeneratorField.
	 */
	private GeneratorField	mSelectedGeneratorField = null;
	/**
	 * Written by both selectGeneratorField overloads; the three-argument one sets it back to false
	 * before reading it.
	 */
	private boolean			mIsAddingToGeneratorFieldSelectionPath = false;

	//**************************************************************************
	// Constructor TreeProject

	public TreeProject( NavigatorGui aNavigator )
	{
		// Preset needed attribute values
		mNavigator = aNavigator;
		// The manager must exist before the model, because TreeProjectModel is built from it on
		// the next line.
		mProjectManager = new ProjectManager();

		// Set the model for this JTree
		mTreeProjectModel = new TreeProjectModel(mProjectManager);
		// updateModel replaces this model with a new instance, so other code should reach the
		// model through this tree rather than keep a reference to it.
		this.setModel( mTreeProjectModel );

		setName( "TreProject" );
		// The ProjectManager root stays hidden, so the visible rows begin with the project's
		// children; TreePaths built here still have to start with it.
		setRootVisible( false );
		setExpandsSelectedPaths( true );

		// Only single selections
		getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

		// register the component to the shared instance
		if ( PS4Gui.getShowToolTips() )
		{
			// JTree shows tooltips only while registered with the shared ToolTipManager, so
			// getToolTipText is only consulted when the setting was on at construction time.
			ToolTipManager.sharedInstance().registerComponent( this );
		}

		// Listen to mouse events on the tree
		addMouseListener( this );

		// The icons load once here and are shared by every render of every cell.
		mFolderClosed = Swinger.loadImageIcon( "FolderClosed.gif" );
		mFolderProject = Swinger.loadImageIcon( "FolderProject.gif" );
		mFolderVariant = Swinger.loadImageIcon( "FolderVariant.gif" );
		mLeafInfo = Swinger.loadImageIcon( "LeafInfo.gif" );
		mLeafLocation = Swinger.loadImageIcon( "LeafLocation.gif" );
		mLeafUsers = Swinger.loadImageIcon( "LeafUsers.gif" );
		mLeafEconomy = Swinger.loadImageIcon( "LeafEconomy.gif" );
		mLeafVariant = Swinger.loadImageIcon( "LeafVariant.gif" );
		mLeafReference = Swinger.loadImageIcon( "LeafReference.gif" );

		// Swing calls the renderer for each visible row on each paint. The renderer picks an icon
		// from the node's type, whether it is a leaf, and whether it is expanded.
		setCellRenderer( new DefaultTreeCellRenderer()
				{
					private static final long serialVersionUID = 1L;

					@Override

					public Component getTreeCellRendererComponent( JTree aTree, Object aVal, boolean aSel, boolean aExp, boolean aLeaf, int aRow, boolean aHasFocus )
					{
						// The super call sets text, colours and a default icon first, so any case
						// below that doesn't call setIcon keeps the default icon.
						super.getTreeCellRendererComponent( aTree, aVal, aSel, aExp, aLeaf, aRow, aHasFocus );

						// Leaf status comes from the model. A Variant can be drawn as a leaf or as
						// a folder, which is why it is handled in both branches.
						if ( aLeaf == true )
						{
							if ( aVal instanceof ProjectInfo )
							{
								setIcon( TreeProject.this.mLeafInfo );
							} //}
							else if ( aVal instanceof Location )
							{
								setIcon( TreeProject.this.mLeafLocation );
							} //}
							else if ( aVal instanceof Users )
							{
								setIcon( TreeProject.this.mLeafUsers );
							} //}
							else if ( aVal instanceof Economy )
							{
								setIcon( TreeProject.this.mLeafEconomy );
							} //}
							else if ( aVal instanceof Variant )
							{
								// DefaultTreeCellRenderer extends JLabel, so the renderer itself
								// is the label whose icon gets set.
								handleVariant((JLabel) this, (Variant) aVal);
							} //}
							else if ( aVal instanceof GeneratorField )
							{
								setIcon( TreeProject.this.mLeafVariant );
							} //}
						} //}
						else
						{
							// An expanded Project or VariantFolder gets its own open icon; any
							// other expanded node keeps the default icon from super. Every
							// collapsed branch gets the closed-folder icon.
							if ( aExp == true )
							{
								if ( aVal instanceof Project )
								{
									setIcon( TreeProject.this.mFolderProject );
								} //}
								else if ( aVal instanceof TreeProjectModel.VariantFolder )
								{
									setIcon( TreeProject.this.mFolderVariant );
								} //}
							} //}
							else
							{
								setIcon( TreeProject.this.mFolderClosed );
							} //}
							// Runs after the folder icon is chosen, so an expanded or collapsed
							// Variant branch ends up with the variant or reference icon instead of
							// a folder.
							if ( aVal instanceof Variant )
							{
								handleVariant((JLabel) this, (Variant) aVal);
							}

							// Applies only to branch nodes that are not selected. With Nimbus
							// active their non-selection background is set to white; leaves keep
							// what super set.
							if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded() && !aSel) {
								setBackgroundNonSelectionColor(Color.white);
							}

						} //}
						return this;
					}
					//}
				}
				//}
				);
	}
	//}

	//**************************************************************************
	// Method handleVariant - icon depends on whether the variant is a reference
	private void handleVariant(JLabel aLabel, Variant aVariant) {
		// The reference flag on the Variant alone selects between the two icons, whether the node
		// is a leaf or a folder.
		if(aVariant.getReference()) {
			aLabel.setIcon( TreeProject.this.mLeafReference );		
		} else {
			aLabel.setIcon( TreeProject.this.mLeafVariant );
		}
	}

	//**************************************************************************
	// Method getProjectManager

	public ProjectManager getProjectManager()
	{
		return mProjectManager;
	}
	//}

	//**************************************************************************
	// Method getProjectGui

	public ProjectGui getProjectGui()
	{
		return mProjectGui;
	}
	//}

	//**************************************************************************
	// Method getLocationGui

	public LocationGui getLocationGui()
	{
		return mLocationGui;
	}
	//}

	//**************************************************************************
	// Method hasLastSelectedVariant

	public boolean hasLastSelectedVariant()
	{
		// Checks only the cached field; it doesn't try the last-row fallback that
		// getTheLastSelectedVariant uses.
		return mTheLastSelectedVariant != null;
	}
	//}

	//**************************************************************************
	// Method setTheLastSelectedVariant

	public void setTheLastSelectedVariant( Variant aVariant )
	{
		mTheLastSelectedVariant = aVariant;
	}
	//}

	//**************************************************************************
	// Method getTheLastSelectedVariant

	public Variant getTheLastSelectedVariant()
	{
		// Returns the cached variant if there is one. Otherwise it looks at the last visible row
		// and caches that row's node if it is a Variant. If not, it returns a new Variant built
		// with an empty-string argument and leaves the cache null so the next call tries again.
		// For example, with rows Info, Location, Variants, V1, V2 it caches and returns V2. If the
		// Variants folder is collapsed, the last row is the folder itself, so a new Variant comes
		// back. If that constructor throws, the stack trace is printed and null is returned.
		Variant tRetVal = null;

		// Return existing value if has been selected
		if ( mTheLastSelectedVariant != null )
		{
			// No action
			tRetVal = mTheLastSelectedVariant;
		} //}
		else
		{
			// Fall back to the node in the last row of the tree
			int tRow = getRowCount() - 1;
			// With no visible rows the index is -1, getPathForRow returns null, and the empty-tree
			// branch below is taken.
			TreePath tTreePath = getPathForRow( tRow );

			if ( tTreePath == null )
			{
				try
				{
					mTheLastSelectedVariant = null;
					// A CatalogUserException from this constructor leaves tRetVal null, so callers
					// can get null here.
					tRetVal = new Variant( "" );
				} //}
				catch ( CatalogUserException cuex1 )
				{
					cuex1.printStackTrace();
				}
				//}
			} //}
			else
			{
				Object tLastObject = tTreePath.getLastPathComponent();

				// A GeneratorField or the VariantFolder in the last row is not accepted, which
				// leads to the fresh-variant branch.
				if ( tLastObject instanceof Variant )
				{
					mTheLastSelectedVariant = (Variant) tLastObject;
					tRetVal = mTheLastSelectedVariant;
				} //}
				else
				{
					try
					{
						mTheLastSelectedVariant = null;
						// The cache is cleared on purpose so that a later call looks at the last
						// row again instead of keeping this temporary object.
						tRetVal = new Variant( "" );
					} //}
					catch ( CatalogUserException cuex2 )
					{
						cuex2.printStackTrace();
					}
					//}
				}
				//}
			}
			//}
		}
		//}

		// Return a variant or null
		return tRetVal;
	}
	//}

	//**************************************************************************
	// Method createPopupProject

	private JPopupMenu createPopupProject()
	{
		// The menu is built again on each popup trigger, so the entries reflect whether a project
		// is open at that moment.
		JPopupMenu tPopupMenu = new JPopupMenu();

		// Create popup menu items
		JMenuItem tNewProject = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniNewProject().getText() ); // !
		// Each popup entry takes its text from the main-menu item and copies its accessibility
		// through Swinger. Its listener calls doClick on that item, so popup and main menu run the
		// same action handler.
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniNewProject(), tNewProject);
		tNewProject.setName( "mniNewProject" );
		tPopupMenu.add( tNewProject );
		tNewProject.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniNewProject().doClick();
			}
			//}
		}
		);
		//}

		JMenuItem tOpenProject = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniLoadProject().getText() ); // !
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniLoadProject(), tOpenProject);
		tOpenProject.setName( "mniLoadProject" );
		tPopupMenu.add( tOpenProject );
		tOpenProject.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniLoadProject().doClick();
			}
			//}
		}
		);
		//}

		if ( mProjectManager.getProject() != null )
		{
			// Close, save, save-as and rename are offered only while a project is open; with none,
			// the menu holds just New and Open.
			JMenuItem tCloseProject = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniCloseProject().getText() ); // !
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniCloseProject(), tCloseProject);
			tCloseProject.setName( "mniCloseProject" );
			tPopupMenu.add( tCloseProject );
			tCloseProject.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					PS4Gui.getMainframe().getMainmenu().getMniCloseProject().doClick();
				}
				//}
			}
			);
			//}

			// Add a separator
			tPopupMenu.addSeparator();

			JMenuItem tSaveProject = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniSaveProject().getText() ); // !
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniSaveProject(), tSaveProject);
			tSaveProject.setName( "mniSaveProject" );
			tPopupMenu.add( tSaveProject );
			tSaveProject.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					PS4Gui.getMainframe().getMainmenu().getMniSaveProject().doClick();
				}
				//}
			}
			);
			//}

			JMenuItem tSaveProjectAs = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniSaveProjectAs().getText() ); // !
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniSaveProjectAs(), tSaveProjectAs);
			tSaveProjectAs.setName( "mniSaveProjectAs" );
			tPopupMenu.add( tSaveProjectAs );
			tSaveProjectAs.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					PS4Gui.getMainframe().getMainmenu().getMniSaveProjectAs().doClick();
				}
				//}
			}
			);
			//}

			// Add a separator
			tPopupMenu.addSeparator();

			JMenuItem tRenameProject = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniRenameProject().getText() ); // !
			Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniRenameProject(), tRenameProject);
			tRenameProject.setName( "mniRenameProject" );
			tPopupMenu.add( tRenameProject );
			tRenameProject.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					PS4Gui.getMainframe().getMainmenu().getMniRenameProject().doClick();
				}
				//}
			}
			);
		}
		//}

		// Elminate duplicate separators
		Swinger.eliminateSeperators( tPopupMenu );

		// That is all
		return tPopupMenu;
	}
	//}

	//**************************************************************************
	// Method createPopupVariant

	private JPopupMenu createPopupVariant()
	{
		JPopupMenu tPopupMenu = new JPopupMenu();

		// Create popup menu items
		JMenuItem tProjectRename = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniRenameVariant().getText() ); // !
		// Seven entries, each mirroring a main-menu variant command by text and accessibility and
		// forwarding to it with doClick. The variant the commands act on is not passed;
		// mousePressed has already made it the selection and stored it in mTheLastSelectedVariant.
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniRenameVariant(), tProjectRename);
		tProjectRename.setName( "mniRenameVariant" );
		tPopupMenu.add( tProjectRename );
		tProjectRename.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniRenameVariant().doClick();
			}
			//}
		}
		);
		//}

		JMenuItem tVariantCopy = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniCopyVariant().getText() ); // !
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniCopyVariant(), tVariantCopy);
		tVariantCopy.setName( "mniCopyVariant" );
		tPopupMenu.add( tVariantCopy );
		tVariantCopy.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniCopyVariant().doClick();
			}
			//}
		}
		);
		//}

		JMenuItem tVariantDelete = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniDeleteVariant().getText() ); // !
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniDeleteVariant(), tVariantDelete);
		tVariantDelete.setName( "mniDeleteVariant" );
		tPopupMenu.add( tVariantDelete );
		tVariantDelete.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniDeleteVariant().doClick();
			}
			//}
		}
		);
		//}

		JMenuItem tVarianAsTemplate = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplate().getText() ); // !
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplate(), tVarianAsTemplate);
		tVarianAsTemplate.setName( "mniVariantAsTemplate" );
		tPopupMenu.add( tVarianAsTemplate );
		tVarianAsTemplate.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplate().doClick();
			}
			//}
		}
		);
		//}

		JMenuItem tVarianAsTemplateQuick = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplateQuick().getText() ); // !
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplateQuick(), tVarianAsTemplateQuick);
		tVarianAsTemplateQuick.setName( "mniVariantAsTemplateQuick" );
		tPopupMenu.add( tVarianAsTemplateQuick );
		tVarianAsTemplateQuick.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsTemplateQuick().doClick();
			}
			//}
		}
		);
		//}

		JMenuItem tVarianAsReference = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniVariantAsReference().getText() ); // !
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsReference(), tVarianAsReference);
		tVarianAsReference.setName( "mniVariantAsReference" );
		tPopupMenu.add( tVarianAsReference );
		tVarianAsReference.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsReference().doClick();
			}
			//}
		}
		);
		//}
		
		JMenuItem tVarianAsXml = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniVariantAsXml().getText() ); // !
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniVariantAsXml(), tVarianAsXml);
		tVarianAsXml.setName( "mniVariantAsXml" );
		tPopupMenu.add( tVarianAsXml );
		tVarianAsXml.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniVariantAsXml().doClick();
			}
			//}
		}
		);
		// Elminate duplicate separators
		Swinger.eliminateSeperators( tPopupMenu );

		// That is all
		return tPopupMenu;
	}
	//}

	//**************************************************************************
	// Method createPopupVariantFolder

	private JPopupMenu createPopupVariantFolder()
	{
		JPopupMenu tPopupMenu = new JPopupMenu();

		// Create popup menu items
		JMenuItem tVariantCreate = new JMenuItem( PS4Gui.getMainframe().getMainmenu().getMniCreateNewVariant().getText() ); // !
		// A single entry that forwards to the main menu's create-new-variant command.
		Swinger.copyAccessability(PS4Gui.getMainframe().getMainmenu().getMniCreateNewVariant(), tVariantCreate);
		tVariantCreate.setName( "mniCreateNewVariant" );
		tPopupMenu.add( tVariantCreate );
		tVariantCreate.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				PS4Gui.getMainframe().getMainmenu().getMniCreateNewVariant().doClick();
			}
			//}
		}
		);
		//}

		// Elminate duplicate separators
		Swinger.eliminateSeperators( tPopupMenu );

		// That is all
		return tPopupMenu;
	}
	//}

	//**************************************************************************
	// Method createPopupGeneratorField

	private JPopupMenu createPopupGeneratorField()
	{
		// Unlike the other popup builders, this one uses createPopupMenuItem, which copies the
		// enabled and visible state of the main-menu item. A command that is disabled in the main
		// menu is therefore disabled here as well.
		JPopupMenu tPopupMenu = new JPopupMenu();

		// Create popup menu items
		final JMenuItem tMainMenuRename = PS4Gui.getMainframe().getMainmenu().getMniRenameGeneratorField();
		// The main-menu item is held in a final local so the anonymous listener can call doClick
		// on that same instance.
		JMenuItem tPopupMenuRename = createPopupMenuItem( tMainMenuRename, tPopupMenu );
		tPopupMenuRename.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				tMainMenuRename.doClick();
			}
			//}
		}
		);
		//}

		final JMenuItem tMainMenuCopy = PS4Gui.getMainframe().getMainmenu().getMniCopyGeneratorField();
		JMenuItem tPopupMenuCopy = createPopupMenuItem( tMainMenuCopy, tPopupMenu );
		tPopupMenuCopy.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				tMainMenuCopy.doClick();
			}
			//}
		}
		);
		//}

		final JMenuItem tMainMenuDelete = PS4Gui.getMainframe().getMainmenu().getMniDeleteGeneratorField();
		JMenuItem tPopupMenuDelete = createPopupMenuItem( tMainMenuDelete, tPopupMenu );
		tPopupMenuDelete.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
			{
				tMainMenuDelete.doClick();
			}
			//}
		}
		);
		//}

		// Elminate duplicate separators
		Swinger.eliminateSeperators( tPopupMenu );

		// That is all
		return tPopupMenu;
	}
	//}

	//**************************************************************************
	// Method createPopupMenuItem

	private JMenuItem createPopupMenuItem( JMenuItem aMainMenuItem, JPopupMenu aPopupMenu )
	{
		// Copies text, enabled state, visibility and name from the main-menu item once, at build
		// time; later changes to the main item do not reach this popup entry. The new item is
		// added to the given menu before it is returned.
		JMenuItem tPopupMenuItem = new JMenuItem( aMainMenuItem.getText() );
		tPopupMenuItem.setEnabled( aMainMenuItem.isEnabled() );
		tPopupMenuItem.setVisible( aMainMenuItem.isVisible() );
		tPopupMenuItem.setName( aMainMenuItem.getName() );
		aPopupMenu.add( tPopupMenuItem );

		return tPopupMenuItem;
	}
	//}

	//**************************************************************************
	// Method updateModel

	public void updateModel()
	{
		// Create a new model for this JTree
		mTreeProjectModel = new TreeProjectModel( mProjectManager );
		// A new model replaces the old one wholesale instead of firing change events, so every
		// node and the expansion state are rebuilt. expandTree then opens the path down to the
		// variant folder again.
		this.setModel( mTreeProjectModel );

		// Expand the tree down to the variant folder
		expandTree();

		// Check if there is a project open
		if ( mProjectManager.getProject() != null )
		{
			// Create a new ProjectGui
			if ( mProjectGui != null )
			{
				// Old panels are destroyed before their replacements are built, so no panel bound
				// to a previous project stays alive.
				mProjectGui.destroy();
			}
			//}
			if ( mLocationGui != null )
			{
				mLocationGui.destroy();
			}
			//}

			mProjectGui = new ProjectGui( mProjectManager.getProject() );
			// Both panels are bound to the project that is open right now; the ProjectInfo and
			// Location clicks in mousePressed show these instances.
			mLocationGui = new LocationGui( mProjectManager.getProject() );

			// If the working area is showing a ProjectGui or LocationGui, the new instance is put
			// in its place so the destroyed one is not left on screen. Any other panel is left
			// alone.
			if ( mNavigator.getWorkingGui() instanceof ProjectGui )
			{
				mNavigator.addWorkingGui( mProjectGui );
			} //}
			else if ( mNavigator.getWorkingGui() instanceof LocationGui )
			{
				mNavigator.addWorkingGui( mLocationGui );
			}
			//}
		} //}
		else
		{
			// Destroy existing ProjectGui
			if ( mProjectGui != null )
			{
				// With no project open, both fields become null; getProjectGui and getLocationGui
				// then return null.
				mProjectGui.destroy();
				mProjectGui = null;
			} //}
			if ( mLocationGui != null )
			{
				mLocationGui.destroy();
				mLocationGui = null;
			}

		}
		//}
	}
	//}

	//**************************************************************************
	// Method updateLocation

	public void updateLocation()
	{
		// Update the model for the Location element
		mTreeProjectModel.fireLocationNodeChanged( this );

		if ( mProjectManager.getProject() != null )
		{
		}
		//}
	}
	//}

	//**************************************************************************
	// Interface MouseListener

	public void mouseClicked( MouseEvent aMouseEvent )
	{
	}

	public void mouseEntered( MouseEvent aMouseEvent )
	{
	}

	public void mouseExited( MouseEvent aMouseEvent )
	{
	}

	public void mousePressed( MouseEvent aMouseEvent )
	{
		// Acts on the current selection, not on the mouse position. JTree's own mouse handling
		// normally selects the pressed row first, and the select* methods set the selection before
		// calling this. A null selection matches no type check and only reaches the mainframe
		// update in the Variant else branch.
		sLog.fine( " MouseEvent auf ProjectTree" );

		// Get the selected object
		Object tSelectedObject = getLastSelectedPathComponent();

		// ---
		if ( tSelectedObject instanceof ProjectManager )
		{
			// Remove existing working area
			mNavigator.removeWorkingGui();

			// Ask Mainframe to repaint the WorkingArea
			PS4Gui.getMainframe().repaintWorkingArea();
		}
		//}

		// ---
		if ( tSelectedObject instanceof Project )
		{
			// Remove existing working area
			mNavigator.removeWorkingGui();

			// Ask Mainframe to repaint the WorkingArea
			PS4Gui.getMainframe().repaintWorkingArea();
		}
		//}

		// ---
		if ( tSelectedObject instanceof ProjectInfo )
		{
			// Exception handler
			try
			{
				// Remove existing working area
				mNavigator.removeWorkingGui();

				// Add a new WorkingArea
				mNavigator.addWorkingGui( mProjectGui );
			} //}
			catch ( Exception ex )
			{
				// Each panel branch logs the stack trace and shows the same GuiUserException with
				// its own code string, so the user gets a message instead of an uncaught
				// exception.
				sLog.severe( "Fehler beim öffnen des Gui: " + Swinger.getStackTraceString( ex ) );
				Swinger.showErrorMessage( null, new GuiUserException( 2 ), "##2070" );
			}
			//}
		}
		//}

		// ---
		if ( tSelectedObject instanceof Location )
		{
			// Exception handler
			try
			{
				// Remove existing working area
				mNavigator.removeWorkingGui();

				// Add a new WorkingArea
				mNavigator.addWorkingGui( mLocationGui );
			} //}
			catch ( Exception ex )
			{
				sLog.severe( "Fehler beim öffnen des Gui: " + Swinger.getStackTraceString( ex ) );
				Swinger.showErrorMessage( null, new GuiUserException( 2 ), "##2071" );
			}
			//}
		}
		//}

		// ---
		if ( tSelectedObject instanceof TreeProjectModel.VariantFolder )
		{
			// Remove existing working area
			mNavigator.removeWorkingGui();

			// Ask Mainframe to repaint the WorkingArea
			PS4Gui.getMainframe().repaintWorkingArea();
		}
		//}

		// ---
		if ( tSelectedObject instanceof Variant )
		{
			// Store the last selected variant
			Variant tVariant = (Variant) tSelectedObject;
			// Caching the variant here makes it the one getTheLastSelectedVariant returns later,
			// and the variant popup commands rely on that.
			mTheLastSelectedVariant = tVariant;
			// The model is told which variant is current before the new DesignerGui is built for
			// it.
			mTreeProjectModel.setCurrentVariant( tVariant );

			// Remove existing working area
			mNavigator.removeWorkingGui();

			// Exception handler
			try
			{
				// Add a new WorkingArea
				mNavigator.addWorkingGui( new DesignerGui( tVariant ) );
			} //}
			catch ( Exception ex )
			{
				sLog.severe( "Fehler beim öffnen des Gui: " + Swinger.getStackTraceString( ex ) );
				Swinger.showErrorMessage( null, new GuiUserException( 2 ), "##2074" );
			}
			//}
		} //}
		else
		{
			// Call update method of mainframe
			PS4Gui.getMainframe().update( null, null );
		}
		//}

		// ---
		if ( tSelectedObject instanceof GeneratorField )
		{
			// Stored so that getSelectedGeneratorField reports the field the user pressed.
			mSelectedGeneratorField = (GeneratorField) tSelectedObject;

			// The ModuleAssemblyGui is cached on the GeneratorField, so selecting the same field
			// again shows the same panel instance instead of building a new one.
			WorkingGui tWorkingGui = mSelectedGeneratorField.getModuleAssemblyGui();

			if (tWorkingGui == null)
			{
				// create a new ModuleAssembly Gui
				tWorkingGui = new ModuleAssemblyGui( mSelectedGeneratorField.getVariant() );
				// Only the first press on a field creates and stores a panel; later presses take
				// the branch above that reuses it.
				mSelectedGeneratorField.setModuleAssemblyGui( tWorkingGui );
			} //}

			// Remove existing working area
			mNavigator.removeWorkingGui();

			// Exception handler
			try
			{
				// Add a new WorkingArea
				mNavigator.addWorkingGui( tWorkingGui );
			} //}
			catch ( Exception ex )
			{
				sLog.severe( "Fehler beim öffnen des Gui: " + Swinger.getStackTraceString( ex ) );
				Swinger.showErrorMessage( null, new GuiUserException( 2 ), "##2074" );
			}
			//}
			
			mSelectedGeneratorField.initVisualizationEngine();
		}
		//}

		// Did it happened with a PopupTrigger
		if ( aMouseEvent.isPopupTrigger() )
		{
			// ---
			if ( tSelectedObject instanceof Project )
			{
				// Create a popup menu and show it
				JPopupMenu tPopup = createPopupProject();
				// Popups are shown only when the event is the platform's popup trigger. On
				// platforms that raise it on release, mouseReleased selects the node and calls
				// this method again.
				tPopup.show( aMouseEvent.getComponent(), aMouseEvent.getX(), aMouseEvent.getY() );
			} //}
			else if ( tSelectedObject instanceof TreeProjectModel.VariantFolder )
			{
				// Create a popup menu and show it
				JPopupMenu tPopup = createPopupVariantFolder();
				tPopup.show( aMouseEvent.getComponent(), aMouseEvent.getX(), aMouseEvent.getY() );
			} //}
			else if ( tSelectedObject instanceof Variant )
			{
				// Create a popup menu and show it
				JPopupMenu tPopup = createPopupVariant();
				tPopup.show( aMouseEvent.getComponent(), aMouseEvent.getX(), aMouseEvent.getY() );
			} //}
			else if ( tSelectedObject instanceof GeneratorField )
			{
				// Create a popup menu and show it
				JPopupMenu tPopup = createPopupGeneratorField();
				tPopup.show( aMouseEvent.getComponent(), aMouseEvent.getX(), aMouseEvent.getY() );
			}
			//}
		}
		//}
	}

	public void mouseReleased( MouseEvent aMouseEvent )
	{
		// Uses the node under the pointer, not the current selection, because the right mouse
		// button may not have changed the selection.
		TreePath selPath = getPathForLocation( aMouseEvent.getX(), aMouseEvent.getY() );

		if ( selPath != null )
		{
			Object tSelectedObject = selPath.getLastPathComponent();

			// Records a GeneratorField under the pointer on any release, even when nothing is
			// re-run below.
			if ( tSelectedObject instanceof GeneratorField )
			{
				setSelectedGeneratorField( (GeneratorField) tSelectedObject );
			}
			//}
			if ( ( aMouseEvent.isPopupTrigger() == true )
					&& ( ( tSelectedObject instanceof Variant ) || ( tSelectedObject instanceof Project ) || ( tSelectedObject instanceof TreeProjectModel.VariantFolder ) )
					|| ( tSelectedObject instanceof GeneratorField ) )
			{
				// Select the node under the mouse and handle it like a press
				setSelectionPath( getPathForLocation( aMouseEvent.getX(), aMouseEvent.getY() ) );

				// The selection is set first because mousePressed reads the selection, not the
				// event position. A release over a GeneratorField runs this even without a popup
				// trigger, because the GeneratorField test stands outside the popup-trigger
				// condition.
				mousePressed( aMouseEvent );
			}
			//}
		} //}
		//}
	}
	//}

	private void setSelectedGeneratorField( GeneratorField aSelectedGeneratorField )
	{
		// Changes only the stored field; the tree selection and the working panel stay as they
		// are.
		mSelectedGeneratorField = aSelectedGeneratorField;
	}
	//}

	public GeneratorField getSelectedGeneratorField()
	{
		return mSelectedGeneratorField;
	}
	//}

	//**************************************************************************
	// Method expandTree

	public void expandTree()
	{
		// Any exception, for example from a missing project or variant folder, is swallowed, so
		// updateModel can call this whether or not a project is open.
		try
				{
			// Build the path down to the variant folder
			Object[] tPathObj = new Object[3];

			tPathObj[0] = mProjectManager;
			tPathObj[1] = mProjectManager.getProject();
			tPathObj[2] = mTreeProjectModel.getVariantFolder();
			// The path must start at the hidden root and use the exact objects the model returns,
			// or it won't match a row.
			TreePath tTreePath = new TreePath( tPathObj );
			expandPath( tTreePath );
		} //}
				catch ( Exception ex )
		{
			// do nothing, a tree must be able to handle this
		}
		//}
	}
	//}

	//**************************************************************************
	// Method expandTreeToGeneratorField

	public void expandTreeToGeneratorField()
	{
		// Expands one level deeper than expandTree, so the generator fields of the last selected
		// variant become visible.
		try
				{
			// Build the path down to the last selected variant
			Object[] tPathObj = new Object[4];

			tPathObj[0] = mProjectManager;
			tPathObj[1] = mProjectManager.getProject();
			tPathObj[2] = mTreeProjectModel.getVariantFolder();
			// Calling getTheLastSelectedVariant can itself cache the variant in the last visible
			// row as a side effect.
			tPathObj[3] = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
			TreePath tTreePath = new TreePath( tPathObj );
			expandPath( tTreePath );
		} //}
				catch ( Exception ex )
		{
			// do nothing, a tree must be able to handle this
		}
		//}
	}
	//}

	//**************************************************************************
	// Method selectVariant

	public void selectVariant( Variant aVariant, boolean anExecuteAction )
	{
		Object[] tPathObject = new Object[4];
		tPathObject[0] = mProjectManager;
		tPathObject[1] = mProjectManager.getProject();
		tPathObject[2] = mTreeProjectModel.getVariantFolder();
		tPathObject[3] = aVariant;
		// Replaces any existing selection; with single-selection mode at most one path is ever
		// selected.
		setSelectionPath( new TreePath( tPathObject ) );

		if ( anExecuteAction )
		{
			// The synthetic event's popup flag is false, so mousePressed opens the DesignerGui for
			// the selected variant but never shows a popup. It works only because the selection
			// was set on the line before.
			mousePressed( new MouseEvent( this, 0, 0, 0, 0, 0, 1, false ) );
		} //}
	}
	//}

	//**************************************************************************
	// Method selectProjectInfo

	public void selectProjectInfo( boolean anExecuteAction )
	{
		// Without an open project there is nothing to select, and nothing happens even if an
		// action was requested.
		if ( mProjectManager.getProject() != null )
		{
			Object[] tPathObject = new Object[3];
			tPathObject[0] = mProjectManager;
			tPathObject[1] = mProjectManager.getProject();
			// Path length 3, because ProjectInfo sits directly under the Project node.
			tPathObject[2] = mProjectManager.getProject().getProjectInfo();
			setSelectionPath( new TreePath( tPathObject ) );

			if ( anExecuteAction )
			{
				mousePressed( new MouseEvent( this, 0, 0, 0, 0, 0, 1, false ) );
			} //}
		} //}
	}
	//}

	//**************************************************************************
	// Method selectLocation

	public void selectLocation( boolean anExecuteAction )
	{
		if ( mProjectManager.getProject() != null )
		{
			Object[] tPathObject = new Object[3];
			tPathObject[0] = mProjectManager;
			tPathObject[1] = mProjectManager.getProject();
			// Same path shape as selectProjectInfo; when the action runs, mousePressed shows the
			// shared mLocationGui.
			tPathObject[2] = mProjectManager.getProject().getLocation();
			setSelectionPath( new TreePath( tPathObject ) );

			if ( anExecuteAction )
			{
				mousePressed( new MouseEvent( this, 0, 0, 0, 0, 0, 1, false ) );
			}
			//}
		}
		//}
	}
	//}

	//**************************************************************************
	// Method selectGeneratorField

	public void selectGeneratorField( Variant aVariant, GeneratorField aGeneratorField, boolean anExecuteAction, boolean isAddingToGeneratorFieldSelectionPath )
	{
		// Stores the caller's flag, then delegates to the three-argument overload, which writes
		// the field again.
		mIsAddingToGeneratorFieldSelectionPath = isAddingToGeneratorFieldSelectionPath;

		selectGeneratorField( aVariant, aGeneratorField, anExecuteAction );
	}
	//}

	public void selectGeneratorField( Variant aVariant, GeneratorField aGeneratorField, boolean anExecuteAction )
	{
		if ( mProjectManager.getProject() != null )
		{
			mIsAddingToGeneratorFieldSelectionPath = false;

			// Five levels: root manager, project, variant folder, the given variant, then the
			// field. The variant has to be the field's parent in the model for the path to match.
			Object[] tPathObject = new Object[5];
			tPathObject[0] = mProjectManager;
			tPathObject[1] = mProjectManager.getProject();
			tPathObject[2] = mTreeProjectModel.getVariantFolder();
			tPathObject[3] = aVariant;
			tPathObject[4] = aGeneratorField;

			TreePath aTreePath = new TreePath( tPathObject );

			//Check if this method is called to select a 2nd generator field
			//Or to just select variant containing the generator field
			if (mIsAddingToGeneratorFieldSelectionPath)
			{
				// addSelectionPath would keep the current selection, but in SINGLE_TREE_SELECTION
				// mode the default selection model handles an add as a replacement.
				addSelectionPath( aTreePath );
			} //}
			else
			{
				setSelectionPath( aTreePath );
			}
			//}

			if ( anExecuteAction )
			{
				// With the field selected, mousePressed caches it, reuses or creates its
				// ModuleAssemblyGui, shows it, and starts its visualization engine.
				mousePressed( new MouseEvent( this, 0, 0, 0, 0, 0, 1, false ) );
			} //}
		} //}
	}

	//**************************************************************************
	// Method getToolTipText

	@Override
	public String getToolTipText( MouseEvent aMouseEvent )
	{
		// Looks up the node under the pointer, since tooltips follow hover, not selection; over
		// empty space the result is null.
		TreePath tTreePath = getPathForLocation( aMouseEvent.getX(), aMouseEvent.getY() );

		String tToolTipText = null;
		Object tSelectedObject;

		if ( tTreePath != null )
		{
			tSelectedObject = tTreePath.getLastPathComponent();

			String tLocationName = null;

			if ( tSelectedObject instanceof Variant )
			{
				tToolTipText = ((Variant) tSelectedObject).getTranslatedComment();
			} //}
			else if ( tSelectedObject instanceof Location )
			{
				// Get location-name if it's from database
				if ( ( (Location) tSelectedObject ).getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromDB )
				{
					// For locations of type FromDB the name comes from the Location's own string
					// entry; for other types it is read from the exterior environment.
					tLocationName = ( (Location) tSelectedObject ).getString( "Location.Name" );
				} //}
				else
				{
					tLocationName = ( (Location) tSelectedObject ).getExteriorEnvironment().getLocationName();
				}
				//}

				tToolTipText = tLocationName;
			} //}
			else if ( tSelectedObject instanceof ProjectInfo )
			{
				// Only Variant, Location and ProjectInfo nodes have tooltip text; every other node
				// type returns null.
				tToolTipText = ( (ProjectInfo) tSelectedObject ).getTranslatedDescription();
			} //}
			
			// An empty string counts as no text. Returning null instead means Swing shows no
			// tooltip rather than an empty box.
			if((tToolTipText != null) && (tToolTipText.length() > 0)) {
				AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
			} else {
				tToolTipText = null;
			}
		}
		//}

		return tToolTipText;
	}
	//}
}//} TreeProject
