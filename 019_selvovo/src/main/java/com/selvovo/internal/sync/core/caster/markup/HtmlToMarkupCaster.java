/*
 * Converts HTML attribute values into text in one target markup language. cast runs the HTML
 * through an HtmlParser set up by SyncHtmlCleaner, streams the parse events into a document
 * builder made from a fresh clone of the target language, and returns what that builder wrote.
 * validate adds to the superclass status a check that the target language can create a document
 * builder at all. getName and toString both give "html-to-" followed by the lowercased language
 * name.
 */
package com.selvovo.internal.sync.core.caster.markup;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.wikitext.core.parser.html.HtmlCleaner;
import org.eclipse.mylyn.internal.wikitext.core.parser.html.HtmlParser;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides casting from HTML Markup Caster to Wikitext.
 */
public class HtmlToMarkupCaster extends AbstractMarkupCaster {
	/**
	 * Never used directly for parsing or building; each use goes through getTargetMarkupLanguage,
	 * which hands out a clone.
	 */
	private final MarkupLanguage targetMarkupLanguage;

	public HtmlToMarkupCaster(MarkupLanguage targetMarkupLanguage) {
		// A null language fails here with a NullPointerException from checkNotNull, not later
		// during cast.
		this.targetMarkupLanguage = Preconditions.checkNotNull(targetMarkupLanguage);
	}

	@Override
	public String getName() {
		// A target language named "Textile" yields "html-to-textile".
		return new StringBuilder("html-to-").append(getMarkupLanguageName().toLowerCase()).toString();
	}

	@Override
	public String getMarkupLanguageName() {
		return targetMarkupLanguage.getName();
	}

	/**
	 * Returns a new clone on every call, so each cast and validate gets its own copy of the
	 * language.
	 */
	private MarkupLanguage getTargetMarkupLanguage() {
		return targetMarkupLanguage.clone();
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		// Null is caught here only when assertions are enabled; otherwise length() below throws a
		// NullPointerException.
		assert sourceValue != null;

		String castedValue = sourceValue;
		// Empty input is returned as-is without creating a parser or builder.
		if (sourceValue.length() > 0) {
			HtmlParser htmlParser = new HtmlParser();
			HtmlCleaner htmlCleaner = new SyncHtmlCleaner();
			// configure adds SyncHtmlCleaner's processors to the parser, so it must run before
			// parse for the cleaning to take effect.
			htmlCleaner.configure(htmlParser);

			// The source length is only an initial capacity; the writer grows as needed.
			StringWriter out = new StringWriter(sourceValue.length());

			DocumentBuilder builder = getTargetMarkupLanguage().createDocumentBuilder(out);

			try {
				htmlParser.parse(new InputSource(new StringReader(sourceValue)), builder, true);
			} catch (IOException e) {
				// IO failures are wrapped as ERR_INTERNAL with the exception as cause and its
				// message bound into the text.
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
						Messages.AbstractHtmlToMarkupCaster_IO_Failure, e.getMessage())));
			} catch (SAXException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
						Messages.AbstractHtmlToMarkupCaster_Cannot_Parse_HTML, e.getMessage())));
			}
			// The builder wrote into out, so its contents are the converted markup.
			castedValue = out.toString();
		}
		return castedValue;
	}

	@Override
	public IStatus validate() {
		// A MultiStatus with no children reports OK, so the result is OK unless a check below adds
		// a failed status.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		IStatus status = super.validate();
		if (!status.isOK()) {
			multiStatus.add(status);
		}

		MarkupLanguage markupLanguage = getTargetMarkupLanguage();
		if (markupLanguage != null) {
			try {
				// A throwaway builder probes whether the language can emit markup; a language that
				// cannot throws UnsupportedOperationException, which becomes an ERROR status.
				markupLanguage.createDocumentBuilder(new StringWriter());
			} catch (UnsupportedOperationException e) {
				multiStatus
						.add(new Status(
								IStatus.ERROR,
								"com.selvovo.sync.core",
								NLS
										.bind(
												Messages.AbstractHtmlToMarkupCaster_Language_Does_Not_Support_Emmiting_Rich_Content,
												markupLanguage.getName())));
			}
		}

		return multiStatus;
	}

	@Override
	public String toString() {
		return getName();
	}

}
