/*
 * Supplies a license backed by the default client auth plugin's subscription manager.
 */
package com.selvovo.internal.sync.core.service.license;

import com.selvovo.internal.client.auth.core.ClientAuthPlugin;

import javax.inject.Inject;

public class TasktopLicenseProvider implements SyncLicenseProvider {

	@Inject
	public TasktopLicenseProvider() {
	}

	@Override
	public SyncLicense get() {
		ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
		// Returns null instead of a license when ClientAuthPlugin.getDefault() returns null.
		if (cap != null) {
			return new TasktopLicense(cap.getSubscriptionManager());
		} else {
			return null;
		}
	}

}
