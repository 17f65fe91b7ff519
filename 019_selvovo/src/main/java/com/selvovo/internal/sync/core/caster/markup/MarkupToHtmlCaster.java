/*
 * Converts text in one source markup language into HTML. cast parses the value with a MarkupParser
 * over a fresh clone of the source language and sends the events to an HtmlDocumentBuilder writing
 * into a string. The formatting and emitAsDocument flags are read on each cast, so setter changes
 * apply to later casts. getName and toString give the lowercased language name followed by
 * "-to-html".
 */
package com.selvovo.internal.sync.core.caster.markup;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.io.StringWriter;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.wikitext.core.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.core.parser.builder.HtmlDocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.osgi.util.NLS;

/**
 * Provides casting from Markup Caster to HTML.
 */
public class MarkupToHtmlCaster extends AbstractMarkupCaster {

	private final MarkupLanguage sourceMarkupLanguage;

	/**
	 * False by default; passed to the builder on every cast.
	 */
	private boolean emitAsDocument = false;

	/**
	 * False by default; passed to the HtmlDocumentBuilder constructor on every cast.
	 */
	private boolean formatting = false;

	public MarkupToHtmlCaster(MarkupLanguage sourceMarkupLanguage) {
		this.sourceMarkupLanguage = Preconditions.checkNotNull(sourceMarkupLanguage);
	}

	@Override
	public String getName() {
		// A source language named "Textile" yields "textile-to-html".
		return new StringBuilder(getMarkupLanguageName().toLowerCase()).append("-to-html").toString();
	}

	@Override
	public String getMarkupLanguageName() {
		return sourceMarkupLanguage.getName();
	}

	private MarkupLanguage getSourceMarkupLanguage() {
		// A new clone per call, so a parse never runs on the stored instance.
		return sourceMarkupLanguage.clone();
	}

	public boolean isFormatting() {
		return formatting;
	}

	public void setFormatting(boolean formatting) {
		this.formatting = formatting;
	}

	/**
	 * emit the markup as an HTML document
	 * 
	 * @return true if the markup will be emmited as an HTML document
	 */
	public boolean isEmitAsDocument() {
		return emitAsDocument;
	}

	/**
	 * set whether the markup will be emmited as an HTML document
	 */
	public void setEmitAsDocument(boolean emitAsDocument) {
		this.emitAsDocument = emitAsDocument;
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		assert sourceValue != null;

		String castedValue = sourceValue;
		// Empty input is returned unchanged without parsing.
		if (sourceValue.length() > 0) {
			StringWriter out = new StringWriter(sourceValue.length());

			MarkupLanguage markupLanguage = getSourceMarkupLanguage();
			// The builder writes straight into out, which holds the HTML once parse returns.
			HtmlDocumentBuilder builder = new HtmlDocumentBuilder(out, formatting);
			builder.setEmitAsDocument(emitAsDocument);

			MarkupParser markupParser = new MarkupParser(markupLanguage);
			// The builder must be set before parse, since parse delivers its events to it.
			markupParser.setBuilder(builder);

			try {
				// A StackOverflowError is turned into an ERR_INTERNAL SyncException carrying the
				// error as cause, so callers get a checked failure instead of an Error.
				markupParser.parse(sourceValue);
			} catch (StackOverflowError error) {
				// very long lines can exhaust the stack while parsing
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, error,
						NLS.bind(Messages.AbstractMarkupToHtmlCaster_Line_Too_Long, error)));
			}
			// Read only after parse completes, when the builder has written everything.
			castedValue = out.toString();
		}
		return castedValue;
	}

	@Override
	public String toString() {
		return getName();
	}

}
