/*
 * Shows a modal support dialog owned by the main frame. It lists the distribution partner's web
 * address, email and phone number, plus the user and system details to have ready, and it can
 * write a support zip file. The constructor builds the dialog in a fixed order: components and
 * static contact fields are filled first, listeners and layout then use them, texts are written,
 * and packing and positioning come last once sizes are known. Pressing the support toolbar item
 * calls createSupportZipFile, which writes a text summary, license and settings files, logs and
 * directory listings into separate zip entries. Closing by button, Escape or the window frame all
 * run the close button, which stores the dialog position for the next opening.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Gui.support.Help;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class SupportGui extends JDialog
{

	/**
	 * Overwritten from the distribution partner settings each time a dialog is built. The web and
	 * mail listeners read these fields at click time rather than capturing them.
	 */
	public static String tel_cost_support = "";
	
	public static String tel_free_support = "";
	
	public static String support_email = "";
	
	public static String support_web = "";
	
	/** Logger für diese Klasse. */
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.SupportGui");
	
	
    //*********************************************************************************************************
	//** Definitionen / Deklarationen
    //*********************************************************************************************************

    
    private ButtonBar mButtonBar;
    
    /**
     * Assigned from the button bar. The bar listener recognises a close click by comparing the
     * event source with this reference, and the Escape binding and window closing both click it.
     */
    private JButton mBtnClose;  
    
    private ToolBar mToolBar;
    
    /**
     * Toolbar label that starts support zip creation when it is pressed while enabled.
     */
    private JLabel     mLblSupportFile;
    
    private JLabel     mLblHelp;
    
	private JLabel mLblWebText;
	
	private JLabel mLblWebLink;
	
	private JLabel mLblWeb1Link;
	
	private JLabel mLblTel1Text;
	
	private JLabel mLblTel1Link;
	
	private JLabel mLblTel2Text;
	
	private JLabel mLblTel2Link;
	
	private JLabel mLblInfosText;
	
	private JLabel mLblInfosList;	

	
    //*********************************************************************************************************
	//** Konstruktoren
    //*********************************************************************************************************
	
    
	public SupportGui()
	{
		// Modal dialog owned by the main frame, so showing it blocks input to the main window
		// until dispose.
		super(PS4Gui.getMainframe(), true);
		System.gc();
		
        // Order matters: listeners and layout dereference the labels created in
        // initializeComponents, and writeTexts reads the static contact fields that step loads.
        // parametrizeContainer comes last because pack sizes the dialog from the laid-out,
        // filled-in labels.
        initializeComponents();
        registerListeners();
		buildLayout();
		writeTexts();
		
		assignHelp();
		
		parametrizeContainer();
	}
	
	
    //*********************************************************************************************************
	//** Erstellungs-Methoden
    //*********************************************************************************************************
	
	
	private void initializeComponents()
	{
		setName("SupportGui");
		
        mButtonBar = new ButtonBar();
        // The bar creates and returns the button; the returned reference is what the action
        // listener and key bindings use.
        mBtnClose  = mButtonBar.addStandardButton (mBtnClose, 2);
        mButtonBar.buildPanel(getRootPane());
        
        mToolBar         = new ToolBar(false);
        mLblHelp         = mToolBar.addStandardItem (mLblHelp, ToolBar.TBItemType.Help);
        mLblHelp.setBorder(BorderFactory.createRaisedBevelBorder());
        // Toolbar item for the support file; its raised bevel border is restored on mouse exit in
        // registerListeners.
        mLblSupportFile  = mToolBar.addItem(mLblSupportFile, "Support", "Support-Datei_erstellen", Swinger.loadImageIcon("SaveInfo.gif"));
        mLblSupportFile.setText(Trans.v("Support-Datei_erstellen") + " ");
        mLblSupportFile.setBorder(BorderFactory.createRaisedBevelBorder());

        // Both phone fields take the same partner number. Email and web also come from the
        // partner, and all are set before writeTexts puts them into labels.
        tel_cost_support = PS4Gui.getDistributionPartnerTel();
        tel_free_support = PS4Gui.getDistributionPartnerTel();
        support_email = PS4Gui.getDistributionPartnerEmail();
        support_web = PS4Gui.getDistributionPartnerWeb();
        
        mLblWebText  = new JLabel();
        mLblWebLink  = new JLabel();
		mLblWebLink.setName("LblWebLink");
		// The hand cursor marks the three labels that get click listeners; mLblTel2Link gets no
		// listener and stays plain text.
		mLblWebLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		mLblWeb1Link = new JLabel();
		mLblWeb1Link.setName("LblWeb1Link");
		mLblWeb1Link.setCursor(new Cursor(Cursor.HAND_CURSOR));
		mLblTel1Text = new JLabel();
		mLblTel1Link = new JLabel();
		mLblTel1Link.setName("mLblTel1Link");
		mLblTel1Link.setCursor(new Cursor(Cursor.HAND_CURSOR));
		mLblTel2Text = new JLabel();
		mLblTel2Link = new JLabel();
		mLblInfosText  = new JLabel();
		mLblInfosList  = new JLabel();
	}
	
	private void registerListeners()
	{
    	//Buttons
    	mButtonBar.addActionListenerAllButtons(new ActionListener()
         {
             public void actionPerformed(ActionEvent ae) 
             {
                 // Only the close button is handled; any other button the bar passes to this
                 // listener is ignored.
                 if      (ae.getSource() == mBtnClose) 
                 {
                 	// Saves the current position under the same key that parametrizeContainer
                 	// reads, so the next dialog reopens where this one was closed.
                 	PS4Gui.getUserSettings().setPoint("Gui.SupportGui",getLocation());
                 	dispose();
                 }
             }
         });
    	
    	//ItemSupportFile
    	mLblSupportFile.addMouseListener(new MouseAdapter()
        {
			// Resets the label to its raised border whenever the pointer leaves it.
			public void mouseExited(MouseEvent e)
			{
				mLblSupportFile.setBorder(BorderFactory.createRaisedBevelBorder());
			}

			public void mousePressed(MouseEvent e)
			{
				// Presses on a disabled label are ignored.
				if (((e.getSource() instanceof JLabel)) && (((JLabel)e.getSource()).isEnabled()))
				{
					// The zip is written synchronously on the event thread, so the wait cursor
					// stays until writing finishes and the message dialog has been dismissed.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					File supportZip = createSupportZipFile();
					
					// Null only means the zip stream could not be opened or closed. A failure
					// inside a single section still yields a file and the success message.
					if (supportZip != null)
					{
						JOptionPane.showMessageDialog(SupportGui.this, "<html>" + Trans.v("Die_Support-Datei_wurde_gespeichert_unter:") +"<br>" + supportZip.getAbsolutePath() + "</html>", Trans.v("Support-Datei"), JOptionPane.INFORMATION_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog(SupportGui.this, Trans.v("Beim_Erstellen_der_Support-Datei_ist_ein_Fehler_aufgetreten."), Trans.v("Support-Datei"), JOptionPane.ERROR_MESSAGE);
					}
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

        });
    	
		mLblWebLink.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				 // Opens in the browser the link that Links returns for index 3.
				 Swinger.openBrowser(Links.getLink(3, null, null),false);
			}
		}
		);
		
		mLblWeb1Link.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				 // Reads support_web at click time, the same value writeTexts displays in this
				 // label.
				 Swinger.openBrowser(support_web,false);
			}
		}
		);
		
		mLblTel1Link.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				// This label shows support_email (set in writeTexts), and clicking it starts a
				// mail to that address.
				Swinger.mailToSupport(support_email);
			}
		}
		);
    	
    	//Escape Key
    	mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
    	// WHEN_IN_FOCUSED_WINDOW makes Escape and Shift+Escape work wherever focus is inside the
    	// dialog, not only when the button has focus.
    	mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
    	
    	mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow") 
		    {
		       public void actionPerformed(ActionEvent e) 
		       {
		    	   // Clicking the button sends the key through the same listener as a mouse click,
		    	   // so the position is saved before dispose.
		    	   mBtnClose.doClick();
		       }
		    });
		
	}

	
	/**
	 * Stacks the labels in one 420-pixel column between 12-pixel margins inside a FormLayout
	 * panel, with the toolbar above and the button bar below.
	 */
	private void buildLayout()
	{
        //Components
		CellConstraints layView = new CellConstraints();
        FormLayout		layFAll;
        JPanel			panAll = new JPanel();
        
        //All-Panel
        layFAll = new FormLayout("12PX, 420PX, 12PX", 
        		                 "12PX, 34PX, 5PX, pref, 11PX, 34PX, 5PX, 20PX, 20PX, 11PX, 65PX, 5PX, pref, 11PX, 34PX, 5PX, pref, 17PX, pref");

        // Each add advances row before using it, so the first label lands in row 2. Traced, the
        // rows used are 2, 4, 6, 8, 9, 11, 13, 15 and 17; the rows between them act as fixed
        // spacers.
        int row = 0;
        
        panAll.setLayout(layFAll);
        panAll.add(mLblWebText,          layView.xy(2,row+=2));
        panAll.add(mLblWebLink,          layView.xy(2,row+=2, "center, default"));
        panAll.add(mLblTel1Text,         layView.xy(2,row+=2));
        panAll.add(mLblTel1Link,         layView.xy(2,row+=2, "center, default"));
        // Only +1 here, so the web link sits in the 20-pixel row directly under the email link in
        // row 8. Both are centred.
        panAll.add(mLblWeb1Link,         layView.xy(2,row+=1, "center, default"));
        panAll.add(mLblTel2Text,         layView.xy(2,row+=2));
        panAll.add(mLblTel2Link,         layView.xy(2,row+=2, "center, default"));
        
        panAll.add(mLblInfosText,        layView.xy(2,row+=2));
        panAll.add(mLblInfosList,        layView.xy(2,row+=2));
	    
        //Container
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mToolBar.getJToolBar(),"North");
        getContentPane().add(panAll,                "Center");
        getContentPane().add(mButtonBar,            "South");
	}
	
	
	private void writeTexts()
	{
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false)+" - "+Trans.v("Support-Anfrage"));
		
		// Wrapping in html lets the JLabel wrap the translated sentence inside the fixed 420-pixel
		// column.
		mLblWebText.setText("<html>" + Trans.v("Wenn_sie_Fragen_zu_Polysun_haben,_schauen_sie_zuerst_auf_unserer_Website_nach_einer_Loesung_nach:") + "</html>");
		mLblWebLink.setText(Links.getLink(6, null, null));
		
		mLblTel1Text.setText("<html>" + Trans.v("Hilfestellungen_in_der_Bedienung_von_Polysun_erhalten_Sie_von_Ihrem_Vertriebspartner_oder_ueber") + "</html>");
		mLblTel1Link.setText(support_email);
		mLblWeb1Link.setText(support_web);
		
		mLblTel2Text.setText("<html>" + Trans.v("Eine_weitergehende_Beratung_zur_Programm-Bedienung_oder_zur_solartechnischen_Anlagen-Auslegung_erhalten_Sie_auf_der_kostenpflichtigen_Telefonnummer") + "</html>");
		mLblTel2Link.setText(tel_cost_support);
		
		mLblInfosText.setText("<html>" + Trans.v("Halten_Sie_bitte_die_folgenden_Informationen_bei_einer_Support_Anfrage_bereit:") + "</html>");
		
		// Values are captured once, when the dialog is built. Memory is heap in use (total minus
		// free) in whole megabytes by integer division: for example, 268435456 total and 104857600
		// free bytes give 156MB.
		mLblInfosList.setText("<html>- " + Trans.v("Benutzer-Nummer") + ":  " + PS4Gui.getUserId() +
				              "<br>- " + Trans.v("Version") +         ":  " + PS4Gui.getApplicationNameVersion(true, false, true) + 
				              "<br>- " + AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLevelName() + 
				              "<br>- " + Trans.v("Betriebssystem") +  ":  " + System.getProperty("os.name") + " " + System.getProperty("os.version") + 
				              "<br>- " + Trans.v("Java") +            ":  " + System.getProperty("java.vm.version") + 
				              "<br>- " + Trans.v("Memorybedarf") +    ":  " + ((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/(1024L*1024L)) + "MB" +
				              "<br>- " + Trans.v("Support-Datei")+"</html>");
	}
	
	
	private void assignHelp()
	{
		// Attaches the support help chapter to the help toolbar item.
		Help.attachHelp(mLblHelp,Help.Chapter.Support);
	}
	
	
	private void parametrizeContainer()
	{	
		setResizable(true);
		// pack runs before positioning so that setLocationRelativeTo centres the dialog using its
		// final size.
		pack();
	    
		//Position setzen
		Point pos = PS4Gui.getUserSettings().getPoint("Gui.SupportGui",null);
		// With no stored position the dialog is centred on the main frame; otherwise it reuses the
		// position saved at the last close.
		if (pos == null)
		{
		   setLocationRelativeTo(PS4Gui.getMainframe());
		}
		else
		{
		   setLocation(pos);
		}
		
	}
	
	
    //*********************************************************************************************************
	//** Übersteuerungen
    //*********************************************************************************************************
	

	//Übersteuerung der Standard-Quit-Funktionalität und Umleitung auf den Close-Button
    public void processWindowEvent(WindowEvent e)
    {
     	// Closing through the window frame is redirected to the close button, so it also saves the
     	// position and disposes the dialog.
     	if(e.getID() == WindowEvent.WINDOW_CLOSING)
	    {
    		mBtnClose.doClick();
	    }
    }
    
    
    //*********************************************************************************************************
	//** Erstellung Support-Zipfile
    //*********************************************************************************************************
    
    // Erstellt die Support-Zip-Datei; liefert null, falls sie nicht geschrieben werden konnte
	public File createSupportZipFile()
	{
		File supportZipFile;
		
		// Zieldirectory / Filename erstellen
		String fileName = PS4Gui.getSystemSettings().getPath("Path.Data.Folder","") + "support" + PS4Gui.getUserId() + ".zip";
		String homeDir = System.getProperty("user.home") +  File.separator  + "Desktop";
		// When user.home contains a Desktop folder, the zip goes there instead, with the same file
		// name.
		if (new File(homeDir).exists())
		{
			fileName = homeDir + File.separator + "support" + PS4Gui.getUserId() + ".zip"; 
		}
		// Short German date and time format, used for the general timestamp and for every listing
		// line.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.GERMANY);		
	    
	    supportZipFile = new File(fileName);
	    System.gc();
	    
		//Zip-Datei öffnen
		try
		{
		    // Opening the stream creates or truncates the target file; if that fails, the outer
		    // catch logs the error and the method returns null.
		    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(supportZipFile));

		    // Each section below has its own try, so a failure is logged and the next section
		    // still runs. A section that fails after putNextEntry leaves its entry empty or
		    // partial, and the next putNextEntry closes it.
		    try
		    {
		   	    // First entry, a plain-text key=value summary. getBytes uses the platform default
		   	    // charset.
		   	    zip.putNextEntry(new ZipEntry("general"));
			    
			    // Allgemeine Informationen
			    zip.write("******************** POLYSUN ********************\n".getBytes());
			    zip.write(("Date=\t"           + df.format(new Date())+"\n").getBytes());
			    zip.write(("UserID=\t"         + PS4Gui.getUserId()+"\n").getBytes());
			    zip.write(("UserFistName=\t"   + PS4Gui.getUserFirstName()+"\n").getBytes());
			    zip.write(("UserLastName=\t"   + PS4Gui.getUserLastName()+"\n").getBytes());
			    zip.write(("UserAddress=\t"    + PS4Gui.getUserAddress()+"\n").getBytes());
			    zip.write(("UserZip=\t"        + PS4Gui.getUserZip()+"\n").getBytes());
			    zip.write(("UserCity=\t"       + PS4Gui.getUserCity()+"\n").getBytes());
			    zip.write(("UserCountry=\t"    + PS4Gui.getUserCountry()+"\n").getBytes());
			    // deepToString renders the version list as bracketed, comma-separated text, for
			    // example [A, B].
			    zip.write(("UserVersion=\t"    + Arrays.deepToString(PS4Gui.getUserVersions().toArray())+"\n").getBytes());
			    zip.write(("UserLevel=\t"      + PS4Gui.getUserLevel().name() +"\n").getBytes());
			    zip.write(("HostId=\t"         + PS4Gui.getHostId()+"\n").getBytes());
			    zip.write(("LocaleSubject=\t"  + LocaleSubject.getInstance().getLocale().toString()+"\n").getBytes());
			    zip.write(("UnitSystem=\t"     + UnitModel.getInstance().getUnitType()+"\n").getBytes());
			    
			    zip.write(("Application=\t"    + PS4Gui.getApplicationNameVersion(true, false, true)+"\n").getBytes());
			    zip.write(("MemoryUsage=\t"    + ((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/(1024L*1024L)) + "MB" + "\n").getBytes());
			    
			    //Java Properties
			    zip.write("\n******************** JAVA    ********************\n".getBytes());
			    Properties systemProps = System.getProperties();
			    // Keys are cast to String; a non-String key would throw and end the rest of this
			    // section through its catch.
			    Enumeration enumKeys  = systemProps.keys();
			    while (enumKeys.hasMoreElements())
			    {
			    	String key = (String) enumKeys.nextElement();
			    	zip.write((key+"="+"\t"+systemProps.getProperty(key) + "\n").getBytes());
			    }
			    
			    
		    }
		    catch (Exception e) 
		    { 
		    	sLog.severe("Fehler beim Support File erstellen (general): " + Swinger.getStackTraceString(e)); 
		    }

		    //Lizenzen
		    try 
		    {
		    //Lizenzdateien
			for (File fileActual : Swinger.readFolder(LicenseCheck.getLicenseDirPath(),".plic"))
			{
			   	// Each .plic file in the license folder becomes an entry under its own file name.
			   	// One failing file ends the loop, so later license files are skipped, and
			   	// ZipOutputStream rejects an entry name already used.
			   	zip.putNextEntry(new ZipEntry(fileActual.getName()));
				FileInputStream in = new FileInputStream(fileActual);
			    // The copy loop reads up to 1024 bytes at a time and writes only the len bytes
			    // actually read. read returns -1 at end of file, which stops the loop; the
			    // sections below use the same copy.
			    byte[] buffer = new byte[1024];
		        int len;
		        while ((len = in.read(buffer)) > 0)
		        {
		          zip.write(buffer, 0, len);
		        }
		        in.close();
			}
		    }catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (license): " + Swinger.getStackTraceString(e)); }
			
			try
			{
				// Einstellungen System
			    zip.putNextEntry(new ZipEntry("system settings"));
			    
				// Relative name, resolved against the process working directory.
				FileInputStream in = new FileInputStream("system.ini");
			    byte[] buffer = new byte[1024];
		        int len;
		        while ((len = in.read(buffer)) > 0)
		        {
		          zip.write(buffer, 0, len);
		        }
		        in.close();
		        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (system settings): " + Swinger.getStackTraceString(e)); }
			
			try
			{
				// Einstellungen User
			    zip.putNextEntry(new ZipEntry("user settings"));
			    
				FileInputStream in = new FileInputStream(PS4Gui.getPathUserSettings());
			    byte[] buffer = new byte[1024];
		        int len;
		        while ((len = in.read(buffer)) > 0)
		        {
		          zip.write(buffer, 0, len);
		        }
		        in.close();
		        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (user settings): " + Swinger.getStackTraceString(e)); }
			
			try
			{
				// Polysun Logfile Config
			    zip.putNextEntry(new ZipEntry("polysun logConfig"));
			    
				FileInputStream in = new FileInputStream(PS4Gui.getPathLogfileConfig());
			    byte[] buffer = new byte[1024];
		        int len;
		        while ((len = in.read(buffer)) > 0)
		        {
		          zip.write(buffer, 0, len);
		        }
		        in.close();
		        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (polysun logConfig): " + Swinger.getStackTraceString(e)); }
	
			try
			{	
				// Polysun Logfile Data
			    zip.putNextEntry(new ZipEntry("polysun logData"));
			    
				FileInputStream in = new FileInputStream(PS4Gui.getPathLogfileData());
			    byte[] buffer = new byte[1024];
		        int len;
		        while ((len = in.read(buffer)) > 0)
		        {
		          zip.write(buffer, 0, len);
		        }
		        in.close();
		        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (polysun logData):" + Swinger.getStackTraceString(e)); }
			
			try
			{
				// Nachrichten
			    zip.putNextEntry(new ZipEntry("messages"));
			    
			    // Stores the current text of the main frame's message area.
			    zip.write(PS4Gui.getMainframe().getMessageArea().getText().getBytes());
			    
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (messages):" + Swinger.getStackTraceString(e)); }
			
			try
			{
			    //Dateien im Applikationen-Ordner
			    zip.putNextEntry(new ZipEntry("application directory"));
				// The application folder goes into one entry as text lines written by searchFiles,
				// not as the files themselves.
				File fNewRootPath    = new File(PS4Gui.getSystemSettings().getPath("Path.Application.Folder",""));
				searchFiles(fNewRootPath,zip,df);
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (application directory):" + Swinger.getStackTraceString(e)); }
			
			try
			{
			    //Dateien im Datenverzeichnis
			    zip.putNextEntry(new ZipEntry("data directory"));
				// Same listing for the data folder. When no Desktop exists, the zip itself is
				// created there, so it appears in this listing.
				File fNewRootPath    = new File(PS4Gui.getSystemSettings().getPath("Path.Data.Folder",""));
				searchFiles(fNewRootPath,zip,df);
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (data ddirectory):" + Swinger.getStackTraceString(e)); }
			
			try
			{	
			   	 // Four updater log entries follow, old and current config and data. Each is
			   	 // copied with the same loop and skipped independently on failure.
			   	 zip.putNextEntry(new ZipEntry("updater logConfigOld"));
	
	    		FileInputStream in = new FileInputStream(PS4Gui.getPathUpdLogfileConfigOld());
	    	    byte[] buffer = new byte[1024];
	            int len;
	            while ((len = in.read(buffer)) > 0)
	            {
	              zip.write(buffer, 0, len);
	            }
	            in.close();
	        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (updater logConfigOld): " + Swinger.getStackTraceString(e)); }
	
			try
			{
			    zip.putNextEntry(new ZipEntry("updater logDataOld"));
			    
			    FileInputStream in = new FileInputStream(PS4Gui.getPathUpdLogfileDataOld());
			    byte[] buffer = new byte[1024];
		        int len;
		        while ((len = in.read(buffer)) > 0)
		        {
		          zip.write(buffer, 0, len);
		        }
		        in.close();	
		        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (updater logDataOld):" + Swinger.getStackTraceString(e)); }
			
			try
			{
			   	 zip.putNextEntry(new ZipEntry("updater logConfig"));
	
	    		FileInputStream in = new FileInputStream(PS4Gui.getPathUpdLogfileConfig());
	    	    byte[] buffer = new byte[1024];
	            int len;
	            while ((len = in.read(buffer)) > 0)
	            {
	              zip.write(buffer, 0, len);
	            }
	            in.close();
	        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (updater logConfig): " + Swinger.getStackTraceString(e)); }
	
			try
			{
			    zip.putNextEntry(new ZipEntry("updater logData"));
			    
			    FileInputStream in = new FileInputStream(PS4Gui.getPathUpdLogfileData());
			    byte[] buffer = new byte[1024];
		        int len;
		        while ((len = in.read(buffer)) > 0)
		        {
		          zip.write(buffer, 0, len);
		        }
		        in.close();	
		        
			}catch (Exception e) { sLog.severe("Fehler beim Support File erstellen (updater logData):" + Swinger.getStackTraceString(e)); }
		    
			// ZipFile schliessen
			zip.close();
		}
		catch (Exception e)
		{
			// Only failures outside the sections, when opening or closing the stream, land here
			// and make the method return null.
			sLog.severe("Fehler beim Support File erstellen:" + Swinger.getStackTraceString(e));
			supportZipFile = null;
		}
	
		// eingepackte Datei zurückgeben
		return supportZipFile;
	}
	
	
	// Hilfsmethode die rekursiv die Files und Verzeichnisse durchsucht (für: Support File erstellen)
	private void searchFiles(File dirToSearch, ZipOutputStream zip, DateFormat df) throws IOException
	{
		// list() returns null when the path is not a readable directory; null or empty ends this
		// branch.
		String[] sContent = dirToSearch.list();
		
		if ((sContent == null) || (sContent.length < 1))
		{
			return;
		}
		else
		{
			for (int i=0; i<sContent.length; i++)
			{
				// Depth-first walk: each directory line (path, modification date, read and write
				// flags) is written before its contents, and file lines also carry the size in
				// bytes. The order within a directory is whatever list() returns.
				File fActual = new File(dirToSearch, sContent[i]);
				
				// Verzeichnis gefunden
				if (fActual.isDirectory())
				{
					zip.write((fActual.getAbsolutePath() + "\t" + df.format(new Date(fActual.lastModified())) + "\t\tCanRead:" + fActual.canRead() + "\tCanWrite:" + fActual.canWrite() + "\n").getBytes());
					// Verzeichnis rekursiv durchsuchen
					searchFiles(fActual,zip,df);
				}
				
				// Datei gefunden
				else
				{
					zip.write((fActual.getAbsolutePath() + "\t" + df.format(new Date(fActual.lastModified())) + "\t" + fActual.length() + "Byte" + "\tCanRead:" + fActual.canRead() +"\tCanWrite:" + fActual.canWrite() + "\n").getBytes());
				}
			}
		}
	}


}
