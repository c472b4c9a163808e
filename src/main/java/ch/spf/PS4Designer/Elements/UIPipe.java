package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Designer.Corner;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.Position;
import ch.spf.PS4Designer.UIConnection;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Designer.UIPort;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.GuiElementFactory;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Diese Klasse stellt Rohrobjekte dar, da Rohre sich von den anderen Klassen
 * unterscheiden, kommt es zur Herleitung von dieser abstrakten Klasse.
 */
public class UIPipe extends UIElement
{
	/**
	 * A fixed value keeps previously serialized pipes readable after recompiling. Changing it
	 * makes existing saved pipes fail to load.
	 */
	static final long serialVersionUID = 42;
	
	/**
	 * Diese Variable definiert die Farbe der Objekte.
	 */
	private static final Color[] PIPE_COLOR = { new Color(  0,  0,  0),
												new Color(255,255,255),
												new Color(234,234,244),
												new Color(203,203,229),
												new Color(174,173,213),
												new Color(  0,  0,  0) };

	/**
	 * Diese Variable definiert die Rohrposition des ersten Anhaltspunktes.
	 */
	private float mX1;

	/**
	 * Diese Variable definiert die Rohrposition des ersten Anhaltspunktes.
	 */
	private float mY1;

	/**
	 * Diese Variable definiert die Rohrposition des zweiten Anhaltspunktes.
	 */
	private float mX2;

	/**
	 * Diese Variable definiert die Rohrposition des zweiten Anhaltspunktes.
	 */
	private float mY2;

	/**
	 * Pfad um das Rohr, mit dem geprüft wird, ob ein Punkt auf dem Rohr liegt.
	 */
	private transient GeneralPath mPointedPath;

	/**
	 * In dieser Liste werden die Eckpunkte des Rohres verwaltet.
	 */
	private ArrayList<Corner> mCornerList = new ArrayList<Corner>();
	/**
	 * Ein einfacher Konstruktur, der ein Rohr erzeugt.
	 * Die Parameter sind gleich wie in der Superklasse.
	 */
	public UIPipe(DrawArea uiDrawArea, float X, float Y)
	{
		super(uiDrawArea, X, Y);

		try
		{
			// Hier muss ich noch spezial machen, weil die Classe UIPipe ein Pipe zeichnen muss
			mGuiElement = GuiElementFactory.createGuiElement(Pipe.class);
		}
		catch (Exception e)
		{
			// A null element is tolerated by paintTimestepValues, which checks for it.
			mGuiElement = null;
		}

		mIsPipe = true;
		allocateTransientAttributes();
		// mWidth must already be set here, because the second port is placed at mWidth. With the
		// 90 from allocateTransientAttributes, the ports start 90 apart.
		new UIPort(this, new float[] { -UIPort.sWIDTH, 0, 0, 0, 0, 0 }, new float[] { 0, 0, 0, 0, 0, 0 });
		new UIPort(this, new float[] { mWidth, 0, 0, 0, 0, 0 }, new float[] { 0, 0, 0, 0, 0, 0 });
	}

	/**
	 * Diese Funktion erlaubt es, die mX1 Variable von aussen zu erhalten.
	 * @return Den X des Anhaltspunktes.
	 */
	public float getX1()
	{
		return mX1;
	}

	/**
	 * Diese Funktion erlaubt es, die mY1 Variable von aussen zu erhalten.
	 * @return Den Y des Anhaltspunktes.
	 */
	public float getY1()
	{
		return mY1;
	}

	/**
	 * Diese Funktion erlaubt es, die mX2 Variable von aussen zu erhalten.
	 * @return Den X des Anhaltspunktes.
	 */
	public float getX2()
	{
		return mX2;
	}

	/**
	 * Diese Funktion erlaubt es, die mY2 Variable von aussen zu erhalten.
	 * @return Den Y des Anhaltspunktes.
	 */
	public float getY2()
	{
		return mY2;
	}

	/**
	 * Diese Funktion erlaubt es, zu bestimmen wo das Rechteck einer Komponente ist.
	 * @return Die Koordinate des Anhaltspunktes.
	 */
	public float getXMax()
	{
		float temp = 0;
		//			Suche grösste X Koordinate unter den Eckpunkte
		for (Corner corner : mCornerList)
		{
			temp = Math.max(temp, corner.getXCentrePosition());
		}
		// A margin of 5 is added on each side of the bounding box.
		return Math.max(Math.max(temp, getX1()), getX2()) + 5;
	}

