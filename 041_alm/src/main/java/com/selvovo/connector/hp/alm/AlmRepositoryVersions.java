/*
 * Reads ALM version flags from the authentication state. parseBoolean treats a missing key, or any
 * text other than true ignoring case, as false.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

public class AlmRepositoryVersions {

    public static boolean isAlm11_00(AuthenticationStateProvider provider) {
        return Boolean.parseBoolean(provider.get().get("alm.version.is.11.00"));
    }

    public static boolean isAlm12_01(AuthenticationStateProvider provider) {
        return Boolean.parseBoolean(provider.get().get("alm.version.is.12.01"));
    }

    private AlmRepositoryVersions() {

    }
}
