/*
 * Stand-in for WikiText's builder of HTML subset languages (bundle org.eclipse.mylyn.wikitext.html),
 * which no registry serves. Only the members the connectors call.
 */
package org.eclipse.mylyn.wikitext.html;

import java.util.Objects;

import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;

public class HtmlLanguageBuilder {

	private final HtmlLanguage language = new HtmlLanguage();

	HtmlLanguageBuilder() {
		language.subset = true;
	}

	public HtmlLanguageBuilder name(String name) {
		language.setName(Objects.requireNonNull(name, "name"));
		return this;
	}

	/** The text written before and after the content when a whole document is written. */
	public HtmlLanguageBuilder document(String prefix, String suffix) {
		language.documentPrefix = Objects.requireNonNull(prefix, "prefix");
		language.documentSuffix = Objects.requireNonNull(suffix, "suffix");
		return this;
	}

	public HtmlLanguageBuilder add(BlockType blockType) {
		language.blockTypes.add(Objects.requireNonNull(blockType, "blockType"));
		return this;
	}

	public HtmlLanguageBuilder add(SpanType spanType) {
		language.spanTypes.add(Objects.requireNonNull(spanType, "spanType"));
		return this;
	}

	/** Headings of levels 1 up to the given level. */
	public HtmlLanguageBuilder addHeadings(int level) {
		if (level < 1 || level > 6) {
			throw new IllegalArgumentException("heading level must be 1 to 6: " + level);
		}
		language.headingLevel = Math.max(language.headingLevel, level);
		return this;
	}

	/** Spans styled with colour, face or size are written as HTML font elements. */
	public HtmlLanguageBuilder addSpanFont() {
		language.spanFont = true;
		return this;
	}

	/** Writes the span type with the given HTML element name. */
	public HtmlLanguageBuilder addSubstitution(SpanType spanType, String elementName) {
		language.substitutions.put(Objects.requireNonNull(spanType, "spanType"),
				Objects.requireNonNull(elementName, "elementName"));
		return this;
	}

	public HtmlLanguage create() {
		return language.clone();
	}
}
