package ch.spf.PS4Designer;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElementFactory;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.VariantElementPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.swing.JDialog;

import org.apache.commons.lang.NotImplementedException;

/**
 * A <i>UIElement</i> represents the graphical view for processes, fluid-loops and simple rectangles.
 * Used in {@link DrawArea}.
 */
public class UIElement implements Serializable {
	
	static final String VERSION = "@(#) $Revision$";
	
	/**
	 * The serial version UID for this class.
	 */
	static final long serialVersionUID = 42L;
	
	/**
	 * The logger for this UIElement.
	 */
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Designer.UIElement");
	
	/**
	 * Used to instruct to not rotate the Graphics2D when drawing.
	 */
	public final static int ROTATION_0 = 0;

	/**
	 * Used to instruct to rotate the Graphics2D 90 degrees when drawing.
	 */
	public final static int ROTATION_90 = 1;

	/**
	 * Used to instruct to rotate the Graphics2D 180 degrees when drawing.
	 */
	public final static int ROTATION_180 = 2;

	/**
	 * Used to instruct to rotate the Graphics2D 270 degrees when drawing.
	 */
	public final static int ROTATION_270 = 3;

	/**
	 * Used to instruct to mirror the Graphics2D at the vertical axes when drawing.
	 */
	public final static int HORIZONTAL_TWIST = 4;

	/**
	 * Used to instruct to mirror the Graphics2D at the horizontal axes when drawing.
	 */
	public final static int VERTICAL_TWIST = 5;
	
	/**
	 * The background color used for highlight the AnalyseSimulationView labels.
	 */
	protected final static Color timestepValueBgColor = Swinger.getColor(Swinger.COLOR_COMPONENT_BRIGHTEST_LEVEL,
		Swinger.COLOR_COMPONENT_MAX_LEVEL, Swinger.COLOR_COMPONENT_BRIGHTEST_LEVEL);
	
	/**
	 * The image to draw as the not-contained UIElement.
	 */
	protected transient Image mImage;
	
	/**
	 * X position of this element.
	 */
	public float mXPosition;
	
	/**
	 * Y position of this element.
	 */
	public float mYPosition;
	
	/**
	 * The original width of this element.
	 */
	public transient float mWidth;
	
	/**
	 * The original height of this element.
	 */
	public transient float mHeight;
	
	/**
	 * Indicates whether this element is selected.
	 */
	protected transient boolean mSelected;
	
	/**
	 * Used for internal geometrical transformations.
	 */
	public transient AffineTransform mTransformation;
	
	/**
	 * Used to draw the rectangle for selecting this element.
	 */
	public transient Rectangle2D.Float mSelectionRect;
	
	/**
	 * Width of the rectangle that is drawn when this element is selected.
	 */
	public static transient float sSelectionWidth = 5;
	
	/**
	 * Height of the rectangle that is drawn when this element is selected.
	 */
	public static transient float sSelectionHeight = 5;
	
	/**
	 * Is true if this element is a pipe.
	 */
	public boolean mIsPipe;
	
	/**
	 * Indicates whether this pipe was already painted.
	 */
	private transient boolean mIsPainted;
	
	/**
	 * The smallest squared distance of a UIPort.
	 */
	private static float sSquaredDistance = 0f;
	
	/**
	 * The rotation of this element.
	 * 
	 * @see UIElement#ROTATION_0
	 * @see UIElement#ROTATION_90
	 * @see UIElement#ROTATION_180
	 * @see UIElement#ROTATION_270
	 * @see UIElement#HORIZONTAL_TWIST
	 * @see UIElement#VERTICAL_TWIST
	 */
	protected int mRotation = ROTATION_0;
	
	/**
	 * The area, that holds this UIElement.
	 */
	protected transient DrawArea mDrawArea;
	
	/**
	 * The GuiElement model.
	 */
	protected GuiElement mGuiElement;
	
	/**
	 * The list of this elements ports.
	 */
	protected ArrayList<UIPort> mUIPortList = new ArrayList<UIPort>();
	
	/**
	 * A List of UIElements, that are in this UIElement.
	 */
	protected ArrayList<UIElement> mContainedUIElementList = new ArrayList<UIElement>();
	
	/**
	 * The parent UIElement. If no parent exists, this is null.
	 */
	protected UIElement mParent = null;
	
	/**
	 * The GuiPriority that holds this UIElement.
	 */
	private GuiPriority mGuiPriority = null;
	
	/**
	 * Constructs a empty UIElement. The only thing it does, is setting the drawarea, x- and y-position.
	 * 
	 * @param pDrawArea The drawarea, where this UMElement is shown in.
	 * @param pXPosition The x-position
	 * @param pYPosition The y-position
	 */
	public UIElement(DrawArea pDrawArea, float pXPosition, float pYPosition) {
		mDrawArea = pDrawArea;
		mXPosition = pXPosition;
		mYPosition = pYPosition;
		allocateTransientAttributes();
	}
	