	/**
	 * Diese Funktion erlaubt es, zu bestimmen wo das Rechteck einer Komponente ist.
	 * @return Die Koordinate des Anhaltspunktes.
	 */
	public float getXMin()
	{
		// Starting at Float.MAX_VALUE lets an empty corner list fall back to the two ends. For
		// example, ends at x 10 and 100 give 5 here and 105 in getXMax.
		float temp = Float.MAX_VALUE;
		//			Suche Kleinste X Koordinate unter den Eckpunkte
		for (Corner corner : mCornerList)
		{
			temp = Math.min(temp, corner.getXCentrePosition());
		}
		return Math.min(Math.min(temp, getX1()), getX2()) - 5;
	}

	/**
	 * Diese Funktion erlaubt es, zu bestimmen wo das Rechteck einer Komponente ist.
	 * @return Die Koordinate des Anhaltspunktes.
	 */
	public float getYMax()
	{
		float temp = 0;
		//			Suche grösste Y Koordinate unter den Eckpunkte
		for (Corner corner : mCornerList)
		{
			temp = Math.max(temp, corner.getYCentrePosition());
		}
		return Math.max(Math.max(temp, getY1()), getY2()) + 5;
	}

	/**
	 * Diese Funktion erlaubt es, zu bestimmen wo das Rechteck einer Komponente ist.
	 * @return Die Koordinate des Anhaltspunktes.
	 */
	public float getYMin()
	{
		float temp = Float.MAX_VALUE;
		//			Suche Kleinste Y Koordinate unter den Eckpunkte
		for (Corner corner : mCornerList)
		{
			temp = Math.min(temp, corner.getYCentrePosition());
		}
		return Math.min(Math.min(temp, getY1()), getY2()) - 5;
	}

	/**
	 * Diese Funktion gibt die Liste der gespeicherten Corners zurück.
	 * @return Die Liste der gespeicherten Corners.
	 */
	public ArrayList<Corner> getCornerList()
	{
		// This returns the live list, so changes made by a caller change the pipe's corners
		// directly.
		return mCornerList;
	}

	/**
	 * Setzt die Grösse des Rohres und erzeugt den Pfad für die Auswahl neu.
	 */
	private void allocateTransientAttributes()
	{
		mWidth = 90;
		mHeight = 6;

		mPointedPath = new GeneralPath();
	}

	/**
	 * Zerstört das Rohr und anschliessend alle seine Eckpunkte.
	 */
	@Override
	public void destroy()
	{

		super.destroy(); // Das Superdestroy muss zuerst sein, da im draw Area die Corner sonst herausgenommen sind

		for (Corner corner : mCornerList)
		{
			corner.destroy();
		}
	}

