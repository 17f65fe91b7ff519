package com.selvovo.internal.sync.core.service.license;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncException;

import java.util.Date;

public interface SyncLicense {

	/**
	 * getLicenseStatus checks hasLicense before isLicenseValid.
	 */
	public boolean hasLicense();

	public boolean isLicenseValid();

	public Date getDateLicenseExpires();
	
	public boolean isExpired();

	/**
	 * The grace checks read this as negative once the license has expired.
	 */
	public double getDaysUntilExpiry();

	public SyncLicenseType getLicenseType();

	/**
	 * A string representing the current license and node version requirements.
	 */
	public String getEndpointRequirementsString();

	/**
	 * Returns false if either the license invalid or the product requires a minimum node version that is greater than
	 * the current node version
	 */
	public boolean satisfiesEndpointRequirements(String productKind, String productVersion) throws SyncException;

	/**
	 * When present, start() must hold a remote license token for this type while running.
	 */
	public Optional<String> getRemoteLicenseType();

}
