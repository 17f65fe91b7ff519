/*
 * Finds the single branding the running application should use. getBranding runs a lazy,
 * double-checked initialization that scans every product extension for "class" properties and
 * instantiates each value that is a SyncBranding. If the default branding is found alongside one
 * other, the other is picked; if only one is found, it must be the default. The result is cached
 * in a volatile static field, so later calls skip both the scan and the lock.
 */
package com.selvovo.sync.studio.ui.branding;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCore;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.SafeRunnable;

public final class BrandingUtils {
	public static final String DEFAULT_BRANDING_NAME = "Tasktop Sync Branding";
	/**
	 * Volatile so that the unsynchronized first null check in initSyncBranding sees a fully
	 * published instance.
	 */
	private static volatile SyncBranding syncBranding;

	private static void initSyncBranding() {
		// double-check locking
		if (syncBranding == null) {
			// The lock is the SyncCore class object, so it is shared with any other code that
			// synchronizes on that class.
			synchronized (SyncCore.class) {
				if (syncBranding == null) {
					Collection<SyncBranding> syncBrandings = getExtensions();
					// A single contribution must be the default one; Assert.isTrue throws
					// otherwise.
					if (syncBrandings.size() == 1) {
						syncBranding = syncBrandings.iterator().next();
						Assert.isTrue(syncBranding.getName().equals(DEFAULT_BRANDING_NAME),
								"Unable to initialize branding. No default branding present.");
					} else if (syncBrandings.size() == 2) {
						Iterator<SyncBranding> brandingsIterator = syncBrandings.iterator();
						syncBranding = brandingsIterator.next();
						if (syncBranding.getName().equals(DEFAULT_BRANDING_NAME)) {
							syncBranding = brandingsIterator.next();
						} else {
							Assert.isTrue(brandingsIterator.next().getName().equals(DEFAULT_BRANDING_NAME),
									"Unable to initialize branding. Multiple OEM brandings present.");
						}
					} else {
						// Zero contributions, or more than two, fail the assertion.
						Assert.isTrue(false, "Unable to initialize branding.");
					}
				}
			}
		}
	}

	/**
	 * Returns the brandings contributed through product extensions, or null if the
	 * products extension point is missing.
	 */
	private static Collection<SyncBranding> getExtensions() {
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
				Platform.PI_RUNTIME, "products");
		if (extensionPoint != null) {
			IExtension[] extensions = extensionPoint.getExtensions();
			// The HashSet drops contributions that are equal to one already added; its initial
			// size is the number of extensions.
			final Set<SyncBranding> syncBrandings = new HashSet<SyncBranding>(extensions.length);

			for (IExtension extension : extensions) {
				for (final IConfigurationElement configElement : extension.getConfigurationElements()) {
					for (final IConfigurationElement property : configElement.getChildren("property")) {
						// Only "property" children named "class" count, and their "value"
						// attribute names the class to instantiate.
						if ("class".equals(property.getAttribute("name"))) {
							if (property.getAttribute("value") != null) {
								// SafeRunner logs an exception from one contribution and lets the
								// scan continue with the rest.
								SafeRunner.run(new SafeRunnable() {
									@Override
									public void handleException(Throwable e) {
										TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
									}
									
									@Override
									public void run() throws Exception {
										Object executableExtension = property.createExecutableExtension("value");
										// Created objects of any other type are skipped without
										// logging.
										if (executableExtension instanceof SyncBranding) {
											syncBrandings.add((SyncBranding)executableExtension);
										}
									}
								});
							}
						}
					}
				}
			}
			return syncBrandings;
		}
		return null;
	}

	/**
	 * Each call goes through initSyncBranding, which scans only while the field is still null.
	 */
	public static SyncBranding getBranding() {
		initSyncBranding();
		return syncBranding;
	}

	private BrandingUtils() {
		// private constructor
	}
}