	/**
	 * Die Paint Funktion (wichtig wegen Polymorhie), welche wiederum die Paint Funktion von UIElement aufruft.
	 * Durchsucht alle Ports, nach verbundenen Elementen und Positioniert diese entsprechend.
	 * @param g Der HUD
	 * @param timestep der aktuelle Zeitschritt, negativ ohne Simulationsanalyse
	 */
	@Override
	public void paint(Graphics2D g, int timestep)
	{
		// Bild in Abhängigkeit des Massflows und der Temperatur des Rohres setzen
		if (timestep < 0)
		{
			// A null name reloads the element's own image on every paint without analysis.
			loadImage(null);
		}
		else
		{
			// Clearing the image forces loadImage to load a state image. It only loads when the
			// image is null or the name is null.
			mImage = null;

			if (mGuiElement.getHasFlowrate(timestep))
			{
				if (mGuiElement.getSimulationAnalysisTemperature(timestep) > mGuiElement.getSimulationAnalysisTemperatureThreshold())
					loadImage("pipeHot.png");
				else
					loadImage("pipeCold.png");
			}
			else
			{
				loadImage("pipeOff.png");
			}
		}

		UIPort port1 = getUIPortList().get(0);
		UIPort port2 = getUIPortList().get(1);

		// Dieser Teil ist für den linken Rand.
		UIConnection connection = mDrawArea.getUIConnection(port1);
		if (connection != null)
		{
			UIPort port = connection.getOtherUIPort(port1);
			if ((port).getUIElement().getIsPipe())
			{
				if (port.getUIElement().getIsPainted())
				{
					mX1 = port.getXCentrePosition();
					mY1 = port.getYCentrePosition();
				}
				else
				{
					mX1 = port1.getXCentrePosition() + (port.getXCentrePosition() - port1.getXCentrePosition()) / 2;
					mY1 = port1.getYCentrePosition() + (port.getYCentrePosition() - port1.getYCentrePosition()) / 2;
				}
			}
			else
			{
				mX1 = port.getXCentrePosition();
				mY1 = port.getYCentrePosition();
			}
			// Die Vektoren werden richtig gesetzt
			port1.setRelativXPosition(0, mX1 - mXPosition - UIPort.sWIDTH / 2);
			port1.setRelativYPosition(0, mY1 - mYPosition - UIPort.sHEIGHT / 2);
		}
		else
		{
			// Ohne Verbindung beginnt das Rohr an der eigenen Position
			mX1 = mXPosition;
			mY1 = mYPosition;
			// damit der Port Pfeil gezeichnet werden kann muss Vektor gesetzt sein
			port1.setRelativXPosition(0, mX1 - mXPosition - UIPort.sWIDTH);
			port1.setRelativYPosition(0, mY1 - mYPosition - UIPort.sHEIGHT / 2);
			// Die Eckpunkte werden gelöscht, für den Fall dass vorher welche existiert haben
			this.mCornerList.clear();
		}

		// Dieser Teil ist für den rechten Rand.
		connection = mDrawArea.getUIConnection(port2);
		if (connection != null)
		{
			UIPort port = connection.getOtherUIPort(port2);
			if (port.getUIElement().getIsPipe())
			{
				if (port.getUIElement().getIsPainted())
				{
					mX2 = port.getXCentrePosition();
					mY2 = port.getYCentrePosition();
				}
				else
				{
					mX2 = port2.getXCentrePosition() + (port.getXCentrePosition() - port2.getXCentrePosition()) / 2;
					mY2 = port2.getYCentrePosition() + (port.getYCentrePosition() - port2.getYCentrePosition()) / 2;
				}
			}
			else
			{
				mX2 = port.getXCentrePosition();
				mY2 = port.getYCentrePosition();
			}
			// Die Vektoren werden richtig gesetzt
			port2.setRelativXPosition(0, mX2 - mXPosition - UIPort.sWIDTH / 2);
			port2.setRelativYPosition(0, mY2 - mYPosition - UIPort.sHEIGHT / 2);
		}
		else
		{
			// Ohne Verbindung endet das Rohr um seine Breite rechts der eigenen Position
			mX2 = mXPosition + mWidth;
			mY2 = mYPosition;
			// damit der Port Pfeil gezeichnet werden kann muss Vektor gesetzt sein
			port2.setRelativXPosition(0, mX2 - mXPosition);
			port2.setRelativYPosition(0, mY2 - mYPosition - UIPort.sHEIGHT / 2);
			// Die Eckpunkte werden gelöscht, für den Fall dass vorher welche existiert haben
			this.mCornerList.clear();
		}

		// Jetzt wird gezeichnet. Es gibt wieder mehrere Operationsarten:
		// Zuerst wird ein Beispiel ohne Eckpunkt erarbeitet.
		// Es wird nur ein Rechteck benötigt
		// Dann kommt das eigentliche Problem, nämlich die beliebige Form-Änderung
		// Diese löse ich mit den Eckpunkten: Es wird immer nur ein Teilstück platziert
		// mit Hilfe der Eckpunkte wird ein neues Koordinatensystem gebildet
		// damit wird das Bild gedreht.

		if (mCornerList.size() > 0)
		{
			// With n corners this draws n+1 segments: start to first corner, corner to corner, and
			// last corner to end. With one corner, the i == 0 and last-index branches both run in
			// the same iteration.
			for (int i = 0; i < mCornerList.size(); i++)
			{
				if (i == 0)
				{
					Corner corner1 = mCornerList.get(i);
					// Hier wird das Pipe Element gezeichnet
					paintPipeSegment(g, mX1, mY1, corner1.getXCentrePosition(), corner1.getYCentrePosition());

					if (mCornerList.size() > 1)
					{
						Corner corner2 = mCornerList.get(i + 1);
						corner1.determineCornerType(mX1, mY1, corner2.getXCentrePosition(), corner2.getYCentrePosition());
					}
					else
					{
						// With a single corner, its type is determined from the two pipe ends.
						corner1.determineCornerType(mX1, mY1, mX2, mY2);
					}
				}
				if (i != 0)
				{
					Corner corner1 = mCornerList.get(i - 1);
					Corner corner2 = mCornerList.get(i);
					// Hier wird das Pipe Element gezeichnet
					paintPipeSegment(g, corner1.getXCentrePosition(), corner1.getYCentrePosition(),
					                 corner2.getXCentrePosition(), corner2.getYCentrePosition());

					if (mCornerList.size() > (i + 1))
					{
						Corner corner3 = mCornerList.get(i + 1);
						corner2.determineCornerType(corner1.getXCentrePosition(), corner1.getYCentrePosition(),
						                            corner3.getXCentrePosition(), corner3.getYCentrePosition());
					}
				}
				if (i == (mCornerList.size() - 1))
				{
					Corner corner1 = mCornerList.get(i);
					// Hier wird das Pipe Element gezeichnet
					paintPipeSegment(g, corner1.getXCentrePosition(), corner1.getYCentrePosition(), mX2, mY2);
					// The last corner only gets its type here when there are two or more corners.
					// A single corner is already handled in the i == 0 branch.
					if (i >= 1)
					{
						Corner corner2 = mCornerList.get(i - 1);
						corner1.determineCornerType(corner2.getXCentrePosition(), corner2.getYCentrePosition(), mX2, mY2);
					}
				}
			}
		}
		else
		{
			// Hier wird das Pipe Element gezeichnet
			paintPipeSegment(g, mX1, mY1, mX2, mY2);
		}

		// Zum Schluss muss ein "Schlauch" für die Selektion um das Objekt
		// gezeichnet Werden.
		// Dieser Schlauch liegt um die Mittelachse der Rohrs. Das bedeutet,
		// für die Punkt muss einmal die positive und einmal die negative
		// Richtung beachtet werden.
		// Damit diese Linie dann nicht gezackt ist muss immer ein Ersatzpunkt
		// mit der positiven resp. negativen Richtung genommen werden.

		mPointedPath.reset();
		if (mCornerList.size() > 0)
		{
			// The list is port1, then every corner, then port2. With n corners it has n+2 entries,
			// so each pass below runs for i = 1..n.
			ArrayList<Position> position = new ArrayList<Position>(mCornerList);
			position.add(0, port1);
			position.add(port2);
			for (int i = 1; i < (position.size() - 1); i++)
			{
				Position a = position.get(i - 1);
				Position b = position.get(i);
				Position c = position.get(i + 1);
				if (i == 1) // Wird nur ein Mal angefangen
					mPointedPath.moveTo(a.getXCentrePosition() - getDeltaX(a, b), a.getYCentrePosition() - getDeltaY(a, b));
				// Each inner point b gets two outline points, one offset along the incoming
				// segment and one along the outgoing one. The outline stays parallel to every
				// segment instead of cutting across the bends.
				mPointedPath.lineTo(b.getXCentrePosition() - getDeltaX(a, b), b.getYCentrePosition() - getDeltaY(a, b));
				mPointedPath.lineTo(b.getXCentrePosition() - getDeltaX(b, c), b.getYCentrePosition() - getDeltaY(b, c));
				if (i == position.size() - 2) // Wird erst wenn das Ende erreicht wurde, gemacht
					mPointedPath.lineTo(c.getXCentrePosition() - getDeltaX(b, c), c.getYCentrePosition() - getDeltaY(b, c));
			}

			// jetzt umgekehrt
			for (int i = position.size() - 2; i > 0; i--)
			{
				Position c = position.get(i + 1);
				Position b = position.get(i);
				Position a = position.get(i - 1);
				if (i == position.size() - 2) // Wird nur ein Mal angefangen
					mPointedPath.lineTo(c.getXCentrePosition() + getDeltaX(c, b), c.getYCentrePosition() + getDeltaY(c, b));
				mPointedPath.lineTo(b.getXCentrePosition() + getDeltaX(c, b), b.getYCentrePosition() + getDeltaY(c, b));
				mPointedPath.lineTo(b.getXCentrePosition() + getDeltaX(b, a), b.getYCentrePosition() + getDeltaY(b, a));
				if (i == 1) // Wird erst wenn das Ende erreicht wurde, gemacht
					mPointedPath.lineTo(a.getXCentrePosition() + getDeltaX(b, a), a.getYCentrePosition() + getDeltaY(b, a));
			}
		}
		else
		{
			// With no corners the band is a single quadrilateral around the straight line from
			// (mX1,mY1) to (mX2,mY2).
			mPointedPath.moveTo(mX1 - getDeltaX(port1, port2), mY1 - getDeltaY(port1, port2));
			mPointedPath.lineTo(mX2 - getDeltaX(port1, port2), mY2 - getDeltaY(port1, port2));
			mPointedPath.lineTo(mX2 + getDeltaX(port2, port1), mY2 + getDeltaY(port2, port1));
			mPointedPath.lineTo(mX1 + getDeltaX(port2, port1), mY1 + getDeltaY(port2, port1));

		}
		mPointedPath.closePath();

		//		Zeichnet die Eckpunkte:
		loadCorners();
		for (Corner corner : mCornerList)
		{
			corner.paint(g);
		}

		// Ruft die Super Paint Funktion auf.
		super.paint(g, timestep);
	}

