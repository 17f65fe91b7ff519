/*
 * Wraps a restricted HTML markup language so that ALM rich text is parsed with a fixed set of
 * block and span types. Incoming markup first has two exact empty-div patterns rewritten to line
 * breaks. Parsing and document building then both go to the same delegate, so reading and writing
 * share one tag set.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.types.MediaTypes;

import java.io.Writer;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;

/**
 * Delegates to HtmlLanguage, except that empty left- and right-aligned divs with a minimum height of 9pt are replaced
 * with <br /> before parsing.
 */
public class HpAlmHtmlMarkupLanguage extends MarkupLanguage {

    /**
     * Whitelist of the elements the parser keeps; DELETED is also recognised from the strike tag,
     * and each document is wrapped in html and body tags.
     */
    private final MarkupLanguage delegate = HtmlLanguage.builder()
            .name(MediaTypes.markupLanguageOfMediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML))
            .document("<html><body>", "</body></html>")
            .add(SpanType.BOLD)
            .add(SpanType.ITALIC)
            .add(SpanType.UNDERLINED)
            .add(BlockType.DIV)
            .add(BlockType.BULLETED_LIST)
            .add(BlockType.NUMERIC_LIST)
            .add(BlockType.TABLE)
            .add(BlockType.PREFORMATTED)
            .add(SpanType.LINK)
            .add(SpanType.DELETED)
            .add(SpanType.SUBSCRIPT)
            .add(SpanType.SUPERSCRIPT)
            .addSubstitution(SpanType.DELETED, "strike")
            .add(SpanType.SPAN)
            .create();
    private static final String BR = "<br />";

    public HpAlmHtmlMarkupLanguage() {
        // Reports the delegate's name, which comes from the ALM HTML media type.
        setName(delegate.getName());
    }

    @Override
    public DocumentBuilder createDocumentBuilder(@Nullable Writer out, boolean formatting) {
        return delegate.createDocumentBuilder(out, formatting);
    }

    @Override
    public void processContent(@Nullable MarkupParser parser, @Nullable String markupContent, boolean asDocument) {
        // Null content skips the rewrite and reaches the delegate unchanged.
        String processedContent = markupContent == null ? null : replaceLineBreaks(markupContent);
        delegate.processContent(parser, processedContent, asDocument);
    }

    private String replaceLineBreaks(String content) {
        // replaceAll takes a regex, but these patterns hold no metacharacters, so they match
        // literally: attribute order, quoting and spacing must be exactly as written, and a
        // right-aligned div without dir="rtl" is left alone.
        return content
                .replaceAll("<div align=\"left\" style=\"min-height:9pt\"></div>", BR)
                .replaceAll("<div align=\"right\" dir=\"rtl\" style=\"min-height:9pt\"></div>", BR);
    }

}
