package ch.spf.PS4Gui;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JWindow;

/**
 * Splash screen that copies the screen background behind the window and
 * draws the splash image on top of it.
 */

public class SplashScreen extends JWindow
{
   private static Logger sLog = Logger.getLogger(SplashScreen.class.getName());

   /**
    * Stays null if loading the image fails; paint then draws nothing.
    */
   private BufferedImage splash = null;

   public SplashScreen(String aSplashName)
   {
      createScreenImage(aSplashName); 
   }
   
   public SplashScreen()
   {
      createScreenImage("Splashscreen_default.png");
   }
   
   private void createScreenImage(String aSplashName)
   {
      try
      {
         // Create window of correct size and center it
         BufferedImage image = Swinger.toBufferedImage(Swinger.loadImage(aSplashName), true);
         int imageWidth = image.getWidth();
         int imageHeight = image.getHeight();
         int modify = 0;
         setSize(new Dimension(imageWidth + modify, imageHeight + modify));
         setLocationRelativeTo(null);

         // Copy top level component pixels in screen to the image
         Rectangle area = getBounds();

         splash = new BufferedImage(imageWidth + modify, imageHeight + modify, BufferedImage.TYPE_INT_ARGB);
         Graphics2D g2 = (Graphics2D)splash.getGraphics();

         try
         {
            // If the screen cannot be captured, the exception is ignored and the buffer keeps its
            // initial fully transparent pixels, so only the image is drawn onto it.
            Robot robot = new Robot(getGraphicsConfiguration().getDevice());
            BufferedImage screenImage = robot.createScreenCapture(new Rectangle(area.x, area.y, area.width + modify, area.height + modify));
            g2.drawImage(screenImage, null, 0, 0);
         }
         catch (AWTException e)
         {
         }

         // Shadow drawn into a separate image that is not used further
         Graphics shadowGraphics = (new BufferedImage(imageWidth + modify, imageHeight + modify, BufferedImage.TYPE_INT_ARGB)).getGraphics();

         shadowGraphics.setColor(new Color(0f, 0f, 0f, .3f));
         shadowGraphics.fillRoundRect(6, 6, imageWidth, imageHeight, 12, 12);

         g2.drawImage(image, 0, 0, this);
      }
      catch (Exception e)
      {
         // Any load or drawing failure is logged with the image name; the window still exists but
         // shows no splash.
         sLog.severe("Could not read splash image: " + aSplashName + " " + Swinger.getStackTraceString(e));
      }
   }

   public void paint(Graphics g)
   {
		if (splash != null)
      {
         // The buffer already holds the screen background and the image, so each repaint only
         // draws it and then adds the text.
         g.drawImage(splash, 0, 0, null);

         //Fill image with Text
         Font font = new Font("Sans Serif", Font.BOLD, 12);
         g.setFont(font);
         g.setColor(new Color(0xB1B3B4));

         // The text is drawn at fixed pixel positions from x 225, with baselines at 230, 256 and
         // 270, so it only fits images laid out for those places.
         String version = Trans.translate("Version")+ " " + PS4Gui.getApplicationNameVersion(false, false, true);

         Date aktuelleDate = new Date(System.currentTimeMillis());
         SimpleDateFormat sdf;
         sdf = new SimpleDateFormat("yyyy");
         String Jahreszahl = sdf.format(aktuelleDate);

         String copyright = "\u00A9 " + Jahreszahl + " Example Corp";
         String rechte = "All rights reserved.";
         
         g.drawString( version, 225, 230);
         g.drawString( copyright, 225, 256);
         g.drawString( rechte, 225, 270);
		}
	}
}
