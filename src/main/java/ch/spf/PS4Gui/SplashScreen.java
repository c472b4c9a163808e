package ch.spf.PS4Gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JWindow;

public class SplashScreen extends JWindow {
	private static final long	serialVersionUID			= -8828585906195006685L;
	private static final String	SPLASHSCREEN_COMPANY_PNG	= "Splashscreen_company.png";
	private static final String	SPLASHSCREEN_DEFAULT_PNG	= "Splashscreen_default.png";
	private static Logger		sLog						= Logger.getLogger(SplashScreen.class.getName());
	private BufferedImage		splash						= null;

	public SplashScreen(String pFile) {
		createScreenImage(pFile);
	}

	public SplashScreen() {
		createScreenImage(SPLASHSCREEN_DEFAULT_PNG);
	}

	/**
	 * Uses the company image only when asked for and when the system class loader finds it as a
	 * resource; otherwise the default image.
	 */
	public SplashScreen(boolean pIsCompanyVersion) {
		if (pIsCompanyVersion && (ClassLoader.getSystemResource(SPLASHSCREEN_COMPANY_PNG) != null)) {
			createScreenImage(SPLASHSCREEN_COMPANY_PNG);
		}
		else {
			createScreenImage(SPLASHSCREEN_DEFAULT_PNG);
		}
	}

	private void createScreenImage(String pFile) {
		// Color(1, true) takes alpha from the top byte, which is zero, so the window background is
		// fully transparent.
		setBackground(new Color(1, true));

		Graphics2D g2d = null;
		try {
			// load screen image
			BufferedImage src = Swinger.toBufferedImage(Swinger.loadImage(pFile), true);
			int w = src.getWidth();
			int h = src.getHeight();
			// add shadow border
			int shadowBorderSupressor = 0;
			setSize(new Dimension(w + shadowBorderSupressor, h + shadowBorderSupressor));
			// A null argument centres the window on the screen.
			setLocationRelativeTo(null);
			// create image
			splash = new BufferedImage(w + shadowBorderSupressor, h + shadowBorderSupressor, BufferedImage.TYPE_INT_ARGB);
			g2d = splash.createGraphics();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.drawImage(src, 0, 0, this);
		}
		catch (Exception e) {
			sLog.severe("Could not read splash image: " + pFile + " " + Swinger.getStackTraceString(e));
			// Leaves splash null, so paint() draws nothing for this window.
			return;
		}
		finally {
			if (g2d != null) {
				g2d.dispose();
			}
		}
	}

	public void paint(Graphics g) {
		if (splash != null) {
			// splash screen
			g.drawImage(splash, 0, 0, null);

			// fonts
			g.setFont(new Font("Sans Serif", Font.BOLD, 12));

			// text color
			g.setColor(new Color(177, 179, 180));

			// text
			String lineVersion = Trans.v("Version") + " " + PS4Gui.getApplicationNameVersion(false, false, true);
			Date now = new Date(System.currentTimeMillis());
			SimpleDateFormat df = new SimpleDateFormat("yyyy");
			String lineCompany = "\u00a9 " + df.format(now) + " Sample Software Ltd";
			String lineRights = "All rights reserved.";
			// Text starts at x 225, with baselines at y 230, 256 and 270.
			g.drawString(lineVersion, 455 - 230, 256 - 26);
			g.drawString(lineCompany, 455 - 230, 256);
			g.drawString(lineRights, 455 - 230, 270);
		}
	}
}
