package ch.spf.PS4Project.roofModuleAssembly.utils;

import ch.spf.PS4Project.roofModuleAssembly.externalInterface.ConcreteSolarGeo3DStrategy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Utility class to load libs on runtime.
 */
public class LibsLoaderUtil {
	private static Logger sLog = Logger.getLogger(LibsLoaderUtil.class.getSimpleName());

	/**
	 * All libs extension.
	 */
	public static final String FILE_EXTENSION = ".dll";

	/**
	 * Loads the libs/binaries on runtime.
	 * 
	 * @param dllPath
	 *            The directory to place the libs.
	 * @param dllFileName
	 *            The file name of the libs.
	 * @throws Exception
	 *             Throws when an error occurs loading the resources.
	 */
	public static void handleLibsOnRuntime(final String dllPath, final String dllFileName) throws Exception {
		// Resource name is the base name plus ".dll", e.g. base name x gives x.dll. It is read
		// from the classpath root and written into dllPath, replacing any file already there.
		final String dllFile = dllFileName + FILE_EXTENSION;
		File dll = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			input = ConcreteSolarGeo3DStrategy.class.getResourceAsStream("/" + dllFile);
			dll = new File(dllPath + "/" + dllFile);
			sLog.info("Writing " + FILE_EXTENSION + " to: " + dll.getAbsolutePath());
			output = FileUtils.openOutputStream(dll);
			IOUtils.copy(input, output);

			// Both streams are closed before loading, so the written file is complete when the
			// library path is switched.
			input.close();
			output.close();

			if (FILE_EXTENSION.equalsIgnoreCase(".jar")) {
				loadJarsOnRuntime(dllPath, dllFile);
			} else {
				setLibraryPathOnRuntime(dllPath);
			}
		} catch (final Exception e) {
			sLog.severe("Failed to load required " + FILE_EXTENSION + "from path: " + dll.getAbsolutePath());
			throw new Exception("Failed to load required " + FILE_EXTENSION, e);
		}
	}

	private static void setLibraryPathOnRuntime(final String dllPath) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {

		// Resetting sys_paths forces the class loader to re-read java.library.path
		System.setProperty("java.library.path", dllPath);
		final Field fieldSysPath = ClassLoader.class.getDeclaredField("sys_paths");
		fieldSysPath.setAccessible(true);
		fieldSysPath.set(null, null);
	}

	private static void loadJarsOnRuntime(final String dllPath, final String dllFile) throws IOException {
		final String jarPath = "jar:file://" + dllPath + dllFile + "!/";
		sLog.info("JAR FILEPATH: " + jarPath);

		JarLoaderUtil.addFile(jarPath);
	}
}
