/*
 * Creates GuiElement instances by reflection through their public no-argument constructors,
 * passing reflection failures on to the caller.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Project.GuiElement.GuiElement;

public class GuiElementFactory {

    // private constructor for factory
    private GuiElementFactory() {
    }

    @Deprecated
    public static GuiElement createGuiElement(String guiElementType)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Resolves the name in package ch.spf.PS4Controller when it contains "Controller", and in
        // ch.spf.PS4Component otherwise.
        return (GuiElement) Class.forName("ch.spf.PS4"
                + ((guiElementType.contains("Controller")) ? "Controller" : "Component")
                + "." + guiElementType).newInstance();
    }

    public static GuiElement createGuiElement(Class<?> guiElementType)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return (GuiElement) Class.forName(guiElementType.getName()).newInstance();
    }
}
