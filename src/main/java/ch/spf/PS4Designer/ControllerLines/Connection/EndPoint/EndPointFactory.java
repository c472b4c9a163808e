/*
 * Builds connection endpoints for controller lines and sets each one's center to its initial
 * center right after construction. createEndPoint picks an endpoint subclass from the type of the
 * UI element's GuiElement. Only the pipe endpoint receives the controller endpoint.
 */
package ch.spf.PS4Designer.ControllerLines.Connection.EndPoint;

import ch.spf.PS4Component.CoilHeatExchanger;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.Flange;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Property.DisplayProperty;

public class EndPointFactory {

	/**
	 * The controller side is always a plain EndPoint, whatever the element type.
	 */
	public static EndPoint createControllerEndPoint(UIElement uiElement, DisplayProperty property) {
		EndPoint endPoint = new EndPoint(uiElement, property);
		endPoint.setCenter(endPoint.getInitialCenter());
		return endPoint;
	}

	public static EndPoint createEndPoint(UIElement uiElement, DisplayProperty property, EndPoint controllerEndPoint) {
		EndPoint endPoint;
		// The first matching type test decides, so the order of these checks sets which subclass
		// an element gets if it matches more than one. Any element that matches none gets a plain
		// EndPoint.
		if (uiElement.getGuiElement() instanceof Pipe) {
			endPoint = new PipeEndPoint(uiElement, property, controllerEndPoint);
		} else if (uiElement.getGuiElement() instanceof DomesticHotWater) {
			endPoint = new DomesticHotWaterEndPoint(uiElement, property);
		} else if (uiElement.getGuiElement() instanceof Tank) {
			endPoint = new TankEndPoint(uiElement, property);
		} else if (uiElement.getGuiElement() instanceof CoilHeatExchanger) {
			endPoint = new CoilHeatExchangerEndPoint(uiElement, property);
		} else if (uiElement.getGuiElement() instanceof InternalHeater) {
			endPoint = new InternalHeaterEndPoint(uiElement, property);
		} else if (uiElement.getGuiElement() instanceof Flange) {
			endPoint = new FlangeEndPoint(uiElement, property);
		} else {
			endPoint = new EndPoint(uiElement, property);
		}
		// Setting the center here, after construction, lets getInitialCenter run on the fully
		// built subclass.
		endPoint.setCenter(endPoint.getInitialCenter());
		return endPoint;
	}

	/**
	 * Returns the GuiElement of the property. For internal heaters and coil
	 * heat exchangers their catalog trunk is returned instead.
	 * 
	 * @param property
	 *            The property for which the GuiElement is requested.
	 * @return The base GuiElement of the property.
	 */
	@Deprecated
	public static GuiElement getBaseGuiElement(DisplayProperty property) {
		GuiElement guiElement = property.getGuiElement();
		// Both checks run in turn, so a catalog trunk taken from an internal heater is itself
		// tested as a coil heat exchanger.
		if (guiElement instanceof InternalHeater) {
			guiElement = (GuiElement) ((InternalHeater) guiElement).getCatalogTrunk();
		}
		if (guiElement instanceof CoilHeatExchanger) {
			guiElement = (GuiElement) ((CoilHeatExchanger) guiElement).getCatalogTrunk();
		}
		return guiElement;
	}

}