	/**
	 * Constructs a UIElement for the given GuiElement model.
	 * 
	 * @param pDrawArea The drawarea, where this UMElement is shown in.
	 * @param pParent The parent UIElement.
	 * @param pGuiElement The GuiElement model.
	 */
	public UIElement(DrawArea pDrawArea, UIElement pParent, GuiElement pGuiElement) {
		// The model position is read once here; later reads go through getXPosition and
		// getYPosition.
		this(pDrawArea, pGuiElement.getXPosition(), pGuiElement.getYPosition());
		mParent = pParent;
		mGuiElement = pGuiElement;
	}
	
	/**
	 * This constructor creates the GuiElement from the name.
	 * 
	 * @param pDrawArea The drawing area, where this UIElement is used.
	 * @param pName The name of the GuiElement to create.
	 * @param pXPosition The x position.
	 * @param pYPosition The y position.
	 */
	public UIElement(DrawArea pDrawArea, String pName, float pXPosition, float pYPosition) {
		this(pDrawArea, pXPosition, pYPosition);
		// If the factory fails, the element keeps no model. Methods that use mGuiElement then
		// depend on callers checking getGuiElement.
		try {mGuiElement = GuiElementFactory.createGuiElement(pName);}
		catch (Exception e) {
			mGuiElement = null;
			sLog.severe("Error creating UIElement: " + Swinger.getStackTraceString(e));
			}
	}
	
	/**
	 * This constructor creates the GuiElement from the Class.
	 * 
	 * @param pDrawArea The drawing area, where this UIElement is used.
	 * @param pGuiElementClass The class of the GuiElement to create.
	 * @param pXPosition The x position.
	 * @param pYPosition The y position.
	 */
	public UIElement(DrawArea pDrawArea, Class<?> pGuiElementClass, float pXPosition, float pYPosition) {
		this(pDrawArea, pXPosition, pYPosition);
		try {mGuiElement = GuiElementFactory.createGuiElement(pGuiElementClass);}
		catch (Exception e) {
			e.printStackTrace();
			mGuiElement = null;
			sLog.severe("Error creating UIElement: " + Swinger.getStackTraceString(e));
			}
	}
	
	/**
	 * Gets the X position of this element: the GuiElement's X position if it is set and not 0,
	 * otherwise the local X position.
	 * 
	 * @return The X position of this element.
	 */
	public float getXPosition() {
		// A model position of 0 counts as unset, so an element placed exactly at x = 0 in the
		// model reports mXPosition.
		if (mGuiElement != null && mGuiElement.getXPosition()!=0)
			return mGuiElement.getXPosition();
		return mXPosition;
	}
	
	/**
	 * Sets the local X position of this element.
	 * 
	 * @param pXPosition The X position.
	 */
	public void setXPosition(float pXPosition) {
		mXPosition = pXPosition;
	}
	
	/**
	 * Gets the Y position of this element: the GuiElement's Y position if it is set and not 0,
	 * otherwise the local Y position.
	 * 
	 * @return The Y position of this element.
	 */
	public float getYPosition() {
		// As in getXPosition, a model y of 0 falls back to mYPosition.
		if (mGuiElement != null && mGuiElement.getYPosition()!=0)
			return mGuiElement.getYPosition();
		return mYPosition;
	}
	
	/**
	 * Sets the local Y position of this element.
	 * 
	 * @param pYPosition The Y position.
	 */
	public void setYPosition(float pYPosition) {
		mYPosition = pYPosition;
	}
	
	/**
	 * Returns, whether this UIElement is selected.
	 * 
	 * @return True if the UIElement is selected.
	 */
	public boolean getSelected() {
		return mSelected;
	}
	
	/**
	 * Sets this UIElement selected or deselected.
	 * 
	 * @param pSelected Indicates whether this UIElement is selected or not.
	 */
	public void setSelected(boolean pSelected) {
		mSelected = pSelected;
	}
	
	/**
	 * Returns, whether this UIElement is a pipelement. True if this UIElement is a pipelement.
	 * 
	 * @return True if this UIElement is a pipelement.
	 */
	public boolean getIsPipe() {
		return mIsPipe;
	}
	
	/**
	 * Returns, whether this pipe is already painted. True is this pipe is already painted.
	 * 
	 * @return True if this pipe is already painted.
	 */
	public boolean getIsPainted() {
		return mIsPainted;
	}
	
	/**
	 * Sets, whether this pipe was painted already or not.
	 * 
	 * @param pIsPainted Indicates, whether this pipe is painted already or not.
	 */
	public void setIsPainted(boolean pIsPainted) {
		mIsPainted = pIsPainted;
	}
	
