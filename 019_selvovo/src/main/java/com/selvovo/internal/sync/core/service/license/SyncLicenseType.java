package com.selvovo.internal.sync.core.service.license;

/**
 * Each license type carries a display name and day thresholds that SyncLicenseServiceImpl compares
 * with the days until expiry. TRIAL warns from 14 days before expiry and gives no grace after it.
 * PURCHASE warns from 42 days and has infinite grace, so an expired purchased license stays in the
 * grace state.
 */
public enum SyncLicenseType {

	TRIAL(Messages.SyncLicenseServiceImpl_TrialLicense, 14, 0),

	PURCHASE(Messages.SyncLicenseServiceImpl_PurchaseLicense, 42, Double.POSITIVE_INFINITY);

	private final String displayName;
	private final double warningPeriodDays;
	private final double gracePeriodDays;

	/**
	 * Note the argument order is warning then grace, although the fields are assigned grace first.
	 */
	private SyncLicenseType(String displayName, double warningPeriodDays, double gracePeriodDays) {
		this.displayName = displayName;
		this.gracePeriodDays = gracePeriodDays;
		this.warningPeriodDays = warningPeriodDays;
	}

	public String getDisplayName() {
		return displayName;
	}

	public double getWarningPeriodDays() {
		return warningPeriodDays;
	}

	public double getGracePeriodDays() {
		return gracePeriodDays;
	}

}