	/**
	 * 
	 * Zeichnet die Temperatur und den Volumenstrom in Abhängigkeit des aktuellen Zeitschritts.
	 * @param g der HUD
	 * @param timestep der aktuelle Zeitschritt
	 */
	@Override
	public void paintTimestepValues(Graphics2D g, int timestep)
	{
		if (mGuiElement != null)
		{
			// Zeichne die PS Daten
			for (LabelData data : mGuiElement.collectAnalyseSimulationData(timestep))
			{
				g.setColor(timestepValueBgColor);
				// The background box starts 2 left of and 10 above the text baseline. All label
				// positions are relative to the first end of the pipe.
				g.fillRoundRect((int) this.mX1 + data.getXPosition() - 2, (int) this.mY1 + data.getYPosition() - 10, data.getWidth(),
				                data.getHeight(), 4, 4);

				g.setColor(Color.BLACK);
				g.drawString(data.getValue(), this.mX1 + data.getXPosition(), this.mY1 + data.getYPosition());
			}
		}
	}

	/**
	 * Diese Funktion zeichnet in rot um das Element.
	 * @param g Der HUD.
	 */
	@Override
	public void paintSelection(Graphics2D g)
	{
		// Die beiden Enden müssen separat behandelt werden
		mTransformation.setToTranslation(mX1, mY1 - UIElement.sSelectionHeight - UIPort.sHEIGHT / 2);
		g.transform(mTransformation);
		g.setColor(Color.RED);
		g.fill(mSelectionRect);
		// The inverse of a pure translation undoes it exactly, so after each marker g is back at
		// its previous transform.
		mTransformation.setToTranslation(-mTransformation.getTranslateX(),
		                                 -mTransformation.getTranslateY());
		g.transform(mTransformation);

		mTransformation.setToTranslation(mX2 - UIElement.sSelectionWidth, mY2
				- UIElement.sSelectionHeight - UIPort.sHEIGHT / 2);
		g.transform(mTransformation);
		g.setColor(Color.RED);
		g.fill(mSelectionRect);
		mTransformation.setToTranslation(-mTransformation.getTranslateX(),
		                                 -mTransformation.getTranslateY());
		g.transform(mTransformation);

		mTransformation.setToTranslation(mX2 - UIElement.sSelectionWidth, mY2 + UIPort.sHEIGHT / 2);
		g.transform(mTransformation);
		g.setColor(Color.RED);
		g.fill(mSelectionRect);
		mTransformation.setToTranslation(-mTransformation.getTranslateX(),
		                                 -mTransformation.getTranslateY());
		g.transform(mTransformation);

		mTransformation.setToTranslation(mX1, mY1 + UIPort.sHEIGHT / 2);
		g.transform(mTransformation);
		g.setColor(Color.RED);
		g.fill(mSelectionRect);
		mTransformation.setToTranslation(-mTransformation.getTranslateX(),
		                                 -mTransformation.getTranslateY());
		g.transform(mTransformation);
	}

