package com.selvovo.internal.client.auth.core;

public class ClientAuthConstants {

	public static final String PREF_PONT_ALLOWAUTH = "com.selvovo.client.auth.ui.allowAuth";

	static final String USER_AGENT = "TasktopClientAuth";

	static final String KEY_SERVICEID = "serviceid";

	static final String CREDENTIALS_VALIDATION_PATH = "/services/dev/credentials/";

	static final String HTTPS_DEFAULT_HOST = "https://my.vendor.example";

	/** The account server: the setting com.selvovo.client.auth.host points it elsewhere (a local stand-in). */
	static String getHost() {
		return System.getProperty("com.selvovo.client.auth.host", HTTPS_DEFAULT_HOST);
	}

	static final String PREF_LASTCHECKDATE = "com.selvovo.client.auth.lastcheckdate";

	/**
	 * This is 86,400,000 ms. The product still fits in an int, so the int arithmetic does not
	 * overflow before it is widened to long.
	 */
	static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

	static final String DEFAULT_CHARACTER_ENCODING = "UTF-8";

	static final String PREF_SUSBSCRIPTION_EARLYACCESS = "com.selvovo.client.auth.subscription.ea";
	static final String TYPE_SUBSCRIPTION = "subscription";

	// next two fields represent what is the number of days before subscription goes into grace and
	// how long the grace period lasts
	static final int INTERVAL_VALID_DAYS = 16;
	/**
	 * With these values a subscription is valid for 16 days, followed by one further day of grace.
	 */
	static final int INTERVAL_GRACE_PERIOD = 1;
	static final String PREF_SUSBSCRIPTION_TYPE = "com.selvovo.client.auth.subscription.type";
	public static final String PREF_EA_OPTED_IN = "com.selvovo.client.auth.subscription.ea-opt-in";
}
