/*
 * Reports license status and manages the start/stop lifecycle that holds any remote license token.
 */
package com.selvovo.internal.sync.core.service.license;

import com.selvovo.internal.sync.core.SyncException;

public interface SyncLicenseService {

	LicenseStatus getLicenseStatus();

	SyncLicense getLicense();

	LicenseStatus start() throws SyncException;

	void stop() throws SyncException;

}