	/**
	 * Ermittelt ob ein Bestimmter Punkt auf dem Rohr ein Corner ist und falls ja
	 * wird dieses returniert. Das ermitteln erfolgt mit dem Wirkungsbereich des Corners.
	 * @param x X-Koordinate des Punktes
	 * @param y Y-Koordinate des Punktes
	 * @return Der getroffene Corner oder null
	 */
	public Corner getPointedCorner(float x, float y)
	{
		Corner returnCorner = null;
		for (Corner corner : mCornerList)
		{
			float zoom = mGuiElement.getVariant().getZoom();
			if (corner.getPointed(x, y, zoom) != null)
			{
				// When several corners match, the last one in the list wins. With no corners the
				// result is null.
				returnCorner = corner.getPointed(x, y, zoom);
			}
		}
		return returnCorner;
	}

	/**
	 * Gibt alle selektierten Corners dieses Rohres zurück.
	 * @return Liste der selektierten Corners
	 */
	public ArrayList<Corner> getSelectedCorners()
	{
		ArrayList<Corner> cornerList = new ArrayList<Corner>();
		for (Corner corner : mCornerList)
		{
			if (corner.getSelected()) cornerList.add(corner);
		}
		return cornerList;
	}

	/**
	 * Prüft, ob der Punkt auf dem Rohr, aber nicht auf einem seiner Eckpunkte liegt.
	 * @param x Der x-Vektor.
	 * @param y Der Y-Vektor.
	 * @return Das Rohr, falls es getroffen wurde, sonst null.
	 */
	@Override
	public UIElement getPointed(float x, float y)
	{
		// The selection path is built in unzoomed coordinates, so the mouse point is divided by
		// the zoom first.
		x /= mGuiElement.getVariant().getZoom();
		y /= mGuiElement.getVariant().getZoom();

		return (mPointedPath.contains(x, y) && getPointedCorner(x, y) == null) ? this : null;
	}

