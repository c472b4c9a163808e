package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

//************************************************************************************************
//class AboutGui
//************************************************************************************************

/**
 * GUI for 'Polysun About'.
 */
public class AboutGui extends JDialog {

    /**
     * Fixed serialization id, since JDialog is Serializable through Component.
     */
    private static final long serialVersionUID = -9018283262326050370L;

    /**
     * Polysun partner: vendor
     */
    public static final String URL_VS = "http://www.vendor.example";

    /**
     * Polysun partner: Bundesamt für Energie BFE
     */
    public static final String URL_PARTNER1 = "http://www.bfe.admin.ch/";

    /**
     * Polysun partner: Belvotro
     */
    public static final String URL_PARTNER2 = "http://www.belvotro.ch/";

    /**
     * Polysun partner: Huber Energietechnik AG
     */
    public static final String URL_PARTNER3 = "http://www.hetag.ch/";

    /**
     * Polysun partner: ETH Zürich
     */
    public static final String URL_PARTNER5 = "http://www.ethz.ch/";

    /**
     * Polysun credits: Sun Microsystems
     */
    public static final String URL_CREDITS1 = "http://www.sun.com/";

    /**
     * Polysun credits: JGoodies Forms und JGoodies Looks
     */
    public static final String URL_CREDITS2 = "http://www.jgoodies.com/";

    /**
     * Polysun credits: Hypersonic SQL Group
     */
    public static final String URL_CREDITS3 = "http://hsqldb.sourceforge.net/";

    /**
     * Polysun credits: JFree jFreeChart
     */
    public static final String URL_CREDITS4 = "http://www.jfree.org/jfreechart/";

    /**
     * Polysun credits: Lowagie iText
     */
    public static final String URL_CREDITS5 = "http://www.lowagie.com/iText/";

    /**
     * Polysun credits: BIRT ReportEngine
     */
    public static final String URL_CREDITS6 = "http://www.eclipse.org/birt/phoenix/";

    /**
     * Polysun credits: SwingLabs JxMapViewer
     */
    public static final String URL_CREDITS7 = "http://swinglabs.org/";

    /**
     * Polysun credits: OpenStreetMap
     */
    public static final String URL_CREDITS8 = "http://www.openstreetmap.org/";

    /**
     * A single constraints object is reused for every add call, both in buildLayout and in the
     * toggle listener. It is created in buildLayout, so the listener depends on buildLayout having
     * run before any toggle click.
     */
    private CellConstraints mCc;
    /**
     * Top banner; its anonymous subclass paints the version line over the loaded image.
     */
    private ImagePanel mPnlImage;
    /**
     * This panel and the next three compete for cell (1, 2) of the content pane, and only one is
     * attached at a time. Each one's row heights add up to 194 px, so each fits the height the
     * dialog was packed to.
     */
    private JPanel mPnlCopyright;
    private JPanel mPnlPartner;
    private JPanel mPnlCredits;
    private JPanel mPnlLicense;
    /**
     * Holds the four toggle buttons and the close button; the listener registered on it receives
     * clicks from all of them and tells them apart by comparing the event source with the fields
     * below.
     */
    private ButtonBar mButtonBar;
    /**
     * Set from the return value of ButtonBar.addButton; the listener's identity checks only match
     * if these are the instances the bar shows.
     */
    private JToggleButton mTbnCopyright;
    private JToggleButton mTbnPartner;
    private JToggleButton mTbnCredits;
    private JToggleButton mTbnLicense;
    /**
     * Every closing path calls doClick on this button, so saving the location and disposing happen
     * in one handler.
     */
    private JButton mBtnClose;
    private JLabel mLblSpfLogo;
    /**
     * Its text and its click handler both use Links.getLink(7, null, null), so the shown and the
     * opened address are the same.
     */
    private JLabel mLblSpfAddress;
    private JLabel mLblVSLogo;
    private JLabel mLblVSAddress;
    /**
     * Filled from the PS4Gui user name and address getters.
     */
    private JLabel mLblUserAddress;
    /**
     * Shows the version level name above either DEMO or the user id.
     */
    private JLabel mLblUserLicense;
    private JButton mBtnLicenseAgreement;
    /**
     * Each name label pairs with the link label of the same number, laid out in one row of the
     * partner panel; the link label shows and opens the URL_PARTNER constant of that number.
     */
    private JLabel mLblPartnerName1;
    private JLabel mLblPartnerLink1;
    private JLabel mLblPartnerName2;
    private JLabel mLblPartnerLink2;
    private JLabel mLblPartnerName3;
    private JLabel mLblPartnerLink3;
    private JLabel mLblPartnerName5;
    private JLabel mLblPartnerLink5;
    /**
     * Spans both text columns across the top of the credits panel.
     */
    private JLabel mLblCreditsTitel;
    /**
     * Credits pairs 1 to 8 follow the same pattern as the partner pairs, using URL_CREDITS1 to
     * URL_CREDITS8.
     */
    private JLabel mLblCreditsName1;
    private JLabel mLblCreditsLink1;
    private JLabel mLblCreditsName2;
    private JLabel mLblCreditsLink2;
    private JLabel mLblCreditsName3;
    private JLabel mLblCreditsLink3;
    private JLabel mLblCreditsName4;
    private JLabel mLblCreditsLink4;
    private JLabel mLblCreditsName5;
    private JLabel mLblCreditsLink5;
    private JLabel mLblCreditsName6;
    private JLabel mLblCreditsLink6;
    private JLabel mLblCreditsName7;
    private JLabel mLblCreditsLink7;
    private JLabel mLblCreditsName8;
    private JLabel mLblCreditsLink8;

