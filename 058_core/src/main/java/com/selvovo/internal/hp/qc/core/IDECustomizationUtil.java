/*
 * Builds IDECustomization objects by parsing XML from a stream or a string with
 * SaxIDECustomizationContentHandler, optionally on top of a parent customization. Two defaults, a
 * general one and an AGM one, are read once from XML files in the core plugin bundle. The general
 * default is the parent for the one-argument stream and string methods.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.internal.hp.qc.core.model.IDECustomization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;

public class IDECustomizationUtil {

	private static final String DEFAULTS_XML = "/data/defaults.xml";
	private static final String AGM_DEFAULTS_XML = "/data/agm_defaults.xml";
	private static IDECustomization defaultCustomization;
	private static IDECustomization defaultAgmCustomization;
	/**
	 * Set only once the plugin instance exists, so calls made before then return null and try
	 * again later; once set, a failed read is not retried.
	 */
	private static boolean loadedDefaultCustomizations = false;

	public static IDECustomization getIDECustomizationFromStream(InputStream stream) throws IOException {
		return getIDECustomizationFromStream(stream, getDefaultIdeCustomization(false), true);
	}

	public static IDECustomization getIDECustomizationFromStream(InputStream stream, IDECustomization parent,
			boolean modify) throws IOException {
		SaxIDECustomizationContentHandler h = new SaxIDECustomizationContentHandler(parent, modify);
		h.parseResult(stream);
		return h.getCustomization();
	}

	/**
	 * Get the default IDECustomization
	 * 
	 * @return null if the defaults do not exist
	 */
	public static synchronized IDECustomization getDefaultIdeCustomization(boolean isAgm) {
		if (!loadedDefaultCustomizations && (QCCorePlugin.getDefault() != null)) {
			loadedDefaultCustomizations = true;
			defaultCustomization = readCustomizationFromFile(DEFAULTS_XML);
			defaultAgmCustomization = readCustomizationFromFile(AGM_DEFAULTS_XML);
		}
		if (isAgm) {
			return defaultAgmCustomization;
		} else {
			return defaultCustomization;
		}
	}

	private static IDECustomization readCustomizationFromFile(String filename) {
		try {
			return getIDECustomizationFromStream(FileLocator
					.openStream(QCCorePlugin.getDefault().getBundle(), Path.fromPortableString(filename), false), null,
					false);
		} catch (IOException e) {
			// A missing or unreadable file is logged and yields null, so callers of
			// getDefaultIdeCustomization must handle null.
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
					Messages.IDECustomizationUtil_Problem_reading_default_customization, e));
			return null;
		}
	}

	public static IDECustomization getIDECustomizationFromString(String ideCustomization)
			throws UnsupportedEncodingException, IOException {
		return getIDECustomizationFromString(ideCustomization, getDefaultIdeCustomization(false));
	}

	public static IDECustomization getIDECustomizationFromString(String ideCustomization, IDECustomization parent)
			throws UnsupportedEncodingException, IOException {
		// Text before the XML declaration is dropped, e.g. "  <?xml ...>" is parsed from "<?"; a
		// string that starts with "<?" or has none is parsed unchanged.
		int firstAngle = ideCustomization.indexOf("<?");
		if (firstAngle > 0) {
			ideCustomization = ideCustomization.substring(firstAngle);
		}
		// Unlike the one-argument stream method, which passes true, string input is always parsed
		// with modify false.
		return getIDECustomizationFromStream(new ByteArrayInputStream(ideCustomization.getBytes("UTF-8")), parent, false);
	}
}
