package com.selvovo.commons.tasks.core.auth;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Utility to extend authentication to other parts of the application.
 * 
 */
public class AuthenticationUtil {

    public static final String FEATURE_ALWAYS_ENABLED = "com.selvovo.commons.always.enabled";

    /**
     * Set on the first successful lookup and never cleared afterwards.
     */
    private static AbstractAuthenticator cachedAuthenticator;

    /**
     * Triggers the lookup, so any facade method below may read extensions on first use.
     */
    public static boolean isAvailable() {
        if (null != getAuthenticator()) {
            return true;
        }
        return false;
    }

    /**
     * Only the authenticator with this fixed id is used, and other registered ones are ignored. If
     * several share the id, the last one iterated is kept. A miss is not cached, so each later
     * call scans the set again.
     */
    public static AbstractAuthenticator getAuthenticator() {
        if (null != cachedAuthenticator) {
            return cachedAuthenticator;
        }
        Set<AbstractAuthenticator> authenticators = AuthenticatorExtensionReader.getAuthenticators();
        if (null != authenticators && authenticators.size() > 0) {
            for (AbstractAuthenticator authenticator : authenticators) {
                if ("com.selvovo.resources.ui.authenticator".equals(authenticator.getId())) {
                    cachedAuthenticator = authenticator;
                }
            }
        }

        return cachedAuthenticator;
    }

    /**
     * Determines whether the current user is authorized to use the application.
     * Authorization data is loaded as needed
     * 
     * @param progressMonitor
     *            a progress monitor to use while loading authorization data if
     *            needed
     */
    public static boolean isAuthorized(IProgressMonitor progressMonitor) {
        // With no authenticator every user counts as authorized.
        if (isAvailable()) {
            return getAuthenticator().isAuthorized(progressMonitor);
        }
        return true;
    }

    /**
     * Verifies with the authenticator, if one is available, that the user is
     * authorized for the provided feature. Without an authenticator this
     * returns true.
     * 
     * @param featureId
     *            the feature to check
     */
    public static boolean isAuthorized(String featureId, IProgressMonitor progressMonitor) {
        // Same lenient default: without an authenticator every feature passes here, although
        // hasFeatureEnablement returns false for it.
        if (isAvailable()) {
            if (!getAuthenticator().isAuthorized(featureId, progressMonitor)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotAuthorized(String featureId, IProgressMonitor progressMonitor) {
        return !isAuthorized(featureId, progressMonitor);
    }

    /**
     * Determines if the current authorization data is expired due to a passing
     * of time (as opposed to a localized change, such as the network being
     * turned off).
     */
    public static boolean isExpired() {
        if (isAvailable()) {
            return getAuthenticator().isExpired();
        }
        return false;
    }

    /**
     * Determines if the feature specified by the featureId is enabled.
     * 
     * @param featureId
     *            - id is defined in the license.
     * @return true if the authenticator reports the feature as enabled. If
     *         FEATURE_ALWAYS_ENABLED(com.selvovo.commons.always.enabled) is
     *         used, this returns true. If you wish to always enable the feature
     *         for a layer, use FEATURE_ALWAYS_ENABLED.
     */
    public static boolean hasFeatureEnablement(String featureId) {
        // Checked before availability, so this id stays enabled even when no authenticator exists.
        if (FEATURE_ALWAYS_ENABLED.equals(featureId)) {
            return true;
        }
        // Without an authenticator every other feature is off.
        if (isAvailable()) {
            return getAuthenticator().isFeatureEnabled(featureId);
        }
        return false;
    }

    /**
     * 
     * @return true if the AuthenticationUtil authenticator reports that the
     *         installed license is a purchase.
     */
    public static boolean isPurchase() {
        if (isAvailable()) {
            return getAuthenticator().isPurchase();
        }
        return false;
    }

    /**
     * 
     * @return true if the AuthenticationUtil authenticator reports that the
     *         installed license is a trial.
     */
    public static boolean isTrial() {
        // No authenticator counts as a trial, so isTrial and isPurchase always give opposite
        // answers.
        if (isAvailable()) {
            return !getAuthenticator().isPurchase();
        }
        return true;
    }

    /**
     * Add listener to authenticator. If a valid authenticator can not be
     * determined, return false.
     * 
     * @return true if a valid authenticator exists.
     */
    public static boolean addLicenseListener(ILicenseListener licenseListener) {
        if (isAvailable()) {
            getAuthenticator().addLicenseListener(licenseListener);
            return true;
        }
        return false;
    }

    /**
     * Remove listener from authenticator. If a valid authenticator can not be
     * determined, return false.
     * 
     * @return true if a valid authenticator exists.
     */
    public static boolean removeLicenseListener(ILicenseListener licenseListener) {
        if (isAvailable()) {
            getAuthenticator().removeLicenseListener(licenseListener);
            return true;
        }
        return false;
    }

    /**
     * Get a validation state message. If no valid validator exists, just return
     * the empty string.
     * 
     * @return a non-null string.
     */
    public static String getValidationStateMessage() {
        if (isAvailable()) {
            return getAuthenticator().getValidationStateMessage();
        }
        return "";
    }

    /**
     * Get the current authenticator properties.
     */
    public Map<String, String> getProperties() {
        if (isAvailable()) {
            return getAuthenticator().getProperties();
        }
        return Collections.emptyMap();
    }

    /**
     * Get the current authenticator property identified by the provided key.
     */
    public String getProperty(String key) {
        if (isAvailable()) {
            return getAuthenticator().getProperty(key);
        }
        return null;
    }

    /**
     * 
     * @return true if the there is a valid license for the current user.
     */
    public boolean hasLicense() {
        if (isAvailable()) {
            return getAuthenticator().hasLicense();
        }
        return false;
    }

}
