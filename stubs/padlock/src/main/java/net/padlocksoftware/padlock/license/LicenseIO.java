/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.license.LicenseIO (not served): reads and writes licences as
 * property text.
 */
package net.padlocksoftware.padlock.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

public class LicenseIO {

	public static License importLicense(String text) throws ImportException, IOException {
		if (text == null || text.trim().isEmpty()) {
			throw new ImportException("Empty license"); //$NON-NLS-1$
		}
		License license = new License();
		license.getProperties().load(new StringReader(text));
		if (license.getProperties().isEmpty()) {
			throw new ImportException("No license properties"); //$NON-NLS-1$
		}
		return license;
	}

	public static License importLicense(File file) throws ImportException, IOException {
		try (InputStream in = new FileInputStream(file)) {
			return importLicense(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
		}
	}

	public static void exportLicense(License license, OutputStream out) throws IOException {
		license.getProperties().store(out, null);
	}
}
