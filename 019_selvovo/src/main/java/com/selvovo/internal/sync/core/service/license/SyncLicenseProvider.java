/*
 * Supplies the current SyncLicense; SyncLicenseServiceImpl treats a null result as a missing
 * module.
 */
package com.selvovo.internal.sync.core.service.license;

import javax.inject.Provider;

public interface SyncLicenseProvider extends Provider<SyncLicense> {

}
