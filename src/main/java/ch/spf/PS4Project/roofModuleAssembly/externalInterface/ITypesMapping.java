package ch.spf.PS4Project.roofModuleAssembly.externalInterface;

import com.telralix.commons.solarGeo3D.Interface.ITypeDef;

/**
 * Liefert das zugeordnete Kommando als ITypeDef.
 */
public interface ITypesMapping {
	/**
	 * The returned ITypeDef is the type that IVisualizationStrategy.setMode and the ITypeDef-based
	 * insert methods accept.
	 */
	public ITypeDef getCommand();
}
