/*
 * Implements the parsing half of MediaTypeTransformer. transform(text, builder) feeds the text
 * into whatever DocumentBuilder the caller passes. It picks WikiText's HTML parser when the source
 * type counts as HTML, and the source type's markup language otherwise. The base class's
 * transform(String) supplies a builder for the target type, so this class never looks at the
 * target type itself.
 */
package com.selvovo.internal.sync.core.util;

import java.io.IOException;
import java.io.StringReader;

import org.eclipse.mylyn.internal.wikitext.core.parser.html.HtmlParser;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.MarkupParser;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.caster.markup.SyncHtmlCleaner;

/**
 * Reads HTML with WikiText's HTML parser (cleaned as the HTML casters clean it) and markup with the markup language's
 * parser.
 */
public class DefaultMediaTypeTransformer extends MediaTypeTransformer {

	public DefaultMediaTypeTransformer(MediaType sourceType, MediaType targetType) {
		super(sourceType, targetType);
	}

	@Override
	public void transform(String text, DocumentBuilder builder) throws SyncException {
		// Null text writes nothing to the builder and is not treated as an error.
		if (text == null) {
			return;
		}
		if (isHtml(sourceType)) {
			// Creates a new parser and cleaner on every call, so no parser state carries over from
			// one call to the next.
			HtmlParser htmlParser = new HtmlParser();
			new SyncHtmlCleaner().configure(htmlParser);
			try {
				// The final false parses the text as a fragment rather than as a whole document.
				htmlParser.parse(new InputSource(new StringReader(text)), builder, false);
			} catch (IOException e) {
				// Both read failures become ERR_INTERNAL sync errors that carry the parser's
				// message.
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
						"Cannot read HTML: {0}", e.getMessage())));
			} catch (SAXException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
						"Cannot read HTML: {0}", e.getMessage())));
			}
		} else {
			// getMarkupLanguage throws a SyncException before any parsing starts when the source
			// type has no markup language.
			MarkupParser markupParser = new MarkupParser(getMarkupLanguage(sourceType), builder);
			markupParser.parse(text, false);
		}
	}
}
