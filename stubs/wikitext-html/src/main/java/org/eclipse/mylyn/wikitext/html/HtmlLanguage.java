/*
 * Stand-in for WikiText's HTML markup language (bundle org.eclipse.mylyn.wikitext.html), which no
 * registry serves. Only the members the connectors call. HTML is parsed by WikiText core's
 * HtmlParser, which hands the parsing to jsoup; HTML is written by core's HtmlDocumentBuilder. A
 * language made by the builder holds only the block and span types it was given.
 */
package org.eclipse.mylyn.wikitext.html;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.BlockType;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder.SpanType;
import org.eclipse.mylyn.wikitext.parser.HtmlParser;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.builder.HtmlDocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.builder.HtmlDocumentHandler;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.util.XmlStreamWriter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HtmlLanguage extends MarkupLanguage {

	static final String NAME_HTML = "HTML";

	/** False for a plain HtmlLanguage, which holds every block and span type. */
	boolean subset;

	final Set<BlockType> blockTypes = EnumSet.noneOf(BlockType.class);

	final Set<SpanType> spanTypes = EnumSet.noneOf(SpanType.class);

	int headingLevel;

	boolean spanFont;

	final Map<SpanType, String> substitutions = new EnumMap<>(SpanType.class);

	String documentPrefix;

	String documentSuffix;

	public HtmlLanguage() {
		setName(NAME_HTML);
	}

	public static HtmlLanguageBuilder builder() {
		return new HtmlLanguageBuilder();
	}

	@Override
	public void processContent(MarkupParser parser, String markupContent, boolean asDocument) {
		DocumentBuilder builder = parser.getBuilder();
		if (subset) {
			builder = new SubsetDocumentBuilder(builder, this, false);
		}
		try {
			HtmlParser.instance().parse(new InputSource(new StringReader(markupContent)), builder, asDocument);
		} catch (IOException | SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public DocumentBuilder createDocumentBuilder(Writer out, boolean formatting) {
		HtmlDocumentBuilder builder = new HtmlDocumentBuilder(out, formatting);
		substitutions.forEach(builder::setElementNameOfSpanType);
		if (documentPrefix != null) {
			builder.setDocumentHandler(new HtmlDocumentHandler() {
				@Override
				public void beginDocument(HtmlDocumentBuilder documentBuilder, XmlStreamWriter writer) {
					writer.writeLiteral(documentPrefix);
				}

				@Override
				public void endDocument(HtmlDocumentBuilder documentBuilder, XmlStreamWriter writer) {
					writer.writeLiteral(documentSuffix);
				}
			});
		}
		return subset ? new SubsetDocumentBuilder(builder, this, true) : builder;
	}

	@Override
	public HtmlLanguage clone() {
		HtmlLanguage copy = (HtmlLanguage) super.clone();
		copy.subset = subset;
		copy.blockTypes.addAll(blockTypes);
		copy.spanTypes.addAll(spanTypes);
		copy.headingLevel = headingLevel;
		copy.spanFont = spanFont;
		copy.substitutions.putAll(substitutions);
		copy.documentPrefix = documentPrefix;
		copy.documentSuffix = documentSuffix;
		return copy;
	}

	boolean supports(BlockType type) {
		switch (type) {
		case LIST_ITEM:
			return blockTypes.contains(type) || blockTypes.contains(BlockType.BULLETED_LIST)
					|| blockTypes.contains(BlockType.NUMERIC_LIST);
		case TABLE_ROW:
		case TABLE_CELL_HEADER:
		case TABLE_CELL_NORMAL:
			return blockTypes.contains(type) || blockTypes.contains(BlockType.TABLE);
		case DEFINITION_TERM:
		case DEFINITION_ITEM:
			return blockTypes.contains(type) || blockTypes.contains(BlockType.DEFINITION_LIST);
		default:
			return blockTypes.contains(type);
		}
	}
}
