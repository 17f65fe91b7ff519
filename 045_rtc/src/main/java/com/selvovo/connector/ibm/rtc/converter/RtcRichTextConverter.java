/*
 * Uses the generic OSLC rich-text conversion but labels values with the RTC HTML media type;
 * comment descriptions are read and written through it.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.artifacts.types.MediaType;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcRichTextConverter;
import com.selvovo.connector.ibm.rtc.RtcConstants;

public class RtcRichTextConverter extends OslcRichTextConverter {
	@Override
	protected MediaType getMediaType() {
		return RtcConstants.MEDIA_TYPE_RTC_HTML;
	}
}