	/**
	 * Gibt das Label der Simulationsanalyse unter der Maus zurück, bezogen auf den ersten Anhaltspunkt.
	 * @param mouseXPosition Die x-Position der Maus.
	 * @param mouseYPosition Die y-Position der Maus.
	 * @return Das getroffene Label.
	 */
	@Override
	public LabelData getPointedAnalyseSimulationLabel(int mouseXPosition, int mouseYPosition)
	{
		return getPointedAnalyseSimulationLabel(mouseXPosition, mouseYPosition, mX1, mY1);
	}

	/**
	 * Gibt ein Mass für das Quadrat der Distanz vom Punkt (x,y) zum Rohr zurück:
	 * 100 wenn der Punkt auf dem Rohr liegt, sonst 225, jeweils mit dem Quadrat des Zooms multipliziert.
	 * @param x Der x-Vektor.
	 * @param y Der Y-Vektor.
	 * @return Das Quadrat der Distanz.
	 */
	public float getSquaredDistance(float x, float y)
	{
		x /= mGuiElement.getVariant().getZoom();
		y /= mGuiElement.getVariant().getZoom();

		// For example, at zoom 2 a hit gives 400 and a miss gives 900.
		return (((mPointedPath.contains(x, y) && getPointedCorner(x, y) == null) ? 100 : 225))
				* mGuiElement.getVariant().getZoom() * mGuiElement.getVariant().getZoom();
	}

	/**
	 * Hole eine Liste mit unzulässigen Eckpunkten.
	 * Ein unzulässiger Eckpunkt ist dadurch definiert, dass er entweder
	 * bezüglich seines vorigen Eckpunktes oder seinen nachfolgenden Eckpunkt
	 * im falschen Winkel ist.
	 * @return Liste mit allen Corners, die nicht mit dem Pipe Winkel übereinstimmen
	 */
	public ArrayList<Corner> getBadCornerList()
	{
		ArrayList<Corner> returnCornerList = new ArrayList<Corner>();
		Iterator<Corner> iterator = this.mCornerList.iterator();

		// The inner loop drains the iterator, so the outer loop body runs once. An empty list
		// gives an empty result. Each corner is checked against its neighbours, with port 1 before
		// the first corner and port 2 after the last.
		while (iterator.hasNext())
		{
			//			Die Liste beginnt immer mit dem Port 1.
			Position leftElement = this.mUIPortList.get(0);
			Corner middleElement = iterator.next();
			Position rightElement;
			// Versuche ein Element nachzufassen:
			while (iterator.hasNext())
			{
				rightElement = iterator.next();
				if (middleElement.badCorner(leftElement, rightElement)) returnCornerList.add(middleElement);
				leftElement = middleElement;
				middleElement = (Corner) rightElement;
			}
			// Der letzte Eckpunkt wird mit dem Port 2 geprüft
			rightElement = mUIPortList.get(1);
			if (middleElement.badCorner(leftElement, rightElement)) returnCornerList.add(middleElement);
		}
		return returnCornerList;
	}

