/*
 * Supplies the WikiText markup language registered under the MingleConstants.MINGLE_HTML name, an
 * HTML dialect limited to an explicit list of block and span types. WikiText calls
 * loadMarkupLanguages on the provider and receives a single language. Any element type not added
 * in the builder chain is outside this dialect.
 */
package com.selvovo.connector.thoughtworks.mingle;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguageProvider;
import org.eclipse.mylyn.wikitext.html.core.HtmlLanguage;

/**
 * Provides the Mingle HTML markup language, an HTML dialect restricted to the block and span types added below.
 */
public class MingleHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

	@Override
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		// Headings stop at level 5, so level 6 is not part of the list. The name comes from
		// MingleConstants so that it matches the MINGLE_HTML_MARKUP media type built from the same
		// string.
		MarkupLanguage language = HtmlLanguage.builder()
				.name(MingleConstants.MINGLE_HTML).addHeadings(1).addHeadings(2).addHeadings(3)
				.addHeadings(4).addHeadings(5).add(DocumentBuilder.BlockType.CODE)
				.add(DocumentBuilder.BlockType.DEFINITION_LIST).add(DocumentBuilder.BlockType.DEFINITION_TERM)
				.add(DocumentBuilder.BlockType.DEFINITION_ITEM).add(DocumentBuilder.BlockType.DIV)
				.add(DocumentBuilder.BlockType.LIST_ITEM).add(DocumentBuilder.BlockType.BULLETED_LIST)
				.add(DocumentBuilder.BlockType.NUMERIC_LIST).add(DocumentBuilder.BlockType.PARAGRAPH)
				.add(DocumentBuilder.BlockType.PREFORMATTED).add(DocumentBuilder.BlockType.QUOTE)
				.add(DocumentBuilder.BlockType.TABLE).add(DocumentBuilder.BlockType.TABLE_CELL_HEADER)
				.add(DocumentBuilder.BlockType.TABLE_CELL_NORMAL).add(DocumentBuilder.BlockType.TABLE_ROW)
				.add(DocumentBuilder.SpanType.LINK).add(DocumentBuilder.SpanType.BOLD)
				.add(DocumentBuilder.SpanType.CODE).add(DocumentBuilder.SpanType.DELETED)
				.add(DocumentBuilder.SpanType.EMPHASIS).add(DocumentBuilder.SpanType.INSERTED)
				.add(DocumentBuilder.SpanType.ITALIC).add(DocumentBuilder.SpanType.SPAN)
				.add(DocumentBuilder.SpanType.STRONG).add(DocumentBuilder.SpanType.MONOSPACE)
				.add(DocumentBuilder.SpanType.UNDERLINED)
				.create();
		// An immutable set holding just this one language.
		return ImmutableSet.of(language);
	}

}
