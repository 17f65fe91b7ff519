package com.selvovo.internal.client.auth.core;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.auth.ILicenseListener;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseState;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.Validator;
import net.padlocksoftware.padlock.validator.ValidatorException;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.HttpUtil;

/**
 * Manages subscription information for the user. This class maintains a cache of the current validity state.
 */
@SuppressWarnings("restriction")
public class SubscriptionManager {

	private static final String LICENSE_PROP_CLIENT_REVOCATION_CHECK_INTERVAL = "clientRevocationCheckInterval";

	public static class TestConfig {
		public final long REVOCATION_JOB_DELAY;
		public final long REVOCATION_GRACE_PERIOD;
		public final long REVOCATION_CHECK_INTERVAL;

		private final List<String> clientMACs;
		private String seqNum;
		private String checkLicenseUrl;
		private String userName = "TestUser";

		public TestConfig(String seqNum, String checkLicenseUrl, String[] clientMACs, long revocationDelay,
				long revocationGracePeriod, long revocationCheckInterval) {
			this.seqNum = seqNum;
			this.checkLicenseUrl = checkLicenseUrl;
			// Arrays.asList gives a fixed-size list backed by the caller's array. Changes to that
			// array show through getClientMACs.
			this.clientMACs = Arrays.asList(clientMACs);
			this.REVOCATION_JOB_DELAY = revocationDelay;
			this.REVOCATION_GRACE_PERIOD = revocationGracePeriod;
			this.REVOCATION_CHECK_INTERVAL = revocationCheckInterval;
		}

		@Override
		public String toString() {
			return new StringBuilder("TestConfig [REVOCATION_DELAY=").append(REVOCATION_JOB_DELAY)
					.append(", REVOCATION_GRACE_PERIOD=").append(REVOCATION_GRACE_PERIOD).append(", clientMACs=")
					.append(clientMACs).append(", checkLicenseUrl=").append(checkLicenseUrl).append("]").toString();
		}

		public List<String> getClientMACs() {
			return Collections.unmodifiableList(clientMACs);
		}

		/**
		 * Only the URL accessors are synchronized. The other mutable fields have no locking.
		 */
		public synchronized String getCheckLicenseUrl() {
			return checkLicenseUrl;
		}

		public synchronized void setCheckLicenseUrl(String checkLicenseUrl) {
			this.checkLicenseUrl = checkLicenseUrl;
		}

		public String getSeqNum() {
			return seqNum;
		}

		public void setSeqNum(String seqNum) {
			this.seqNum = seqNum;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

	}

	private License license;
	private Validator validator;
	private LicenseState currentState = LicenseUtil.NO_LICENSE_STATE;
	private long currentStateValidationTime = 0;
	private CommonHttpClient httpClient;
	private final Set<IValidationStateListener> listeners = new HashSet<IValidationStateListener>();
	private final AtomicBoolean hasLoggedValidationFailure = new AtomicBoolean(false);
	private final TestConfig testConfig;

	/**
	 * Delay before a revocation check is run once the immediate check after an update has been done.
	 */
	private final long REVOCATION_JOB_DELAY;

	/**
	 * How long should users have when the server (or network) fails before a job reveals a problem.
	 */
	private final long REVOCATION_GRACE_PERIOD;

	/**
	 * Time when the current revocation check started to fail. This will be 0 if not in the middle of failures.
	 */
	private volatile long firstRevocationCheckFailure;

	private static final String PREF_FIRST_REVOCATION_CHECK_FAILURE = "firstRevocationCheckFailure";

	/**
	 * How often do we check to see if the license has been revoked. -1 means no checking at all. Retrieved from
	 * the clientRevocationCheckInterval license property.
	 */
	private volatile long revocationCheckInterval;

	/**
	 * The time when the license was last updated from the server.
	 */
	private volatile long lastLicenseUpdate;

	/**
	 * The time when we last checked the license for revocation.
	 */
	private volatile long lastRevocationCheck = -1;

	private volatile boolean isLicenseRevoked;

	private static final String PREF_IS_LICENSE_REVOKED = "isLicenseRevoked";

	private static final String PREF_LAST_LICENSE_ID = "lastTasktopLicenseId";

	private Job revocationJob;

	private boolean haveCheckedRevocationSinceLastUpdate;

	private boolean lastUpdateSucceeded;

	private final Set<ILicenseListener> licenseListeners = new HashSet<ILicenseListener>();

	public SubscriptionManager(CommonHttpClient client) {
		this(client, null);
	}

