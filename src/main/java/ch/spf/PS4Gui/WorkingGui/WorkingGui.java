package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ImagePanel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * WorkingGui consists of:
 * 
 * JLabel title; JScrollPane workPnl; DrawArea drawArea;
 */
public abstract class WorkingGui extends JPanel {

	private static final long serialVersionUID = 1L;
	// include components here
	protected JLabel mLblTitle;
	protected JScrollPane mScpWork;
	/**
	 * Nothing here assigns this, so getDrawArea returns null unless a subclass sets it.
	 */
	protected DrawArea mDrawArea;
	private JPanel mPnlWork;

	public WorkingGui() {
		super();
		setBackground(java.awt.Color.WHITE);
		mLblTitle = new JLabel();
		// The empty border is 12 top, 12 left, 10 bottom and 0 right.
		mLblTitle.setBorder(BorderFactory.createEmptyBorder(12, 12, 10, 0));
		mLblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());
		mLblTitle.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueColor());
		mLblTitle.setBackground(Color.WHITE);
		// JLabel is not opaque by default, and its white background only paints when it is opaque.
		mLblTitle.setOpaque(true);
		mLblTitle.setHorizontalAlignment(JLabel.LEFT);

		initPnlWork();

		mScpWork = new JScrollPane();
		mScpWork.setBorder(BorderFactory.createEmptyBorder());
		mScpWork.getViewport().setBackground(Color.WHITE);
		mScpWork.getViewport().add(mPnlWork);

		// Layout and add to main-Container.
		this.setLayout(new FormLayout("pref, default:grow, 200px", "pref, default:grow"));
		// Column 1 is the optional left panel (pref, fixed by addLeftPanel), column 2 grows with
		// the title and work area, and column 3 holds the 200px logo. The work scroll pane spans
		// columns 2-3 in row 2.
		CellConstraints cc = new CellConstraints();
		this.add(mLblTitle, cc.xy(2, 1));
		ImagePanel version_logo = new ImagePanel(AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLogo());
		this.add(version_logo, cc.xy(3, 1, "RIGHT, CENTER"));
		this.add(mScpWork, cc.xyw(2, 2, 2, "FILL ,FILL"));
	}

	/**
	 * This runs from the constructor, before subclass fields are initialised. mPnlWork is private,
	 * so an override must call super for the scroll pane to get a panel.
	 */
	protected void initPnlWork() {
		mPnlWork = new JPanel();
		mPnlWork.setBackground(Color.WHITE);
	}

	/**
	 * Wraps comp in a JScrollPane and adds it to the 1st column, spanning both rows. It also
	 * alters SpecColumn1 in parent-Container.
	 */
	public void addLeftPanel(JPanel comp) {
		((FormLayout) this.getLayout()).setColumnSpec(1, new ColumnSpec("123px"));
		// The left panel fills column 1 across both rows, beside the title and the work area.
		CellConstraints cc = new CellConstraints();
		JScrollPane scp = new JScrollPane();
		scp.setBorder(BorderFactory.createEmptyBorder());
		scp.getViewport().setBackground(Color.WHITE);
		scp.getViewport().add(comp);
		this.add(scp, cc.xywh(1, 1, 1, 2));
	}

	/**
	 * Returns the working panel.
	 * 
	 * @return the working panel.
	 */
	public JPanel getWorkingPanel() {
		return mPnlWork;
	}

	/**
	 * @return the DrawArea if exists, otherwise null.
	 */
	public DrawArea getDrawArea() {
		return mDrawArea;
	}

	/**
	 * Called just before Gui is shown to user.
	 */
	public void prepare() {
	}

	/**
	 * Called just before Gui is going to be replaced by another GUI.
	 */
	public void saveValues() {
	}

	/**
	 * Clean-up.
	 */
	public abstract void destroy();
}
