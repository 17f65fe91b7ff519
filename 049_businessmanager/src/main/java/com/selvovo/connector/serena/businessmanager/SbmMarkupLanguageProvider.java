/*
 * Supplies a single wikitext markup language: an HtmlLanguage named "Solutions Business Manager
 * HTML" that is built from an explicit set of headings, block types and span types.
 */
package com.selvovo.connector.serena.businessmanager;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

/**
 * Markup language lookup through the wikitext provider mechanism reaches the language defined
 * here.
 */
public class SbmMarkupLanguageProvider extends MarkupLanguageProvider {

	/**
	 * A new language and set are built on every call; the returned immutable set always holds
	 * exactly one element.
	 */
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		// Empty document prefix and suffix leave the output as a bare fragment with no page
		// wrapper; only the headings, block types and span types added in this chain belong to the
		// language.
		MarkupLanguage htmlLanguage = HtmlLanguage.builder().name("Solutions Business Manager HTML").document("", "")
		// headers
				.addHeadings(1).addHeadings(2).addHeadings(3).addHeadings(4).addHeadings(5).addHeadings(6)
				// blocks
				.add(BlockType.DIV).add(BlockType.PARAGRAPH).add(BlockType.NUMERIC_LIST)
				.add(BlockType.BULLETED_LIST).add(BlockType.TABLE).add(BlockType.TABLE_ROW)
				.add(BlockType.TABLE_CELL_HEADER).add(BlockType.TABLE_CELL_NORMAL).add(BlockType.FOOTNOTE)
				.add(BlockType.DEFINITION_LIST).add(BlockType.DEFINITION_TERM).add(BlockType.DEFINITION_ITEM)
				.add(BlockType.TIP).add(BlockType.WARNING).add(BlockType.INFORMATION).add(BlockType.NOTE)
				.add(BlockType.PANEL).add(BlockType.QUOTE).add(SpanType.STRONG).add(SpanType.EMPHASIS)
				.add(SpanType.BOLD).add(SpanType.ITALIC).add(SpanType.SPAN).add(SpanType.CODE).add(SpanType.QUOTE)
				.add(SpanType.LINK).add(SpanType.CITATION).add(SpanType.DELETED).add(SpanType.INSERTED)
				.add(SpanType.UNDERLINED).add(SpanType.SUPERSCRIPT).add(SpanType.SUBSCRIPT).add(SpanType.MONOSPACE)
				.create();
		return ImmutableSet.of(htmlLanguage);
	}

}
