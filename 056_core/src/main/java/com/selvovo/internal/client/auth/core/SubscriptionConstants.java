/*
 * Gathers the string keys shared by the licensing and account code: license property names,
 * sign-up form fields, licensing request parameters, file and preference names, and the server
 * addresses. The service URLs are built by getServicesUrl, which reads the
 * com.selvovo.client.auth.host system property on every call and falls back to the default account
 * site. The registration, legals and blacklist addresses each add a service name to that base.
 * Members without a modifier are visible only inside this package; public ones can be read from
 * other packages.
 */
package com.selvovo.internal.client.auth.core;

import net.padlocksoftware.padlock.license.LicenseTest;

/**
 * Constants for subscription requests and the license
 */
public class SubscriptionConstants {
	public static final String LICENSE_PUBLIC_KEY = "308201b83082012c06072a8648ce3804013082011f02e24a7a5e40c5843677be9e08bd6210af5953beb94ca8e803aee0b4b0df7f70d7784392911d844289789c2daf96cf6fe81137b85d08f9d9a2532e18bc66ffb201c4b27ad213b14059c66a2d0f01ad59f5943ef0fcc48428e3cc1de7053b04f04fb548c84420cd93371f1b56f1533ab5e8fe022627fa4f153826c3c6dd7d5923c6b182c68fc392439dd6204e3face5e39507c86813368ece5c696a8f3defd78ba048eebb56425896b369e1b8094d7a3bb6309f99ab9781bde5780b9e39921de189bea26a8b5e9922b39aab53f9e3a7e0573f4f5114e8a4ce4a1cb0fa8e7b552d4c93177d7f2eee3243c4beb2412d72fbe7fea0e206ba8bed71078f140fa745dd1427f6a6b0eb658b10483a0ccb1d0881d468009a0a155762e2d665b655df0a8838f9cd52394974808bbed7fdcef92ca5c3c570e84b6caeaa3e759b11b59d6cb5acbdbee650d6ead25982ab3e16cb8fb756fbc501d90a460b35655cc8afe83fae3d6db1daddcf53be8831873a1b167636f0d9b185de605221b5f89e19bd6589d1047c43ac10f3c8aa0d83589b32ee1b2966d6c40783fb0c87b97cdf423b7f657308c7ac3cd4c4c9";

	/**
	 * Holds the space-separated product IDs that ProductValidator splits on single spaces, so two
	 * spaces between IDs yield an empty entry.
	 */
	static final String PROPERTY_PRODUCTS = "products";
	static final String PROPERTY_SUBSCRIPTION_TYPE = "subscription.type";
	static final String PROPERTY_SUBSCRIPTION_SUBTYPE = "subscription.subtype";
	static final String PROPERTY_SUBSCRIPTION_EXPIRATION = "expiration";
	static final String PROPERTY_SUBSCRIPTION_FEATURES = "features";
	static final String PROPERTY_SUBSCRIPTION_CUSTOM_UPDATE_SITE_IDE = "updateIde";
	static final String PROPERTY_SUBSCRIPTION_CUSTOM_UPDATE_SITE_RCP = "updateRcp";
	static final String PROPERTY_SUBSCRIPTION_CUSTOM_UPDATE_SITE_IDE_EA = "updateEaIde";
	static final String PROPERTY_SUBSCRIPTION_CUSTOM_UPDATE_SITE_RCP_EA = "updateEaRcp";
	public static final String PROPERTY_SUBSCRIPTION_USER_ID = "userId";
	
	static final String PROPERTY_SUBSCRIPTION_EA = "EAenabled";

	/**
	 * The SIGN_UP_ names are the form field names SubscribeUtil posts to register-user; they are
	 * sent verbatim, so each value must match what that service expects.
	 */
	static final String SIGN_UP_PASSWORD_CONFIRMATION = "passretype";
	static final String SIGN_UP_PASSWORD = "pass";
	static final String SIGN_UP_EMAIL_CONFIRMATION = "emailMe";
	static final String SIGN_UP_EMAIL = "e-mail";

	static final String SIGN_UP_FIRST_NAME = "first_name";
	static final String SIGN_UP_LAST_NAME = "last_name";
	static final String SIGN_UP_COUNTRY = "country";
	static final String SIGN_UP_PHONE_NUMBER = "contact";
	static final String SIGN_UP_COMPANY = "company";

	static final String SIGN_UP_NO_EMAIL_VERIF = "no_email_verif";

	static final String SIGN_UP_SITE_LICENSE = "siteLicenseKey";

