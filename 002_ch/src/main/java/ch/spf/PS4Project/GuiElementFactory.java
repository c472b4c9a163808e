/*
 * Creates GUI elements by reflection through each class's no-argument constructor, casting the
 * result to GuiElement.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Project.GuiElement.GuiElement;

public class GuiElementFactory 
{
    private GuiElementFactory() {}
    
    public static GuiElement createGuiElement(String callName) 
                 throws InstantiationException, IllegalAccessException, ClassNotFoundException 
    {
        // Names containing "Controller" resolve in ch.spf.PS4Controller and all others in
        // ch.spf.PS4Component; "Pump" becomes ch.spf.PS4Component.Pump.
        return (GuiElement)Class.forName(
                "ch.spf.PS4" + (callName.contains("Controller") ? "Controller" : "Component") + "." + callName)
                .newInstance();
    }
    
    public static GuiElement createGuiElement(Class cls) 
                 throws InstantiationException, IllegalAccessException, ClassNotFoundException 
    {
        return (GuiElement)Class.forName(cls.getName()).newInstance();
    }
}
