/*
 * Supplies default answers for the customization interface: most getters return null, true, zero
 * or a fixed id. The project name, welcome text and welcome title are each built by substituting
 * getTasktopPackageName into a message pattern. Because getTasktopPackageName returns null here,
 * those three return null until a subclass supplies a package name. The license server type comes
 * from two fields, an explicit type and an enterprise flag, and getLicenseServerType lets the flag
 * win.
 */
package com.selvovo.client.core;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;

public abstract class AbstractTasktopCustomization implements ITasktopCustomization {

	private static final String DEFAULT_WELCOME_TEXT = "Tasktop {0}";

	/**
	 * Shares the welcome text pattern, so with a package name of Pro both the project name and the
	 * welcome text are Tasktop Pro.
	 */
	private static final String DEFAULT_PROJECT_NAME = DEFAULT_WELCOME_TEXT;

	private static final String DEFAULT_WELCOME_TITLE = "Tasktop {0} Sign In";

	private boolean usingEnterpriseLicenseServer = false;
	private LicenseServerType licenseServerType = LicenseServerType.TASKTOP_COM;

	@Override
	public String getEnterpriseID() {
		return null;
	}

	@Override
	public String getLicense() {
		return null;
	}

	@Override
	public String getProjectName() {
		String packageName = getTasktopPackageName();
		if (packageName != null) {
			return NLS.bind(DEFAULT_PROJECT_NAME, packageName);
		}
		return null;
	}

	public ImageDescriptor getWelcomeImage() {
		return null;
	}

	@Override
	public String getWelcomeText() {
		String packageName = getTasktopPackageName();
		if (packageName != null) {
			return NLS.bind(DEFAULT_WELCOME_TEXT, packageName);
		}
		return null;
	}

	@Override
	public String getWelcomeTitle() {
		String packageName = getTasktopPackageName();
		if (packageName != null) {
			return NLS.bind(DEFAULT_WELCOME_TITLE, packageName);
		}
		return null;
	}

	@Override
	public boolean shouldIncludeVersionInformation() {
		return true;
	}

	@Override
	public boolean needsSignUp() {
		return true;
	}

	@Override
	public boolean supportsSignUp() {
		return true;
	}

	@Override
	public String getTasktopPackageName() {
		return null;
	}

	@Override
	public void setUsingEnterpriseLicenseServer(boolean usingEnterpriseLicenseServer) {
		this.usingEnterpriseLicenseServer = usingEnterpriseLicenseServer;
	}

	@Override
	public String getId() {
		return "com.selvovo.unknown";
	}

	@Override
	public int getCustomizationPriority() {
		return 0;
	}

	@Override
	public String getClientBundleId() {
		return null;
	}

	@Override
	public String getDefaultPreferencePageId() {
		return null;
	}

	public void setLicenseServerType(LicenseServerType licenseServerType) {
		this.licenseServerType = licenseServerType;
	}

	@Override
	public LicenseServerType getLicenseServerType() {
		// While the enterprise flag is true, INTERNAL is returned whatever setLicenseServerType
		// stored; clearing the flag restores the stored type, which is TASKTOP_COM by default.
		return usingEnterpriseLicenseServer ? LicenseServerType.INTERNAL : licenseServerType;
	}
}