	/**
	 * Ist die Maus über einem Eckpunkt, oder Punkten kleiner Gleich size ist
	 * es ein Segment.
	 * @param x y Koordinaten der Maus
	 * @return returned die Nummer des Segments, welches getroffen wurde.
	 */
	public int getPointedSegment(float x, float y)
	{
		// Segment i runs from position i to i+1. When nothing matches, the result is the corner
		// count, which is the index of the last segment.
		int returnValue = mCornerList.size();
		ArrayList<Position> position = new ArrayList<Position>(mCornerList);
		position.add(0, getUIPortList().get(0));
		position.add(getUIPortList().get(1));

		for (int i = 0; i < position.size() - 1; i++)
		{
			Position a = position.get(i);
			Position b = position.get(i + 1);
			float minX;
			float maxX;
			float minY;
			float maxY;
			if (a.getXCentrePosition() < b.getXCentrePosition())
			{
				minX = a.getXCentrePosition();
				maxX = b.getXCentrePosition();
			}
			else
			{
				minX = b.getXCentrePosition();
				maxX = a.getXCentrePosition();
			}
			if (a.getYCentrePosition() < b.getYCentrePosition())
			{
				minY = a.getYCentrePosition();
				maxY = b.getYCentrePosition();
			}
			else
			{
				minY = b.getYCentrePosition();
				maxY = a.getYCentrePosition();
			}
			// Liegt der Punkt im Bereich des Segments
			if (x > minX - UIPort.sHEIGHT / 2 && x < maxX + UIPort.sHEIGHT / 2
					&& y > minY - UIPort.sHEIGHT / 2 && y < maxY + UIPort.sHEIGHT / 2)
			{
				// Squared distances are compared, so no square root is needed. The point must be
				// closer to the segment start than the segment is long. A later matching segment
				// overrides an earlier one.
				if ((Math.pow(a.getXCentrePosition() - x, 2) + Math.pow(a.getYCentrePosition() - y, 2) < Math
				        .pow((minX - maxX), 2) + Math.pow((minY - maxY), 2))) returnValue = i;
			}
		}
		return returnValue;
	}

	/**
	 * Das einzige, was hier getan werden kann ist dafür zu sorgen, dass alle
	 * Eckpunkte die selbe Select-Eigenschaft haben.
	 * @param selected
	 *            Wert, der gesetzt werden soll.
	 */
	public void selectAllCorners(boolean selected)
	{
		for (Corner corner : mCornerList)
		{
			corner.setSelected(selected);

			if (mDrawArea != null)
			{
				// Wenn Selected, dann verbinde ich dieses mit dem DrawArea
				if (selected)
				{
					// The contains check keeps duplicates out of the DrawArea's selection list.
					if (!mDrawArea.getSelectedCorners().contains(corner)) mDrawArea.getSelectedCorners().add(corner);
				}
				// Wenn nicht, dann aus dem DrawArea lösche diese
				if (!selected)
				{
					if (mDrawArea.getSelectedCorners().contains(corner)) mDrawArea.getSelectedCorners().remove(corner);
				}
			}
		}
	}

	/**
	 * Gibt den Abstand in x-Richtung zwischen der Mittelachse des Segments von a nach b
	 * und dem Rand des Auswahlpfades zurück.
	 * @param a Anfangspunkt des Segments
	 * @param b Endpunkt des Segments
	 * @return Der Abstand in x-Richtung
	 */
	private float getDeltaX(Position a, Position b)
	{
		//		Berechne Steigung und dreh das Kreuz vierteldrehung.
		//		Mit der vierteldrehung ist cos oder sin Deltay
		if ((b.getXCentrePosition() - a.getXCentrePosition()) != 0)
		{
			// cos(pi/2 - atan(m)) is sin(atan(m)). The slope m uses ay-by because screen y grows
			// downwards. A horizontal segment gives 0, so the x offset only appears once the
			// segment tilts. Because atan drops the direction, (a,b) and (b,a) give the same
			// offset.
			return (float) (Math.cos((float) (Math.PI / 2 - Math.atan((a.getYCentrePosition() - b.getYCentrePosition()) / (b.getXCentrePosition() - a
			        .getXCentrePosition()))))
					* UIPort.sWIDTH / 2.0);
		}
		else
			return UIPort.sWIDTH / 2;
	}

