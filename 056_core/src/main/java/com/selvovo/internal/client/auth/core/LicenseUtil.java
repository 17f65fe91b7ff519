/*
 * Fetches, stores, validates and reports licenses for the client. callCheckLicense posts
 * credentials, the license id, hardware addresses and version details as a form to the license
 * server; processResult then parses the XML reply, stores its seqnum, and returns the license text
 * only when it validates. importLicense collects licenses from a packaged customization, the
 * instance preferences, the user directory and the install location, keeps the one created last,
 * and writes it back through exportLicense, which saves to preferences and to a file named by
 * license type. validateLicense runs a Padlock Validator with added plugins and reports failures
 * through a once-per-message log set shared by several methods. Static helpers also track the
 * grace period and the check interval, and build a manual update URL with a token.
 */
package com.selvovo.internal.client.auth.core;

import com.google.common.base.Strings;
import com.selvovo.client.core.ITasktopCustomization;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.repository.core.model.AbstractServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.padlocksoftware.padlock.license.ImportException;
import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseIO;
import net.padlocksoftware.padlock.license.LicenseState;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.Validator;
import net.padlocksoftware.padlock.validator.ValidatorException;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.commons.core.operations.CancellableOperationMonitorThread;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility methods for obtaining and retrieving licenses.
 */
@SuppressWarnings("restriction")
public class LicenseUtil {

	/**
	 * Returned by isLicenseServerTestModeEnabled. When true, the test config supplies the URL,
	 * seqnum, user name and MAC list, and licenses are kept only in testModeLicense instead of
	 * preferences and files.
	 */
	public static final boolean IS_TEST_MODE = false;
	/**
	 * Shared state made of one failed test. validateLicense returns it when there is no license
	 * text, when the text cannot be parsed, or when validation throws something other than
	 * ValidatorException.
	 */
	public static final LicenseState NO_LICENSE_STATE = new LicenseState(new TestResult(new LicenseTest(
			"com.selvovo.internal.client.auth.core.license", //$NON-NLS-1$
			Messages.LicenseUtil_License_validator, Messages.LicenseUtil_License_valid,
			Messages.LicenseUtil_No_license_or_not_valid), false));

	/**
	 * Holds the last valid time in milliseconds. putLastValidDate stores it encoded with
	 * TasktopCoreUtil.encodeString, and getLastValidDate reads it back.
	 */
	private static final String PREF_LASTVALIDDATE = "com.selvovo.client.auth.last-valid"; //$NON-NLS-1$

	/** Preference key controlling whether we've checked the revocation list once */
	public static final String PREF_HAVE_CHECKED_REVOCATION = "com.selvovo.client.auth.have-checked-revocation"; //$NON-NLS-1$

	// Result tags and codes
	private static final String RESULT_ID_TAG = "id";

	/**
	 * This tag and the license tag are matched only against direct children of the response's root
	 * element.
	 */
	private static final String RESULT_VALUE_TAG = "value";

	private static final String RESULT_LICENSE_TAG = "license";

	/**
	 * Codes 1 and 2 are server successes and 101 to 111 are server errors. Codes 201 to 205 are
	 * produced on the client side in CoreException statuses. LicenseUpdateStatus.getStatusByCode
	 * maps all of them to enum values.
	 */
	private static final int RESULT_SUCCESS_NEW_LICENSE = 1;

	private static final int RESULT_SUCCESS_NO_UPDATE = 2;

	private static final int RESULT_ERROR_MAC_EXCEEDED = 101;

	private static final int RESULT_ERROR_NO_SUBSCRIPTION = 102;

	private static final int RESULT_ERROR_INVALID_PASSWORD = 103;

	private static final int RESULT_ERROR_UNREGISTERED_USER = 104;

	private static final int RESULT_ERROR_INVALID_PARAMETERS = 105;

	private static final int RESULT_ERROR_NO_LICENSE = 106;

	private static final int RESULT_ERROR_NO_POST = 107;

	private static final int RESULT_ERROR_NOT_SUPPORTED = 109;

	private static final int RESULT_ERROR_NO_SEATS_IN_SITE_LICENSE = 110;

	private static final int RESULT_ERROR_INVALID_SITE_LICENSE = 111;

	private static final int RESULT_ERROR_PARSING = 201;

	private static final int RESULT_ERROR_IO = 202;

	private static final int RESULT_ERROR_CANCELED = 203;

	protected static final int RESULT_ERROR_GET_MAC = 204;

	private static final int RESULT_ERROR_INVALID_LICENSE = 205;

	/**
	 * Preference key for the last seqnum returned by the server. getSeqNum sends it back only
	 * while the license id is unchanged.
	 */
	private static final String PREF_SEQNUM = "com.selvovo.client.auth.enterprise.license"; //$NON-NLS-1$

	/**
	 * In-memory license text used in test mode. exportLicense sets it and importLicense parses it,
	 * so preferences and files are left alone.
	 */
	private static String testModeLicense;

	/**
	 * When true, logOnceHelper allows logging whatever the user name or license server.
	 */
	private static boolean logOnceEverything = false;

	/**
	 * Message texts already logged. logOnceValidation, logOnceLicense and logLicenseValid all
	 * share it, and resetLogOnce empties it so messages can be logged again.
	 */
	private static Set<String> alreadyLoggedMessages = new HashSet<String>();

	/**
	 * Makes the warning about a missing user directory in exportLicense appear at most once while
	 * this class stays loaded.
	 */
	private static boolean hasLoggedLicenseStorageError = false;

	/**
	 * Only read and written through isAuthTestModeEnabled and setAuthTestModeEnabled.
	 */
	private static boolean isAuthTestModeEnabled;

