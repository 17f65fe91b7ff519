/*
 * Basic HTML dialect registered under the current product's HTML language name.
 */
package com.selvovo.connector.ibm.rtc;

public class RtcCurrentBasicHtmlLanguage extends RtcBasicHtmlLanguage {

	public RtcCurrentBasicHtmlLanguage() {
		super(RtcConstants.RTC_HTML_NAME);
	}

}
