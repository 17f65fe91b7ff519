/*
 * Compares the repository's reported server version against four-part version strings. Each
 * isXAndLater helper delegates to isAtLeastVersion, which reads the version from the repository
 * state, returns false when none is known, validates the requested version, and then compares the
 * two part by part.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RrcServerVersionUtil {

    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+\\z");

    public static boolean is603AndLater(final RepositoryStateProvider repoState) {
        return isAtLeastVersion("6.0.3.0", repoState);
    }
    
    public static boolean is604AndLater(final RepositoryStateProvider repoState) {
        return isAtLeastVersion("6.0.4.0", repoState);
    }
    
    public static boolean is605AndLater(final RepositoryStateProvider repoState) {
        return isAtLeastVersion("6.0.5.0", repoState);
    }
    
    public static boolean is70AndLater(final RepositoryStateProvider repoState) {
        return isAtLeastVersion("7.0.0.0", repoState);
    }
    
    public static boolean isBelow70(final RepositoryStateProvider repoState) {
        return !is70AndLater(repoState);
    }

    /**
     * Returns false if the server version is unknown.
     *
     * @throws NullPointerException if the version is null
     * @throws IllegalArgumentException if the version is not a 4-part version
     */
    public static boolean isAtLeastVersion(final String version, final RepositoryStateProvider repoState) {
        String serverVersion = repoState.get().get(JazzRetrieveRepositoryStateOperation.SERVER_VERSION_NUMBER);
        // This check runs before validation, so an invalid version argument is not reported while
        // the server version is unknown.
        if (Strings.isNullOrEmpty(serverVersion)) {
            return false;
        }
        validateVersion(version);
        return isVersionAtLeastServerVersion(version, serverVersion);
    }

    private static void validateVersion(final String version) {
        Preconditions.checkNotNull(version, "Must provide a version.");
        Matcher matcher = VERSION_PATTERN.matcher(version);
        Preconditions.checkArgument(matcher.matches(), "Provide a 4-part version to compare, e.g. 1.2.3.4");
    }

    private static boolean isVersionAtLeastServerVersion(final String version, String serverVersion) {
        String[] serverVersionDigits = serverVersion.split("\\.");
        String[] versionDigits = version.split("\\.");
        for (int i = 0; i < 4; i++) {
            int versionDigit = Integer.parseInt(versionDigits[i]);
            int serverVersionDigit = getServerVersionDigitAt(serverVersionDigits, i);
            if (versionDigit > serverVersionDigit) {
                return false;
            } else if (versionDigit < serverVersionDigit) {
                return true;
            }
        }
        return true;
    }

    private static int getServerVersionDigitAt(final String[] serverVersionDigits, final int index) {
        return index < serverVersionDigits.length ? convertToInt(serverVersionDigits[index]) : 0;
    }

    private static int convertToInt(final String value) {
        Integer number = Ints.tryParse(value);
        // A non-numeric part such as 0-beta counts as -1, so it ranks below any requested value at
        // that position.
        return number == null ? -1 : number;
    }

    /**
     * Do not instantiate. Only use the provided public utility methods.
     */
    private RrcServerVersionUtil() {}
}
