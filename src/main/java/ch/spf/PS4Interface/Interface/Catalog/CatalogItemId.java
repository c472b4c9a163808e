package ch.spf.PS4Interface.Interface.Catalog;

/**
 * ID of a catalog item.
 * The pair `Catalog Table`/`id` is needed to be unique,
 * since the IDs from different catalog tables are not distinct.
 * 
 */
public class CatalogItemId {
	/**
	 * catalog table of item
	 */
	private CatalogTable mTable;
	/**
	 * ID of catalog data set
	 */
	private long mId;
	
	
	public CatalogItemId(CatalogTable mTable, long mId) {
		this.mTable = mTable;
		this.mId = mId;
	}


	@Override
	public boolean equals(Object obj) {

		// Trivial checks
        if (this == obj) return true;
		if (!(obj instanceof CatalogItemId)) return false;
		CatalogItemId e2 = (CatalogItemId) obj;
		// Tables are compared by ordinal, and both the table and the id must match.
		return (e2.getId() == this.mId && e2.getTable().ordinal() == this.mTable.ordinal());
	}
	
	/**
	 * Example: table ordinal 2 and id 5 give 2 + 100*5 = 502. Equal objects always get equal
	 * hashes.
	 */
	@Override
	public int hashCode() {
		// combines the table ordinal and the id truncated to int: table.ordinal + 100*id
		return (mTable.ordinal()+100*(int)mId);
	}


	public long getId() {
		return mId;
	}


	public CatalogTable getTable() {
		return mTable;
	}
	
	
}
