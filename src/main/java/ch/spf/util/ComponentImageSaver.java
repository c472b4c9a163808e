package ch.spf.util;

import ch.spf.PS4Gui.Swinger;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Saves a Component by using a new thread, treats this as image and saves
 * it. As save-format png is used.
 */
public class ComponentImageSaver
	extends Thread
{
	/**
	 * Component to be delayed and saved.
	 */
	private Component mComponent;

	/**
	 * Container which is hidden after the image has been saved.
	 */
	private Component mContainer;

	/**
	 * Delay in ms, before loading is done.
	 */
	private long mDelay;

	/**
	 * File where the Component should be saved.
	 */
	private File mOutputFile;

	private CountDownLatch mBarrier;

	/**
	 * Constructor.
	 *
	 * @param aComponent Component to be delayed and saved.
	 * @param aContainer Container which is hidden after saving.
	 * @param aDelay Delay in ms, before loading is done.
	 * @param aOutputFile File where the Component should be saved.
	 * @param aBarrier Latch counted down when saving is finished, may be null.
	 */
	public ComponentImageSaver(Component aComponent, Component aContainer, long aDelay, File aOutputFile, CountDownLatch aBarrier)
	{
		mComponent = aComponent;
		mContainer = aContainer;
		mDelay = aDelay;
		mOutputFile = aOutputFile;
		mBarrier = aBarrier;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run()
	{
		//wait till the component is loaded and drawn
		try
		{
			// The delay gives the dialog time to lay out and paint before the capture; an
			// interrupt only ends the wait early.
			sleep(mDelay);
		}
		catch (Exception lE)
		{
		}

		// Create a Bufferedimage object which we will treat as 'canvas' for the image
		BufferedImage image = new BufferedImage(mComponent.getWidth(), mComponent.getHeight(), BufferedImage.TYPE_INT_RGB);

		// Paint the component into Image
		mComponent.paintAll(image.getGraphics());

		Swinger.saveImageAsPng(mOutputFile, new ImageIcon(image));

		// Hides the dialog the capture was taken from; saveImage disposes it with its owner frame.
		mContainer.setVisible(false);
		
		// The latch is optional; saveImage passes one and waits on it.
		if (mBarrier != null)
		{
			mBarrier.countDown();
		}
	}

	/**
	 * Shows the component in a non-modal dialog, sized to aWidth x aHeight when both are positive
	 * and packed otherwise, then captures it on a separate thread after aDelay ms and disposes the
	 * frame and dialog it opened.
	 */
	public static void saveImage(Component aComponent, long aDelay, File aOutputFile, int aWidth, int aHeight)
	{
		final JFrame lEmptyFrame = new JFrame();
		lEmptyFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JDialog lDialog = new JDialog(lEmptyFrame, false);   // "false" macht den Dialog non-modal
		FormLayout lLayout = new FormLayout("fill:180dlu:grow", "fill:180dlu:grow");
		lDialog.getContentPane().setLayout(lLayout);
		lDialog.add(aComponent, new CellConstraints().xy(1, 1));
		lDialog.setResizable(false);
		if (aWidth > 0 && aHeight > 0)
		{
			lDialog.setSize(new Dimension(aWidth, aHeight));
		}
		else
		{
			lDialog.pack();
		}
		lDialog.setVisible(true);

		// Count of one, released once the saver thread has written the file and hidden the dialog.
		CountDownLatch lCountDownLatch = new CountDownLatch(1);
		new ComponentImageSaver(aComponent, lDialog, aDelay, aOutputFile, lCountDownLatch).start();
		// 4 Sekunden warten
		try
		{
			// Blocks for at most four seconds, so with aDelay near or above that the method can
			// return before the file is written.
			lCountDownLatch.await(4, TimeUnit.SECONDS);
		}
		catch (InterruptedException lE)
		{
			lE.printStackTrace();
		}
		lEmptyFrame.dispose();
	}
}
