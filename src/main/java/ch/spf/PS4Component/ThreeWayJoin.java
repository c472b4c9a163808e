/*
 * A plumbing junction with one fluid element whose single port joins three connections, usable
 * only when plumbing is enabled in the current appearance.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ThreeWayJoin extends FluidLoopVariantElement implements Serializable
{
  static final long serialVersionUID = 42L;


  /**
   * Unqualified constructor.
   */
  public ThreeWayJoin()
  {
    super("", "ThreeWayJoin", "ThreeWayJoin", 0);
  }

  /**
   * Build the three way join element.
   */
  public void build()
  {
    build(1, false, false);
    attachPort(0, new int[]{0, 1, 2});

  }


  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
    // After loading, the catalog key is set to the element name and the flowrate is marked as an
    // input.
    mCatalog = mName;
    mFlowrate.setInput(true);

  }
  public boolean isUsableWithCurrentVersion() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPlumbingEnabled();
	}
}
