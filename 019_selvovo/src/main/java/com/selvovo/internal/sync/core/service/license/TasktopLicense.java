/*
 * Answers license questions from the subscription manager's padlock License: presence, validity,
 * expiry, purchase or trial type, remote license server type, and endpoint restrictions. Most
 * accessors first call checkState(isLicenseValid()) and throw IllegalStateException without a
 * valid license, so callers should check validity first. Endpoint requirements are parsed from a
 * license property into one or two ids per entry. They are then either rendered as display text or
 * matched against a pair of endpoint ids.
 */
package com.selvovo.internal.sync.core.service.license;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.internal.client.auth.core.SubscriptionManager;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.util.Date;

import net.padlocksoftware.padlock.license.License;

import org.eclipse.core.runtime.CoreException;

/**
 * Derive license state from Tasktop's padlock library.
 */
public class TasktopLicense implements SyncLicense {

	/**
	 * The value is a space-separated list of entries, each either "a:b" (a required pair) or a
	 * single id (an endpoint that must be present).
	 */
	private static final String PROPERTY_SUBSCRIPTION_REQUIRED_ENDPOINTS = "requiredEndpoints";
	private static final String ENDPOINT_PAIR_ELEMENTS_SEPARATOR = ":";

	public static final String PROPERTY_SUBSCRIPTION_TYPE = "subscription.type";

	public static final String PROPERTY_LICENSE_SERVER = "license.server";

	private final SubscriptionManager subscriptionManager;

	TasktopLicense(SubscriptionManager subscriptionManager) {
		this.subscriptionManager = Preconditions.checkNotNull(subscriptionManager);
	}

	@Override
	public boolean hasLicense() {
		if (subscriptionManager.getLicense() != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLicenseValid() {
		return subscriptionManager.hasValidLicense();
	}

	@Override
	public boolean isExpired() {
		Preconditions.checkState(isLicenseValid());
		return subscriptionManager.isExpired();
	}

	@Override
	public double getDaysUntilExpiry() {
		Preconditions.checkState(isLicenseValid());

		double numDaysUntilExpiry = 0;
		try {
			// If the manager throws a CoreException, the result stays 0 days.
			numDaysUntilExpiry = subscriptionManager.getNumDaysUntilExpiry();
		} catch (CoreException e) {
			// do nothing
		}

		return numDaysUntilExpiry;
	}

	@Override
	public Date getDateLicenseExpires() {
		Preconditions.checkState(isLicenseValid());
		return subscriptionManager.getExpiryDate();
	}

	@Override
	public SyncLicenseType getLicenseType() {

		Preconditions.checkState(isLicenseValid());
		// This requires the subscription.type property to be present, although the value that is
		// compared comes from getSubscriptionTypeString.
		Preconditions.checkState(subscriptionManager.getLicense().getProperty(PROPERTY_SUBSCRIPTION_TYPE) != null);

		String subscriptionTypeString = subscriptionManager.getSubscriptionTypeString();
		// Comparison ignores case, so "trial" maps to TRIAL; any value that is neither PURCHASE
		// nor TRIAL throws.
		if (SyncLicenseType.PURCHASE.name().equalsIgnoreCase(subscriptionTypeString)) {
			return SyncLicenseType.PURCHASE;
		} else if (SyncLicenseType.TRIAL.name().equalsIgnoreCase(subscriptionTypeString)) {
			return SyncLicenseType.TRIAL;
		}
		throw new IllegalStateException("Unrecognized license type.");
	}

	/**
	 * Returns null when there is no license or the property is blank; otherwise each row holds one
	 * or two ids.
	 */
	String[][] getEndpointRequirements() throws SyncException {

		String[][] endpointPairsSplit = null;
		License license = subscriptionManager.getLicense();
		if (license != null) {
			String requiredEndPoints = license.getProperty(PROPERTY_SUBSCRIPTION_REQUIRED_ENDPOINTS);
			if (requiredEndPoints != null && requiredEndPoints.trim().length() > 0) {
				String[] endpointPairs = requiredEndPoints.split(" ");
				endpointPairsSplit = new String[endpointPairs.length][];
				for (int i = 0; i < endpointPairs.length; i++) {
					endpointPairsSplit[i] = endpointPairs[i].split(ENDPOINT_PAIR_ELEMENTS_SEPARATOR);
					// Rejects entries with more than one separator, such as "a:b:c" (length 3),
					// and pairs with an empty side, such as ":b".
					if (endpointPairsSplit[i].length != 1 && endpointPairsSplit[i].length != 2
							|| (endpointPairsSplit[i].length == 2 && (endpointPairsSplit[i][0].length() == 0 || endpointPairsSplit[i][1]
									.length() == 0))) {
						throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
								"Error parsing required endpoints: '" + requiredEndPoints + "'."));
					}
				}
			}
		}
		return endpointPairsSplit;
	}

