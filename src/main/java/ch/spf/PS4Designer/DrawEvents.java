/*
 * Routes Swing mouse, wheel, key and menu-action events to a single DrawArea, calling the DrawArea
 * method of the same name with the event unchanged. Enter, exit, key-release and key-typed events
 * are dropped here. The adapter also owns the popup menu, which it builds with itself as the
 * listener, so clicks on menu items come back through actionPerformed to the same DrawArea.
 */
package ch.spf.PS4Designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 *  EventAdapterClass for the different action events that happen on the drawArea.
 *  The events are forwarded to the DrawArea.
 */
public class DrawEvents
    implements MouseMotionListener, MouseListener, MouseWheelListener, ActionListener, KeyListener
{
	/**
	 * Receives every event this adapter forwards. It is set once in the constructor, so a null
	 * drawArea would make each forwarding method throw a NullPointerException.
	 */
	private DrawArea  mDrawArea = null;                               // graphic applied
	private DrawPopUp mDrawPopUp = null;                               // PopUp menu
	/*-------------------------------------------------------------------------------------------------------------
	Constructor
	-------------------------------------------------------------------------------------------------------------*/
	public DrawEvents(DrawArea drawArea) {
		mDrawArea = drawArea;
		// The popup gets this adapter as the action listener for each of its items, so a menu
		// choice reaches DrawArea through actionPerformed below.
		mDrawPopUp = new DrawPopUp(this);
	}


	/*-------------------------------------------------------------------------------------------------------------
	Getter method of the mDrawPopUp
	-------------------------------------------------------------------------------------------------------------*/
	public DrawPopUp getDrawPopUp() {
		return mDrawPopUp;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Forward of the events to the DrawArea.
	-------------------------------------------------------------------------------------------------------------*/
	public void mouseDragged(MouseEvent m)             { mDrawArea.mouseDragged(m);     }

	/**
	 * Entering or leaving the area triggers nothing in DrawArea.
	 */
	public void mouseEntered(MouseEvent m)             {                                }

	public void mouseExited(MouseEvent m)              {                                }

	public void mouseClicked(MouseEvent m)             { mDrawArea.mouseClicked(m);     }

	public void mousePressed(MouseEvent m)             { mDrawArea.mousePressed(m);     }

	public void mouseReleased(MouseEvent m)            { mDrawArea.mouseReleased(m);    }

	/**
	 * Menu item clicks from the popup arrive here as well as any other action registered with this
	 * adapter.
	 */
	public void actionPerformed(ActionEvent a)         { mDrawArea.actionPerformed(a);  }

	public void keyPressed(KeyEvent k)                 { mDrawArea.keyPressed(k);       }

	/**
	 * Only key presses reach DrawArea, so key releases and typed characters are ignored.
	 */
	public void keyReleased(KeyEvent k)                {                                }

	public void keyTyped(KeyEvent k)                   {                                }

	public void mouseWheelMoved(MouseWheelEvent e)     { mDrawArea.mouseWheelMoved(e);  }

	public void mouseMoved(MouseEvent m)               { mDrawArea.mouseMoved(m);       }
}

/*-------------------------------------------------------------------------------------------------------------
End of the DrawEvents class
-------------------------------------------------------------------------------------------------------------*/
