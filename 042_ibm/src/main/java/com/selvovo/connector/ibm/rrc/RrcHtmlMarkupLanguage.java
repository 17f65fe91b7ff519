/*
 * Defines the HTML markup language for RRC rich text by wrapping a wikitext HtmlLanguage limited
 * to headings up to level 6, divs, tables, paragraphs, lists and a set of inline spans. Subclasses
 * choose only the name. Document building and parsing go to the delegate, after input is
 * normalised so that empty <br></br> pairs become <br/>. MEDIA_TYPE_RRC_HTML ties the current
 * language name to text/html.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

import java.io.Writer;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;

public abstract class RrcHtmlMarkupLanguage extends MarkupLanguage {

    private static final String BR = "<br/>";
    private final MarkupLanguage delegate;

    public static final String MARKUP_LANGUAGE_NAME_RRC_HTML = "IBM Engineering Requirements Management DOORS Next HTML";

    static public final MediaType MEDIA_TYPE_RRC_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
            MARKUP_LANGUAGE_NAME_RRC_HTML);

    public RrcHtmlMarkupLanguage(String name) {
        // The empty document prefix and suffix make the output a fragment without html or body
        // wrappers.
        delegate = HtmlLanguage
                .builder()
                .name(name)
                .document("", "")
                .addHeadings(6)
                .add(BlockType.DIV)
                .add(BlockType.TABLE)
                .add(BlockType.TABLE_ROW)
                .add(BlockType.TABLE_CELL_NORMAL)
                .add(BlockType.PARAGRAPH)
                .add(BlockType.NUMERIC_LIST)
                .add(BlockType.BULLETED_LIST)
                .add(SpanType.SPAN)
                .add(SpanType.LINK)
                .add(SpanType.BOLD)
                .add(SpanType.ITALIC)
                .add(SpanType.UNDERLINED)
                .add(SpanType.SUBSCRIPT)
                .add(SpanType.SUPERSCRIPT)
                .add(SpanType.DELETED)

                .create();

        // Taking the name from the delegate keeps both objects reporting the name passed to the
        // constructor.
        setName(delegate.getName());
    }

    @Override
    public DocumentBuilder createDocumentBuilder(@Nullable Writer out, boolean formatting) {
        return delegate.createDocumentBuilder(out, formatting);
    }

    @Override
    public void processContent(@Nullable MarkupParser parser, @Nullable String markupContent, boolean asDocument) {
        // Null content throws NullPointerException here instead of inside the delegate.
        markupContent = Preconditions.checkNotNull(markupContent);

        // Replace empty <br></br> tags with <br/>
        markupContent = markupContent.replace("<br></br>", BR);

        delegate.processContent(parser, markupContent, asDocument);
    }

}