	public SubscriptionManager(CommonHttpClient client, TestConfig testHook) {
		this.httpClient = client;
		this.testConfig = testHook;
		REVOCATION_JOB_DELAY = 30 * 1000;
		// 2 * 7 * 24 * 60 * 60 * 1000 = 1,209,600,000, which still fits in int arithmetic before
		// widening to long.
		REVOCATION_GRACE_PERIOD = 2 * 7 * 24 * 60 * 60 * 1000; // 2 weeks

		// Make sure Tasktop platform has credentials store
		TasktopCoreUtil.setCredentialsManager(ClientAuthPlugin.getDefault().getCredentialsManager());

		// The revoked flag and the failure start are read from preferences so that both survive
		// restarts. A malformed stored number makes parseLong throw from the constructor.
		String isLicenseRevoked = ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
				.get(PREF_IS_LICENSE_REVOKED, "false");
		this.isLicenseRevoked = Boolean.parseBoolean(isLicenseRevoked);

		String firstRevocationCheckFailure = ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
				.get(PREF_FIRST_REVOCATION_CHECK_FAILURE, "0");
		this.firstRevocationCheckFailure = Long.parseLong(firstRevocationCheckFailure);
	}

	public License getLicense() {
		return getLicense(false);
	}

	public License getLicense(boolean forceReload) {
		try {
			return loadLicense(forceReload);
		} catch (CoreException e) {
			LicenseUtil.logOnceLicense(e.getStatus());
		}
		return null;
	}

	public String getLicenseContent() {
		String content = getLicenseText();
		if (content == null) {
			return "No license found. Validate to retrieve your license.";
		} else {
			return content;
		}
	}

	public String getLicenseText() {
		String content = null;
		try {
			loadLicense(true);
			hasValidLicense(true);
			content = ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
					.get("com.selvovo.client.auth.license", null);
		} catch (CoreException e) {
			LicenseUtil.logOnceLicense(e.getStatus());
		}
		return content;
	}

	private final Object loadLicenseLock = new Object();

