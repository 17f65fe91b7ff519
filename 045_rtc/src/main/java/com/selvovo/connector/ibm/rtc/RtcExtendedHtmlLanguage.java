/*
 * Builds a wikitext HTML language under the given name. Beyond the basic bold, italic and link
 * spans, it also permits underlined, deleted and generic spans, plus bulleted and numbered lists
 * and div blocks.
 */
package com.selvovo.connector.ibm.rtc;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;

public abstract class RtcExtendedHtmlLanguage extends RtcHtmlLanguage {

	public RtcExtendedHtmlLanguage(String name) {
		super(HtmlLanguage.builder().name(name).document("", "").add(DocumentBuilder.SpanType.BOLD) //
				.add(DocumentBuilder.SpanType.ITALIC) //
				.add(DocumentBuilder.SpanType.LINK) //
				.add(DocumentBuilder.SpanType.UNDERLINED) //
				.add(DocumentBuilder.SpanType.DELETED) //
				.add(DocumentBuilder.SpanType.SPAN) //
				.add(DocumentBuilder.BlockType.BULLETED_LIST) //
				.add(DocumentBuilder.BlockType.NUMERIC_LIST) //
				.add(DocumentBuilder.BlockType.DIV) //
				.create());
	}

}
