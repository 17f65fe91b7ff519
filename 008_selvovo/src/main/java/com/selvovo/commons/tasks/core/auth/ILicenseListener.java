/*
 * Callback registered with an authenticator through addLicenseListener.
 */
package com.selvovo.commons.tasks.core.auth;

public interface ILicenseListener {

    public void licenseChanged();

}