	/**
	 * Returns, the rotation of this UIElement.
	 * 
	 * @return The rotation of this UIElement.
	 * @see UIElement#ROTATION_0
	 * @see UIElement#ROTATION_90
	 * @see UIElement#ROTATION_180
	 * @see UIElement#ROTATION_270
	 * @see UIElement#HORIZONTAL_TWIST
	 * @see UIElement#VERTICAL_TWIST
	 */
	public int getRotation() {
		return mRotation;
	}
	
	/**
	 * Sets the rotation of this UIElement.
	 * 
	 * @param pRotation The new rotation of this UIElement.
	 * @see UIElement#ROTATION_0
	 * @see UIElement#ROTATION_90
	 * @see UIElement#ROTATION_180
	 * @see UIElement#ROTATION_270
	 * @see UIElement#HORIZONTAL_TWIST
	 * @see UIElement#VERTICAL_TWIST
	 */
	public void setRotation(int pRotation) {
		mRotation = pRotation;
	}
	
	/**
	 * Returns the UIPorts of this UIElement.
	 * 
	 * @return The UIPorts
	 */
	public ArrayList<UIPort> getUIPortList() {
		return mUIPortList;
	}
	
	/**
	 * Returns the <code>GuiElement</code> associated with this UIElement.
	 * 
	 * @return The GuiElement
	 */
	public GuiElement getGuiElement() {
		return mGuiElement;
	}
	
	/**
	 * Sets the GuiElement associated with this UIElement.
	 * 
	 * @param pGuiElement The new GuiElement
	 */
	public void setGuiElement(GuiElement pGuiElement) {
		mGuiElement = pGuiElement;
	}
	
	/**
	 * Gets the drawArea, that holds this UIElement.
	 * 
	 * @return The drawArea, that holds this UIElement.
	 */
	public DrawArea getDrawArea() {
		return mDrawArea;
	}
	
	/**
	 * Gets the List of contained UIElements.
	 * 
	 * @return The List of contained UIElements.
	 */
	public ArrayList<UIElement> getContainedUIElementList() {
		return mContainedUIElementList;
	}
	
	/**
	 * Gets the parentElement.
	 * 
	 * @return The parentElement.
	 */
	public UIElement getParent() {
		return mParent;
	}
	
	/**
	 * Sets the GuiPriority, that holds this UIElement.
	 * 
	 * @param pGuiPriority The GuiPriority, that holds this UIElement.
	 */
	public void setGuiPriority(GuiPriority pGuiPriority) {
		mGuiPriority = pGuiPriority;
	}
	
	/**
	 * Returns the GuiPriority, that holds this UIElement.
	 * 
	 * @return The GuiPriority, that holds this UIElement.
	 */
	public GuiPriority getGuiPriority() {
		return mGuiPriority;
	}
	
	/**
	 * Gets the image, which is drawn for this UIElement.
	 * 
	 * @return The image, which is drawn for this UIElement.
	 */
	public Image getImage() {
		return mImage;
	}
	
	/**
	 * Allocate the transient attributes of this UIElement.
	 */
	private void allocateTransientAttributes() {
		mTransformation = new AffineTransform();
		mSelectionRect = new Rectangle2D.Float(0f, 0f, sSelectionWidth, sSelectionHeight);
	}
	
