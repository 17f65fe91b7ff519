package com.selvovo.connector.microsoft.tfs.richtext;

import com.google.common.base.Preconditions;

import java.io.Writer;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;

/**
 * HTML language whose builders always add TFS table and cell border styles.
 */
public class TfsHtmlLanguage extends HtmlLanguage {

    private @Nullable MarkupLanguage restrictedLanguage;

    /**
     * Only the listed block and span types belong to this language. Empty document prefix and
     * suffix mean no text is put around the content. The language built is kept: content is
     * parsed through it.
     */
    public MarkupLanguage buildMarkupLanguage(String languageName) {
        //@formatter:off
        return restrictedLanguage = HtmlLanguage
                .builder()
                .name(languageName)
                .document("", "")
                .add(BlockType.BULLETED_LIST)
                .add(BlockType.DIV)
                .add(BlockType.NUMERIC_LIST)
                .add(BlockType.PARAGRAPH)
                .add(BlockType.QUOTE)
                .add(SpanType.EMPHASIS)
                .add(SpanType.LINK)
                .add(SpanType.SPAN)
                .add(SpanType.STRONG)
                .add(SpanType.UNDERLINED)
                .add(BlockType.TABLE)
                .add(BlockType.TABLE_CELL_HEADER)
                .add(BlockType.TABLE_CELL_NORMAL)
                .add(BlockType.TABLE_ROW)
                .create();
        //@formatter:on
    }

    @Override
    public void processContent(@Nullable MarkupParser parser, @Nullable String markupContent, boolean asDocument) {
        Preconditions.checkNotNull(restrictedLanguage).processContent(parser, markupContent, asDocument);
    }

    /**
     * Every builder is a TfsHtmlDocumentBuilder, which writes every block and span type; as the
     * empty document prefix and suffix say, it puts no document markup around the content. A null
     * writer throws NullPointerException.
     */
    @Override
    public DocumentBuilder createDocumentBuilder(@Nullable Writer out, boolean useInlineStyle) {
        TfsHtmlDocumentBuilder builder = new TfsHtmlDocumentBuilder(Preconditions.checkNotNull(out), useInlineStyle);
        builder.setEmitAsDocument(false);
        return builder;
    }

}