	/**
	 * Gibt den Abstand in y-Richtung zwischen der Mittelachse des Segments von a nach b
	 * und dem Rand des Auswahlpfades zurück.
	 * @param a Anfangspunkt des Segments
	 * @param b Endpunkt des Segments
	 * @return Der Abstand in y-Richtung
	 */
	private float getDeltaY(Position a, Position b)
	{
		//		Berechne Steigung und dreh das Kreuz vierteldrehung.
		//		Mit der vierteldrehung ist cos oder sin Deltay
		if ((b.getXCentrePosition() - a.getXCentrePosition()) != 0)
		{
			// A horizontal segment gives sHEIGHT/2 here. As the segment turns towards vertical,
			// the value shrinks towards 0. A vertical segment is caught by the x difference check
			// and offsets only in x.
			return (float) (Math.sin((float) (Math.PI / 2 - Math.atan((a.getYCentrePosition() - b.getYCentrePosition()) / (b.getXCentrePosition() - a
			        .getXCentrePosition()))))
					* UIPort.sHEIGHT / 2.0);
		}
		else
			return 0;
	}

	/**
	 * Lade ein gespeichertes Element und stelle die nicht gespeicherten Attribute wieder her.
	 * @param in Aus welchem gelesen wird.
	 * @throws IOException Wird ausgelöst wen der Stream nicht mit der Klasse übereinstimmt.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// mPointedPath is transient and arrives as null, so it must be recreated. The size also
		// resets to 90 x 6 until the next image load.
		in.defaultReadObject();

		allocateTransientAttributes();
	}

	/**
	 * Zeichnett ein Pipe Segment
	 * @param g Der HUD
	 * @param x1 Koordinaten des ersten Punktes
	 * @param y1
	 * @param x2 Koordinaten des zweiten Punktes
	 * @param y2
	 */
	private void paintPipeSegment(Graphics2D g, float x1, float y1, float x2, float y2)
	{
		// This is the Euclidean length of the segment. For example, (0,0) to (30,40) gives 50.
		double length = Math.sqrt(Math.abs(x2 - x1) * Math.abs(x2 - x1) + Math.abs(y2 - y1) * Math.abs(y2 - y1));

		// Hiermit wird die Verschiebung des Objekts erreicht
		float verschiebeY = 0;
		float verscheibeX = 0;
		// The start point is moved 2.5 units to one side, depending on the direction of the
		// segment. A segment to the right goes up 2.5, and a segment downwards goes right 2.5. A
		// diagonal segment moves in both axes, and a zero-length segment doesn't move.
		if (x2 > x1)
		{
			verschiebeY = -2.5f;
		}
		else if (x2 < x1)
		{
			verschiebeY = 2.5f;
		}
		if (y2 > y1)
		{
			verscheibeX = 2.5f;
		}
		else if (y2 < y1)
		{
			verscheibeX = -2.5f;
		}

		// Eigentliche Zeichenoperation, mit der Verschiebungs-, Rotation- und Skalationsmatrix
		AffineTransform transformation = new AffineTransform();

		transformation.setToTranslation(x1 + verscheibeX, y1 + verschiebeY);
		// The order is translate, rotate, then scale. The image is stretched along its own x axis
		// to the segment length, turned to the direction of the vector (x2-x1, y2-y1), and then
		// placed at the shifted start point. Swapping these steps would stretch along the screen
		// axis instead.
		transformation.rotate(x2 - x1, y2 - y1);
		// This stretches only the length of the pipe, not its thickness. For example, an image 90
		// wide on a segment 180 long gives a scale of 2 in x and 1 in y.
		transformation.scale(length / (double) mImage.getWidth(mDrawArea), 1);
		g.drawImage(mImage, transformation, mDrawArea);
	}

	/**
	 * Lädt das Bild des Rohres und übernimmt dessen Grösse.
	 * Ohne Bildname wird das Bild des GuiElements geladen.
	 */
	@Override
	public void loadImage(String imageName)
	{
		// A named image is only loaded when none is held yet. A null name always reloads.
		if (mImage == null || imageName == null)
		{
			// Bild laden
			mImage = Swinger.loadImage(imageName == null ? mGuiElement.getImageName() : imageName);
			// Wenn eine DrawArea existiert, wird gewartet bis das Bild geladen ist

			if (mDrawArea != null)
			{
				try
				{
					MediaTracker tracker = new MediaTracker(mDrawArea);
					tracker.addImage(mImage, 0);
					tracker.waitForAll();
				}
				catch (Exception e)
				{
					Swinger.showErrorMessage(null, new GuiUserException(12), "##2220");
				}
			}
			// The pipe takes its size from the loaded image, which replaces the 90 x 6 set in
			// allocateTransientAttributes.
			mHeight = mImage.getHeight(null);
			mWidth = mImage.getWidth(null);
		}
	}
}
