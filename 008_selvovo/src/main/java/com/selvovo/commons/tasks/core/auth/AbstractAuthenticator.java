/*
 * Abstract base for authenticators: subclasses supply the authorization check, expiry, validation
 * message and listener handling, and the base class combines them into a per-feature check.
 * Feature enablement matters only when a subclass reports a purchase, and the other defaults
 * report no license, no features and no properties. The id is assigned through setId and read
 * through getId by code that picks an authenticator.
 */
package com.selvovo.commons.tasks.core.auth;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Authenticates a user for use of the application
 * 
 */
public abstract class AbstractAuthenticator {
    private String id;

    public abstract boolean isAuthorized(IProgressMonitor monitor);

    /**
     * Whether the authentication data have expired due to a passing of time (as
     * opposed to some localized change).
     */
    public abstract boolean isExpired();

    public abstract String getValidationStateMessage();

    public boolean isFeatureEnabled(String feature) {
        return false;
    }

    public boolean isPurchase() {
        return false;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public abstract void addLicenseListener(ILicenseListener licenseListener);

    public abstract void removeLicenseListener(ILicenseListener licenseListener);

    public Map<String, String> getProperties() {
        return Collections.emptyMap();
    }

    public String getProperty(String key) {
        return null;
    }

    public boolean hasLicense() {
        return false;
    }

    /**
     * Order matters: an unauthorized user fails first. Since isPurchase defaults to false, every
     * authorized user passes unless a subclass reports a purchase, and only then is the feature
     * checked.
     */
    public boolean isAuthorized(String featureId, IProgressMonitor monitor) {
        if (!isAuthorized(monitor)) {
            return false;
        }
        if (!isPurchase()) {
            return true;
        }
        if (!isFeatureEnabled(featureId)) {
            return false;
        }
        return true;
    }

    public boolean isNotAuthorized(String featureId, IProgressMonitor monitor) {
        return !isAuthorized(featureId, monitor);
    }
}
