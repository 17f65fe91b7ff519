/*
 * Wraps a wikitext markup language so that parsing first normalizes RTC's HTML and writing escapes
 * text the way RTC stores it. The delegate's name is copied, so lookups by name find the wrapper.
 * Escaping is switched on only around character data, leaving tags written by the delegate
 * untouched.
 */
package com.selvovo.connector.ibm.rtc;

import com.google.common.base.Preconditions;

import java.io.Writer;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.builder.MultiplexingDocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;

/**
 * Wrapper to provide HTML compatible behaviour for wikitext.
 */
public abstract class RtcHtmlLanguage extends MarkupLanguage {

	private static final String BR = "<br/>";

	private final MarkupLanguage delegate;

	public RtcHtmlLanguage(MarkupLanguage delegate) {
		this.delegate = delegate;
		setName(delegate.getName());
	}

	@Override
	public DocumentBuilder createDocumentBuilder(@Nullable final Writer out, final boolean formatting) {
		// The escape writer starts disabled, so markup emitted by the delegate builder passes
		// through unescaped; out must not be null.
		final RtcHtmlLanguageEscapeWriter writer = new RtcHtmlLanguageEscapeWriter(Preconditions.checkNotNull(out));
		final DocumentBuilder documentBuilder = delegate.createDocumentBuilder(writer, formatting);
		return new MultiplexingDocumentBuilder(documentBuilder) {
			@Override
			public void characters(@Nullable String text) {
				writer.setEnabled(true);
				super.characters(text);
				writer.setEnabled(false);
			}
		};
	}

	@Override
	public void processContent(@Nullable MarkupParser parser, @Nullable String markupContent, boolean asDocument) {
		// Turns RTC's entity forms back into plain characters before parsing, for example
		// "a&nbsp;&tilde;b" becomes "a ~b".
		String htmlContent = Preconditions.checkNotNull(markupContent) //
				.replace("<br></br>", "<br/>") //
				.replace("&tilde;", "~") //
				.replace("&#126;", "~") //
				.replace("&circ;", "^") //
				.replace("&#94;", "^") //
				.replace("&nbsp;", " ");
		// Drops at most one leading and one trailing <br/>, so "<br/>x<br/>" is parsed as "x".
		if (htmlContent.startsWith(BR)) {
			htmlContent = htmlContent.substring(BR.length());
		}
		if (htmlContent.endsWith(BR)) {
			htmlContent = htmlContent.substring(0, htmlContent.length() - BR.length());
		}
		delegate.processContent(parser, htmlContent, asDocument);
	}

}