	/**
	 * Loads the image for this UIElement.
	 * 
	 * @param pImageName Name of the image to be loaded (without path).
	 */
	public void loadImage(String pImageName) {
		// Loads only when nothing is cached yet or a name is given, so repaints reuse the image.
		// With a null name the name comes from mGuiElement, which must then be set.
		if (mImage == null || pImageName == null) {
			// If filename is null then load name from guielement
			pImageName = pImageName == null ? mGuiElement.getImageName() : pImageName;
			
			mImage = Swinger.loadImage(pImageName);
			
			// MediaTracker needs a component, so without a draw area there is no wait.
			// Image.getWidth/getHeight return -1 until the image is loaded, so mWidth and mHeight
			// can then be -1.
			if (mDrawArea != null)
			try {
				MediaTracker lTracker = new MediaTracker(mDrawArea);
				lTracker.addImage(mImage, 0);
				lTracker.waitForAll();
			}
			catch (Exception e) {
				Swinger.showErrorMessage(null, new GuiUserException(12), "##2220");
			}

			// Set only after loading, so the unrotated size always matches the current image.
			mHeight = mImage.getHeight(null);
			mWidth = mImage.getWidth(null);
			
			// the port positions are taken from the variantelement portlist
			if (mGuiElement instanceof FluidLoopVariantElement && 
				((FluidLoopVariantElement)mGuiElement).getVariantElementPortList().size() > 0)
			// there is a variantelementportlist
				{
				// if the elementportlist exists, take the first positions and hope the order of both lists is the same
				if (mUIPortList.size() > 0)
					{
					// Ports are matched to variant ports by index. The variant port list must not
					// be longer than mUIPortList.
					int lPositionInVariantListCounter = 0;
					for (VariantElementPort lVariantPortElement : ((FluidLoopVariantElement)mGuiElement).getVariantElementPortList())
						{
						// The counter still advances when a position is null, so later variant
						// ports stay paired with the same index.
						UIPort lPort = mUIPortList.get(lPositionInVariantListCounter);
						// there is no port-position NULL
						if (lVariantPortElement.getPositionInElement()==null)
							;
						else
							{
							// Only the first of the six entries carries the position; the others
							// stay 0.
							lPort.setRelativXPosition(new float[] {lVariantPortElement.getPositionInElement()[0],0f,0f,0f,0f,0f});
							lPort.setRelativYPosition(new float[] {lVariantPortElement.getPositionInElement()[1],0f,0f,0f,0f,0f});
							}
						lPositionInVariantListCounter++;
						}
					}
				else
					// portlist doesnt exist, so create the ports from the variantelementportlist
					{
					// mUIPortList is empty here. The new ports are not added to it in this method.
					Iterator<VariantElementPort> lVEPIterator = ((FluidLoopVariantElement)mGuiElement).getVariantElementPortList().iterator();
					mUIPortList.clear();
					// iterate through variantlist
					while (lVEPIterator.hasNext()) 
						{
						VariantElementPort lVariantPortElement = lVEPIterator.next();
						// creates a port for this UIElement at the variant port position
						UIPort lPort = new UIPort(this,new float[] {lVariantPortElement.getPositionInElement()[0],0f,0f,0f,0f,0f},
										new float[] {lVariantPortElement.getPositionInElement()[1],0f,0f,0f,0f,0f});
						lPort.setSelected(false);
						}
					}
				};
			};
	}
	
	/**
	 * Gets the width of this UIElement depending on its rotation.
	 * 
	 * @return The width of this UIElement depending on its rotation.
	 */
	public float getWidth() {
		// At 90 and 270 degrees the drawn box is the unrotated one turned sideways, so width and
		// height swap.
		return (mRotation == ROTATION_90 || mRotation == ROTATION_270) ? mHeight : mWidth;
	}
	
	/**
	 * Gets the height of this UIElement depending on its rotation.
	 * 
	 * @return The height of this UIElement depending on its rotation.
	 */
	public float getHeight() {
		return (mRotation == ROTATION_90 || mRotation == ROTATION_270) ? mWidth : mHeight;
	}

	/**
	 * Set the drawarea, where this UIElement is shown in.
	 * @param pDrawArea
	 */
	public void setDrawArea(DrawArea pDrawArea) {
		// set the drawarea for the contained uielements too
		for(UIElement lUIElement : mContainedUIElementList) {
			lUIElement.setDrawArea(pDrawArea);
		}
		mDrawArea = pDrawArea;
	}

	/**
	 * Paints the image/elementfigure or any contained image, text, port etc...the 
	 * timestep is because of AnalyseSimulation-Phase
	 * @param pGraphics2D The Graphics2D to draw with.
	 * @param timestep The timestep to draw.
	 */
	public void paint(Graphics2D pGraphics2D, int timestep) {
		// normal uielement
		if (!mIsPipe) {
			
			// normal uielement has always only one image
			loadImage(null);
			if (mImage != null) {
									
				// take the one and only image that forms the element
				Image lImage = mImage;
				
				// paint the image
				paintImage(pGraphics2D, lImage);
					
				// paint the contained UIElements, but if they have ports, paint them too
				for (ListIterator<UIElement> lUIIterator = mContainedUIElementList.listIterator(mContainedUIElementList.size());
					lUIIterator.hasPrevious();/**/) {
					UIElement lUIElement = lUIIterator.previous();
					lUIElement.loadImage(null);
					lUIElement.paintImage(pGraphics2D, lUIElement.getImage(), mXPosition,	mYPosition);
					// paint the ports
					for (UIPort lUIPort:lUIElement.getUIPortList())
						lUIPort.paint(pGraphics2D);
				};
			};
		};
		// pipes have no images to be painted, but ports
		
		loadCorners();
		
		// paint the ports
		for (UIPort lUIPort:mUIPortList)
			lUIPort.paint(pGraphics2D);

		// finally paint the selection
		if (mSelected)
			paintSelection(pGraphics2D);
	}
	
