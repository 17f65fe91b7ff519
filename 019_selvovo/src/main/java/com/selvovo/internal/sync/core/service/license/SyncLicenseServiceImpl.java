/*
 * Turns the provided SyncLicense into a LicenseStatus and manages a remote license token around a
 * start/stop lifecycle. start evaluates the status. Only when syncing is allowed does it pick a
 * remote license client by the license's remote type and acquire a token, and then it marks the
 * service running. stop releases that token. The client, the token and the running flag are shared
 * state, and the public methods that touch them are synchronized on the instance.
 */
package com.selvovo.internal.sync.core.service.license;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.service.license.LicenseStatus.Status;

import javax.inject.Inject;

import org.eclipse.osgi.util.NLS;

public class SyncLicenseServiceImpl implements SyncLicenseService {

	private final SyncLicenseProvider licenseProvider;
	private final SyncRemoteLicenseClientProvider remoteLicenseClientProvider;
	/**
	 * The client is replaced whenever start sees a remote type and cleared when there is none; it
	 * stays absent if the license never allowed syncing.
	 */
	private Optional<SyncRemoteLicenseClient> remoteLicenseClient;
	private Optional<SyncRemoteLicense> remoteLicenseClientToken;
	private boolean running;

	@Inject
	public SyncLicenseServiceImpl(SyncLicenseProvider licenseProvider,
			SyncRemoteLicenseClientProvider licenseClientProvider) {
		this.licenseProvider = checkNotNull(licenseProvider);
		this.remoteLicenseClientProvider = checkNotNull(licenseClientProvider);
		this.remoteLicenseClient = Optional.absent();
		this.remoteLicenseClientToken = Optional.absent();
		running = false;
	}

	/**
	 * If required (ie remote licenser required) and we have a token then release return true, otherwise return false.
	 * 
	 * @throws SyncException
	 */
	private boolean releaseTokenIfRequired() throws SyncException {
		checkState(remoteLicenseClient.isPresent());
		if (remoteLicenseClientToken.isPresent()) {
			remoteLicenseClient.get().releaseRemoteLicense(remoteLicenseClientToken.get());
			remoteLicenseClientToken = Optional.absent();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public SyncLicense getLicense() {
		return licenseProvider.get();
	}

	@Override
	public synchronized LicenseStatus start() throws SyncException {
		// A restart first releases any token held from the previous run.
		if (running) {
			stop();
		}

		LicenseStatus licenseStatus = getLicenseStatus();
		// When syncing is not allowed, the status is returned as is, and running stays false.
		if (licenseStatus.getStatus().canSync()) {
			try {
				Optional<String> type = licenseProvider.get().getRemoteLicenseType();
				if (type.isPresent()) {
					if (remoteLicenseClient.isPresent()) {
						// Any token from an earlier client is released before that client is
						// dropped.
						releaseTokenIfRequired();
						remoteLicenseClient = Optional.absent();
					}
					remoteLicenseClient = Optional.of(remoteLicenseClientProvider.get(type.get()));
					try {
						remoteLicenseClientToken = Optional.of(remoteLicenseClient.get().acquireRemoteLicense());
					} catch (SyncRemoteLicenseClientException e) {

						remoteLicenseClientToken = Optional.absent();
						// A rejected acquisition returns REMOTE_REJECT with the server's message
						// and leaves running false; the new client is kept but holds no token.
						return new LicenseStatus(Status.REMOTE_REJECT, NLS.bind(
								Messages.SyncLicenseServiceImpl_LicenseServerReject, e.getMessage()));
					}
				} else {
					if (remoteLicenseClient.isPresent()) {
						releaseTokenIfRequired();
						remoteLicenseClient = Optional.absent();
					}
				}
				// Reached only when no remote type applies or a token was acquired.
				running = true;
			} catch (RuntimeException e) {
				// map unexpected errors to sync exceptions
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_LICENSE, e, e.getMessage()));
			}
		}
		return licenseStatus;
	}

	@Override
	public synchronized void stop() throws SyncException {
		// A no-op unless start completed; the client itself is kept, only its token is released.
		if (running) {
			if (remoteLicenseClient.isPresent()) {
				releaseTokenIfRequired();
			}
			running = false;
		}
	}

	/**
	 * Get the effective status of the current license. ie: checks validity, expiry date, etc.
	 * 
	 * @return the license status
	 */
	@Override
	public synchronized LicenseStatus getLicenseStatus() {
		// The checks run in a fixed order, and the first match wins. Validity must be confirmed
		// before the period checks because each of them asserts it with checkState. For a TRIAL
		// license with 10 days left, the result is VALID_WARNING, and the message carries the
		// rounded day count 10.
		SyncLicense license = licenseProvider.get();
		if (license == null) {
			return new LicenseStatus(Status.MODULE_MISSING, Messages.SyncLicenseServiceImpl_MissingModule);
		}
		if (!license.hasLicense()) {
			return new LicenseStatus(Status.MISSING, Messages.SyncLicenseServiceImpl_MissingLicense);
		}
		if (!license.isLicenseValid()) {
			return new LicenseStatus(Status.INVALID, Messages.SyncLicenseServiceImpl_LicenseInvalid);
		}
		if (isPastGracePeriod(license)) {
			return new LicenseStatus(Status.EXPIRED, NLS.bind(Messages.SyncLicenseServiceImpl_LicenseExpired,
					license.getLicenseType().getDisplayName()));
		}
		if (isGracePeriod(license)) {
			return new LicenseStatus(Status.EXPIRED_GRACE, NLS.bind(Messages.SyncLicenseServiceImpl_LicenseGracePeriod,
					license.getLicenseType().getDisplayName()));
		}
		if (isWarningPeriod(license)) {
			return new LicenseStatus(Status.VALID_WARNING, NLS.bind(
					Messages.SyncLicenseServiceImpl_LicenseWarningPeriod, license.getLicenseType().getDisplayName(),
					Long.valueOf(Math.round(license.getDaysUntilExpiry()))));
		}

		// The empty message signals that nothing needs to be shown.
		return new LicenseStatus(Status.VALID, "");
	}

	private boolean isPastGracePeriod(SyncLicense license) {
		checkState(license.isLicenseValid());
		if (!license.isExpired()) {
			return false;
		}

		// The day count is negative once expired; e.g. a TRIAL (grace 0) at -0.5 days gives 0.5 >
		// 0, so it is past grace. A PURCHASE license with infinite grace never is.
		double daysUntilExpiry = license.getDaysUntilExpiry();
		if (-daysUntilExpiry > license.getLicenseType().getGracePeriodDays()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isGracePeriod(SyncLicense license) {
		checkState(license.isLicenseValid());
		if (!license.isExpired()) {
			return false;
		}

		double daysUntilExpiry = license.getDaysUntilExpiry();
		// The exact complement of isPastGracePeriod for expired licenses: being expired by no more
		// than the grace days counts as grace.
		if (license.getLicenseType().getGracePeriodDays() + daysUntilExpiry >= 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isWarningPeriod(SyncLicense license) {
		checkState(license.isLicenseValid());
		if (license.isExpired()) {
			return false;
		}

		// A TRIAL license (warning period 14) with 14.0 or fewer days left triggers the warning;
		// with 15 days it does not.
		if (license.getDaysUntilExpiry() <= license.getLicenseType().getWarningPeriodDays()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Expose the current client and token within the package.
	 */
	Optional<SyncRemoteLicenseClient> getRemoteLicenseClient() {
		return remoteLicenseClient;
	}

	Optional<SyncRemoteLicense> getRemoteLicenseClientToken() {
		return remoteLicenseClientToken;
	}

}