    /**
     * Constructor.
     *
     * @param parentFrame
     */
    public AboutGui(Frame parentFrame) {
        // Modal dialog owned by the parent frame, so a caller's setVisible(true) blocks until the
        // dialog is disposed.
        super(parentFrame, true);

        // Must come first: every later step dereferences the fields created here and would throw a
        // NullPointerException otherwise.
        this.initializeComponents();
        // Listeners are attached before mCc exists; this works because none of them fires until
        // the doClick below, which runs after buildLayout.
        this.registerListeners();
        this.buildLayout();
        this.writeTexts();
        // Packs and positions the dialog; it relies on the layout built above for the size it
        // computes.
        this.parametrizeContainer();

        this.mTbnCopyright.doClick();
    }

    /**
     * Creates every component and sets names and hand cursors; placement happens in buildLayout
     * and texts in writeTexts.
     */
    private void initializeComponents() {

        this.setName("AboutGui");

        //create components

        this.mPnlImage = new ImagePanel(Swinger.loadImage("PolysunLandscapeNarrow.png")) {
            private static final long serialVersionUID = 2584138949855613540L;

            // Paints the image first, then draws the version line in the theme's white title font
            // and color on top of it.
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);

                g.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteFont());
                g.setColor(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteColor());
                // The baseline at x 13, y 126 lies inside the 134 px banner row set in
                // buildLayout, leaving 8 px below the baseline.
                g.drawString(Trans.v("Version") + " " + PS4Gui.getApplicationNameVersion(false, false, true), 13, 126);
            }
        };

        // The bar is created with the theme's medium button size and filled completely before
        // buildPanel is called.
        this.mButtonBar = new ButtonBar(AppearanceFactory.getInstance().getAppearanceTheme().getButtonSizeMedium());
        // The field passed in is still null at this point; the bar returns the button it created,
        // which is stored back in the same field.
        this.mTbnCopyright = this.mButtonBar.addButton(this.mTbnCopyright, "TbnCopyright", "Copyright", "Copyright");
        this.mTbnLicense = this.mButtonBar.addButton(this.mTbnLicense, "TbnLicense", Trans.v("Lizenz"), "Lizenz");
        this.mTbnPartner = this.mButtonBar.addButton(this.mTbnPartner, "TbnPartner", Trans.v("Partner"), "Partner");
        this.mTbnCredits = this.mButtonBar.addButton(this.mTbnCredits, "TbnCredits", Trans.v("Credits"), "Credits");
        this.mButtonBar.addSeparator();
        // The returned button is kept in mBtnClose for the source checks in the listener and for
        // the ESCAPE binding.
        this.mBtnClose = this.mButtonBar.addStandardButton(this.mBtnClose, 2);
        // Called only after all buttons and the separator are added, with the dialog's root pane.
        this.mButtonBar.buildPanel(this.getRootPane());

        this.mPnlCopyright = new JPanel();
        this.mLblSpfLogo = new JLabel();
        this.mLblSpfLogo.setIcon(Swinger.loadImageIcon("SPFLogo_about.gif"));
        this.mLblSpfAddress = new JLabel();
        this.mLblSpfAddress.setName("LblSpfAddress");
        // The hand cursor marks the label as clickable; the click handler is attached in
        // registerListeners.
        this.mLblSpfAddress.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblVSLogo = new JLabel();
        this.mLblVSLogo.setIcon(Swinger.loadImageIcon("VelaLogo_about.gif"));
        this.mLblVSAddress = new JLabel();
        this.mLblVSAddress.setName("LblVSAddress");
        this.mLblVSAddress.setCursor(new Cursor(Cursor.HAND_CURSOR));

        // License panel content: user address, license information and the agreement button; their
        // texts are set in writeTexts.
        this.mPnlLicense = new JPanel();
        this.mLblUserAddress = new JLabel();
        this.mLblUserLicense = new JLabel();
        this.mBtnLicenseAgreement = new JButton();

        // Only link labels get a hand cursor and a mouse listener; name labels are plain text.
        this.mPnlPartner = new JPanel();
        this.mLblPartnerName1 = new JLabel();
        this.mLblPartnerLink1 = new JLabel();
        this.mLblPartnerLink1.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblPartnerLink1.setName("LblPartnerLink1");
        this.mLblPartnerName2 = new JLabel();
        this.mLblPartnerLink2 = new JLabel();
        this.mLblPartnerLink2.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblPartnerLink2.setName("LblPartnerLink2");
        this.mLblPartnerName3 = new JLabel();
        this.mLblPartnerLink3 = new JLabel();
        this.mLblPartnerLink3.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblPartnerLink3.setName("LblPartnerLink3");
        this.mLblPartnerName5 = new JLabel();
        this.mLblPartnerLink5 = new JLabel();
        this.mLblPartnerLink5.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblPartnerLink5.setName("LblPartnerLink5");

        // Credits panel content: a title plus eight name and link pairs.
        this.mPnlCredits = new JPanel();
        this.mLblCreditsTitel = new JLabel();
        this.mLblCreditsName1 = new JLabel();
        this.mLblCreditsLink1 = new JLabel();
        this.mLblCreditsLink1.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink1.setName("LblCreditsLink1");
        this.mLblCreditsName2 = new JLabel();
        this.mLblCreditsLink2 = new JLabel();
        this.mLblCreditsLink2.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink2.setName("LblCreditsLink2");
        this.mLblCreditsName3 = new JLabel();
        this.mLblCreditsLink3 = new JLabel();
        this.mLblCreditsLink3.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink3.setName("LblCreditsLink3");
        this.mLblCreditsName4 = new JLabel();
        this.mLblCreditsLink4 = new JLabel();
        this.mLblCreditsLink4.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink4.setName("LblCreditsLink4");
        this.mLblCreditsName5 = new JLabel();
        this.mLblCreditsLink5 = new JLabel();
        this.mLblCreditsLink5.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink5.setName("LblCreditsLink5");
        this.mLblCreditsName6 = new JLabel();
        this.mLblCreditsLink6 = new JLabel();
        this.mLblCreditsLink6.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink6.setName("LblCreditsLink6");
        this.mLblCreditsName7 = new JLabel();
        this.mLblCreditsLink7 = new JLabel();
        this.mLblCreditsLink7.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink7.setName("LblCreditsLink7");
        this.mLblCreditsName8 = new JLabel();
        this.mLblCreditsLink8 = new JLabel();
        this.mLblCreditsLink8.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.mLblCreditsLink8.setName("LblCreditsLink8");
    }

    /**
     * Wires all user actions: panel switching and closing through the button bar, the link labels,
     * the agreement button and the ESCAPE keys.
     */
    private void registerListeners() {

        //event when a button on the button bar was toggled
        this.mButtonBar.addActionListenerAllButtons(new ActionListener() {

            // The branches below are separate if statements; at most one of the panel branches or
            // the close branch matches, because the source is a single component.
            @Override
            public void actionPerformed(ActionEvent e) {

                //remove all panels (except the button bar)
                if (e.getSource() != AboutGui.this.mBtnClose) {
                    // This block runs for every toggle but not for close, so closing leaves the
                    // current panel in place. Container.remove does nothing for a component that
                    // is not a child, so removing all four is harmless although only one is
                    // attached.
                    AboutGui.this.getContentPane().remove(AboutGui.this.mPnlCopyright);
                    AboutGui.this.getContentPane().remove(AboutGui.this.mPnlLicense);
                    AboutGui.this.getContentPane().remove(AboutGui.this.mPnlPartner);
                    AboutGui.this.getContentPane().remove(AboutGui.this.mPnlCredits);
                }
                
                //add the desired panel (copyright, license, partner or credits)
                if (e.getSource() == AboutGui.this.mTbnCopyright) {
                    // Every panel goes into the same cell, column 1 row 2, between banner and
                    // button bar.
                    AboutGui.this.getContentPane().add(AboutGui.this.mPnlCopyright, AboutGui.this.mCc.xy(1, 2));
                    // validate lays out the newly added panel and repaint clears the old one's
                    // pixels; without them the swap would not show until the next layout or
                    // repaint.
                    AboutGui.this.getContentPane().validate();
                    AboutGui.this.getContentPane().repaint();
                    AboutGui.this.setTitle(Trans.v("Copyright") + " - " + Trans.v("Info"));
                }

                //add the desired panel (copyright, license, partner or credits)
                if (e.getSource() == AboutGui.this.mTbnLicense) {
                    AboutGui.this.getContentPane().add(AboutGui.this.mPnlLicense, AboutGui.this.mCc.xy(1, 2));
                    AboutGui.this.getContentPane().validate();
                    AboutGui.this.getContentPane().repaint();
                    AboutGui.this.setTitle(Trans.v("Lizenz") + " - " + Trans.v("Info"));
                }

                //add the desired panel (copyright, license, partner or credits)
                if (e.getSource() == AboutGui.this.mTbnPartner) {
                    // Same swap for the partner panel.
                    AboutGui.this.getContentPane().add(AboutGui.this.mPnlPartner, AboutGui.this.mCc.xy(1, 2));
                    AboutGui.this.getContentPane().validate();
                    AboutGui.this.getContentPane().repaint();
                    AboutGui.this.setTitle(Trans.v("Partner") + " - " + Trans.v("Info"));
                }

                //add the desired panel (copyright, license, partner or credits)
                if (e.getSource() == AboutGui.this.mTbnCredits) {
                    // Same swap for the credits panel.
                    AboutGui.this.getContentPane().add(AboutGui.this.mPnlCredits, AboutGui.this.mCc.xy(1, 2));
                    AboutGui.this.getContentPane().validate();
                    AboutGui.this.getContentPane().repaint();
                    AboutGui.this.setTitle(Trans.v("Credits") + " - " + Trans.v("Info"));
                }

                //"close" button
                if (e.getSource() == AboutGui.this.mBtnClose) {

                    //save the location of the gui for the next start of the application
                    PS4Gui.getUserSettings().setPoint("Gui.AboutGui", AboutGui.this.getLocation());

                    //dispose container
                    AboutGui.this.dispose();
                }
            }
        });

        //"License Agreement"
        this.mBtnLicenseAgreement.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the agreement path from PS4Gui with the second argument true, while all
                // link labels pass false.
                Swinger.openBrowser(PS4Gui.getPathLicenseAgreement(), true);
            }
        });

        //SPF: "open link" by mouse click
        this.mLblSpfAddress.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Uses the same Links.getLink(7, null, null) call that builds this label's text in
                // writeTexts.
                Swinger.openBrowser(Links.getLink(7, null, null), false);
            }
        });

        //VS: "open link" by mouse click
        this.mLblVSAddress.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Opens URL_VS, which is also the address printed underlined in the label.
                Swinger.openBrowser(AboutGui.URL_VS, false);
            }
        });

        // Each link label opens the constant it displays, so changing a URL constant updates both
        // the text and the target.
        this.mLblPartnerLink1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_PARTNER1, false);
            }
        });

        this.mLblPartnerLink2.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_PARTNER2, false);
            }
        });

        this.mLblPartnerLink3.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_PARTNER3, false);
            }
        });

        this.mLblPartnerLink5.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_PARTNER5, false);
            }
        });

        // Credits links follow the same pattern, numbered 1 to 8 like their labels and constants.
        this.mLblCreditsLink1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS1, false);
            }
        });

        this.mLblCreditsLink2.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS2, false);
            }
        });

        this.mLblCreditsLink3.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS3, false);
            }
        });

        this.mLblCreditsLink4.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS4, false);
            }
        });

        this.mLblCreditsLink5.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS5, false);
            }
        });

        this.mLblCreditsLink6.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS6, false);
            }
        });

        this.mLblCreditsLink7.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS7, false);
            }
        });

        this.mLblCreditsLink8.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Swinger.openBrowser(AboutGui.URL_CREDITS8, false);
            }
        });

        //button action if the user presses ESCAPE
        this.mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
        // Shift+ESCAPE is bound to the same action as plain ESCAPE; WHEN_IN_FOCUSED_WINDOW makes
        // both keys work whichever component in the dialog has focus.
        this.mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");

        // The action clicks the close button instead of disposing directly, so the keyboard path
        // also stores the location.
        this.mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
            private static final long serialVersionUID = 8657847581145013842L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // doClick fires the bar listener with mBtnClose as source, reaching the close
                // branch.
                AboutGui.this.mBtnClose.doClick();
            }
        });
    }

    /**
     * Sets the content pane to a FormLayout with one column and three rows: banner, content panel
     * and button bar.
     */
    private void buildLayout() {

        // Must exist before any toggle click, as the listener reuses it for add.
        this.mCc = new CellConstraints();

        this.mButtonBar.setBackground(Color.WHITE);

        // The column is 600 px when the theme reports Nimbus loaded, otherwise 550 px. Rows are
        // 134 px for the banner, then the preferred heights of the content panel and the button
        // bar.
        FormLayout layout = new FormLayout(AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded() ? "600PX" : "550PX", "134PX, pref, pref");
        this.getContentPane().setLayout(layout);

        this.getContentPane().setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getBackgroundColorImagePanel());
        this.getContentPane().add(this.mPnlImage, this.mCc.xy(1, 1));
        // Added here as initial content so pack in parametrizeContainer measures a 194 px content
        // row.
        this.getContentPane().add(this.mPnlCopyright, this.mCc.xy(1, 2));
        this.getContentPane().add(this.mButtonBar, this.mCc.xy(1, 3));

        //panel copyright
        FormLayout layout1 = new FormLayout("12PX, 226PX, 24PX, 226PX, 12PX", "42PX, 65PX, 5PX, 65PX, 17PX");
        this.mPnlCopyright.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getBackgroundColorImagePanel());
        // Columns 12+226+24+226+12 = 500 px, narrower than the outer 550 or 600 px column. Rows
        // 42+65+5+65+17 = 194 px, the same height as the other three panels, so swapping panels
        // keeps the dialog size.
        this.mPnlCopyright.setLayout(layout1);
        // Logos sit in row 2 and addresses in row 4, one pair in each text column.
        this.mPnlCopyright.add(this.mLblVSLogo, this.mCc.xy(2, 2));
        this.mPnlCopyright.add(this.mLblVSAddress, this.mCc.xy(2, 4));
        this.mPnlCopyright.add(this.mLblSpfLogo, this.mCc.xy(4, 2));
        this.mPnlCopyright.add(this.mLblSpfAddress, this.mCc.xy(4, 4));

        //panel license
        FormLayout layout2 = new FormLayout("12PX, 226PX, 24PX, 226PX, 12PX", "62PX, top:85PX, 30PX, 17PX");
        this.mPnlLicense.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getBackgroundColorImagePanel());
        // Rows 62+85+30+17 = 194 px; the 85 px row aligns its contents to the top.
        this.mPnlLicense.setLayout(layout2);
        this.mPnlLicense.add(this.mLblUserAddress, this.mCc.xy(2, 2));
        this.mPnlLicense.add(this.mLblUserLicense, this.mCc.xy(4, 2));
        // The agreement button sits in row 3 of the left column, aligned left and bottom, under
        // the user address.
        this.mPnlLicense.add(this.mBtnLicenseAgreement, this.mCc.xy(2, 3, "l, b"));

        //panel partner
        FormLayout layout3 = new FormLayout("12PX, 226PX, 24PX, 226PX, 12PX", "12PX, 15PX, 45PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 17PX");
        // Rows 12+15+45+15+15+15+15+15+15+15+17 = 194 px; the four pairs fill rows 4 to 7 and rows
        // 8 to 10 stay empty.
        this.mPnlPartner.setLayout(layout3);
        this.mPnlPartner.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getBackgroundColorImagePanel());
        this.mPnlPartner.add(this.mLblPartnerName1, this.mCc.xy(2, 4));
        this.mPnlPartner.add(this.mLblPartnerLink1, this.mCc.xy(4, 4));
        this.mPnlPartner.add(this.mLblPartnerName2, this.mCc.xy(2, 5));
        this.mPnlPartner.add(this.mLblPartnerLink2, this.mCc.xy(4, 5));
        this.mPnlPartner.add(this.mLblPartnerName3, this.mCc.xy(2, 6));
        this.mPnlPartner.add(this.mLblPartnerLink3, this.mCc.xy(4, 6));
        this.mPnlPartner.add(this.mLblPartnerName5, this.mCc.xy(2, 7));
        this.mPnlPartner.add(this.mLblPartnerLink5, this.mCc.xy(4, 7));

        //panel credits
        FormLayout layout4 = new FormLayout("12PX, 226PX, 24PX, 226PX, 12PX", "12PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 15PX, 17PX");
        // Rows 12 + 11 times 15 + 17 = 194 px. The title in row 2 spans columns 2 to 4 (xyw width
        // 3), row 3 stays empty as a gap, and the eight pairs fill rows 4 to 11.
        this.mPnlCredits.setLayout(layout4);
        this.mPnlCredits.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getBackgroundColorImagePanel());
        this.mPnlCredits.add(this.mLblCreditsTitel, this.mCc.xyw(2, 2, 3));
        this.mPnlCredits.add(this.mLblCreditsName1, this.mCc.xy(2, 4));
        this.mPnlCredits.add(this.mLblCreditsLink1, this.mCc.xy(4, 4));
        this.mPnlCredits.add(this.mLblCreditsName2, this.mCc.xy(2, 5));
        this.mPnlCredits.add(this.mLblCreditsLink2, this.mCc.xy(4, 5));
        this.mPnlCredits.add(this.mLblCreditsName3, this.mCc.xy(2, 6));
        this.mPnlCredits.add(this.mLblCreditsLink3, this.mCc.xy(4, 6));
        this.mPnlCredits.add(this.mLblCreditsName4, this.mCc.xy(2, 7));
        this.mPnlCredits.add(this.mLblCreditsLink4, this.mCc.xy(4, 7));
        this.mPnlCredits.add(this.mLblCreditsName5, this.mCc.xy(2, 8));
        this.mPnlCredits.add(this.mLblCreditsLink5, this.mCc.xy(4, 8));
        this.mPnlCredits.add(this.mLblCreditsName6, this.mCc.xy(2, 9));
        this.mPnlCredits.add(this.mLblCreditsLink6, this.mCc.xy(4, 9));
        this.mPnlCredits.add(this.mLblCreditsName7, this.mCc.xy(2, 10));
        this.mPnlCredits.add(this.mLblCreditsLink7, this.mCc.xy(4, 10));
        this.mPnlCredits.add(this.mLblCreditsName8, this.mCc.xy(2, 11));
        this.mPnlCredits.add(this.mLblCreditsLink8, this.mCc.xy(4, 11));
    }

    /**
     * Fills all texts; labels use HTML so line breaks, bold and underline render inside a JLabel.
     */
    private void writeTexts() {

        //writes the application name and version
        this.setTitle(Trans.v("Version") + " " + PS4Gui.getApplicationNameVersion(false, true, false));

        //texts of labels and buttons
        this.mLblVSAddress.setText("<html><B>Example Vendor Inc.</B><BR>Sample Street 1<BR>1000 Sampletown<BR><u>" + AboutGui.URL_VS + "</u></html>");
        // The same Links.getLink(7, null, null) call as the click handler on this label.
        this.mLblSpfAddress.setText("<html><B>Example Research Lab</B><BR>Sample Road 2<BR>2000 Sampleville<BR><u>" + Links.getLink(7, null, null) + "</u></html>");
        // Joins user first and last name in bold, then address, then ZIP and city, separated by
        // HTML breaks.
        this.mLblUserAddress.setText("<html><B>" + PS4Gui.getUserFirstName() + " " + PS4Gui.getUserLastName() + "</B><BR>" + PS4Gui.getUserAddress() + "<BR>" + PS4Gui.getUserZip() + " " + PS4Gui.getUserCity() + "</html>");

        //check if it's a demo version
        if (PS4Gui.isDemoMode()) {
            // Demo mode: version level name in bold above the word DEMO.
            this.mLblUserLicense.setText("<html><B>" + AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLevelName() + "</B><BR>" + "DEMO" + "</html>");
        } else {
            // Otherwise the version level name above "UID " followed by the user id.
            this.mLblUserLicense.setText("<html><B>" + AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLevelName() + "</B><BR>" + "UID " + PS4Gui.getUserId() + "</html>");
        }

        this.mBtnLicenseAgreement.setText(Trans.v("Lizenzvereinbarung"));

        // Partner names are fixed strings; each link label shows its URL constant underlined.
        this.mLblPartnerName1.setText("Bundesamt für Energie BFE");
        this.mLblPartnerLink1.setText("<html><u>" + AboutGui.URL_PARTNER1 + "</u></html>");
        this.mLblPartnerName2.setText("Belvotro");
        this.mLblPartnerLink2.setText("<html><u>" + AboutGui.URL_PARTNER2 + "</u></html>");
        this.mLblPartnerName3.setText("Huber Energietechnik AG");
        this.mLblPartnerLink3.setText("<html><u>" + AboutGui.URL_PARTNER3 + "</u></html>");
        this.mLblPartnerName5.setText("ETH Zürich");
        this.mLblPartnerLink5.setText("<html><u>" + AboutGui.URL_PARTNER5 + "</u></html>");

        // Shown across both text columns, as set in buildLayout.
        this.mLblCreditsTitel.setText(Trans.v("Polysun_beinhaltet_freie_Software_folgender_Projekte:"));

        // Names and links 1 to 8 line up with URL_CREDITS1 to URL_CREDITS8 and with rows 4 to 11
        // of the credits panel.
        this.mLblCreditsName1.setText("SUN Microsystems: JAVA");
        this.mLblCreditsLink1.setText("<html><u>" + AboutGui.URL_CREDITS1 + "</u></html>");
        this.mLblCreditsName2.setText("JGoodies: Forms, Looks");
        this.mLblCreditsLink2.setText("<html><u>" + AboutGui.URL_CREDITS2 + "</u></html>");
        this.mLblCreditsName3.setText("Hypersonic SQL Group: hsqldb");
        this.mLblCreditsLink3.setText("<html><u>" + AboutGui.URL_CREDITS3 + "</u></html>");
        this.mLblCreditsName4.setText("jFree: jFreeChart");
        this.mLblCreditsLink4.setText("<html><u>" + AboutGui.URL_CREDITS4 + "</u></html>");
        this.mLblCreditsName5.setText("Lowagie: iText");
        this.mLblCreditsLink5.setText("<html><u>" + AboutGui.URL_CREDITS5 + "</u></html>");
        this.mLblCreditsName6.setText("BIRT: ReportEngine");
        this.mLblCreditsLink6.setText("<html><u>" + AboutGui.URL_CREDITS6 + "</u></html>");
        this.mLblCreditsName7.setText("SwingLabs: JxMapViewer");
        this.mLblCreditsLink7.setText("<html><u>" + AboutGui.URL_CREDITS7 + "</u></html>");
        this.mLblCreditsName8.setText("OpenStreetMap");
        this.mLblCreditsLink8.setText("<html><u>" + AboutGui.URL_CREDITS8 + "</u></html>");
    }

    /**
     * Sizes and places the dialog; called once from the constructor, after buildLayout and
     * writeTexts.
     */
    private void parametrizeContainer() {

        //dialog properties
        this.setResizable(false);

        //calculates the preferred size of the dialog (based on the layout)
        this.pack();

        //put the focus on the Close-Button
        this.mBtnClose.requestFocus();

        //restore the last location of the dialog
        Point point = PS4Gui.getUserSettings().getPoint("Gui.AboutGui", null);

        // The close handler writes the same key "Gui.AboutGui". With no point stored, the dialog
        // is centered over its owner, which needs the size computed by pack above.
        if (point == null) {
            this.setLocationRelativeTo(this.getParent());
        } else {
            // Otherwise the dialog reopens where the last one was closed.
            this.setLocation(point);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
     */
    @Override
    public void processWindowEvent(WindowEvent e) {
        // A window close request, such as from the title bar, becomes a click on the close button,
        // so it takes the same path as the button and the ESCAPE keys.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {

            //close via the close button, which also saves the location
            this.mBtnClose.doClick();
        }
    }
}

//************************************************************************************************
//end of file
//************************************************************************************************
