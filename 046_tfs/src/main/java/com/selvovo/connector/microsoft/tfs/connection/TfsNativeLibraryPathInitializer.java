/*
 * Points the TFS SDK at its native libraries through a system property, unless that property is
 * already set. initialize finds the URL of the TFSConnection class file and takes the jar path out
 * of a jar:file: URL. It then picks the native folder that sits beside that jar. If the location
 * cannot be worked out, it throws IllegalStateException with a message naming the URL, the
 * property and the folder name.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.TFSConnection;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the "native" library folder next to the TFS SDK jar and sets the system property pointing to it.
 */
@SuppressWarnings("nls")
public class TfsNativeLibraryPathInitializer {
    private static final String FOLDER_NAME_NATIVE = "native";
    /**
     * The non-greedy capture stops at the first "!":
     * "jar:file:/opt/sdk/tfs%20sdk.jar!/com/x/TFSConnection.class" captures
     * "/opt/sdk/tfs%20sdk.jar".
     */
    private static final Pattern JAR_FILE_URI_PATTERN = Pattern.compile("jar:file:(.*?)!.*");
    private static final String TFS_NATIVE_PATH_SYSTEM_PROPERTY_NAME = "com.microsoft.tfs.jni.native.base-directory";

    public void initialize() {
        // A value set before startup wins, so no jar or folder check runs and no exception can be
        // thrown.
        if (System.getProperty(TFS_NATIVE_PATH_SYSTEM_PROPERTY_NAME) == null) {
            File nativeFolderLocation = calculateTfsNativeFolderLocation();
            System.setProperty(TFS_NATIVE_PATH_SYSTEM_PROPERTY_NAME, nativeFolderLocation.getAbsolutePath());
        }
    }

    private File calculateTfsNativeFolderLocation() {
        // A simple name resolves against the class's own package, giving the URL of the class file
        // inside whichever jar loaded it.
        URL resource = TFSConnection.class.getResource(TFSConnection.class.getSimpleName()
                + ".class");
        File jarFile = calculateJarFile(resource);
        return calculateNativeLibLocation(resource, jarFile);
    }

    File calculateJarFile(URL tfsConnectionResourceUrl) {

        String uriAsString = tfsConnectionResourceUrl.toString();
        Matcher matcher = JAR_FILE_URI_PATTERN.matcher(uriAsString);
        if (matcher.matches()) {
            String pathPart = matcher.group(1);
            String decoded;
            try {
                // Decoding turns "%20" into a space, so the example path becomes "/opt/sdk/tfs
                // sdk.jar"; URLDecoder also turns "+" into a space.
                decoded = URLDecoder.decode(pathPart, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            return new File(decoded);
        }
        // A URL that does not match, such as a plain file: URL from an unpacked classes folder,
        // fails here.
        throw new IllegalStateException(createFailureMessage(tfsConnectionResourceUrl));
    }

    private File calculateNativeLibLocation(URL tfsConnectionResourceUrl, File tfsSdkJarFile) {
        // The jar must exist as a regular file and must have a sibling directory named native;
        // otherwise the method throws.
        if (tfsSdkJarFile.exists() && tfsSdkJarFile.isFile()) {
            File folderContainingJarFile = tfsSdkJarFile.getParentFile();
            File tfsNativeFolder = new File(folderContainingJarFile, FOLDER_NAME_NATIVE);
            if (tfsNativeFolder.exists() && tfsNativeFolder.isDirectory()) {
                return tfsNativeFolder;
            }
        }
        throw new IllegalStateException(createFailureMessage(tfsConnectionResourceUrl));
    }

    private String createFailureMessage(URL tfsConnectionResourceUrl) {
        return MessageFormat
                .format("Cannot determine location of TFS native libraries from {0}.  Either set system property {1} or ensure that the \"{2}\" folder from the TFS SDK is a sibling to the TFS SDK jar",
                        tfsConnectionResourceUrl, TFS_NATIVE_PATH_SYSTEM_PROPERTY_NAME, FOLDER_NAME_NATIVE);
    }
}
