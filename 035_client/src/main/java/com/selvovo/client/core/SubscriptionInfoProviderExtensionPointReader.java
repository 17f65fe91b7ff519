/*
 * Builds the list of subscription information providers contributed to one extension point,
 * highest priority first. readProvider walks every extension's configuration elements and has
 * readHandler instantiate the class named by each matching element. It drops any element that
 * fails to load and finally sorts the rest by descending priority. Failures inside readHandler are
 * logged one by one as warnings, while successful contributions are recorded as INFO entries in a
 * MultiStatus.
 */
package com.selvovo.client.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class SubscriptionInfoProviderExtensionPointReader {

	public static final String PROVIDER_EXTENSION_POINT = "com.selvovo.client.subscriptionProvider";

	public static final String PROVIDER_ELEMENT = "subscriptionProvider";

	/**
	 * Attribute id, which specifies the id of the contribution (a <code>String</code>
	 */
	public static final String ID_ATTRIBUTE = "id";

	/**
	 * Attribute class, which specifies the className of <code>ISubscriptionInformationProvider</> contributions (a
	 * <code> String</code>)
	 */
	public static final String CLASS_ATTRIBUTE = "class";

	/**
	 * Read the contributions to the the extension point:
	 */
	static public List<ISubscriptionInformationProvider> readProvider() {
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IExtensionPoint installHandlerExtensionPoint = extensionRegistry
				.getExtensionPoint(PROVIDER_EXTENSION_POINT);

		IExtension[] installHandlerExtensions = installHandlerExtensionPoint.getExtensions();

		List<ISubscriptionInformationProvider> providers = new ArrayList<ISubscriptionInformationProvider>();
		MultiStatus status = new MultiStatus("com.selvovo.client.ui.plugin", IStatus.INFO,
				"Too many subscription information providers registered.", null);
		for (IExtension element : installHandlerExtensions) {

			for (IConfigurationElement configElement : element.getConfigurationElements()) {
				// Elements with any other name in the same extension are ignored.
				if (configElement.getName().equals(PROVIDER_ELEMENT)) {
					ISubscriptionInformationProvider provider = readHandler(configElement);
					// readHandler has already logged why this contribution could not be created,
					// so it is simply skipped.
					if (provider == null) {
						continue;
					}

					// place the provider at the position with its index,
					// so higher indize will be first
					int index = providers.size();

					// get correct position
					for (ISubscriptionInformationProvider cmpProvider : providers) {
						if (cmpProvider.getPriority() < provider.getPriority()) {
							index = providers.indexOf(cmpProvider);
						}
					}

					providers.add(index, provider);

					status.add(new Status(IStatus.INFO, "com.selvovo.client.ui.plugin", "Using contribution: "
							+ configElement.getAttribute(ID_ATTRIBUTE)));
				}
			}
		}

		// Sorts by descending priority, so priorities 1, 5, 3 end up as 5, 3, 1. Collections.sort
		// is stable, so equal priorities keep the order the insertion above produced.
		Collections.sort(providers, new Comparator<ISubscriptionInformationProvider>() {
			@Override
			public int compare(ISubscriptionInformationProvider o1, ISubscriptionInformationProvider o2) {
				if (o1 != null && o2 != null) {
					Integer priorityO1 = o1.getPriority();
					Integer priorityO2 = o2.getPriority();

					return priorityO2.compareTo(priorityO1);
				}

				return 0;
			}
		});

		if (status.getSeverity() > IStatus.INFO) {
			TasktopStatusHandler.log(status);
		}

		return providers;
	}

	/**
	 * Returns the created object only when it implements ISubscriptionInformationProvider; an
	 * object of another type, or a CoreException while creating it, is logged as a warning and
	 * yields null.
	 */
	private static ISubscriptionInformationProvider readHandler(IConfigurationElement element) {
		try {
			Object providerObject = element.createExecutableExtension(CLASS_ATTRIBUTE);

			if (providerObject instanceof ISubscriptionInformationProvider) {
				ISubscriptionInformationProvider installer = (ISubscriptionInformationProvider) providerObject;
				return installer;
			} else {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin",
						"Could not load subscription information provider: " + providerObject));
			}
		} catch (CoreException e) {
			// Init Error
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin",
					"Could not load subscription information provider", e));
		}
		return null;
	}

}
