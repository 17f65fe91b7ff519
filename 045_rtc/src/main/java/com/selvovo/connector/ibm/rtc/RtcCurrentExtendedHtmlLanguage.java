/*
 * Extended HTML dialect registered under the current product's extended HTML name.
 */
package com.selvovo.connector.ibm.rtc;

public class RtcCurrentExtendedHtmlLanguage extends RtcExtendedHtmlLanguage {

	public RtcCurrentExtendedHtmlLanguage() {
		super(RtcConstants.RTC_EXTENDED_HTML_NAME);
	}

}
