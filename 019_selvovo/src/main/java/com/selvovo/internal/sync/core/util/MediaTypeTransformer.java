/*
 * Base for converting text between media types. transform(String) returns the input unchanged when
 * there is nothing to convert. Otherwise it builds a DocumentBuilder that writes the target type
 * into a StringWriter and passes it to the abstract transform(text, builder), which parses the
 * source type into it. HTML on either side uses WikiText's HTML handling. Any other type must
 * resolve to a markup language through MediaTypeUtil, or a SyncException is thrown. create returns
 * the default subclass.
 */
package com.selvovo.internal.sync.core.util;

import java.io.StringWriter;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.builder.HtmlDocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.osgi.util.NLS;

import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.commons.tasks.core.util.MediaTypeUtil;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

/**
 * Converts text from one media type to another: HTML, or plain text in a wiki markup language (Textile when the type
 * names none).
 */
public abstract class MediaTypeTransformer {

	protected final MediaType sourceType;

	protected final MediaType targetType;

	protected MediaTypeTransformer(MediaType sourceType, MediaType targetType) {
		// A null type on either side becomes plain text, so converting from null to text/plain
		// returns the input unchanged.
		this.sourceType = sourceType != null ? sourceType : MediaType.TEXT_PLAIN;
		this.targetType = targetType != null ? targetType : MediaType.TEXT_PLAIN;
	}

	public static MediaTypeTransformer create(MediaType sourceType, MediaType targetType) {
		return new DefaultMediaTypeTransformer(sourceType, targetType);
	}

	/**
	 * Parses the text as the source type into the given builder.
	 */
	public abstract void transform(String text, DocumentBuilder builder) throws SyncException;

	/**
	 * @return the text in the target type; the text itself when both types are the same
	 */
	public String transform(String text) throws SyncException {
		// Null or empty text is returned as it is, and equal types skip parsing entirely;
		// text/html to text/html, for example, returns the same string.
		if (text == null || text.length() == 0 || sourceType.equals(targetType)) {
			return text;
		}
		// The input length only sets the writer's starting capacity; the writer grows as output
		// exceeds it.
		StringWriter out = new StringWriter(text.length());
		transform(text, createBuilder(targetType, out));
		return out.toString();
	}

	protected static boolean isHtml(MediaType mediaType) {
		// Uses MediaType.includes rather than equality to decide whether a type counts as HTML,
		// both when choosing the parser and when choosing the builder.
		return MediaType.TEXT_HTML.includes(mediaType);
	}

	protected static MarkupLanguage getMarkupLanguage(MediaType mediaType) throws SyncException {
		MarkupLanguage markupLanguage = MediaTypeUtil.getMarkupLanguage(mediaType);
		// A null result means MediaTypeUtil knows no markup language for the type; it is reported
		// as unsupported instead of reaching a parser as null.
		if (markupLanguage == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
					"Unsupported content type: {0}", mediaType)));
		}
		return markupLanguage;
	}

	private static DocumentBuilder createBuilder(MediaType mediaType, StringWriter out) throws SyncException {
		if (isHtml(mediaType)) {
			HtmlDocumentBuilder builder = new HtmlDocumentBuilder(out);
			// Writes only the converted content, without an html or body wrapper around it.
			builder.setEmitAsDocument(false);
			return builder;
		}
		try {
			return getMarkupLanguage(mediaType).createDocumentBuilder(out);
		} catch (UnsupportedOperationException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
					"Cannot write content type: {0}", mediaType)));
		}
	}
}
