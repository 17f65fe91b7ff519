/*
 * Implements the shared authenticator contract on top of the licensing framework by passing each
 * question to the ClientAuthPlugin's subscription manager, fetched again on every call.
 * License-property lookups read the manager's current License directly. Listener registration is
 * forwarded unchanged, so the manager keeps the listener list.
 */
package com.selvovo.internal.client.auth.core;

import com.selvovo.commons.tasks.core.auth.AbstractAuthenticator;
import com.selvovo.commons.tasks.core.auth.ILicenseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.padlocksoftware.padlock.license.License;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An authenticator that uses the licensing framework.
 */
public class TasktopStandardAuthenticator extends AbstractAuthenticator {

	/**
	 * This feature ID is reported as enabled without asking the subscription manager, whatever the
	 * license says.
	 */
	public static final String ID_FEATURE_ENABLED = "com.selvovo.feature.enabled";

	@Override
	public boolean isAuthorized(IProgressMonitor monitor) {
		return ClientAuthPlugin.getDefault().getSubscriptionManager()
				.isAuthorized(AuthorizationCheckType.ASYNC_PERIODIC, false, false, monitor);
	}

	@Override
	public boolean isExpired() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().isExpired();
	}

	@Override
	public boolean isFeatureEnabled(String featureId) {
		if (ID_FEATURE_ENABLED.equals(featureId)) {
			return true;
		}

		return ClientAuthPlugin.getDefault().getSubscriptionManager().isFeatureEnabled(featureId);
	}

	@Override
	public boolean isPurchase() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().isPurchase();
	}

	@Override
	public void addLicenseListener(ILicenseListener listener) {
		ClientAuthPlugin.getDefault().getSubscriptionManager().addLicenseListener(listener);
	}

	@Override
	public void removeLicenseListener(ILicenseListener listener) {
		ClientAuthPlugin.getDefault().getSubscriptionManager().removeLicenseListener(listener);
	}

	@Override
	public String getValidationStateMessage() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().getValidationStateMessage();
	}

	@Override
	public boolean hasLicense() {
		if (ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense() != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getProperty(String key) {
		// Returns null both when there is no license and when the license lacks the key, so
		// callers cannot tell the two apart from the result.
		License license = ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense();
		if (license != null) {
			return license.getProperty(key);
		}
		return null;
	}

	@Override
	public Map<String, String> getProperties() {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense()
				.getProperties().entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Entries whose key or value is not a String are skipped; the returned map is a
			// read-only snapshot, so later license changes do not show in it.
			if (key instanceof String && value instanceof String) {
				map.put((String) key, (String) value);
			}
		}
		return Collections.unmodifiableMap(map);
	}
}