	/** Sends request to license server. */
	static String callCheckLicense(SubscriptionManager subscriptionManager, String siteLicenseKey,
			CommonHttpClient httpClient, AuthenticationCredentials tasktopCredentials, IProgressMonitor parentMonitor)
			throws CoreException {

		// Takes one unit of the caller's monitor and splits it into three. processResult then
		// takes one unit of this monitor in turn.
		IProgressMonitor monitor = Policy.subMonitorFor(parentMonitor, 1);
		monitor.beginTask(Messages.LicenseUtil_Checking_for_license_update, 3);

		// These checks apply only to the hosted server outside test mode. Null credentials or an
		// empty user name return null without contacting the server, while an empty password
		// raises code 105 so the user is asked for it.
		if (!usingEnterpriseLicenseServer() && !isLicenseServerTestModeEnabled()) {
			// don't really need userName and password for testing against stub server
			if (tasktopCredentials == null) {
				return null;
			}
			if (tasktopCredentials.getUserName() == null || tasktopCredentials.getUserName().length() == 0) {
				return null;
			}
			if (tasktopCredentials.getPassword() == null || tasktopCredentials.getPassword().length() == 0) {
				final String message = Messages.LicenseUtil_Enter_username_and_password;
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
						RESULT_ERROR_INVALID_PARAMETERS, message, new Exception(message)));
			}
		}

		String licenseUrl;
		String baseURL = ""; //$NON-NLS-1$
		// In test mode the test config supplies the URL. Otherwise getCheckLicenseUrl does, and it
		// yields an empty string when an enterprise server has no URL configured, which is
		// reported as an error before any request is built.
		if (isLicenseServerTestModeEnabled()) {
			// If using test config, assume we're testing our code and not the hosted service
			licenseUrl = subscriptionManager.getTestConfig().getCheckLicenseUrl();
		} else {
			licenseUrl = getCheckLicenseUrl();
			// Used only to name the enterprise server in the connection-failure message.
			baseURL = TasktopCustomizationUtil.getLicenseServerURL();
			if (licenseUrl.length() == 0) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
						Messages.LicenseUtil_Specify_license_server, new Exception()));
			}
		}

		final HttpPost post = new HttpPost(licenseUrl);
		List<NameValuePair> pairsList = new ArrayList<NameValuePair>();
		// Credentials are optional here because the enterprise and test paths can reach this point
		// with null credentials. When present, the user name is sent in lower case.
		if (tasktopCredentials != null) {
			// Note: For tasktop.com the user name is lower case String.
			pairsList.add(new BasicNameValuePair("userName", tasktopCredentials.getUserName().toLowerCase())); //$NON-NLS-1$
			pairsList.add(new BasicNameValuePair("password", tasktopCredentials.getPassword())); //$NON-NLS-1$
		}
		if (subscriptionManager.getLicenseId() != null) {
			pairsList.add(new BasicNameValuePair("licenseID", subscriptionManager.getLicenseId())); //$NON-NLS-1$
		}
		if (siteLicenseKey != null) {
			pairsList.add(new BasicNameValuePair("siteLicense", siteLicenseKey)); //$NON-NLS-1$
		}
		// The single MAC field is sent only to the hosted server. IpConfigUtil chooses it from the
		// current license's hardware addresses, or from an empty set when there is no license yet,
		// and it may use the client and monitor.
		if (!isLicenseServerTestModeEnabled() && !usingEnterpriseLicenseServer()) {
			pairsList
					.add(new BasicNameValuePair(
							"MAC", IpConfigUtil.getMacAddress(subscriptionManager.getLicense() == null ? Collections.<String> emptySet() //$NON-NLS-1$
									: subscriptionManager.getLicense().getHardwareAddresses(), httpClient, monitor))); //$NON-NLS-1$
		}
		// Each valid address is added as its own repeated myMAC field, in the order the list
		// returns them.
		List<String> validMacAddresses = getValidMacAddresses(subscriptionManager);
		for (String mac : validMacAddresses) {
			pairsList.add(new BasicNameValuePair("myMAC", mac)); //$NON-NLS-1$
		}
		// Joins the full version and the product id with an underscore. A null product id becomes
		// empty, so version 2.1 with id abc gives 2.1_abc, and with no id gives 2.1_.
		pairsList.add(new BasicNameValuePair("versionInUse", new StringBuilder(String.valueOf(TasktopCoreUtil //$NON-NLS-1$
						.getFullTasktopVersion())).append("_").append(Strings.nullToEmpty(TasktopCommonsUtil.getProductId())).toString())); //$NON-NLS-1$
		pairsList.add(new BasicNameValuePair("eclipseInUse", TasktopCoreUtil.getFullEclipseVersion())); //$NON-NLS-1$
		pairsList.add(new BasicNameValuePair("mylynInUse", TasktopCoreUtil.getFullMylynVersion())); //$NON-NLS-1$
		// This request always sends force as 0.
		pairsList.add(new BasicNameValuePair("force", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		pairsList.add(new BasicNameValuePair("javaVersion", System.getProperty("java.version"))); //$NON-NLS-1$ //$NON-NLS-2$
		pairsList.add(new BasicNameValuePair("systemUser", getUserName(subscriptionManager))); //$NON-NLS-1$

		if (isLicenseServerTestModeEnabled()) {
			pairsList.add(new BasicNameValuePair("seqnum", subscriptionManager.getTestConfig().getSeqNum())); //$NON-NLS-1$
		} else {
			// getSeqNum returns 0 when the license id differs from the last one, so a stored
			// seqnum is never sent with a different license.
			pairsList.add(new BasicNameValuePair("seqnum", getSeqNum(subscriptionManager))); //$NON-NLS-1$
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(pairsList));
		} catch (UnsupportedEncodingException e1) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", e1.getMessage(), e1)); //$NON-NLS-1$
		}

		// The content type, including the UTF-8 charset, is set explicitly after the entity is
		// attached.
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		SubscribeUtil.sandboxHttpAuth(httpClient.getLocation());

		CommonHttpResponse response = null;
		try {
			// The response is tied to the cancellation monitor thread and the converted monitor,
			// so processResult can read the entity while the request is still governed by the
			// caller's monitor.
			response = new CommonHttpResponse(post, //
					httpClient.execute(post, OperationUtil.convert(monitor)), //
					CancellableOperationMonitorThread.getInstance(), //
					OperationUtil.convert(monitor));

		} catch (IOException e) {
			// Connection failures carry code 202 and name the enterprise base URL, or the hosted
			// address when no enterprise server is in use.
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
					RESULT_ERROR_IO, NLS.bind(Messages.LicenseUtil_Could_not_connect,
							usingEnterpriseLicenseServer() ? baseURL : "https://my.vendor.example/"), e)); //$NON-NLS-1$
		}

		try {
			// processResult releases the response in its own finally block. This finally only
			// completes the monitor, whether a license string is returned or a CoreException
			// escapes.
			return processResult(subscriptionManager, monitor, response);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Get the last known seqnum, but only for the same id as last time.
	 */
	private static String getSeqNum(SubscriptionManager subscriptionManager) {
		// Example: if the last license id was A and the current one is B, the method returns 0. A
		// null or empty last id also returns 0, and only a matching id reads the stored
		// preference, which itself defaults to 0.
		String lastLicenseId = subscriptionManager.getLastLicenseId();
		if (StringUtils.isEmpty(lastLicenseId) || !lastLicenseId.equals(subscriptionManager.getLicenseId())) {
			return "0";
		}
		return ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
				.get(LicenseUtil.PREF_SEQNUM, "0");
	}

	/**
	 * Return the username used to execute this process. This is sent to the
	 * license server for validation.
	 */
	public static String getUserName(SubscriptionManager subscriptionManager) {
		// In test mode the test config names the user. Otherwise the method tries NTSystem through
		// reflection to build domain/name, and it falls back to the user.name system property when
		// that class cannot be loaded or invoked, since any Throwable is caught.
		if (isLicenseServerTestModeEnabled()) {
			return subscriptionManager.getTestConfig().getUserName();
		}

		try {
			Class<?> clazz = Class.forName("com.sun.security.auth.module.NTSystem"); //$NON-NLS-1$
			Method getDomain = clazz.getMethod("getDomain"); //$NON-NLS-1$
			Method getName = clazz.getMethod("getName"); //$NON-NLS-1$
			Object instance = clazz.newInstance();
			return new StringBuilder().append(getDomain.invoke(instance)).append("/").append(getName.invoke(instance)) //$NON-NLS-1$
					.toString();
		} catch (Throwable t) {
			return System.getProperty("user.name"); //$NON-NLS-1$
		}
	}

	/**
	 * Builds a multi-line text report of version, customization, product, license source and
	 * hardware ids. Expiry, user and feature lines are added only when a license exists and the
	 * subscription manager reports it as valid.
	 */
	public static String getTasktopVersionInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(NLS.bind(Messages.LicenseUtil_Tasktop_version, TasktopCoreUtil.getTasktopPackageName(),
				TasktopCoreUtil.getFullTasktopVersion()));
		sb.append("\n");//$NON-NLS-1$

		sb.append(NLS.bind(Messages.LicenseUtil_Tasktop_customization_id, TasktopCustomizationUtil.getCustomizationId()));
		sb.append("\n");//$NON-NLS-1$

		sb.append(Messages.LicenseUtil_Eclipse_product);
		IProduct product = Platform.getProduct();
		sb.append(product == null ? Messages.LicenseUtil_None : product.getName());
		sb.append("\n");//$NON-NLS-1$

		sb.append(Messages.LicenseUtil_License_included);
		sb.append(TasktopCustomizationUtil.getLicenseFromCustomization() == null ? Messages.LicenseUtil_License_included_no
				: Messages.LicenseUtil_License_included_yes);
		sb.append("\n");//$NON-NLS-1$

		sb.append(Messages.LicenseUtil_License_server);
		sb.append(usingEnterpriseLicenseServer() ? Messages.LicenseUtil_License_server_yes
				: Messages.LicenseUtil_License_server_no);
		sb.append("\n"); //$NON-NLS-1$

		// tells us what hardware is supposed to be bound to this license. typically the "main"
		// MAC address of the computer's primary NIC
		sb.append(NLS.bind(Messages.LicenseUtil_Hardware_id, IpConfigUtil.getValidMacAddresses()));

		SubscriptionManager manager = ClientAuthPlugin.getDefault().getSubscriptionManager();
		License license = manager.getLicense();
		if (license != null && manager.hasValidLicense()) {
			sb.append("\n"); //$NON-NLS-1$
			sb.append(NLS.bind(Messages.LicenseUtil_License_expires, manager.getExpiryDateString()));
			String userFromLicense = manager.getUserFromLicense();
			if (userFromLicense != null) {
				sb.append("\n"); //$NON-NLS-1$
				sb.append(NLS.bind(Messages.LicenseUtil_User_id_in_license, userFromLicense));
			}

			sb.append("\n"); //$NON-NLS-1$
			sb.append(Messages.LicenseUtil_Features);
			String[] features = manager.getFeatures();
			// When the feature array is null or empty, the report prints -- after the heading
			// instead of a tab-indented list.
			if (features != null && features.length > 0) {
				for (String feature : features) {
					sb.append("\n\t"); //$NON-NLS-1$
					sb.append(feature);
				}
			} else {
				sb.append(" --");//$NON-NLS-1$
			}
		}
		String info = sb.toString();
		return info;
	}

	private static String processResult(SubscriptionManager subscriptionManager, IProgressMonitor parentMonitor,
			CommonHttpResponse response) throws CoreException {
		// Parses the reply as XML with document type declarations disabled. All result handling
		// works on the direct children of the root element.
		IProgressMonitor monitor = Policy.subMonitorFor(parentMonitor, 1);
		monitor.beginTask(Messages.LicenseUtil_Parsing_new_license, 1);

		InputStream isError = null;
		String message = Messages.LicenseUtil_License_update_failed;
		try {
			isError = response.getResponseEntityAsStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the response comes from the network, so document type declarations are not accepted
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			DocumentBuilder db = factory.newDocumentBuilder();
			Document document = db.parse(isError);

			// Both values are read before the switch, so the seqnum is stored even when the reply
			// reports an error. An empty seqnum leaves the stored one unchanged.
			int resultCode = getResultCode(document);
			String seqNum = getSeqNum(document);
			if (!seqNum.isEmpty()) {
				if (isLicenseServerTestModeEnabled()) {
					subscriptionManager.getTestConfig().setSeqNum(seqNum);
				} else {
					ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
							.put(LicenseUtil.PREF_SEQNUM, seqNum);
					ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
				}
			}
			// Codes 1 and 2 return the license text if it validates, and null otherwise. Codes 101
			// and 106 throw INFO statuses straight away. Code 103 appends a password hint. Every
			// other code appends the server's value text and a retry hint, and all non-returning
			// cases end in the ERROR status thrown below, which carries the server's code.
			switch (resultCode) {
			case RESULT_SUCCESS_NEW_LICENSE:
			case RESULT_SUCCESS_NO_UPDATE:

				String licenseString = getLicenseString(document);
				if (LicenseUtil.isValidLicense(licenseString)) {
					return licenseString;
				} else {
					return null;
				}

			case RESULT_ERROR_MAC_EXCEEDED:
				throw new CoreException(new Status(IStatus.INFO, "com.selvovo.client.auth", resultCode, //$NON-NLS-1$
						Messages.LicenseUtil_Exceeded_number_of_computers, null));
			case RESULT_ERROR_INVALID_PASSWORD:
				message += Messages.LicenseUtil_Invalid_password_or_username;
				break;
			case RESULT_ERROR_NO_LICENSE:
				throw new CoreException(new Status(IStatus.INFO, "com.selvovo.client.auth", resultCode, //$NON-NLS-1$
						Messages.LicenseUtil_No_license_uploaded, null));
			default:
				// Example: code 110 or an unparsable id of -1 lands here, so the message becomes
				// the failure prefix, the first value element's text, and the hint to recheck the
				// URL or try again.
				message += getResultMessage(document);
				message += ". " //$NON-NLS-1$
						+ NLS.bind(Messages.LicenseUtil_Please,
								(usingEnterpriseLicenseServer() ? Messages.LicenseUtil_Recheck_URL
										: Messages.LicenseUtil_Try_again));
				break;
			}
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", resultCode, message, //$NON-NLS-1$
					new Exception(message)));
		} catch (OperationCanceledException e) {
			throw new CoreException(new Status(IStatus.WARNING, "com.selvovo.client.auth", //$NON-NLS-1$
					RESULT_ERROR_CANCELED, message + " " + Messages.LicenseUtil_Operation_cancelled, e)); //$NON-NLS-1$
		} catch (SAXException e) {
			// A reply that is not XML is reported together with the HTTP status code, which helps
			// tell a wrong URL from a server fault.
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
					RESULT_ERROR_PARSING, message + " "
							+ NLS.bind(Messages.LicenseUtil_Server_returned_response, response.getStatusCode(), usingEnterpriseLicenseServer() //$NON-NLS-1$
									? Messages.LicenseUtil_Check_URL_contact_admin : Messages.LicenseUtil_Contact_Tasktop_support), e));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
					RESULT_ERROR_IO, //
					StringUtils.join(new String[] { message, " ", Messages.LicenseUtil_Check_network_and_proxy }), e));
		} catch (ParserConfigurationException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
					RESULT_ERROR_PARSING, StringUtils.join(new String[] { message, " ", //$NON-NLS-1$
							Messages.LicenseUtil_Could_not_parse_result }), e));
		} finally {
			// The stream is closed and the response released even when a CoreException leaves the
			// method. Errors while closing are ignored so they cannot hide the original exception.
			if (isError != null) {
				try {
					isError.close();
				} catch (IOException e2) {
				}
			}
			response.release();
			monitor.done();
		}

	}

	/**
	 * Scans only the root's direct children. The first id element whose text parses as an integer
	 * wins, and an unparsable id moves on to the next one. When no id parses, the result is -1,
	 * which processResult handles in its default branch.
	 */
	public static int getResultCode(Document document) {
		Element docEle = document.getDocumentElement();
		NodeList childNodes = docEle.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item.getNodeName() == RESULT_ID_TAG) {
				try {
					return Integer.parseInt(item.getFirstChild().getNodeValue());
				} catch (NumberFormatException e) {
					// swallow, return invalid resultcode
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the text of the first value child, or an empty string when there is none.
	 */
	public static String getResultMessage(Document document) {
		Element docEle = document.getDocumentElement();
		NodeList childNodes = docEle.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item.getNodeName() == RESULT_VALUE_TAG) {
				return item.getFirstChild().getNodeValue();
			}
		}
		return "";
	}

	/**
	 * Returns the text of the first seqnum child, or an empty string. On an empty string
	 * processResult keeps the previously stored seqnum.
	 */
	public static String getSeqNum(Document document) {
		Element docEle = document.getDocumentElement();
		NodeList childNodes = docEle.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item.getNodeName() == "seqnum") { //$NON-NLS-1$
				return item.getFirstChild().getNodeValue();
			}
		}
		return "";
	}

	/**
	 * Collects the text of every value child in document order. The result is empty when there are
	 * none.
	 */
	public static List<String> getResultMessages(Document document) {
		ArrayList<String> children = new ArrayList<String>();
		Element docEle = document.getDocumentElement();
		NodeList childNodes = docEle.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item.getNodeName() == RESULT_VALUE_TAG) {
				children.add(item.getFirstChild().getNodeValue());
			}
		}
		return children;
	}

	/**
	 * Returns null when the reply has no license element. isValidLicense then sees null, gets
	 * NO_LICENSE_STATE, and processResult returns null.
	 */
	private static String getLicenseString(Document document) {
		Element docEle = document.getDocumentElement();
		NodeList childNodes = docEle.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item.getNodeName() == RESULT_LICENSE_TAG) {
				return item.getFirstChild().getNodeValue();
			}
		}
		return null;
	}

	/**
	 * During tests only the preference copy is read, and importLicense(LicenseLocation) throws
	 * when it is missing.
	 */
	public static License importLicense() throws CoreException {
		if (isRunningTests()) {
			// don't check for enterprise customization when running tests - can pollute (or be polluted by) other tests
			return importLicense(LicenseLocation.PREFERENCE);
		} else {
			return importLicense(LicenseLocation.ALL);
		}
	}

	/**
	 * PREFERENCE, USER_HOME and INSTALL_LOCATION stop at that source and throw when it yields
	 * nothing. ALL reads all three and keeps the newest.
	 */
	public static enum LicenseLocation {
		PREFERENCE, INSTALL_LOCATION, ALL, USER_HOME
	};

	/**
	 * The packaged customization license, when it parses, short-circuits everything else whatever
	 * locationToUse says. Otherwise the sources are read in a fixed order, and failures along the
	 * way are collected as child statuses.
	 */
	public static License importLicense(LicenseLocation locationToUse) throws CoreException {
		MultiStatus status = new MultiStatus("com.selvovo.client.auth", IStatus.OK, //$NON-NLS-1$
				Messages.LicenseUtil_Reading_license_failed, null);

		// Test mode uses only the in-memory license. A parse failure prints the stack trace and
		// returns null.
		if (isLicenseServerTestModeEnabled()) {
			if (testModeLicense != null) {
				try {
					return LicenseIO.importLicense(testModeLicense);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
		}

		// With a packaged license the method returns the newer of it and the install-location
		// file, and does not export it. If the packaged text parses to null or throws, the method
		// logs or records that and falls through to the normal sources.
		if (!isRunningTests()) {
			ITasktopCustomization tasktopCustomization = TasktopCustomizationUtil.getTasktopCustomization();
			if (tasktopCustomization != null && tasktopCustomization.getLicense() != null) {
				try {
					License packagedLicense = LicenseIO.importLicense(tasktopCustomization.getLicense());
					if (packagedLicense != null) {
						// The packaged license and, if readable, the one in the install location. Used below to
						// help get the newest license.
						License[] licenses = new License[2];
						licenses[0] = packagedLicense;

						File licenseFile = new File(Platform.getInstallLocation().getURL().getPath(),
								getLicenseFile(usingEnterpriseLicenseServer()));
						if (licenseFile.exists() && licenseFile.canRead()) {
							try {
								licenses[1] = LicenseIO.importLicense(licenseFile);
							} catch (Exception e) {
								TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.auth", 250, //$NON-NLS-1$
										NLS.bind(Messages.LicenseUtil_Could_not_read_license_install,
												licenseFile.getAbsolutePath()), e));
							}
						}
						License newestLicense = getMostRecentlyCreatedLicense(status, licenses);
						return newestLicense;
					} else {
						TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.auth", 0, //$NON-NLS-1$
								Messages.LicenseUtil_Invalid_enterprise_license + "\n" //$NON-NLS-1$
										+ tasktopCustomization.getLicense(), new Exception()));
					}
				} catch (Exception e) {
					status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", NLS.bind( //$NON-NLS-1$
							Messages.LicenseUtil_Could_not_read_license_enterprise,
							tasktopCustomization.getEnterpriseID()), e));
				}
			}

			// Reached only when the packaged path did not return, so enterprise builds log that no
			// enterprise license was used.
			if (TasktopCustomizationUtil.isEnterpriseTasktop()) {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.auth", //$NON-NLS-1$
						250,
						Messages.LicenseUtil_No_enterprise_license, new Exception()));
			}
		}

		// Slot 0 holds the preference copy, slot 1 the user-directory file and slot 2 the
		// install-location file. Because getMostRecentlyCreatedLicense replaces only on a strictly
		// later date, the earlier slot wins a tie.
		License[] licenses = new License[3];

		String licenseStr = ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
				.get("com.selvovo.client.auth.license", null); //$NON-NLS-1$
		if (licenseStr != null) {
			try {
				licenses[0] = LicenseIO.importLicense(licenseStr);
			} catch (Exception e) {
				status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", //$NON-NLS-1$
						Messages.LicenseUtil_Could_not_read_preference, e));
			}
		}

		if (locationToUse == LicenseLocation.PREFERENCE) {
			if (licenses[0] == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
						Messages.LicenseUtil_No_license_in_preferences, new Exception()));
			}
			return licenses[0];
		}

		File licenseFile = new File(TasktopCoreUtil.getTasktopUserDir(), getLicenseFile(usingEnterpriseLicenseServer()));
		if (licenseFile.exists() && licenseFile.canRead()) {
			try {
				licenses[1] = LicenseIO.importLicense(licenseFile);
			} catch (Exception e) {
				status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", //$NON-NLS-1$
						NLS.bind(Messages.LicenseUtil_Could_not_read_license_user_dir, licenseFile.getAbsolutePath()),
						e));
			}
		} else {
			// A missing or unreadable user-directory file adds a warning. That warning surfaces
			// only if no license is found anywhere.
			status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", //$NON-NLS-1$
					NLS.bind(Messages.LicenseUtil_Could_not_find_or_access_license, licenseFile.getParent())));
		}

		if (locationToUse == LicenseLocation.USER_HOME) {
			if (licenses[1] == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
						Messages.LicenseUtil_No_license_in_user_home, new Exception()));
			}
			return licenses[1];
		}

		licenseFile = new File(Platform.getInstallLocation().getURL().getPath(), getLicenseFile(usingEnterpriseLicenseServer()));
		if (licenseFile.exists() && licenseFile.canRead()) {
			try {
				licenses[2] = LicenseIO.importLicense(licenseFile);
			} catch (Exception e) {
				status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", NLS.bind( //$NON-NLS-1$
						Messages.LicenseUtil_Could_not_read_license_install, licenseFile.getAbsolutePath()), e));
			}
		}

		if (locationToUse == LicenseLocation.INSTALL_LOCATION) {
			if (licenses[2] == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
						Messages.LicenseUtil_No_license_in_install_location, new Exception()));
			}
			return licenses[2];
		}

		// return newest license
		License newestLicense = getMostRecentlyCreatedLicense(status, licenses);
		if (newestLicense == null) {
			// Adds a summary warning beside the child statuses that describe each source that
			// failed.
			status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", //$NON-NLS-1$
					Messages.LicenseUtil_Could_not_find_license_anywhere));

			if (!status.isOK()) {
				throw new CoreException(status);
			}
			return null;
		}

		// The newest license is written back to the preferences and the user-directory file so all
		// locations agree. This is skipped during tests.
		if (!isRunningTests()) {
			LicenseUtil.exportLicense(newestLicense);
		}

		return newestLicense;
	}

	public static boolean isRunningTests() {
		return CoreUtil.TEST_MODE;
	}

	public static boolean isAuthTestModeEnabled() {
		return isAuthTestModeEnabled;
	}

	private static boolean isLicenseServerTestModeEnabled() {
		return IS_TEST_MODE;
	}

	public static void setAuthTestModeEnabled(boolean isAuthTestModeEnabled) {
		LicenseUtil.isAuthTestModeEnabled = isAuthTestModeEnabled;
	}

	/**
	 * Takes the first non-null license, then replaces it only when a later one has a strictly
	 * later creation date, and adds an INFO status for each replacement. Example: creation times
	 * 10, absent and 20 pick slot 2 with one INFO. An all-null array returns null.
	 */
	private static License getMostRecentlyCreatedLicense(MultiStatus status, License[] licenses) {
		License newestLicense = null;
		for (License license : licenses) {
			if (license != null) {
				if (newestLicense == null) {
					newestLicense = license;
				} else {
					if (license.getCreationDate().after(newestLicense.getCreationDate())) {
						newestLicense = license;
						status.add(new Status(IStatus.INFO, "com.selvovo.client.auth", //$NON-NLS-1$
								Messages.LicenseUtil_Using_newest_license));
					}
				}
			}
		}
		return newestLicense;
	}

	/**
	 * Exports the License to common locations.
	 */
	public static boolean exportLicense(License license) throws CoreException {
		// Serializes the license into memory, then turns it into text with the platform default
		// charset for the string overload.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			LicenseIO.exportLicense(license, byteArrayOutputStream);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", //$NON-NLS-1$
					NLS.bind(Messages.LicenseUtil_Could_not_save_license, e.getMessage())));
		}
		return exportLicense(byteArrayOutputStream.toString());
	}

	/**
	 * Exports the license to common locations: the preferences and the Tasktop user directory.
	 * 
	 * @return true if successful
	 */
	public static boolean exportLicense(String license) throws CoreException {
		// A null license writes nothing and returns false.
		if (license == null) {
			return false;
		}

		if (isLicenseServerTestModeEnabled()) {
			testModeLicense = license;
			return true;
		}

		MultiStatus status = new MultiStatus("com.selvovo.client.auth", IStatus.OK, //$NON-NLS-1$
				Messages.LicenseUtil_Reading_license_failed, null);

		// The preference copy is saved before any file work, so it holds the license even if
		// parsing or writing the file fails below.
		ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
				.put("com.selvovo.client.auth.license", license); //$NON-NLS-1$
		ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();

		String tasktopUserDir = TasktopCoreUtil.getTasktopUserDir();
		// With no user directory, the method warns once and still returns true, since the
		// preference copy was saved.
		if (tasktopUserDir == null) {
			if (!hasLoggedLicenseStorageError) {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.auth", //$NON-NLS-1$
						Messages.LicenseUtil_Could_not_locate_user_dir, new Exception()));
				hasLoggedLicenseStorageError = true;
			}
			return true;
		} else {
			// Note: The location to store the license depends on the type of the
			// license. Licenses representing a single user are stored in tasktop.license.
			// Group licenses are stored in tasktop.group.license.

			License padlockLicense;
			try {
				// Parses the text again only to learn whether it is a group license, which decides
				// the file name. A parse failure throws after the preferences were already
				// updated.
				padlockLicense = LicenseIO.importLicense(license);
			} catch (ImportException e1) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", e1.getMessage(), e1)); //$NON-NLS-1$
			} catch (IOException e1) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.client.auth", e1.getMessage(), e1)); //$NON-NLS-1$
			}

			File licenseFile = new File(tasktopUserDir, getLicenseFile(EnterpriseLicenseValidator
					.isGroupLicense(padlockLicense)));
			// The old file is deleted and parent directories created first. If the file still
			// exists or its parent is still missing, the method records a no-write-access error
			// instead of writing.
			if (licenseFile.exists()) {
				licenseFile.delete();
			}
			if (licenseFile.getParentFile() != null) {
				licenseFile.getParentFile().mkdirs();
			}
			if (licenseFile.exists() || (licenseFile.getParentFile() != null && !licenseFile.getParentFile().exists())) {
				status.add(new Status(IStatus.ERROR, "com.selvovo.client.auth", NLS.bind( //$NON-NLS-1$
						Messages.LicenseUtil_No_write_access, licenseFile.getAbsolutePath())));
			} else {
				OutputStream output = null;
				try {
					// When createNewFile returns false, no error is recorded, so the status stays
					// OK and the method ends by returning false.
					if (licenseFile.createNewFile()) {
						output = new FileOutputStream(licenseFile);
						// The file is written as UTF-8 bytes, and true is returned before the
						// finally block closes the stream.
						output.write(license.getBytes("UTF-8")); //$NON-NLS-1$
						return true;
					}
				} catch (IOException e) {
					status.add(new Status(IStatus.ERROR, "com.selvovo.client.auth", NLS.bind( //$NON-NLS-1$
							Messages.LicenseUtil_Could_not_save_license_to, licenseFile.getAbsolutePath()), e));
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							// nothing to do
						}
					}
				}
			}
		}

		// Any recorded error, from write access or IO, is thrown as one MultiStatus.
		if (!status.isOK()) {
			throw new CoreException(status);
		}

		return false;
	}

	/**
	 * Get the file location to export the license to. Depending on if this is a group license, it exports the license
	 * to a different file.
	 */
	public static String getLicenseFile(boolean isGroupLicense) {
		if (isGroupLicense) {
			return "tasktop.group.license"; //$NON-NLS-1$
		}
		return "tasktop.license"; //$NON-NLS-1$
	}

	/**
	 * Validates the license complete with digital signature and verification tests.
	 * 
	 * @param licenseStr
	 *            The actual license string
	 * @return the state of the license, or {@link #NO_LICENSE_STATE} if it could not be read
	 */
	public static LicenseState validateLicense(String licenseStr) {
		// Null or empty text returns NO_LICENSE_STATE without logging. Text that fails to parse is
		// logged once under code 205, then also yields NO_LICENSE_STATE.
		if (licenseStr != null && licenseStr.length() > 0) {
			try {
				// first import and make sure it can be parsed
				License license = LicenseIO.importLicense(licenseStr);

				return validateLicense(license);
			} catch (Exception e) {
				MultiStatus status = new MultiStatus("com.selvovo.client.auth", //$NON-NLS-1$
						RESULT_ERROR_INVALID_LICENSE,
						Messages.LicenseUtil_Received_invalid_license, null);
				status.add(new Status(IStatus.ERROR, "com.selvovo.client.auth", e.getMessage(), e)); //$NON-NLS-1$

				logOnceLicense(status);
			}
		}

		return NO_LICENSE_STATE;
	}

	public static License parseLicense(String licenseStr) throws ImportException, IOException {
		return LicenseIO.importLicense(licenseStr);
	}

	public static boolean isValidLicense(String licenseStr) {
		return validateLicense(licenseStr).isValid();
	}

	/**
	 * Identical in behavior to logOnceLicense. Logging needs both logOnceHelper and a message not
	 * yet recorded.
	 */
	public static void logOnceValidation(IStatus status) {
		if (logOnceHelper()) {
			if (!alreadyLogged(status)) {
				TasktopStatusHandler.log(status);
			}
		}
	}

	public static void logOnceLicense(IStatus status) {
		if (logOnceHelper()) {
			if (!alreadyLogged(status)) {
				TasktopStatusHandler.log(status);
			}
		}
	}

	private static boolean logOnceHelper() {
		// Logging is allowed when logOnceEverything is set or a user name is known, or when an
		// enterprise server is used and the default-scope revocation flag is true.
		if (logOnceEverything || !TasktopCoreUtil.getTasktopUserName().isEmpty()) {
			return true;
		} else if (usingEnterpriseLicenseServer()
				&& ClientAuthPlugin.getDefault().getPreferenceNodeDefaultScope()
						.getBoolean(PREF_HAVE_CHECKED_REVOCATION, false)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Set.add returns false for a known message, so a status counts as logged only when its own
	 * message and every child's were seen before. Example: a known parent with one new child
	 * returns false and is logged again. Recursion records each message it meets.
	 */
	private static boolean alreadyLogged(IStatus status) {
		// use the statuses bitwise and operator so that we do not short-circuit the add functionality
		boolean alreadyLogged = !alreadyLoggedMessages.add(status.getMessage());
		if (status instanceof MultiStatus) {
			for (IStatus child : status.getChildren()) {
				alreadyLogged &= alreadyLogged(child);
			}
			return alreadyLogged;
		}
		else {
			return alreadyLogged;
		}		
	}

	/**
	 * The message embeds the start date in milliseconds, so one OK entry is logged for each
	 * distinct start date.
	 */
	static void logLicenseValid(License license) {
		String message = NLS.bind(Messages.LicenseUtil_License_validation_succeeded, license.getStartDate().getTime());
		if (alreadyLoggedMessages.add(message)) {
			TasktopStatusHandler.log(new Status(IStatus.OK, "com.selvovo.client.auth", message)); //$NON-NLS-1$
		}
	}

	public static void resetLogOnce() {
		alreadyLoggedMessages.clear();
	}

	/**
	 * Validate the license file complete with digital signature and verification tests.
	 */
	public static LicenseState validateLicense(License license) {
		// A ValidatorException supplies its own license state, while any other exception adds an
		// error child and falls back to NO_LICENSE_STATE. On an invalid state, every test result's
		// description is added as a warning before logging once. A valid state logs a success
		// message.
		MultiStatus status = new MultiStatus("com.selvovo.client.auth", //$NON-NLS-1$
				RESULT_ERROR_INVALID_LICENSE, Messages.LicenseUtil_Received_invalid_license,
				null);

		LicenseState state;
		try {
			Validator val = createValidators(license);
			state = val.validate();
		} catch (Exception e) {
			if (e instanceof ValidatorException) {
				state = ((ValidatorException) e).getLicenseState();
			} else {
				status.add(new Status(IStatus.ERROR, "com.selvovo.client.auth", e.getMessage(), e)); //$NON-NLS-1$
				state = NO_LICENSE_STATE;
			}
		}

		if (!state.isValid()) {
			for (TestResult test : state.getTests()) {
				status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth", test.getResultDescription())); //$NON-NLS-1$
			}
			logOnceValidation(status);
		} else {
			logLicenseValid(license);
		}

		return state;
	}

	/**
	 * Validate the license file complete with digital signature and verification tests.
	 */
	public static boolean isValidLicense(License license) {
		return validateLicense(license).isValid();
	}

	/**
	 * Builds a Validator from the license and the fixed string argument, then adds credential,
	 * enterprise and product plugins. The hardware-locking plugin is added only when no enterprise
	 * server is in use. A null license fails the assertion.
	 */
	public static Validator createValidators(License license) {
		Assert.isNotNull(license);

		Validator val = new Validator(
				license,
				"308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a0381850002818100c00b04bbdd255c84e6e995834a4b588f4756e88617456bd822c7a25e6f47236d109710cc7c16700047a6b501f28412454ff7c10d52dae8f6ab695fe7a6cb9d58a650483eaf7a3f6e6fa8780f6792264dac4c5ab857674b527dfddaaa3e401e959f57dadc4aa38cb3404d09c11ee4bdc97dd181bd2a5aba1aa727f70a8be8e989"); //$NON-NLS-1$ 

		val.addPlugin(new CredentialValidator());
		val.addPlugin(new EnterpriseLicenseValidator());
		val.addPlugin(new ProductValidator());
		if (!LicenseUtil.usingEnterpriseLicenseServer()) {
			val.addPlugin(new HardwareLockingValidator());
		}
		return val;
	}

	/**
	 * The expiration property is in seconds and is scaled to milliseconds, so 1000 becomes
	 * 1,000,000 ms. The license counts as expired when that instant is at or before now. A missing
	 * or non-numeric property makes Long.parseLong throw NumberFormatException, and the method
	 * returns false.
	 */
	public static boolean isExpired(License license) {
		Assert.isNotNull(license);
		Date now = new Date(System.currentTimeMillis());

		String expDateString = license.getProperty("expiration"); //$NON-NLS-1$
		try {
			Date expirationDate = new Date(Long.parseLong(expDateString) * 1000L);
			if (expirationDate.compareTo(now) <= 0) {
				return true;
			}
		} catch (NumberFormatException e) {
			// catch not needed: return false
		}
		return false;
	}

	/**
	 * Whether manual update of license requires user credentials.
	 * 
	 * @param license
	 * @return true, when updating license manually requires user credentials.
	 */
	public static boolean doesLicenseRequireCredentials(License license) {
		// True when the license names a user or has expired, so an expired license without userId
		// still asks for credentials.
		Assert.isNotNull(license);
		String user = license.getProperty("userId"); //$NON-NLS-1$
		// expired auto renewal licenses do not contain a userId, but need credentials to reactivate after upgrading
		return !StringUtils.isEmpty(user) || isExpired(license);
	}

	/**
	 * Uses the same seconds-to-milliseconds scaling as isExpired. A missing or non-numeric
	 * property returns null instead of a date.
	 */
	public static Date getExpiryDate(License license) {
		Assert.isNotNull(license);

		String expirationLong = license.getProperty("expiration"); //$NON-NLS-1$
		Date expirationDate = null;

		if (expirationLong != null) {
			try {
				expirationDate = new Date(Long.parseLong(expirationLong) * 1000L);
			} catch (NumberFormatException e) {
				expirationDate = null;
			}
		}
		return expirationDate;
	}

	/**
	 * Was license still valid as of last check?
	 * 
	 * @return true when validation is still in grace period.
	 */
	public static boolean isGracePeriod() {
		// A stored value of 0 means first run, so the current time is stored and true returned.
		// Otherwise the elapsed time is cut to whole days, and anything under one day is the grace
		// period. Example: 23 hours gives 0 days, so true. A negative gap from a clock moved back
		// also counts as 0.
		long lastValidTime = getLastValidDate();
		long currentTimeMillis = System.currentTimeMillis();

		if (lastValidTime == 0) { // first time this plugin runs
			putLastValidDate(currentTimeMillis);
			return true;
		} else {
			long daysSince = currentTimeMillis - lastValidTime;
			if (daysSince > 0) {
				daysSince /= 86400000L;
			} else {
				daysSince = 0;
			}
			if (daysSince < 1) {
				// in grace period
				return true;
			}
		}
		return false;
	}

	public static long getLastValidDate() {
		// Test mode returns 1, so isGracePeriod never takes its first-run branch.
		if (isLicenseServerTestModeEnabled()) {
			return 1;
		}
		long lastValidTime = 0;
		try {
			// The stored value is decoded before parsing. When the decoded text is not a number,
			// lastValidTime stays 0, which isGracePeriod treats as a first run.
			lastValidTime = Long.parseLong(TasktopCoreUtil.decodeString(ClientAuthPlugin.getDefault()
					.getPreferenceNodeInstanceScope().get(PREF_LASTVALIDDATE, ""))); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			// not an error. Just a new user who just got the plugin.
		}
		return lastValidTime;
	}

	public static void putLastValidDate(long currentTimeMillis) {
		ClientAuthPlugin.getDefault().getPreferenceNodeInstanceScope()
				.put(PREF_LASTVALIDDATE, TasktopCoreUtil.encodeString(String.valueOf(currentTimeMillis)));
		ClientAuthPlugin.getDefault().savePreferenceNodeInstanceScope();
	}

	/**
	 * Synchronized so concurrent callers do not both record a first check. A missing time, read as
	 * 0, records now and returns false. Later calls return true once 16 whole days have passed, so
	 * 15.9 days gives 15 and false. This uses the plugin preferences, not the instance scope.
	 */
	public static synchronized boolean isCheckRequired() {

		long time = ClientAuthPlugin.getDefault().getPluginPreferences()
				.getLong("com.selvovo.client.auth.lastcheckdate"); //$NON-NLS-1$
		if (time == 0) {
			updateCheckTime();
			return false;
		}
		long timePast = System.currentTimeMillis() - time;
		// check once 16 days have passed
		if (timePast / 86400000L >= 16) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * In test mode the check time is not recorded, so isCheckRequired keeps seeing 0.
	 */
	public static void updateCheckTime() {
		if (isLicenseServerTestModeEnabled()) {
			//do nothing
		} else {
			ClientAuthPlugin.getDefault().getPluginPreferences()
					.setValue("com.selvovo.client.auth.lastcheckdate", System.currentTimeMillis()); //$NON-NLS-1$
		}
	}

	/**
	 * Without an update status, a single failed test is translated, and zero or several failed
	 * tests point to the error log. With an update status, the listed values append their own
	 * message, while SUCCESS, INVALID_LICENSE and INVALID_STATUS fall to the generic
	 * retrieval-failed text.
	 */
	public static String extractErrorMessage(LicenseState state, LicenseUpdateStatus licenseUpdateStatus) {
		String errorMessage = Messages.LicenseUtil_Problems_validating_license;
		if (licenseUpdateStatus == null) {
			if (state == null || state.getFailedTests().size() != 1) {
				errorMessage += Messages.LicenseUtil_See_error_log_for_details;
			} else {
				errorMessage += translateInternalValidationMessage(state.getFailedTests().get(0));
			}
		} else {
			switch (licenseUpdateStatus) {
			case MAC_EXCEEDED:
			case NO_SUBSCRIPTION:
			case INVALID_PASSWORD:
			case UNREGISTERED_USER:
			case NO_LICENSE:
			case PARSING:
			case IO:
			case CANCELED:
			case GET_MAC:
			case NO_SEATS_IN_SITE_LICENSE:
			case INVALID_SITE_LICENSE:
				errorMessage += licenseUpdateStatus.getMessage();
				break;
			default:
				errorMessage += Messages.LicenseUtil_License_retrieval_failed;
				break;
			}
		}
		return errorMessage;
	}

	public static String extractErrorMessage(LicenseState state) {
		return extractErrorMessage(state, null);
	}

	/**
	 * Compares the test name with the tampering, MAC and blacklist name constants to give
	 * friendlier text. Any other test returns its own result description.
	 */
	public static String translateInternalValidationMessage(TestResult result) {
		if (result.getTest().getName() == SubscriptionConstants.LICENSING_PADLOCK_TAMPERED_1_NAME
				|| result.getTest().getName() == SubscriptionConstants.LICENSING_PADLOCK_TAMPERED_2_NAME) {
			return Messages.LicenseUtil_License_corrupted;
		} else if (result.getTest().getName() == SubscriptionConstants.LICENSING_PADLOCK_MAC_NAME) {
			return Messages.LicenseUtil_Too_many_registered_machines;
		} else if (result.getTest().getName() == SubscriptionConstants.LICENSING_PADLOCK_BLACKLISTED_NAME) {
			return Messages.LicenseUtil_License_blacklisted;
		} else {
			return result.getResultDescription();
		}
	}

	private static List<String> getValidMacAddresses(SubscriptionManager subscriptionManager) {
		if (isLicenseServerTestModeEnabled()) {
			return subscriptionManager.getTestConfig().getClientMACs();
		} else {
			return IpConfigUtil.getValidMacAddresses();
		}
	}

	/**
	 * Test mode always counts as enterprise and plain test runs never do. Otherwise the
	 * customization must exist: INTERNAL is enterprise, MIXED is enterprise only with a non-blank
	 * server URL, and any other type is not.
	 */
	public static boolean usingEnterpriseLicenseServer() {
		if (isLicenseServerTestModeEnabled()) {
			return true;
		}
		if (isRunningTests()) {
			return false;
		}
		ITasktopCustomization tasktopCustomization = TasktopCustomizationUtil.getTasktopCustomization();
		// Avoid NPE when running in vm.
		if (tasktopCustomization == null) {
			return false;
		}
		ITasktopCustomization.LicenseServerType licenseServerType = getLicenseServerType();
		if (licenseServerType == ITasktopCustomization.LicenseServerType.INTERNAL) {
			return true;
		} else if (licenseServerType == ITasktopCustomization.LicenseServerType.MIXED) {
			if (TasktopCustomizationUtil.getLicenseServerURL() != null
					&& TasktopCustomizationUtil.getLicenseServerURL().trim().length() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Without a customization, the hosted TASKTOP_COM type is assumed.
	 */
	public static ITasktopCustomization.LicenseServerType getLicenseServerType() {
		ITasktopCustomization tasktopCustomization = TasktopCustomizationUtil.getTasktopCustomization();
		if (tasktopCustomization == null) {
			return ITasktopCustomization.LicenseServerType.TASKTOP_COM;
		}
		return tasktopCustomization.getLicenseServerType();
	}

	/**
	 * Only hosted-server users who are purchasing must accept the legal agreement.
	 */
	public static boolean requireLegalAgreement() {
		if (usingEnterpriseLicenseServer()) {
			return false;
		}
		boolean purchase = ClientAuthPlugin.getDefault().getSubscriptionManager().isPurchase();
		return purchase ? true : false;
	}

	/**
	 * For an enterprise server, a configured base URL B gives B/validate, and an empty URL gives
	 * an empty string, which callCheckLicense rejects. Otherwise the hosted host is followed by
	 * the license-check path.
	 */
	public static String getCheckLicenseUrl() {
		if (usingEnterpriseLicenseServer()) {
			String licenseServerURL = TasktopCustomizationUtil.getLicenseServerURL();
			if (licenseServerURL.isEmpty()) {
				return "";
			} else {
				return licenseServerURL + "/validate"; //$NON-NLS-1$
			}
		} else {
			return ClientAuthConstants.getHost() + "/services/dev/license-check"; //$NON-NLS-1$ 
		}
	}

	/**
	 * The stored server location is set to the derived check URL, so with an enterprise server it
	 * ends in /validate rather than the bare base URL.
	 */
	public static void setCheckLicenseUrl(String url) {
		TasktopCustomizationUtil.setLicenseServerURL(url);

		// Also update the Tasktop server location
		AbstractServer server = TasktopCoreUtil.getCredentialsManager().getTasktopServer();
		if (server != null) {
			server.getLocation().setUrl(getCheckLicenseUrl());
		}
	}

	public static boolean getLogOnceEverything() {
		return logOnceEverything;
	}

	public static void setLogOnceEverything(boolean logEverything) {
		LicenseUtil.logOnceEverything = logEverything;
	}

	public static String getManualLicenseUpdateURL(SubscriptionManager subscriptionManager, String siteLicenseKey)
			throws CoreException {
		return getManualLicenseUpdateURL(subscriptionManager, null, null, null, null, null, siteLicenseKey);
	}

	/**
	 * Each parameter ends with &, after an initial ?&, and the token is appended last without one.
	 * The checksum starts at 4328 and adds the character codes of licenseID, manual, MAC and each
	 * myMAC value. login, siteLicense and the contact fields do not count. Example: manual=true
	 * adds 116+114+117+101 = 448.
	 */
	public static String getManualLicenseUpdateURL(SubscriptionManager subscriptionManager, String firstName,
			String lastName, String email, String phoneNumber, String country, String siteLicenseKey)
			throws CoreException {
		StringBuilder url = new StringBuilder();
		url.append("https://my.vendor.example/updateLicense"); //$NON-NLS-1$
		url.append("?&"); //$NON-NLS-1$

		int[] checksum = new int[] { 4328 };
		if (!TasktopCoreUtil.getTasktopUserName().isEmpty()) {
			addParameter(url, null, "login", TasktopCoreUtil.getTasktopUserName().toLowerCase()); //$NON-NLS-1$
		}
		addParameter(url, checksum, "licenseID", subscriptionManager.getLicenseId()); //$NON-NLS-1$
		addParameter(url, null, "siteLicense", siteLicenseKey); //$NON-NLS-1$
		addParameter(url, checksum, "manual", Boolean.toString(true)); //$NON-NLS-1$

		// Hardware addresses of this machine
		addParameter(
				url,
				checksum,
				"MAC", IpConfigUtil.getMacAddress(subscriptionManager.getLicense() == null ? Collections.<String> emptySet() //$NON-NLS-1$
						: subscriptionManager.getLicense().getHardwareAddresses(), null, null)); //$NON-NLS-1$
		List<String> validMacAddresses = getValidMacAddresses(subscriptionManager);
		for (String mac : validMacAddresses) {
			addParameter(url, checksum, "myMAC[]", mac); //$NON-NLS-1$
		}

		// Contact details
		addParameter(url, null, "first_name", firstName); //$NON-NLS-1$
		addParameter(url, null, "last_name", lastName); //$NON-NLS-1$
		addParameter(url, null, "e-mail", email); //$NON-NLS-1$
		addParameter(url, null, "contact", phoneNumber); //$NON-NLS-1$
		addParameter(url, null, "country", country); //$NON-NLS-1$

		// Token needs to be appended last because other parameters impact the checksum
		url.append("token="); //$NON-NLS-1$
		url.append(checksum[0]);

		return url.toString();
	}

	/**
	 * @param checksum
	 *            optional array to add integer evaluation of value to checksum[0].
	 */
	private static void addParameter(StringBuilder url, int[] checksum, String name, String value) {
		// A null value adds nothing to the URL or the checksum. The checksum sums the raw
		// characters before URL encoding, so the server must sum decoded values to match.
		if (value != null) {
			if (checksum != null) {
				for (int i = 0; i < value.length(); i++) {
					checksum[0] += value.charAt(i);
				}
			}
			try {
				url.append(name + "=" + URLEncoder.encode(value, "UTF-8") + "&"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			} catch (UnsupportedEncodingException e) {
				// should not happen
				Assert.isTrue(false);
			}
		}
	}

	/**
	 * Pairs each result code with its user-facing message. extractErrorMessage uses the message,
	 * and getStatusByCode maps codes to values.
	 */
	public enum LicenseUpdateStatus {
		SUCCESS(RESULT_SUCCESS_NO_UPDATE, ""), //$NON-NLS-1$
		INVALID_PASSWORD(RESULT_ERROR_INVALID_PASSWORD, Messages.LicenseUtil_Invalid_password),
		MAC_EXCEEDED(RESULT_ERROR_MAC_EXCEEDED, Messages.LicenseUtil_Exceeded_number_of_seats),
		NO_LICENSE(RESULT_ERROR_NO_LICENSE, Messages.LicenseUtil_No_license_in_database),
		NO_SUBSCRIPTION(RESULT_ERROR_NO_SUBSCRIPTION, Messages.LicenseUtil_Creating_subscription_failed),
		UNREGISTERED_USER(RESULT_ERROR_UNREGISTERED_USER, Messages.LicenseUtil_Not_yet_registered),
		PARSING(RESULT_ERROR_PARSING, Messages.LicenseUtil_Error_update_license),
		IO(RESULT_ERROR_IO, Messages.LicenseUtil_Communication_error),
		CANCELED(RESULT_ERROR_CANCELED, Messages.LicenseUtil_Update_license_cancelled),
		GET_MAC(RESULT_ERROR_GET_MAC, Messages.LicenseUtil_Hardware_id_not_found),
		INVALID_LICENSE(RESULT_ERROR_INVALID_LICENSE, Messages.LicenseUtil_Invalid_license_received),
		NO_SEATS_IN_SITE_LICENSE(RESULT_ERROR_NO_SEATS_IN_SITE_LICENSE, Messages.LicenseUtil_No_additional_seats),
		INVALID_SITE_LICENSE(RESULT_ERROR_INVALID_SITE_LICENSE, Messages.LicenseUtil_Invalid_promotion_code),
		INVALID_STATUS(-1, Messages.LicenseUtil_Invalid_request);

		private final int code;

		private final String message;

		private LicenseUpdateStatus(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * Codes 1 and 2 map to SUCCESS, and 105, 107 and 109 map to INVALID_STATUS. Unlisted codes
		 * below 100 count as SUCCESS, so -1 from getResultCode gives SUCCESS. Unlisted codes of
		 * 100 or more, such as 205, give INVALID_STATUS.
		 */
		public static LicenseUpdateStatus getStatusByCode(int code) {
			switch (code) {
			case LicenseUtil.RESULT_SUCCESS_NEW_LICENSE:
			case LicenseUtil.RESULT_SUCCESS_NO_UPDATE:
				return LicenseUpdateStatus.SUCCESS;

			case LicenseUtil.RESULT_ERROR_MAC_EXCEEDED:
				return LicenseUpdateStatus.MAC_EXCEEDED;

			case LicenseUtil.RESULT_ERROR_NO_SUBSCRIPTION:
				return LicenseUpdateStatus.NO_SUBSCRIPTION;

			case LicenseUtil.RESULT_ERROR_INVALID_PASSWORD:
				return LicenseUpdateStatus.INVALID_PASSWORD;

			case LicenseUtil.RESULT_ERROR_UNREGISTERED_USER:
				return LicenseUpdateStatus.UNREGISTERED_USER;

			case LicenseUtil.RESULT_ERROR_NO_LICENSE:
				return LicenseUpdateStatus.NO_LICENSE;

			case LicenseUtil.RESULT_ERROR_PARSING:
				return LicenseUpdateStatus.PARSING;

			case LicenseUtil.RESULT_ERROR_NO_SEATS_IN_SITE_LICENSE:
				return LicenseUpdateStatus.NO_SEATS_IN_SITE_LICENSE;

			case LicenseUtil.RESULT_ERROR_INVALID_SITE_LICENSE:
				return LicenseUpdateStatus.INVALID_SITE_LICENSE;

			case LicenseUtil.RESULT_ERROR_IO:
				return LicenseUpdateStatus.IO;

			case LicenseUtil.RESULT_ERROR_CANCELED:
				return LicenseUpdateStatus.CANCELED;

			case LicenseUtil.RESULT_ERROR_GET_MAC:
				return LicenseUpdateStatus.GET_MAC;

			case LicenseUtil.RESULT_ERROR_INVALID_PARAMETERS:
			case LicenseUtil.RESULT_ERROR_NO_POST:
			case LicenseUtil.RESULT_ERROR_NOT_SUPPORTED:
				return LicenseUpdateStatus.INVALID_STATUS;

			default:
				if (code < 100) {
					return LicenseUpdateStatus.SUCCESS;
				} else {
					return LicenseUpdateStatus.INVALID_STATUS;
				}
			}
		}
	}
}
