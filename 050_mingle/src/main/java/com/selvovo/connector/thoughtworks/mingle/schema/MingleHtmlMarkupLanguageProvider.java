/*
 * Provides one HTML-based markup language, named Mingle HTML, to the WikiText markup language
 * framework through loadMarkupLanguages. The language is built from an explicit list of block and
 * span types. MINGLE_HTML_TYPE is the matching media type for fields that carry this markup.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

import java.util.Set;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

public class MingleHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

    /**
     * Built from TEXT_HTML with the same label as MINGLE_HTML below, so the media type and the
     * markup language carry one name.
     */
    public static final MediaType MINGLE_HTML_TYPE = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
            "Mingle HTML");

    /**
     * The name given to the language built in loadMarkupLanguages.
     */
    private static final String MINGLE_HTML = "Mingle HTML";

    @Override
    protected Set<MarkupLanguage> loadMarkupLanguages() {
        // Returns an immutable set with a single language. Headings run from level 1 to level 5
        // only. Any block or span type that is not added here, such as a sixth-level heading, is
        // not part of this language's list.
        return ImmutableSet.of(
        // @formatter:off
                HtmlLanguage.builder()
                        .name(MINGLE_HTML)
                        .addHeadings(1)
                        .addHeadings(2)
                        .addHeadings(3)
                        .addHeadings(4)
                        .addHeadings(5)
                        .add(BlockType.CODE)
                        .add(BlockType.DEFINITION_LIST)
                        .add(BlockType.DEFINITION_TERM)
                        .add(BlockType.DEFINITION_ITEM)
                        .add(BlockType.DIV)
                        .add(BlockType.LIST_ITEM)
                        .add(BlockType.BULLETED_LIST)
                        .add(BlockType.NUMERIC_LIST)
                        .add(BlockType.PARAGRAPH)
                        .add(BlockType.PREFORMATTED)
                        .add(BlockType.QUOTE)
                        .add(BlockType.TABLE)
                        .add(BlockType.TABLE_CELL_HEADER)
                        .add(BlockType.TABLE_CELL_NORMAL)
                        .add(BlockType.TABLE_ROW)
                        .add(SpanType.LINK)
                        .add(SpanType.BOLD)
                        .add(SpanType.CODE)
                        .add(SpanType.DELETED)
                        .add(SpanType.EMPHASIS)
                        .add(SpanType.INSERTED)
                        .add(SpanType.ITALIC)
                        .add(SpanType.SPAN)
                        .add(SpanType.STRONG)
                        .add(SpanType.MONOSPACE)
                        .add(SpanType.UNDERLINED)
                        .add(SpanType.SUPERSCRIPT)
                        .add(SpanType.SUBSCRIPT)
                        .create()
        // @formatter:on
        );
    }
}
