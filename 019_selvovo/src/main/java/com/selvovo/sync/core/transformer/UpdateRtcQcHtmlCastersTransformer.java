/*
 * On every attribute element, replaces the two old HTML caster values, one for each direction of
 * conversion, with their matching rich-text caster names, as the step from version 2.8.0 to 2.8.1.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class UpdateRtcQcHtmlCastersTransformer extends AbstractSynchronizerTransformer {
	private static final String OLD_QC_TO_RTC_HTML_CASTER = "qc-html-to-rtc-html";
	private static final String NEW_QC_TO_RTC_HTML_CASTER = "html-to-rtcrichtext";
	private static final String OLD_RTC_TO_QC_HTML_CASTER = "rtc-html-to-qc-html";
	private static final String NEW_RTC_TO_QC_HTML_CASTER = "rtcrichtext-to-html";

	@Override
	public void transform(Document config) {
		// Only an exact match of the whole caster value is replaced. The order of the two selects
		// does not matter, because neither new name equals an old one.
		config.select("attribute[caster=" + OLD_QC_TO_RTC_HTML_CASTER + "]").attr("caster", NEW_QC_TO_RTC_HTML_CASTER); 

		config.select("attribute[caster=" + OLD_RTC_TO_QC_HTML_CASTER + "]").attr("caster", NEW_RTC_TO_QC_HTML_CASTER);    
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_8_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_8_1;
	}

	@Override
	public String getDescription() {
		return Messages.UpdateRtcQcHtmlCastersTransformer_Description;
	}

}