	/**
	 * Paints the timestep values of this UIElement and its contained UIElements.
	 * 
	 * @param pGraphics2D The Graphics2D to draw with.
	 * @param timestep The timestep of the values.
	 */
	public void paintTimestepValues(Graphics2D pGraphics2D, int timestep) {

		if (mGuiElement != null) {
			ArrayList<UIElement> lList = new ArrayList<UIElement>();
			lList.add(this);
			lList.addAll(mContainedUIElementList);
			List<LabelData> lso;
			// Reverse order paints this element's labels last, on top. All labels are offset by
			// this element's position, including those of contained elements. Each listed element
			// must have a GuiElement.
			ListIterator<UIElement> lIterator = lList.listIterator(lList.size());
			while (lIterator.hasPrevious()) {
				lso = lIterator.previous().getGuiElement().collectAnalyseSimulationData(timestep); 
				// paint a roundrect behind the string...
				for (LabelData ld:lso) {
					pGraphics2D.setColor(timestepValueBgColor);
					// drawString draws at the text baseline. The background starts 10 above and 2
					// left of it, so it covers the text.
					pGraphics2D.fillRoundRect((int)mXPosition+ld.getXPosition()-2,(int)mYPosition+ld.getYPosition()-10,ld.getWidth(),ld.getHeight(),4,4);
					pGraphics2D.setColor(Color.BLACK);
					pGraphics2D.drawString(ld.getValue(), mXPosition+ld.getXPosition(), mYPosition+ld.getYPosition());
					}
			}
		}
	}
	
	/**
	 * Returns the selected UIPort of this UIElement and its contained UIElements.
	 * 
	 * @return The seleted UIPort.
	 */
	public UIPort getSelectedUIPort() {
		UIPort lSelectedUIPort = null;
		// The last match wins, and a selected own port replaces one from a contained element.
		for(UIElement lUIElement : mContainedUIElementList) {
			if (lUIElement.getSelectedUIPort()!=null)
				lSelectedUIPort = lUIElement.getSelectedUIPort();
		}

		for (UIPort lUIPort:mUIPortList)
			if (lUIPort.getSelected())
				lSelectedUIPort = lUIPort;
		
		return lSelectedUIPort;
	}
	
	/**
	 * Returns the selected UIPorts of this UIElement and its contained UIElements.
	 * 
	 * @return The seleted UIPorts.
	 */
	public ArrayList<UIPort> getSelectedUIPorts() {
		ArrayList<UIPort> lSelectedUIPorts = new ArrayList<UIPort>();
		for(UIElement lUIElement : mContainedUIElementList) {
			lSelectedUIPorts.addAll(lUIElement.getSelectedUIPorts());
		}

		for (UIPort lUIPort:mUIPortList) {
			if (lUIPort.getSelected())
				lSelectedUIPorts .add(lUIPort);
		}
		return lSelectedUIPorts;
	}
	
	/**
	 * Initialises the squared distance.
	 */
	public static void initialiseSquaredDistance() {
		// Resets the shared nearest distance to the 15 unit hit radius (15 * 15 = 225) used by
		// getPointedUIPort.
		sSquaredDistance = 225f;
	}	
	
	/**
	 * Gets the UIPort of this UIElement and its contained UIElements, that is at the given point. If no port is
	 * is at the given pointed position, null is returned.
	 * 
	 * @param pXPosition The X position to check.
	 * @param pYPosition The Y position to check.
	 * @return The UIPort at the given point or null if no port is at the given pointed position.
	 */
	public UIPort getPointedUIPort(float pXPosition, float pYPosition) {
		UIPort lPointedUIPort = null;
		for(UIElement lUIElement : mContainedUIElementList) {
			UIPort lTmpUIPort = lUIElement.getPointedUIPort(pXPosition, pYPosition);
			if (lTmpUIPort != null)
				lPointedUIPort = lTmpUIPort;
		}
		
		// Ports of contained elements are checked first; a closer own port replaces them.
		// sSquaredDistance is static and shared by all elements, so a whole hit test keeps only
		// the nearest port. Call initialiseSquaredDistance before each hit test, or an earlier
		// small distance hides every later port.
		for (UIPort lUIPort:mUIPortList) {
			float lCurrentSquaredDistance = lUIPort.getSquaredDistance(pXPosition, pYPosition);
			// 225 is 15 * 15, so only ports within 15 units of the point can match.
			if (lCurrentSquaredDistance<225f && lCurrentSquaredDistance<sSquaredDistance) {
				lPointedUIPort = lUIPort;
				sSquaredDistance = lCurrentSquaredDistance;
				}
		}
		
		return lPointedUIPort;
	}
	
