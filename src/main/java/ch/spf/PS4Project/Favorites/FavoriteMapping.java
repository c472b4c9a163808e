/*
 * Gives a favorite its type name, taken from a template constant when one is set and otherwise
 * from the wrapped catalog mapping; templates can also be looked up by that name.
 */
package ch.spf.PS4Project.Favorites;

import ch.spf.PS4Gui.CatalogGui.CatalogMapping;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class FavoriteMapping implements IMapping {

	private IMapping mCatalogMapping;
	private TemplateEnum mTemplateMapping;

	public FavoriteMapping(CatalogMapping aCatalogMapping) {
		this(aCatalogMapping, null);
	}
	
	public FavoriteMapping(TemplateEnum te) {
		this(null, te);
	}
	
	public FavoriteMapping(IMapping aCatalogMapping, TemplateEnum te) {
		super();
		mCatalogMapping = aCatalogMapping;
		mTemplateMapping = te;
	}
	
	@Override
	public String getName() {
		// A template set alongside a catalog mapping takes precedence.
		return mTemplateMapping == null ? mCatalogMapping.getName() : mTemplateMapping.getName();
	}
	
	public enum TemplateEnum {
		TEMPLATE("Template");
	
		private String mFavTypeDescriptor;
		private static final Map<String, TemplateEnum> sLOOKUP = new HashMap<String, TemplateEnum>();
		
		private TemplateEnum(String aDesc) {
			mFavTypeDescriptor = aDesc;
		}
		
		public String getName() {
			return mFavTypeDescriptor;
		}
		
		static {
			// The map is filled here rather than in the constructor because enum constants are
			// created before the map field is initialised.
			for (TemplateEnum s : EnumSet.allOf(TemplateEnum.class)) {
				sLOOKUP.put(s.getName(), s);
			}
		}
		
		/**
		 * Returns null for an unknown name.
		 */
		public static TemplateEnum getEnumFor(String aTemplate) {
			return sLOOKUP.get(aTemplate);
		}
	}
	
}
