/*
 * Registers a single markup language named by PolarionConstants.POLARION_HTML that accepts only a
 * restricted HTML subset: the listed span and block types plus font spans. The empty document
 * prefix and suffix mean nothing is written around the content.
 */
package com.selvovo.connector.polarion.alm;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

public class PolarionHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

    @Override
    protected Set<MarkupLanguage> loadMarkupLanguages() {
        return ImmutableSet.of(buildTextFieldLanguage());
    }

    private MarkupLanguage buildTextFieldLanguage() {
        // Elements not added to this builder, such as headings, tables or links, are outside the
        // language; each extra add call widens the set of supported elements.
        return HtmlLanguage
                .builder()
                .name(PolarionConstants.POLARION_HTML)
                .document("", "")
                .add(DocumentBuilder.SpanType.BOLD)
                .add(DocumentBuilder.SpanType.STRONG)
                .add(DocumentBuilder.SpanType.EMPHASIS)
                .add(DocumentBuilder.SpanType.UNDERLINED)
                .add(DocumentBuilder.SpanType.ITALIC)
                .add(DocumentBuilder.SpanType.DELETED)
                .add(DocumentBuilder.SpanType.MONOSPACE)
                .add(DocumentBuilder.SpanType.SPAN)
                .add(DocumentBuilder.BlockType.LIST_ITEM)
                .add(DocumentBuilder.BlockType.BULLETED_LIST)
                .add(DocumentBuilder.BlockType.NUMERIC_LIST)
                .add(DocumentBuilder.BlockType.PARAGRAPH)
                .add(DocumentBuilder.BlockType.DIV)
                .addSpanFont().create();
    }
}
