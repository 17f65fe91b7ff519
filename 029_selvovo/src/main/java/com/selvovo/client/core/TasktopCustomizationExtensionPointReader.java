/*
 * Finds `urlProvider` contributions in the extension registry, creates each one's class, and keeps
 * the one with the strictly highest customization priority. For each candidate, `readProvider`
 * passes a fresh one-slot array to `readHandler`, which fills it with the element's
 * `defaultLicenseServer` attribute. That value is copied into the caller's array only when the
 * candidate wins. Each choice is recorded in a `MultiStatus`, which is logged only when an earlier
 * winner was displaced.
 */
package com.selvovo.client.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Reader for contributed TasktopCustomizations. Choose the one with highest priority
 */
class TasktopCustomizationExtensionPointReader {
	public static final String PROVIDER_EXTENSION_POINT = "com.selvovo.client.urlProvider";
	public static final String PROVIDER_ELEMENT = "urlProvider";
	public static final String ID_ATTRIBUTE = "id";
	public static final String CLASS_ATTRIBUTE = "class";

	/**
	 * read the handler from the extension point
	 * 
	 * @return the customization or null if none could be read
	 */
	public static ITasktopCustomization readProvider(String[] defaultLicenseServer) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// With no registry this logs an error whose message is null, returns null and leaves the
		// caller's array untouched.
		if (registry == null) {
			NullPointerException e = new NullPointerException();
			com.selvovo.commons.core.util.TasktopStatusHandler.log(new Status(IStatus.ERROR,
					"com.selvovo.client.core", e.getMessage(), e));
			return null;
		}
		IExtensionPoint installHandlerExtensionPoint = registry.getExtensionPoint(PROVIDER_EXTENSION_POINT);
		// A missing extension point is not logged; the caller's array again keeps whatever it
		// held.
		if (installHandlerExtensionPoint == null) {
			return null;
		}

		IExtension[] installHandlerExtensions = installHandlerExtensionPoint.getExtensions();
		ITasktopCustomization provider = null;
		MultiStatus status = new MultiStatus("com.selvovo.client.core", 250,
				"Too many Tasktop customization contributors registered.", null);
		for (IExtension element : installHandlerExtensions) {
			for (IConfigurationElement configElement : element.getConfigurationElements()) {
				if (configElement.getName().equals(PROVIDER_ELEMENT)) {
					// Elements without an id are skipped before `readHandler` runs, so their class
					// is never created.
					if (configElement.getAttribute(ID_ATTRIBUTE) == null) {
						com.selvovo.commons.core.util.TasktopStatusHandler.log(new Status(IStatus.ERROR,
								"com.selvovo.client.core", "Found provider with no id.  Skipping.", new Exception()));
					}

					else {
						// Each candidate gets its own slot so a losing contribution cannot
						// overwrite the winner's server value.
						String[] newDefaultLicenseServer = new String[1];
						ITasktopCustomization newProvider = readHandler(configElement, newDefaultLicenseServer);
						// The first candidate that loads wins without any priority check;
						// `defaultLicenseServer` must have at least one slot here.
						if (provider == null && newProvider != null) {
							provider = newProvider;
							defaultLicenseServer[0] = newDefaultLicenseServer[0];
							status.add(new Status(IStatus.INFO, "com.selvovo.client.core", "Using contribution: "
									+ configElement.getAttribute(ID_ATTRIBUTE)));
						} else if (provider != null && newProvider != null
								&& newProvider.getCustomizationPriority() > provider.getCustomizationPriority()) {
							// Only a strictly greater priority replaces the winner. For example,
							// with priorities 5, 5, 7 the first 5 is kept over the second, then 7
							// replaces it and an ERROR entry naming the old one is added.
							status.add(new Status(IStatus.INFO, "com.selvovo.client.core", "Using contribution: "
									+ configElement.getAttribute(ID_ATTRIBUTE)));
							status.add(new Status(IStatus.ERROR, "com.selvovo.client.core", "Ignoring "
									+ provider.getId()));
							provider = newProvider;
							defaultLicenseServer[0] = newDefaultLicenseServer[0];
						}
					}
				}
			}
		}
		// The INFO entries alone raise the severity only to INFO, so this logs only after a
		// replacement added an ERROR entry.
		if (status.getSeverity() > IStatus.INFO) {
			// there was at least one issue
			com.selvovo.commons.core.util.TasktopStatusHandler.log(status);
		}
		return provider;
	}

	/**
	 * Returns the created customization or null. The slot is filled before creation is tried, so
	 * it holds "" or the attribute even when null is returned.
	 */
	private static ITasktopCustomization readHandler(IConfigurationElement element, String[] defaultLicenseServer) {
		try {
			String host = element.getAttribute("defaultLicenseServer");
			if (host != null) {
				defaultLicenseServer[0] = host;
			} else {
				defaultLicenseServer[0] = "";
			}
			Object providerObject = element.createExecutableExtension(CLASS_ATTRIBUTE);
			if (providerObject instanceof ITasktopCustomization) {
				ITasktopCustomization installer = (ITasktopCustomization) providerObject;
				// A non-empty server attribute marks the customization as using an internal
				// enterprise license server.
				if (defaultLicenseServer[0] != null && defaultLicenseServer[0].length() != 0) {
					installer.setUsingEnterpriseLicenseServer(true);
					installer.setLicenseServerType(ITasktopCustomization.LicenseServerType.INTERNAL);
				}

				return installer;
			} else {
				// An object of the wrong type is logged as a warning and the method falls through
				// to return null.
				com.selvovo.commons.core.util.TasktopStatusHandler.log(new Status(IStatus.WARNING,
						"com.selvovo.client.core", "could not load tasktop customization: " + providerObject));
			}
		} catch (CoreException e) {
			com.selvovo.commons.core.util.TasktopStatusHandler.log(new Status(IStatus.WARNING,
					"com.selvovo.client.core", "Could not load tasktop customization", e));

		}
		return null;
	}
}
