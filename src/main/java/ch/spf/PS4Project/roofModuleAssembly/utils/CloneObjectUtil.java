package ch.spf.PS4Project.roofModuleAssembly.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.thoughtworks.xstream.security.AnyTypePermission;

import org.codehaus.jettison.mapped.Configuration;

/**
 * Utility class to handle cloning of objects.
 */
public class CloneObjectUtil {

	/**
	 * Without XStream's array hints to Jettison: with them a collection at the root (the string
	 * mapping of the inverter tree) is read back wrapped in a second list.
	 */
	private static final XStream XSTREAM = new XStream(new JettisonMappedXmlDriver(new Configuration(), false));

	/**
	 * Clones an object based on the provided class type.
	 * 
	 * @param pObjectToClone
	 *            Object to clone.
	 * @param pClass
	 *            Class type for the object to be cloned.
	 * @param <T>
	 *            The type of the object.
	 * @return A cloned object of the provided object.
	 */
	public static <T> T cloneObject(final T pObjectToClone, final Class<?> pClass) {
		// Clones by a JSON round trip through one shared XStream instance. Mode and alias are
		// reapplied on every call. ID_REFERENCES keeps shared and cyclic references shared in the
		// copy.
		XSTREAM.setMode(XStream.ID_REFERENCES);
		XSTREAM.autodetectAnnotations(true);
		XSTREAM.alias("gui_element", pClass);
		// Only text written by this call is read back, so every type may be restored.
		XSTREAM.addPermission(AnyTypePermission.ANY);
		final String xml = XSTREAM.toXML(pObjectToClone);

		@SuppressWarnings("unchecked")
		final T cloneObject = (T) XSTREAM.fromXML(xml);

		return cloneObject;
	}
}
