/*
 * Supplies WikiText with a single restricted HTML markup language for Rally text fields, and
 * exposes a media type built from text/html and that language's name. The language is built anew
 * on each load and supports only divs, numbered and bulleted lists, and bold, italic, underline,
 * link, superscript, subscript and font spans.
 */
package com.selvovo.connector.rally;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

import java.util.Set;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

public class RallyHtmlMarkupLanguageProvider extends MarkupLanguageProvider {
    private static final String MARKUP_LANGUAGE_NAME_RALLY_HTML = "Rally HTML";
    /**
     * Built from the private name constant, so renaming the language also changes this media type.
     */
    public static final MediaType MEDIA_TYPE_RALLY_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
        MARKUP_LANGUAGE_NAME_RALLY_HTML);

    @Override
    protected Set<MarkupLanguage> loadMarkupLanguages() {
        return ImmutableSet.of(buildTextFieldLanguage());
    }

    private MarkupLanguage buildTextFieldLanguage() {
        // The empty document prefix and suffix mean no text is emitted before or after the
        // converted content.
        return HtmlLanguage.builder().name(MARKUP_LANGUAGE_NAME_RALLY_HTML).document("", "")
                // block types
                .add(DocumentBuilder.BlockType.DIV).add(DocumentBuilder.BlockType.NUMERIC_LIST)
                .add(DocumentBuilder.BlockType.BULLETED_LIST)
                // span types
                .add(DocumentBuilder.SpanType.BOLD).add(DocumentBuilder.SpanType.ITALIC)
                .add(DocumentBuilder.SpanType.UNDERLINED).add(DocumentBuilder.SpanType.LINK)
                .add(DocumentBuilder.SpanType.SUPERSCRIPT).add(DocumentBuilder.SpanType.SUBSCRIPT).addSpanFont().create();
    }
}
