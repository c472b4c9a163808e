/*
 * Runs the catalogue jobs of one PS4Interface instance, which all tests in the class share and
 * which is started once before them and stopped after. Each job writes to a file from
 * PsiTestInstallation.newFile, and the file is read back as a dom4j document and queried with
 * XPath; every job is expected to return 0. The export helper builds a Collector selection and is
 * reused to check what an import added and what a deletion removed. The statement-closing test
 * swaps the connector's static connection for a recording proxy and puts the real one back in
 * finally.
 */
package ch.spf.PS4Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.database.HSQLDatabaseConnector;

/**
 * PSI catalogue jobs (getTemplateList, getCatalogItemReference, getCatalogItemId and the export, import
 * and deletion of catalog data) against a copy of the shipped catalog.
 */
public class PsiCatalogJobsTest
{
	/**
	 * Prepended to every selection document that export writes, so the input declares its
	 * encoding.
	 */
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

	private static PS4Interface sPsi;

	@BeforeClass
	public static void setUp() throws Exception
	{
		sPsi = PsiTestInstallation.start();
	}

	@AfterClass
	public static void tearDown()
	{
		PsiTestInstallation.stop(sPsi);
	}

	/**
	 * Wraps the filter XML in a Collector CatalogDataSelection, writes it to an input file, runs
	 * exportCatalogData into a fresh output file and returns the parsed result; a nonzero return
	 * code fails the calling test.
	 */
	private static Document export(String filter) throws Exception
	{
		String in = PsiTestInstallation.write(HEADER + "<CatalogDataSelection><Catalog>Collector</Catalog>"
				+ "<Filter>" + filter + "</Filter></CatalogDataSelection>");
		String out = PsiTestInstallation.newFile("export");
		assertEquals(0, sPsi.exportCatalogData(in, out));
		return PsiTestInstallation.read(out);
	}

	@Test
	public void getTemplateListWritesTheTemplateArticles() throws Exception
	{
		String out = PsiTestInstallation.newFile("templates");
		assertEquals(0, sPsi.getTemplateList(out, ""));
		Document doc = PsiTestInstallation.read(out);
		assertEquals(1, doc.selectNodes("//CatalogData/Articles[@type='Template']").size());
	}

	@Test
	public void getCatalogItemReferenceNamesTheItem() throws Exception
	{
		String out = PsiTestInstallation.newFile("reference");
		assertEquals(0, sPsi.getCatalogItemReference(out, "Collector", 2));
		Document doc = PsiTestInstallation.read(out);
		assertEquals("Collector", doc.valueOf("//CatalogItemReference/Catalog"));
		assertEquals("SPF", doc.valueOf("//CatalogItemReference/DataSource"));
		assertEquals("Helio Solartechnik", doc.valueOf("//CatalogItemReference/Producer"));
		assertEquals("Flat_plate_FK_2.5", doc.valueOf("//CatalogItemReference/ItemName"));
	}

	@Test
	public void getCatalogItemIdFindsTheReferencedItem() throws Exception
	{
		String out = PsiTestInstallation.newFile("reference");
		// The reference file written for id 3 must resolve back to 3 through the file overload,
		// while the four name parts of item 2 resolve to 2 through the other overload.
		assertEquals(0, sPsi.getCatalogItemReference(out, "Collector", 3));
		assertEquals(3, sPsi.getCatalogItemId(out));
		assertEquals(2, sPsi.getCatalogItemId("Collector", "SPF", "Helio Solartechnik", "Flat_plate_FK_2.5"));
	}

	/** A lookup, found or missed, closes the statements it prepares (its own and the producer's). */
	@Test
	public void getCatalogItemIdClosesItsStatements() throws Exception
	{
		// The private static connection is read by reflection; the proxy forwards every call to it
		// and records each Statement a call returns, prepared ones included.
		Field field = HSQLDatabaseConnector.class.getDeclaredField("sConnection");
		field.setAccessible(true);
		Connection connection = (Connection) field.get(null);
		List<Statement> statements = new ArrayList<Statement>();
		field.set(null, Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					Object result = method.invoke(connection, args);
					if (result instanceof Statement)
						statements.add((Statement) result);
					return result;
				}));
		try
		{
			assertEquals(2, sPsi.getCatalogItemId("Collector", "SPF", "Helio Solartechnik", "Flat_plate_FK_2.5"));
			assertEquals(PsiException.CATALOG_ITEM_NOT_FOUND.getCode(), sPsi.getCatalogItemId("Collector", "SPF", "Helio Solartechnik", "None"));
		}
		finally
		{
			// Restored even when an assertion fails, so later tests use the real connection again.
			field.set(null, connection);
		}
		// Without this check the loop below would pass with nothing recorded if the lookups never
		// used this connection.
		assertFalse(statements.isEmpty());
		for (Statement statement : statements)
			assertTrue(statement.isClosed());
	}

	@Test
	public void exportCatalogDataWritesTheSelectedArticles() throws Exception
	{
		Document doc = export("<ItemName>Flat_plate_FK_2.0</ItemName>");
		Element article = (Element) doc.selectSingleNode("//Articles[@type='Collector']/Article");
		assertEquals(1, doc.selectNodes("//Article").size());
		assertEquals("3", article.attributeValue("id"));
		assertEquals("Thermaflux", article.attributeValue("producer"));
		assertEquals("1.85", doc.valueOf("//Article/Attribute[@key='APERTUREAREA']/@value"));
	}

	@Test
	public void importedCatalogDataCanBeExportedAndDeleted() throws Exception
	{
		// The exported article gets a new data source and article number, so the import adds a
		// distinct row rather than matching the shipped one.
		String exported = PsiTestInstallation.write(export("<ItemName>Flat_plate_FK_2.0</ItemName>").asXML()
				.replace("dataSource=\"SPF\"", "dataSource=\"PSITEST\"")
				.replace("articleNumber=\"Flat_plate_FK_2.0\"", "articleNumber=\"Flat_plate_PSI\""));
		assertEquals(0, sPsi.importCatalogData(exported));

		Document doc = export("<DataSource>PSITEST</DataSource>");
		assertEquals(1, doc.selectNodes("//Article").size());
		assertEquals("Flat_plate_PSI", doc.valueOf("//Article/@articleNumber"));
		assertEquals("1.85", doc.valueOf("//Article/Attribute[@key='APERTUREAREA']/@value"));
		// The imported copy gets an id of its own, not the source article's 3.
		assertTrue(!"3".equals(doc.valueOf("//Article/@id")));

		assertEquals(0, sPsi.deleteCatalogData("Collector", "PSITEST"));
		assertTrue(export("<DataSource>PSITEST</DataSource>").selectNodes("//Article").isEmpty());
		// Deleting data source PSITEST leaves the shipped article of the same name in place.
		assertEquals(1, export("<ItemName>Flat_plate_FK_2.0</ItemName>").selectNodes("//Article").size());
	}
}
