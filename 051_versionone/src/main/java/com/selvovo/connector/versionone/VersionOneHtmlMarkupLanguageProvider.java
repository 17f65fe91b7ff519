/*
 * Registers two HTML markup languages built by the same method, one under the current name and one
 * under a legacy name, so content tagged with either name is handled the same way; the public
 * media type is derived from the current name only.
 */
package com.selvovo.connector.versionone;

import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.mylyn.wikitext.html.HtmlLanguage;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

public class VersionOneHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

	private static final String VERSION_ONE_MARKUP_LANGUAGE_NAME = "Digital.ai Agility HTML";
	private static final String VERSION_ONE_MARKUP_LANGUAGE_LEGACY_NAME = "VersionOne HTML";

	public static final MediaType MEDIA_TYPE_VERSION_ONE_HTML = MediaTypes.mediaTypeForMarkupLanguage(
			MediaType.TEXT_HTML, VERSION_ONE_MARKUP_LANGUAGE_NAME);

	@Override
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		Set<MarkupLanguage> languages = new HashSet<MarkupLanguage>();
		languages.add(buildMarkupLanguage(VERSION_ONE_MARKUP_LANGUAGE_NAME));
		languages.add(buildMarkupLanguage(VERSION_ONE_MARKUP_LANGUAGE_LEGACY_NAME));
		return Collections.unmodifiableSet(languages);
	}

	private MarkupLanguage buildMarkupLanguage(String name) {
		// Only the listed types are allowed: paragraphs, quotes, numbered and bulleted lists, plus
		// strong, emphasis, span, subscript, superscript and link spans; the empty document start
		// and end strings add nothing around the content.
		return HtmlLanguage.builder().name(name).document("", "")
				.add(BlockType.PARAGRAPH).add(BlockType.QUOTE).add(BlockType.NUMERIC_LIST).add(BlockType.BULLETED_LIST)
				.add(SpanType.STRONG).add(SpanType.EMPHASIS).add(SpanType.SPAN).add(SpanType.SUBSCRIPT)
				.add(SpanType.SUPERSCRIPT).add(SpanType.LINK).create();
	}

}