	static final String LICENSING_PARAM_USER = "userName";
	static final String LICENSING_PARAM_PASSWORD = "password";
	static final String LICENSING_PARAM_MAC = "MAC";
	static final String LICENSING_PARAM_MY_MAC = "myMAC";
	static final String LICENSING_PARAM_TT_VERSION = "versionInUse";
	static final String LICENSING_PARAM_MYLYN_VERSION = "mylynInUse";
	static final String LICENSING_PARAM_ECLIPSE_VERSION = "eclipseInUse";
	static final String LICENSING_PARAM_SITE_LICENSE = "siteLicense";
	static final String LICENSING_PARAM_FORCE = "force";
	static final String LICENSING_PARAM_JRE = "javaVersion";
	static final String LICENSING_PARAM_LICENSE_ID = "licenseID";
	static final String LICENSING_PARAM_SYSTEM_USER = "systemUser";
	static final String LICENSING_PARAM_SEQNUM = "seqnum";

	public static final String LEGALS_PARAM_EMAIL = "email";
	public static final String LEGALS_PARAM_FILENAME = "filename";

	/**
	 * SubscribeUtil compares the reply text to this with equals, so case and surrounding
	 * whitespace must match exactly.
	 */
	static final String SUCCESS = "success";

	static final String SUBSCRIPTION_ECLIPSE_VERSION = "eclipseVersion";
	static final String SUBSCRIPTION_WEBMASTER_EMAIL = "webmasterEmail";
	static final String SUBSCRIPTION_LIVE_DOMAIN_PATH = "domain";
	static final String SUBSCRIPTION_EA_ACCESS = "eaccess";
	static final String SUBSCRIPTION_ACCEPT_EULA = "acceptEula";
	static final String SUBSCRIPTION_SERVICE_ID = "serviceId";

	public static final String LICENSE_FILE = "tasktop.license";

	public static final String GROUP_LICENSE_FILE = "tasktop.group.license";

	/**
	 * Both site roots end with a slash because service paths and page names are appended directly
	 * with no separator.
	 */
	public static final String WEBSITE_ROOT = "https://acme.example/";

	public static final String MY_TASKTOP = "https://my.acme.example/";

	static final String SERVICES_DEV_PATH = "services/dev/";

	/**
	 * The account server's services: the setting com.selvovo.client.auth.host points them elsewhere, as
	 * ClientAuthConstants.getHost() does for the credentials and licence checks.
	 */
	static String getServicesUrl() {
		// Not cached: each call reads the property again. A host value H becomes H/services/dev/,
		// so H should have no trailing slash or the result will contain a double slash; with no
		// property set, the base is MY_TASKTOP plus services/dev/.
		String host = System.getProperty("com.selvovo.client.auth.host");
		return (host != null ? host + "/" : MY_TASKTOP) + SERVICES_DEV_PATH;
	}

	static String getRegistrationUrl() {
		return getServicesUrl() + "register-user";
	}

	static String getLegalsUrl() {
		return getServicesUrl() + "legals";
	}

	/** The preference value containing the validated license. */
	public static final String PREF_TASKTOP_LICENSE = "com.selvovo.client.auth.license";

	public static final String UNKNOWN_EXPIRY_DATE = "unknown";

	/**
	 * These names are read from the padlock library's built-in tests when the class is
	 * initialised, so they always equal the names that library reports.
	 */
	public final static String LICENSING_PADLOCK_TAMPERED_1_NAME = LicenseTest.SIGNATURE.getName();

	public final static String LICENSING_PADLOCK_TAMPERED_2_NAME = LicenseTest.SIGNED.getName();

	@Deprecated
	public final static String LICENSING_PADLOCK_MAC_NAME = LicenseTest.HARDWARE.getName();

	public final static String LICENSING_PADLOCK_BLACKLISTED_NAME = LicenseTest.BLACKLIST.getName();

	public static String getBlacklistUrl() {
		return getServicesUrl() + "macblacklist";
	}

	/**
	 * Built from MY_TASKTOP directly, so unlike the service URLs it ignores the host system
	 * property.
	 */
	public static final String MANUAL_LICENSE_UPDATE_URL = MY_TASKTOP + "updateLicense";

	public static final String PROPERTY_SUBSCRIPTION_MANUAL = "manual";

	public static enum SubscriptionType {
		PURCHASE, TRIAL
	}

	public static enum SubscriptionSubType {
		ANNUAL, PERPETUAL;
	}

}
