/*
 * Builds a wikitext HTML language under the given name that permits only bold, italic and link
 * spans, with empty document start and end markup.
 */
package com.selvovo.connector.ibm.rtc;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;

public abstract class RtcBasicHtmlLanguage extends RtcHtmlLanguage {

	public RtcBasicHtmlLanguage(String name) {
		super(HtmlLanguage.builder().name(name).document("", "").add(DocumentBuilder.SpanType.BOLD) //
				.add(DocumentBuilder.SpanType.ITALIC) //
				.add(DocumentBuilder.SpanType.LINK).create());
	}

}