	/**
	 * Loads the user's current license into the subscription manager.
	 *
	 * @param forceRefresh
	 *            force reload of license
	 */
	public License loadLicense(boolean forceRefresh) throws CoreException {
		// All reads and replacements of license and validator in this method happen under this
		// lock, so concurrent callers see one import at a time.
		synchronized (loadLicenseLock) {
			if (forceRefresh || license == null) {
				License oldLicense = license;
				// The field is cleared before importing, so if importLicense throws or finds
				// nothing, license stays null afterwards and the previous license is dropped.
				license = null;
				// re-import license if it has changed
				final License newLicense = LicenseUtil.importLicense();
				if (newLicense != null && !newLicense.equals(license)) {
					// Listeners are told only when the imported license differs from the one held
					// before this reload. They run on a system job, outside this lock.
					if (!newLicense.equals(oldLicense)) {

						// notify listeners asynchronously
						Job notifyJob = new TasktopJob("Tasktop License Update") {

							@Override
							protected IStatus run(IProgressMonitor monitor) {
								notifyListeners(oldLicense, newLicense);
								return Status.OK_STATUS;
							}
						};
						notifyJob.setSystem(true);
						notifyJob.schedule();

					}
					license = newLicense;
					validator = createValidator();
					// The cached state and its time are reset so the next hasValidLicense call
					// revalidates against the new validator instead of using the 24-hour cache.
					currentState = LicenseUtil.NO_LICENSE_STATE;
					currentStateValidationTime = 0;
					// The revocation interval is parsed only for an enterprise license server. A
					// property of -1 turns revocation checks off, and a non-numeric value is
					// logged and falls back to one day.
					if (LicenseUtil.usingEnterpriseLicenseServer() && license != null) {
						try {
							String property = license.getProperty(LICENSE_PROP_CLIENT_REVOCATION_CHECK_INTERVAL);
							if (property != null) {
								revocationCheckInterval = Long.parseLong(property);
							} else {
								// Default: once per day
								revocationCheckInterval = 1000 * 60 * 60 * 24;
							}
						} catch (NumberFormatException e) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth", 250, e
									.getMessage(), e));
							revocationCheckInterval = 1000 * 60 * 60 * 24; // once a day
						}
					}
				}
			}
			// This recreates a validator for a license that is present but has none, even when no
			// reload happened.
			if (validator == null && license != null) {
				validator = createValidator();
			}
			return this.license;
		}
	}

	private void notifyListeners(final License oldLicense, final License newLicense) {
		for (final ILicenseListener listener : licenseListeners) {
			try {
				listener.licenseChanged();
			} catch (Exception e) {
				// One listener throwing is logged and does not stop the remaining listeners.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth", 250, e.getMessage(), e));
			}
		}

	}

	private Validator createValidator() {
		if (license != null) {
			return LicenseUtil.createValidators(license);
		}
		return null;
	}

	public SubscriptionConstants.SubscriptionSubType getSubscriptionSubtype() {
		if (getLicense() != null) {
			String type = getLicense().getProperty("subscription.subtype");
			if (type != null && type.length() > 0) {
				try {
					// A missing or empty subtype gives PERPETUAL, while an unrecognised one gives
					// ANNUAL with a warning.
					return SubscriptionConstants.SubscriptionSubType.valueOf(type.trim().toUpperCase());
				} catch (Exception e) {
					TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.auth",
							"Unable to determine license sub-type.  Defaulting to annual.", new Exception()));
					return SubscriptionConstants.SubscriptionSubType.ANNUAL;
				}
			}
		}
		// For legacy client, if there is no value set in the license,
		// the type is perpetual
		return SubscriptionConstants.SubscriptionSubType.PERPETUAL;
	}

	public String getSubscriptionTypeString() {
		if (getLicense() != null) {
			String type = getLicense().getProperty("subscription.type");
			if (type != null) {
				return type;
			}
		}
		return SubscriptionConstants.SubscriptionType.TRIAL.name();
	}

	public boolean isPurchase() {
		if (hasValidLicense() && SubscriptionConstants.SubscriptionType.PURCHASE.name().equalsIgnoreCase(
				getSubscriptionTypeString())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isManualLicense() {
		if (license != null && Boolean.valueOf(license.getProperty("manual"))) {
			return true;
		}
		return false;
	}

	public boolean canLicenseExpire() {
		// This returns false only for a purchase whose subtype is not ANNUAL. Every trial, and
		// every annual purchase, can expire.
		if (isPurchase()
				&& (!isPurchase() || getSubscriptionSubtype() != SubscriptionConstants.SubscriptionSubType.ANNUAL)) {
			return false;
		}
		return true;
	}

	public String getExpiryDateString() {
		Date date = getExpiryDate();
		if (date == null) {
			return "unknown";
		}
		// The medium US-locale format is used regardless of the user's locale.
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date);
	}

	public Date getExpiryDate() {
		if (getLicense() != null) {
			return LicenseUtil.getExpiryDate(license);
		}
		return null;
	}

	/**
	 * Gets the current user's license id.
	 * 
	 * @return the license id, or null if there is no license
	 */
	public String getLicenseId() {
		if (getLicense() != null) {
			// The id is the start date in epoch milliseconds as a string, so two licenses with the
			// same start share an id.
			return String.valueOf(getLicense().getStartDate().getTime());
		}
		return null;
	}

	/**
	 * Gets the last known user's license id.
	 * 
	 * @return the last stored license id, or an empty string
	 */
	public String getLastLicenseId() {
		return ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope().get(PREF_LAST_LICENSE_ID, "");
	}

	public LicenseState getValidationState() {
		return currentState;
	}

	public String getValidationStateMessage() {
		return LicenseUtil.extractErrorMessage(currentState);
	}

	/**
	 * Determine if the current user's license is valid. This maintains a local cache, so there is not a noticeable
	 * performance overhead to calling this method frequently.
	 */
	public boolean hasValidLicense(boolean forceRevalidation) {
		// The cached result is used only while it is valid and less than 86,400,000 ms (24 hours)
		// old. Even then, the revoked flag can still turn it into false.
		if (!forceRevalidation && currentState != null && currentState.isValid()
				&& currentStateValidationTime > System.currentTimeMillis() - 86400000) {
			return !isLicenseRevoked();
		}
		try {
			if (getLicense() != null && validator != null) {
				try {
					currentState = validator.validate();
				} catch (ValidatorException e) {
					MultiStatus logStatus = new MultiStatus("com.selvovo.client.auth", IStatus.WARNING,
							"Tasktop license validation failed", null);
					currentState = e.getLicenseState();
					// log the failed tests
					for (TestResult test : currentState.getFailedTests()) {
						logStatus.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", test.getResultDescription()));
					}
					LicenseUtil.logOnceValidation(logStatus);
				}
			} else {
				// no validators, must not have a license
				currentState = LicenseUtil.NO_LICENSE_STATE;
			}
			// The time is stamped for invalid results too, but the cache above only reuses valid
			// ones, so invalid states are revalidated on every call.
			currentStateValidationTime = System.currentTimeMillis();
			if (currentState.isValid() && !isLicenseRevoked()) {
				return true;
			}
			return false;
		} catch (Throwable e) {
			// capture any unforeseen errors
			handleValidationFailure(e);
		}
		return false;
	}

	public boolean hasValidLicense() {
		if (currentState != null && currentState.isValid()
				&& currentStateValidationTime > System.currentTimeMillis() - 86400000) {
			return !isLicenseRevoked();
		}
		return hasValidLicense(true);
	}

	public void handleNewLicense(boolean forceNotify) {
		handleNewLicense(validate(), forceNotify);
	}

	private void handleNewLicense(LicenseState validationState, boolean forceNotify) {
		// This is an identity comparison, so a new state object notifies listeners even if it
		// describes the same result.
		if (validationState != currentState || forceNotify) {
			currentState = validationState;
			notifyValidationStateChanged();
		}
	}

	public LicenseState validate() {
		hasValidLicense(true);
		return currentState;
	}

	public boolean updateLicenseFromServer(IProgressMonitor monitor) throws CoreException {
		return updateLicenseFromServer(null, monitor);
	}

	public boolean updateLicenseFromServer(String enterpriseId, IProgressMonitor monitor) throws CoreException {
		AuthenticationCredentials tasktopCredentials = TasktopCoreUtil.getTasktopCredentials();
		// Credentials are fetched before taking the lock. The lock keeps concurrent updates from
		// interleaving export, reload and notification.
		synchronized (this) {
			// use customization license if present
			if (TasktopCustomizationUtil.isEnterpriseTasktop() && TasktopCustomizationUtil.getLicenseFromCustomization() != null) {
				return false;
			}
			try {
				monitor = Policy.subMonitorFor(monitor, 1);
				monitor.beginTask("Loading license", 4);
				try {
					// load the license
					loadLicense(false);
				} catch (Exception e) {
					// ignore
				}
				monitor.internalWorked(1f);
				String licenseFileXML = LicenseUtil.callCheckLicense(this, enterpriseId, httpClient, tasktopCredentials,
						monitor);
				LicenseUtil.updateCheckTime();
				// A null result means the server supplied no new license. The current license, if
				// any, is then exported again and false is returned.
				if (licenseFileXML != null) {
					// validation succeeded
					LicenseUtil.resetLogOnce();
				}
				if (licenseFileXML == null) {
					License currentLicense = getLicense();
					if (currentLicense != null) {
						LicenseUtil.exportLicense(currentLicense);
					}
				} else {
					// The order matters: export, then reload from the exported file, then
					// validate, then notify with force so listeners always hear of a successful
					// update.
					if (LicenseUtil.exportLicense(licenseFileXML)) {
						monitor.internalWorked(2f);
						loadLicense(true);
						monitor.internalWorked(3f);
						handleNewLicense(validate(), true);
						monitor.done();
						lastLicenseUpdate = System.currentTimeMillis();
						lastUpdateSucceeded = true;
						// This clears the flag so the next revocation check after an update runs
						// immediately.
						haveCheckedRevocationSinceLastUpdate = false;
						ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
								.put(PREF_LAST_LICENSE_ID, getLicenseId());
						ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
						return true;
					}
				}
				monitor.done();
				return false;
			} catch (CoreException ex) {
				// Only failures that throw reset this. The null-result path leaves the previous
				// value in place.
				lastUpdateSucceeded = false;
				throw ex;
			} catch (RuntimeException e) {
				lastUpdateSucceeded = false;
				throw e;
			}
		}

	}

	private void notifyValidationStateChanged() {
		for (IValidationStateListener listener : listeners) {
			listener.validationStateChanged();
		}
	}

	public void removeValidationStateListener(IValidationStateListener listener) {
		listeners.remove(listener);
	}

	public void addValidationStateListener(IValidationStateListener listener) {
		listeners.add(listener);
	}

	/**
	 * Check to see if this is a current, authorized user. Depending on the check type this may trigger a license
	 * update from the license server (see {@link LicenseUtil#callCheckLicense}).
	 * 
	 * If the check type is ASYNC_PERIODIC and the current license does not allow access on its own, the check is run
	 * asynchronously and this method returns false.
	 */
	public boolean isAuthorized(final AuthorizationCheckType checkType, final boolean displayError,
			final boolean requestCredentials, IProgressMonitor monitor) {
		if (LicenseUtil.isRunningTests() && !LicenseUtil.isAuthTestModeEnabled()) {
			// For automated tests, default to "OK" (unless the system property is set)
			return true;
		}
		// Check legal agreement acceptance
		if (LicenseUtil.requireLegalAgreement()
				&& ClientAuthPlugin.getClientAuthInformation().hasUserDeclinedLegals()) {
			LicenseUtil.logOnceLicense(new Status(IStatus.ERROR, "com.selvovo.client.auth",
					"Tasktop is disabled because the legal agreement has not been accepted. To see the agreement, open the Tasktop Account dialog and click Validate, or restart Tasktop."));
			return false;
		}

		// If the license indicates that it cannot expire, do not check with
		// the server (unless forced) but honor the license
		if ((hasValidLicense() && isPurchase() && !canLicenseExpire() && !checkType.shouldForce())
				|| (hasValidLicense() && !checkType.shouldForce() && canLicenseExpire() && !isExpired())
				|| (!hasValidLicense() && LicenseUtil.isGracePeriod())) {
			if (checkType.allowNetwork()) {
				return !isLicenseRevoked(monitor);
			} else {
				return true;
			}
		} else if (AuthorizationCheckType.ASYNC_PERIODIC.equals(checkType)) {
			TasktopJob checkSubscriptionJob = new TasktopJob("Checking Tasktop Subscription") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						isAuthorizedHelper(checkType, displayError, requestCredentials, monitor);
					} catch (Throwable e) {
						handleValidationFailure(e);
					}
					return Status.OK_STATUS;
				}
			};
			checkSubscriptionJob.setSystem(true);
			checkSubscriptionJob.schedule();
			return false;
		} else {
			try {
				return isAuthorizedHelper(checkType, displayError, requestCredentials, monitor);
			} catch (Throwable e) {
				// capture any unforeseen errors
				handleValidationFailure(e);
			}
			return false;

		}

	}

	/**
	 * Returns whether the license is considered revoked. When using an enterprise license server, schedules a
	 * background revocation check if one is due.
	 */
	private boolean isLicenseRevoked(IProgressMonitor monitor) {
		// lastRevocationCheck starts at -1, so this is true only on the first call after
		// construction. The job copies it so that only its first run records the
		// have-checked-revocation flag in the default scope.
		boolean enableLogOnce = lastRevocationCheck == -1;
		if (LicenseUtil.usingEnterpriseLicenseServer() && revocationCheckInterval != -1) {
			final long currentTime = System.currentTimeMillis();
			// The previous call time is the reference, so a clock set earlier than the last call
			// forces a fresh check. It also replaces any existing job so that a pending delayed
			// run is cancelled.
			final boolean wasClockSetBack = currentTime < lastRevocationCheck;
			// lastLicenseUpdate stays 0 until an update succeeds, so the first call is always due.
			// With the one-day default, a license fetched at time T is rechecked on calls from T +
			// 86,400,000 ms onward.
			final boolean isTimeForRevocationCheck = currentTime >= lastLicenseUpdate + revocationCheckInterval;
			// This is recorded before deciding whether to check, so the next call's clock set-back
			// test compares against this call.
			lastRevocationCheck = currentTime;

			// Only check when already revoked, when a check is due or when the clock was set back
			if (isLicenseRevoked || isTimeForRevocationCheck || wasClockSetBack) {
				// One job is reused across calls. It is rebuilt only when none exists yet or the
				// clock went back.
				if (revocationJob == null || wasClockSetBack) {
					if (revocationJob != null) {
						revocationJob.cancel();
					}
					revocationJob = new TasktopJob("Taktop License Check") {
						private boolean enableLogOnce_;
						{
							this.enableLogOnce_ = enableLogOnce;
						}

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							// A successful update clears both the revoked flag and the failure
							// start, and persists them so a restart does not bring back a stale
							// revocation.
							try {
								// This returns false without throwing when a customization license
								// is present, and that path also counts as a successful check
								// here.
								updateLicenseFromServer(monitor);
								isLicenseRevoked = false;
								firstRevocationCheckFailure = 0;
								ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
										.put(PREF_FIRST_REVOCATION_CHECK_FAILURE, Long.toString(firstRevocationCheckFailure));
								ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
										.put(PREF_IS_LICENSE_REVOKED, Boolean.toString(isLicenseRevoked));
								if (enableLogOnce_) {
									ClientAuthPlugin.getDefault().getPreferenceNodeDefaultScope()
									.put("com.selvovo.client.auth.have-checked-revocation", Boolean.toString(true));
									enableLogOnce_ = false;
								}
								ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
							} catch (CoreException e) {
								if (enableLogOnce_) {
									ClientAuthPlugin.getDefault().getPreferenceNodeDefaultScope()
											.put("com.selvovo.client.auth.have-checked-revocation", Boolean.toString(true));
									enableLogOnce_ = false;
								}
								boolean savePrefs = false;
								long currentTime = System.currentTimeMillis();
								// Only the first failure of a run of failures is stored. Later
								// failures measure their elapsed time from it until a success
								// resets it to 0.
								if (firstRevocationCheckFailure == 0) {
									firstRevocationCheckFailure = currentTime;
									ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
											.put(PREF_FIRST_REVOCATION_CHECK_FAILURE,
													Long.toString(firstRevocationCheckFailure));
									savePrefs = true;
								}

								// A license is marked revoked only after failures have lasted
								// longer than the grace period. With the two-week period, a first
								// failure at time F revokes on the first failure after F +
								// 1,209,600,000 ms.
								if (currentTime - firstRevocationCheckFailure > REVOCATION_GRACE_PERIOD
										&& !isLicenseRevoked) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth",
											"Unable to renew Tasktop license", e));
									isLicenseRevoked = true;
									ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
											.put(PREF_IS_LICENSE_REVOKED, Boolean.toString(isLicenseRevoked));
									savePrefs = true;
								} else {
									LicenseUtil.logOnceLicense(e.getStatus());
								}
								if (savePrefs) {
									ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
								}
							} catch (RuntimeException e) {
								throw e;
							}

							return Status.OK_STATUS;
						}
					};
					revocationJob.setSystem(true);
				}

				// A running job is left alone rather than scheduled twice. The result returned
				// below is the cached flag, and this call never waits for the job.
				if (revocationJob.getState() != Job.RUNNING) {
					// The first check after an update runs at once. Later ones are delayed by
					// REVOCATION_JOB_DELAY, 30,000 ms.
					if (!haveCheckedRevocationSinceLastUpdate) {
						// check immediately the first time after an update, later checks are delayed
						haveCheckedRevocationSinceLastUpdate = true;
						revocationJob.schedule();
					} else {
						revocationJob.schedule(REVOCATION_JOB_DELAY);
					}
				}
				return isLicenseRevoked;
			}

		}
		return false;
	}

	protected boolean isLicenseRevoked() {
		return isLicenseRevoked;
	}

	/**
	 * @return The custom update site if it is provided by the license or null if there is not one.
	 */
	public String getCustomUpdateSiteIde() {
		if (getLicense() != null) {
			return license.getProperty("updateIde");
		}
		return null;
	}

	/**
	 * @return The custom update site if it is provided by the license or null if there is not one.
	 */
	public String getCustomUpdateSiteRcp() {
		if (getLicense() != null) {
			return license.getProperty("updateRcp");
		}
		return null;
	}

	/**
	 * @return The custom early access update site if it is provided by the license or null if there is not one.
	 */
	public String getCustomUpdateSiteEaIde() {
		if (getLicense() != null) {
			return license.getProperty("updateEaIde");
		}
		return null;
	}

	/**
	 * @return The custom early access update site if it is provided by the license or null if there is not one.
	 */
	public String getCustomUpdateSiteEaRcp() {
		if (getLicense() != null) {
			return license.getProperty("updateEaRcp");
		}
		return null;
	}

	public boolean isExpired() {
		if (LicenseUtil.isRunningTests() && !LicenseUtil.isAuthTestModeEnabled()) {
			return false;
		}

		// check package expiry date
		if (getLicense() != null) {
			return LicenseUtil.isExpired(license);
		}
		return false;
	}

	/**
	 * Clients should avoid calling this method when there is no UI present on the thread (e.g. when canceling on app
	 * shutdown)
	 * 
	 * @param checkType
	 *            - Whether to allow network calls
	 * @param displayError
	 *            - Whether to show error page when fails
	 * @param requestCredentials
	 *            - Whether to request credentials, if we are not in the grace period and there are none
	 */
	private boolean isAuthorizedHelper(final AuthorizationCheckType checkType, final boolean displayError,
			final boolean requestCredentials, IProgressMonitor parentMonitor) {
		IProgressMonitor monitor = Policy.subMonitorFor(parentMonitor, 1);
		monitor.beginTask("Checking Tasktop Subscription", 2);
		ClientAuthPlugin.getClientAuthInformation().assertCorrectThread(checkType);
		if (requestCredentials && !LicenseUtil.isGracePeriod()
				&& checkType == AuthorizationCheckType.SYNC_FORCE
				&& !TasktopCoreUtil.hasTasktopCredentials()) {
			// request creds if there are none
			ClientAuthPlugin.getClientAuthInformation().requestCredentials();
			// Returning false after asking for credentials lets the caller run the check again
			// once they exist.
			return false; // retry
		}

		monitor.internalWorked(1);
		boolean isCheckRequired = LicenseUtil.isCheckRequired();
		LicenseState temp;
		MultiStatus status = new MultiStatus("com.selvovo.client.auth", IStatus.OK,
				"License update / validation failed.", null);
		String errorMessage;
		LicenseUtil.LicenseUpdateStatus licenseUpdateStatus = null;
		if (checkType.shouldForce() || (checkType.allowNetwork() && isCheckRequired)) { 
			try {
				try {
					updateLicenseFromServer(monitor);
				} catch (CoreException e) {
					// Update failures are ignored for licenses that are neither purchased nor
					// expired. In that case the update still counts as SUCCESS and the cached
					// license is validated.
					if (isPurchase() || isExpired()) {
						throw e;
					}

				}
				licenseUpdateStatus = LicenseUtil.LicenseUpdateStatus.SUCCESS;
				temp = validate();
				// A completed update ends any run of failures, so the stored failure start is
				// cleared and persisted.
				firstRevocationCheckFailure = 0;
				ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
						.put(PREF_FIRST_REVOCATION_CHECK_FAILURE, Long.toString(firstRevocationCheckFailure));
				ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
			} catch (CoreException e) {
				licenseUpdateStatus = LicenseUtil.LicenseUpdateStatus.getStatusByCode(e.getStatus().getCode());
				status.add(e.getStatus());
				temp = LicenseUtil.NO_LICENSE_STATE;
				if (firstRevocationCheckFailure == 0) {
					firstRevocationCheckFailure = System.currentTimeMillis();
					ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
							.put(PREF_FIRST_REVOCATION_CHECK_FAILURE, Long.toString(firstRevocationCheckFailure));
					ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
				}
			}
		} else {
			if (checkType.allowNetwork() && isLicenseRevoked(monitor)) {
				return false;
			}
			// For subsequent checks within Tasktop, just verify the license with cached information
			temp = validate();
		}
		errorMessage = LicenseUtil.extractErrorMessage(temp, licenseUpdateStatus);
		if (temp.isValid() && !isExpired()) {
			// remember when the license was last valid
			LicenseUtil.putLastValidDate(System.currentTimeMillis());
		} else if (canLicenseExpire() && isExpired()){
			status.add(new Status(IStatus.WARNING,
					"com.selvovo.client.auth",
					"Your subscription has expired.  Please renew your subscription at vendor.example or email support@vendor.example for more information."));

		} else {
			for (TestResult result : temp.getFailedTests()) {
				String msg = LicenseUtil.translateInternalValidationMessage(result);
				status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", msg));
			}
		}

		handleSwitchToLicensingScheme(licenseUpdateStatus);
		// Listeners are forced to hear the state only when a server update succeeded. Otherwise
		// they hear it only if the state object changed.
		handleNewLicense(temp, licenseUpdateStatus == LicenseUtil.LicenseUpdateStatus.SUCCESS);
		// This is appended after the status is built, so it reaches only the warning dialog below.
		errorMessage += " Check credentials and validate again or contact support.";
		if (status.isOK()) {
			return true;
		}
		LicenseUtil.logOnceValidation(new MultiStatus(status.getPlugin(), status.getCode(), status.getChildren(), status
				.getMessage(), status.getException()));
		if (displayError && !LicenseUtil.isGracePeriod()) {
			ClientAuthPlugin.getClientAuthInformation().openWarning(
					new Status(status.getSeverity(), status.getPlugin(), errorMessage));
		}
		// allow access during the grace period
		return LicenseUtil.isGracePeriod();
	}

	private void handleSwitchToLicensingScheme(LicenseUtil.LicenseUpdateStatus licenseUpdateStatus) {
		// A null update status means no server update was attempted in this call. With credentials
		// and no recorded valid date, an update is started in the background.
		if (licenseUpdateStatus == null && TasktopCoreUtil.hasTasktopCredentials() && LicenseUtil.getLastValidDate() == 0) {
			// Existing user without a recorded valid date: update the license in the background
			TasktopJob job = new TasktopJob("License update for existing Tasktop user") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						updateLicenseFromServer(monitor);
					} catch (CoreException e) {
						LicenseUtil.logOnceLicense(e.getStatus());
					}

					// to trigger notification that the subscription is no
					// longer valid
					hasValidLicense();

					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}

	/**
	 * Check if a particular feature is enabled.
	 * 
	 * @param id
	 *            the ID of the feature to check
	 * @return true if the feature is enabled in the current license
	 */
	public boolean isFeatureEnabled(String id) {
		if (LicenseUtil.isRunningTests() && !LicenseUtil.isAuthTestModeEnabled()) {
			return true;
		}
		if (getLicense() != null) {
			String features = getLicense().getProperty("features");
			if (features != null) {
				// Features are space-separated and matched ignoring case. Consecutive spaces give
				// empty tokens that match only an empty id.
				for (String feature : features.split(" ")) {
					if (feature.equalsIgnoreCase(id)) {
						return true;
					}
				}
				return false;
			}

		}
		return false;
	}

	/**
	 * Get the list of features enabled in the current license.
	 * 
	 * @return a list of enabled feature IDs
	 */
	public String[] getFeatures() {
		if (getLicense() != null) {
			String features = getLicense().getProperty("features");
			if (features != null) {
				return features.split(" ");
			}
		}
		return null;
	}

	public String getUserFromLicense() {
		if (getLicense() != null) {
			return license.getProperty("userId");
		}
		return null;
	}

	/**
	 * @return true if the current license enables Early Access
	 */
	public boolean isEarlyAccessAvailable() {
		if (getLicense() != null) {
			String isEA = getLicense().getProperty("EAenabled");
			// Any value other than "0", including "false", enables Early Access.
			if (isEA != null && !isEA.equals("0")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if Early Access is available in the current license.
	 */
	public boolean isEarlyAccessSelected() {
		return isEarlyAccessAvailable();
	}

	public void setEarlyAccessOptIn(boolean earlyAccess) {
		ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
				.putBoolean("com.selvovo.client.auth.subscription.ea-opt-in", earlyAccess);
		ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
	}

	/**
	 * Calculates the number of days until the Tasktop license expires. Returns a value of '0.4' if the expiry is less
	 * than a day away. Returns zero or a negative value if expired.
	 */
	public double getNumDaysUntilExpiry() throws CoreException {
		long current = (new Date()).getTime(); // ms
		Date expiryDate = getExpiryDate();
		if (expiryDate == null) {
			throw new CoreException(new Status(IStatus.WARNING, "com.selvovo.client.auth", "Unknown expiry date"));
		}
		long expiry = expiryDate.getTime(); // ms
		long result = expiry - current;
		// Any positive remainder under one day is reported as 0.4 so callers can tell "today" from
		// "expired".
		if (result > 0 && result < 1000 * 60 * 60 * 24) { // less than a day
			return (double) 0.4;
		}

		// Long division truncates toward zero. 36 hours becomes 1 day, and a license expired 12
		// hours ago becomes 0, not -1.
		result = result / (1000 * 60 * 60 * 24); // convert ms to days
		return result;
	}

	/**
	 * Gets an EA specific IDE custom update site, which may override the non-EA one.
	 */
	public String getCustomUpdateSiteIdeEa() {
		if (getLicense() != null) {
			return license.getProperty("updateEaIde");
		}
		return null;
	}

	/**
	 * Gets an EA specific RCP custom update site, which may override the non-EA one.
	 */
	public String getCustomUpdateSiteRcpEa() {
		if (getLicense() != null) {
			return license.getProperty("updateEaRcp");
		}
		return null;
	}

	private void handleValidationFailure(Throwable e) {
		// getAndSet makes the first failure log once per manager even when several threads fail
		// together. The state is reset on every failure.
		if (!hasLoggedValidationFailure.getAndSet(true)) {
			LicenseUtil.logOnceValidation(new Status(IStatus.ERROR, "com.selvovo.client.auth",
					"Problem validating Tasktop Licence", e));
		}
		handleNewLicense(LicenseUtil.NO_LICENSE_STATE, false);
	}

	/**
	 * Gets a short message describing the license's status
	 * 
	 * @return a message describing the license's status
	 */
	public String getSubscriptionValidationMessage() {
		if (TasktopCustomizationUtil.getEnterpriseId() != null) {
			if (currentState.isValid()) {
				if (isLicenseRevoked()) {
					// With an enterprise id, the message reports only validity and revocation,
					// with no expiry wording.
					return "License is stale or was revoked";
				} else {
					return "License is valid.";
				}
			} else {
				return "License is not valid.";
			}
		}

		if (!currentState.isValid()) {
			return "License is not valid.";
		}
		StringBuilder builder = new StringBuilder();
		double numDays = 0;
		try {
			numDays = getNumDaysUntilExpiry();
		} catch (CoreException e) {
			// ignore
		}
		if (this.isPurchase()) {
			builder.append("Subscription");
		} else {
			builder.append("Trial");
		}
		String purchaseString;
		if (this.isPurchase()) {
			purchaseString = "renew.";
		} else {
			purchaseString = "purchase.";
		}
		// With 0.4 for under a day, this reads "expires today". A whole 1 reads "1 day", values 2
		// to 32 give a day count, and 0 (expired today or unknown expiry) falls through to the
		// expiry check.
		if (numDays <= 32 && numDays > 0 && numDays < 1) {
			builder.append(" expires today. Visit vendor.example to " + purchaseString);
		} else if (numDays <= 32 && numDays > 1) {
			builder.append(" expires in " + (int) numDays + " days. Visit vendor.example to " + purchaseString);
		} else if (numDays == 1) {
			builder.append(" expires in " + (int) numDays + " day. Visit vendor.example to " + purchaseString);
		} else if (isExpired()) {
			builder.append(" expired. Visit vendor.example to " + purchaseString);
		} else {
			builder.append(" valid until ");
			builder.append(getExpiryDateString());
		}
		return builder.toString();
	}

	/**
	 * @return true if the subscription expires in 32 days or less
	 */
	public boolean isExpiringSoon() {
		double numDays = 0;
		try {
			numDays = getNumDaysUntilExpiry();
		} catch (CoreException e) {
			// ignore
		}
		// An unknown expiry date leaves numDays at 0, which counts as not expiring soon.
		if (numDays <= 32 && numDays > 0) {
			return true;
		}
		return false;
	}

	public boolean doesLicenseRequireCredentials() {
		if (getLicense() != null) {
			return LicenseUtil.doesLicenseRequireCredentials(license);
		}
		return true;
	}

	public TestConfig getTestConfig() {
		return testConfig;
	}

	public boolean getLastUpdateSucceeded() {
		return lastUpdateSucceeded;
	}

	public void makeNextRevocationCheckImmediate() {
		this.haveCheckedRevocationSinceLastUpdate = false;
	}

	public boolean addLicenseListener(final ILicenseListener licenseListener) {
		return licenseListeners.add(licenseListener);
	}

	public boolean removeLicenseListener(final ILicenseListener licenseListener) {
		return licenseListeners.remove(licenseListener);
	}

	/**
	 * Notifies the server that the user of the current license has accepted the given legal document.
	 * 
	 * @param fileName
	 *            name of the accepted document
	 */
	synchronized void recordLegalsAcceptanceInDB(String fileName, IProgressMonitor monitor) throws IOException {
		String email = getUserFromLicense();
		// Nothing is sent when the license has no user id.
		if (StringUtils.isEmpty(email)) {
			return;
		}
		HttpPost post = new HttpPost("https://my.vendor.example/services/dev/legals");
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("email", email));
		formparams.add(new BasicNameValuePair("filename", fileName));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams);
		post.setEntity(entity);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		HttpResponse response = httpClient.execute(post, OperationUtil.convert(monitor));
		// The response is released so the connection can be reused whatever the status code.
		HttpUtil.release(post, response, monitor);
		TasktopStatusHandler.log(new Status(
				IStatus.INFO,
				"com.selvovo.client.auth",
				0, "A notice of your acceptance of the Tasktop legal agreement has been sent to vendor.example. "
				+ "This notice contained only your Tasktop account username (" + email + 
				") and the name of the document you agreed to (" + fileName + ")", null));
	}
	
	public synchronized void setHttpClient(CommonHttpClient httpClient) {
		// The client must never be null, because update and legal-acceptance calls use it without
		// checking.
		Assert.isNotNull(httpClient);
		this.httpClient = httpClient;
	}

}
