package com.selvovo.connector.ibm.rtc;

public class RtcLegacyBasicHtmlLanguage extends RtcBasicHtmlLanguage {

	public RtcLegacyBasicHtmlLanguage() {
		super(RtcConstants.RTC_HTML_LEGACY_NAME);
	}

}