	/**
	 * Gets the pointed UIElement. If no UIElement is pointed at that given point, null is returned.
	 * 
	 * @param pXPosition The X position to check.
	 * @param pYPosition The Y position to check.
	 * @return The pointed UIElement. 
	 */
	public UIElement getPointed(float pXPosition, float pYPosition) {
		if (mDrawArea != null && mDrawArea.getVariant() != null) {
			// Dividing by the zoom turns screen coordinates into model coordinates. Example: at
			// zoom 2, a click at x = 100 tests x = 50.
			float xScaledPosition = pXPosition / mDrawArea.getVariant().getZoom();
			float yScaledPosition = pYPosition / mDrawArea.getVariant().getZoom();
			
			// Strict comparisons, so a point exactly on the border does not hit.
			if (xScaledPosition > mXPosition && xScaledPosition < mXPosition + getWidth() && yScaledPosition > mYPosition &&  
				yScaledPosition < mYPosition + getHeight()) 
				return this;
		}
		
		return null;
	}
	
	/**
	 * Gets the clicked LabelData, that is part of an AnalyseSimulation label. If no AnalyseSimulation label is clicked
	 * or if this UIElement has no AnalyseSimulation labels, null is returned.
	 * 
	 * @param pXPosition The clicked X position.
	 * @param pYPosition The clicked Y position.
	 * @return The LabelData or null if no LabelData is clicked.
	 */
	public LabelData getPointedAnalyseSimulationLabel(int pXPosition, int pYPosition) {
		return getPointedAnalyseSimulationLabel(pXPosition, pYPosition, mXPosition, mYPosition);
	}
	
	/**
	 * Gets the clicked LabelData, that is part of an AnalyseSimulation label. If no AnalyseSimulation label is clicked
	 * or if this UIElement has no AnalyseSimulation labels, null is returned.
	 * 
	 * @param pXPosition The clicked X position.
	 * @param pYPosition The clicked Y position.
	 * @param pOffsetXPositon The x offset added to the label's x position.
	 * @param pOffsetYPositon The y offset added to the label's y position.
	 * @return The LabelData or null if no LabelData is clicked.
	 */
	protected LabelData getPointedAnalyseSimulationLabel(int pXPosition, int pYPosition, float pOffsetXPositon, float pOffsetYPositon) {
		if (mGuiElement != null) {
			// Requires a draw area with a variant, unlike getPointed.
			float xScaledPosition = pXPosition / mDrawArea.getVariant().getZoom();
			float yScaledPosition = pYPosition / mDrawArea.getVariant().getZoom();

			// Hit testing always uses the labels of timestep 0.
			for (LabelData label : mGuiElement.collectAnalyseSimulationData(0)) {
				float lLabelX = pOffsetXPositon + label.getXPosition();
				// The label y is a text baseline, so its top is y minus the height.
				float lLabelY = pOffsetYPositon + label.getYPosition() - label.getHeight();
				float lTolerance = 0f; // extra margin around the label

				if (xScaledPosition >= lLabelX - lTolerance && xScaledPosition <= lLabelX + label.getWidth() +
					lTolerance && yScaledPosition >= lLabelY - lTolerance && yScaledPosition <= lLabelY +
					label.getHeight() + lTolerance)
					return label;
			}

		}

		return null;
	}
	
	/**
	 * This method creates a correct and initialised GUI-wrapper for the value in this datavalue
	 * @return The newly created dialog, packed and ready
	 */
	public JDialog createGuiWrapper()
		throws ValidationUserException {
	// create the gui-wrapper for the GuiElement
	return mGuiElement.createGuiWrapper();
	}
	
	/**
	 * Selects or deselects all of this UIElement's and it's contained UIElement's UIPorts.
	 * 
	 * @param pSelected Indicates, whether the UIPorts are selected.
	 */
	public void selectAllUIPorts(boolean pSelected) {
		for(UIElement lUIElement : mContainedUIElementList) {
			lUIElement.selectAllUIPorts(pSelected);
		}

		for (UIPort lUIPort:mUIPortList)
			lUIPort.setSelected(pSelected);
	}

	/**
	 * Paints this UIElement's image.
	 * 
	 * @param pGraphics2D The graphics2D to paint in
	 * @param pImage The image, that should be painted.
	 */
	public void paintImage(Graphics2D pGraphics2D, Image pImage) {
		paintImage(pGraphics2D, pImage, 0f, 0f);
	}
	
