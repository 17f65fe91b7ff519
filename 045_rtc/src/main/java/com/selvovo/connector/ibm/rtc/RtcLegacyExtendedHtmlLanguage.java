package com.selvovo.connector.ibm.rtc;

public class RtcLegacyExtendedHtmlLanguage extends RtcExtendedHtmlLanguage {

	public RtcLegacyExtendedHtmlLanguage() {
		super(RtcConstants.RTC_EXTENDED_HTML_LEGACY_NAME);
	}

}
