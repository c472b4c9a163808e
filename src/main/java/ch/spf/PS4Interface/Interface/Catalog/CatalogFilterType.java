/*
 * Filter kinds; each ordinal indexes the selector's filter-value array.
 */
package ch.spf.PS4Interface.Interface.Catalog;

public enum CatalogFilterType
{
	DataSource,
	Producer,
	Name,
	Id;
}