	/**
	 * Paints this UIElement's image.
	 * 
	 * @param pGraphics2D The graphics2D to paint in
	 * @param pImage The image, that should be painted.
	 * @param pAdditionalXOffset An additional x offset.
	 * @param pAdditionalYOffset An additional y offset.
	 */
	public void paintImage(Graphics2D pGraphics2D, Image pImage, float pAdditionalXOffset, float pAdditionalYOffset) {
		if (pImage.getWidth(mDrawArea) > 0 && pImage.getHeight(mDrawArea) > 0) {
			
			if (mRotation != HORIZONTAL_TWIST && mRotation != VERTICAL_TWIST) {
				// Rotating by 90 or 270 about the centre leaves the box off its anchor. This
				// offset moves its top-left corner back to the position. Example: w = 40, h = 20
				// gives offset -10. The box rotated about (20, 10) starts at (10, -10), and
				// translate(10, 10) in the rotated frame moves it by (-10, 10) to (0, 0).
				float lOffset = (mHeight - mWidth) / 2f;
				mTransformation.setToTranslation(getXPosition() + pAdditionalXOffset, getYPosition() + 
					pAdditionalYOffset);
				switch (mRotation) {
					case ROTATION_0 :
						mTransformation.rotate(0d, mWidth / 2f, mHeight / 2f);
						break;		
						
					case ROTATION_90 :
						mTransformation.rotate(Math.PI / 2d, mWidth / 2f, mHeight / 2f);
						mTransformation.translate(-lOffset, -lOffset);
						break;
						
					case ROTATION_180 :
						mTransformation.rotate(Math.PI, mWidth / 2f, mHeight / 2f);
						break;
						
					case ROTATION_270 :
						mTransformation.rotate(3d * Math.PI / 2d, mWidth / 2f, mHeight / 2f);
						mTransformation.translate(lOffset, lOffset);
						break;
						
					default :
						break;
				}
	
				pGraphics2D.drawImage(pImage, mTransformation, mDrawArea);
				// Resets the shared transform to identity, so the next draw or paintSelection
				// starts from a clean state.
				mTransformation.setToRotation(0d, 0d, 0d);
			}
			else {
				AffineTransform lAffineTransform;
				// VERTICAL_TWIST reaches this branch and mirrors left to right; HORIZONTAL_TWIST
				// mirrors top to bottom.
				if (mRotation != HORIZONTAL_TWIST) {
					lAffineTransform = AffineTransform.getScaleInstance(-1, 1);
					// After mirroring, the image lies at negative coordinates. Shifting by its
					// width brings it back to 0..width.
					lAffineTransform.translate(-pImage.getWidth(null), 0);
				}
				else {
					lAffineTransform = AffineTransform.getScaleInstance(1, -1);
					lAffineTransform.translate(0, -pImage.getHeight(null));
				}
				
				// Type 1 is AffineTransformOp.TYPE_NEAREST_NEIGHBOR.
				AffineTransformOp lAffineTransformOp = new AffineTransformOp(lAffineTransform, 1);
				
				// AffineTransformOp.filter works on a BufferedImage, so the image is copied into
				// an ARGB buffer first. ARGB keeps transparency.
				BufferedImage lBufferedImage = new BufferedImage(pImage.getWidth(mDrawArea),
					pImage.getHeight(mDrawArea), BufferedImage.TYPE_INT_ARGB);
				Graphics2D lGraphics = lBufferedImage.createGraphics();
				lGraphics.drawImage(pImage, 0, 0, null);
				lGraphics.dispose();
				
				lBufferedImage = lAffineTransformOp.filter(lBufferedImage, null);
				pGraphics2D.drawImage(lBufferedImage.getScaledInstance(pImage.getWidth(null),
					pImage.getHeight(null), Image.SCALE_DEFAULT), (int) getXPosition(), (int) getYPosition(), 	null);
			}
		}
		else
			sLog.severe("Image height or width is smaller then 1px for element-type: "+getGuiElement().getName());
	}
	
