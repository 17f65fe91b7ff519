/*
 * Supplies the markup language the wikitext framework uses for ALM rich text: one HTML language,
 * named after the ALM HTML media type, that wraps content in html and body tags.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.types.MediaTypes;

import java.util.Set;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguageProvider;
import org.eclipse.mylyn.wikitext.html.core.HtmlLanguage;

public class AlmHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

    /**
     * Only the listed spans and blocks, plus font spans, are enabled in the built language.
     */
    @Override
    protected Set<MarkupLanguage> loadMarkupLanguages() {
        return ImmutableSet.<MarkupLanguage> of(HtmlLanguage.builder()
                .name(MediaTypes.markupLanguageOfMediaType(AlmConstants.MEDIA_TYPE_ALM_HTML))
                .document("<html><body>", "</body></html>").add(SpanType.BOLD).add(SpanType.ITALIC)
                .add(SpanType.UNDERLINED).add(BlockType.DIV).add(BlockType.BULLETED_LIST).add(BlockType.NUMERIC_LIST)
                .add(BlockType.TABLE).add(SpanType.LINK).addSpanFont().create());
    }

}
