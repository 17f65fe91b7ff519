/*
 * Describes a product customization: identity and welcome text, sign-up support, license and
 * license server settings, bundle and preference page ids, a priority, and whether version
 * information is shown.
 */
package com.selvovo.client.core;

public interface ITasktopCustomization {

    String getId();

    boolean supportsSignUp();

    String getEnterpriseID();

    String getProjectName();

    String getWelcomeTitle();

    String getWelcomeText();

    boolean needsSignUp();

    String getLicense();

    int getCustomizationPriority();

    String getTasktopPackageName();

    /**
     * sets whether this license is part of an enterprise product
     */
    void setUsingEnterpriseLicenseServer(boolean usingEnterpriseLicenseServer);

    String getClientBundleId();

    String getDefaultPreferencePageId();

    public LicenseServerType getLicenseServerType();

    public void setLicenseServerType(LicenseServerType type);

    public static enum LicenseServerType {
        TASKTOP_COM, INTERNAL, MIXED;
    }

	boolean shouldIncludeVersionInformation();
}