	@Override
	public String getEndpointRequirementsString() {
		try {
			// For example, "a:b c" renders as "a : b, c : *", with "*" marking a single-id entry.
			String[][] requiredEndpoints = getEndpointRequirements();
			if (requiredEndpoints == null) {
				return "";
			}
			StringBuilder requiredEndpointsString = new StringBuilder();
			for (String[] pair : requiredEndpoints) {
				if (pair.length == 2) {
					requiredEndpointsString.append(pair[0]).append(" ").append(ENDPOINT_PAIR_ELEMENTS_SEPARATOR)
							.append(" ").append(pair[1]);
				} else {
					requiredEndpointsString.append(pair[0]).append(" ").append(ENDPOINT_PAIR_ELEMENTS_SEPARATOR)
							.append(" ").append("*");
				}
				requiredEndpointsString.append(", ");
			}
			// Strips the trailing ", " left after the last entry.
			if (requiredEndpointsString.length() >= 2) {
				requiredEndpointsString.delete(requiredEndpointsString.length() - 2, requiredEndpointsString.length());
			}
			return requiredEndpointsString.toString();
		} catch (SyncException e) {
			// A parse error is shown as "", the same as having no requirements.
			return "";
		}
	}

	@Override
	public boolean satisfiesEndpointRequirements(String endpointIdA, String endpointIdB) throws SyncException {
		// Unlike the string form, parse errors propagate to the caller here.
		String[][] requiredEndpoints = getEndpointRequirements();
		if (requiredEndpoints == null || requiredEndpoints.length == 0) {
			// no requirements.
			return true;
		}
		// Any one matching entry is enough. With "a:b c", endpoints ("B","A") match the pair in
		// either order, ignoring case; ("x","c") match the single id; ("a","x") match nothing and
		// return false.
		for (String[] pair : requiredEndpoints) {
			if (pair.length == 2) {
				if ((pair[0].equalsIgnoreCase(endpointIdA) && pair[1].equalsIgnoreCase(endpointIdB))
						|| (pair[1].equalsIgnoreCase(endpointIdA) && pair[0].equalsIgnoreCase(endpointIdB))) {
					return true;
				} else {
					// no match, but there may be more clauses
					continue;
				}
			} else {
				// common endpoint
				if (pair[0].equalsIgnoreCase(endpointIdA) || pair[0].equalsIgnoreCase(endpointIdB)) {
					return true;
				} else {
					// no match, but there may be more clauses
					continue;
				}
			}
		}

		return false;
	}

	@Override
	public Optional<String> getRemoteLicenseType() {
		Preconditions.checkState(isLicenseValid());

		// Returns absent when the license.server property is missing or empty.
		String type = subscriptionManager.getLicense().getProperty(PROPERTY_LICENSE_SERVER);
		if (Strings.isNullOrEmpty(type)) {
			return Optional.<String> absent();
		}
		return Optional.of(type);
	}
}
