/*
 * Parses a dotted version string into integer major and minor parts and a free-form patch part.
 * Any part that is missing or not a number falls back to zero, and a null string gives 0.0.0.
 */
package com.selvovo.connector.github.issues.repository;

import org.eclipse.jdt.annotation.Nullable;

public class GithubRepositoryVersion {
    private static final int DEFAULT_MAJOR_VERSION = 0;
    private static final int DEFAULT_MINOR_VERSION = 0;
    private static final String DEFAULT_PATCH_VERSION = "0";

    private final int majorVersion;
    private final int minorVersion;
    private final String patchVersion;

    public GithubRepositoryVersion(@Nullable String versionString) {
        if (versionString == null) {
            majorVersion = DEFAULT_MAJOR_VERSION;
            minorVersion = DEFAULT_MINOR_VERSION;
            patchVersion = DEFAULT_PATCH_VERSION;
        } else {
            String[] stringComponents = versionString.split("\\.", 3);
            // split always returns at least one element, so index 0 exists; an empty string gives
            // [""] and so major 0.
            majorVersion = tryParse(stringComponents[0], DEFAULT_MAJOR_VERSION);
            if (stringComponents.length > 1) {
                minorVersion = tryParse(stringComponents[1], DEFAULT_MINOR_VERSION);
            } else {
                minorVersion = DEFAULT_MINOR_VERSION;
            }
            // "3.1" has only two parts, so the patch becomes "0" and toString gives "3.1.0".
            // "3.1." gives an empty patch.
            if (stringComponents.length > 2 && stringComponents[2] != null) {
                patchVersion = stringComponents[2];
            } else {
                patchVersion = DEFAULT_PATCH_VERSION;
            }
        }
    }

    public Integer getMajorVersion() {
        return majorVersion;
    }

    public Integer getMinorVersion() {
        return minorVersion;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    private Integer tryParse(String string, int defaultValue) {
        try {
            // Any failure, such as "x" or a value beyond int range, returns the default instead of
            // throwing.
            return Integer.parseInt(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return String.join(".", Integer.toString(majorVersion), Integer.toString(minorVersion), patchVersion);
    }
}
