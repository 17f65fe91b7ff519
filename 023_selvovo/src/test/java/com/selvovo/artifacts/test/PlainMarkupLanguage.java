/*
 * Defines a wikitext markup language for tests that treats content as plain text and passes it to
 * the parser's document builder unchanged.
 */
package com.selvovo.artifacts.test;

import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;

/**
 * A markup language defined for the tests: the content is plain text.
 */
public class PlainMarkupLanguage extends MarkupLanguage {

	public PlainMarkupLanguage() {
		setName("MemoryPlain");
	}

	@Override
	public void processContent(MarkupParser parser, String markupContent, boolean asDocument) {
		DocumentBuilder builder = parser.getBuilder();
		// Only a whole-document parse is wrapped in begin and end document calls, while a fragment
		// parse emits just the characters.
		if (asDocument) {
			builder.beginDocument();
		}
		builder.characters(markupContent);
		if (asDocument) {
			builder.endDocument();
		}
	}
}
