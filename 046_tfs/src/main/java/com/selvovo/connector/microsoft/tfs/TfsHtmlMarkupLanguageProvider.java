/*
 * Supplies one markup language, an HTML dialect named "Microsoft TFS HTML", and a media type that
 * joins text/html with that name. loadMarkupLanguages builds the dialect once with the WikiText
 * HtmlLanguage builder from a fixed list of block and span types.
 */
package com.selvovo.connector.microsoft.tfs;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

import java.util.Set;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguageProvider;
import org.eclipse.mylyn.wikitext.html.core.HtmlLanguage;

public class TfsHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

	public static final String MARKUP_LANGUAGE_NAME_TFS_HTML = "Microsoft TFS HTML";

	public static final MediaType MEDIA_TYPE_TFS_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
			MARKUP_LANGUAGE_NAME_TFS_HTML);

	@Override
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		// Block and span types that are not added here, such as headings or tables, are not part
		// of this dialect.
		return ImmutableSet.<MarkupLanguage> of(HtmlLanguage.builder() //
				.name(MARKUP_LANGUAGE_NAME_TFS_HTML) //
				.document("", "") //
				.add(BlockType.BULLETED_LIST).add(BlockType.DIV).add(BlockType.NUMERIC_LIST).add(BlockType.PARAGRAPH)
				.add(BlockType.QUOTE) //
				.add(SpanType.EMPHASIS).add(SpanType.LINK).add(SpanType.SPAN).add(SpanType.STRONG)
				.add(SpanType.UNDERLINED) //
				.create());
	}
}