	/**
	 * Paints the red selection rectangle.
	 * 
	 * @param pGraphics2D The graphics2D to paint in
	 */
	public void paintSelection(Graphics2D pGraphics2D) {
		// Each corner square is drawn by translating the graphics and then applying the inverse
		// translation. The graphics transform ends as it started. The top-left square is shifted
		// by the square size so it sits outside the element box.
		mTransformation.setToTranslation(mXPosition - sSelectionWidth, mYPosition
			- sSelectionHeight);
		pGraphics2D.transform(mTransformation);
		pGraphics2D.setColor(Color.RED);
		pGraphics2D.fill(mSelectionRect);
		// Translations commute, so negating both components undoes the last transform exactly.
		mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation
			.getTranslateY());
		pGraphics2D.transform(mTransformation);
		mTransformation.setToTranslation(mXPosition + getWidth(), mYPosition - sSelectionHeight);
		pGraphics2D.transform(mTransformation);
		pGraphics2D.setColor(Color.RED);
		pGraphics2D.fill(mSelectionRect);
		mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation
			.getTranslateY());
		pGraphics2D.transform(mTransformation);
		mTransformation.setToTranslation(mXPosition + getWidth(), mYPosition + getHeight());
		pGraphics2D.transform(mTransformation);
		pGraphics2D.setColor(Color.RED);
		pGraphics2D.fill(mSelectionRect);
		mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation
			.getTranslateY());
		pGraphics2D.transform(mTransformation);
		mTransformation.setToTranslation(mXPosition - sSelectionWidth, mYPosition + getHeight());
		pGraphics2D.transform(mTransformation);
		pGraphics2D.setColor(Color.RED);
		pGraphics2D.fill(mSelectionRect);
		mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation
			.getTranslateY());
		pGraphics2D.transform(mTransformation);		
	}
	
	/**
	 * Destroys this UIElement, its contained UIElements and its UIPorts.
	 */
	public void destroy() {
		// The lists are null after a first destroy. The empty iterator makes a second call do
		// nothing here, instead of failing.
		for (Iterator<UIElement> lUIElementIterator = (mContainedUIElementList!=null) ? mContainedUIElementList.iterator() : new Iterator<UIElement>() {
			@Override
			public boolean hasNext() {
				return false;
			}
			@Override
			public UIElement next() {
				throw new NotImplementedException();
			}
			@Override
			public void remove() {
				throw new NotImplementedException();
			}};lUIElementIterator.hasNext();/**/) {
			lUIElementIterator.next().destroy();
		}
		// Children are destroyed before the list is dropped, so every contained element and its
		// ports are released first.
		mContainedUIElementList = null;
		
		for (Iterator<UIPort> lUIPortIterator = (mUIPortList!=null) ? mUIPortList.iterator() : new Iterator<UIPort>() {
			@Override
			public boolean hasNext() {
				return false;
			}
			@Override
			public UIPort next() {
				throw new NotImplementedException();
			}
			@Override
			public void remove() {
				throw new NotImplementedException();
			}};lUIPortIterator.hasNext();/**/) {
			lUIPortIterator.next().destroy();
		}
		mUIPortList = null;
		mGuiElement = null;
		
		// Detaching from the GuiPriority comes last and only once, because the field is cleared
		// afterwards.
		if (mGuiPriority != null) {
			mGuiPriority.removeUIElement(this);
			mGuiPriority = null;
		}
	}
	
	/**
	 * Checks whether both given UIPorts belong to one of the contained UIElements or to this UIElement.
	 * 
	 * @param uiPort1 the UIPort to check
	 * @param uiPort2 the other UIPort
	 * @return true if both ports belong to the same element
	 */
	public boolean belongPortsTogether(UIPort uiPort1, UIPort uiPort2) {
		// True only when both ports sit on one single element, never when they are split across
		// two. The loop stops at the first match.
		boolean lIsPortOnEdgeRoute = false;
		// go over all contained UIElements..
		for (Iterator<UIElement> lIterator = mContainedUIElementList.iterator();
			lIterator.hasNext() && !lIsPortOnEdgeRoute;/**/) {
			lIsPortOnEdgeRoute = lIterator.next().belongPortsTogether(uiPort1, uiPort2);
		}
		// check also over own ports
		if (!lIsPortOnEdgeRoute)
			lIsPortOnEdgeRoute = mUIPortList.contains(uiPort1) && mUIPortList.contains(uiPort2);
		return lIsPortOnEdgeRoute;
	}

	/**
	 * Reads this UIElement and restores its transient attributes.
	 * @param pIn The ObjectInputStream to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream pIn)
		throws IOException, ClassNotFoundException {
		// Transient fields come back as null or 0. mDrawArea and mImage stay unset until
		// setDrawArea and loadImage run again.
		pIn.defaultReadObject();

		// the list may be missing in the serialized data
		if (mContainedUIElementList == null)
			mContainedUIElementList = new ArrayList<UIElement>();
		
		// Rebuilds the transform and the selection rectangle, which paint and paintSelection use
		// without a null check.
		allocateTransientAttributes();
	}
	
	/**
	 * Loads the images for the corners.
	 */
	protected void loadCorners() {
		// The corner images are a static cache shared by all elements. They load only once a draw
		// area exists, because MediaTracker needs a component.
		if (Corner.sCornerImages == null && mDrawArea != null)
		{
			Corner.sCornerImages = new Image[5];
			Corner.sCornerImages[0] = Swinger.loadImage("CornerUndef.gif");
			Corner.sCornerImages[1] = Swinger.loadImage("CornerLB.gif");
			Corner.sCornerImages[2] = Swinger.loadImage("CornerLT.gif");
			Corner.sCornerImages[3] = Swinger.loadImage("CornerRT.gif");
			Corner.sCornerImages[4] = Swinger.loadImage("CornerRB.gif");
			try
			{
				MediaTracker lTracker = new MediaTracker(mDrawArea);
				lTracker.addImage(Corner.sCornerImages[0], 0);
				lTracker.addImage(Corner.sCornerImages[1], 1);
				lTracker.addImage(Corner.sCornerImages[2], 2);
				lTracker.addImage(Corner.sCornerImages[3], 3);
				lTracker.addImage(Corner.sCornerImages[4], 4);
				lTracker.waitForAll();
			}
			catch (Exception e)
			{
				Swinger.showErrorMessage(null, new GuiUserException(12), "##2221");
			}
		}
	}
}
