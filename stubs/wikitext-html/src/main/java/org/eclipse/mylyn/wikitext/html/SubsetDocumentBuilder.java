/*
 * Part of the stand-in for WikiText's HTML language (bundle org.eclipse.mylyn.wikitext.html), which
 * no registry serves: passes on only the block and span types of an HtmlLanguage subset. A dropped
 * element keeps its text; a dropped block ends its line with a line break when more content follows.
 */
package org.eclipse.mylyn.wikitext.html;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.mylyn.wikitext.parser.Attributes;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.builder.MultiplexingDocumentBuilder;

class SubsetDocumentBuilder extends MultiplexingDocumentBuilder {

	private static final String FONT_END = "</font>";

	private static final String DROPPED_SPAN = "dropped";

	private final HtmlLanguage language;

	/** Whether font spans are written as font elements (writing) or passed on as spans (parsing). */
	private final boolean writeFontElements;

	private static final int DROPPED = 0;

	private static final int BLOCK = 1;

	private static final int HEADING = 2;

	/** For each open block or heading: what was passed on for it. */
	private final Deque<Integer> blocks = new ArrayDeque<>();

	/** For each open span: the text that ends it, "" if passed on, DROPPED_SPAN if dropped. */
	private final Deque<String> spans = new ArrayDeque<>();

	private boolean pendingLineBreak;

	SubsetDocumentBuilder(DocumentBuilder delegate, HtmlLanguage language, boolean writeFontElements) {
		super(delegate);
		this.language = language;
		this.writeFontElements = writeFontElements;
	}

	@Override
	public void beginBlock(BlockType type, Attributes attributes) {
		if (language.supports(type)) {
			// a block that is passed on starts its own line
			pendingLineBreak = false;
			blocks.push(BLOCK);
			super.beginBlock(type, attributes);
		} else {
			flushLineBreak();
			blocks.push(DROPPED);
		}
	}

	@Override
	public void beginHeading(int level, Attributes attributes) {
		if (level <= language.headingLevel) {
			pendingLineBreak = false;
			blocks.push(HEADING);
			super.beginHeading(level, attributes);
		} else if (language.supports(BlockType.PARAGRAPH)) {
			pendingLineBreak = false;
			blocks.push(BLOCK);
			super.beginBlock(BlockType.PARAGRAPH, attributes);
		} else {
			flushLineBreak();
			blocks.push(DROPPED);
		}
	}

	@Override
	public void endBlock() {
		endBlockOrHeading();
	}

	@Override
	public void endHeading() {
		endBlockOrHeading();
	}

	private void endBlockOrHeading() {
		int passed = blocks.pop();
		if (passed == HEADING) {
			super.endHeading();
		} else if (passed == BLOCK) {
			super.endBlock();
		} else {
			pendingLineBreak = true;
		}
	}

	@Override
	public void beginSpan(SpanType type, Attributes attributes) {
		flushLineBreak();
		if (language.spanTypes.contains(type)) {
			spans.push("");
			super.beginSpan(type, attributes);
		} else if (type == SpanType.SPAN && language.spanFont) {
			if (writeFontElements) {
				super.charactersUnescaped(fontElement(attributes));
				spans.push(FONT_END);
			} else {
				spans.push("");
				super.beginSpan(type, attributes);
			}
		} else {
			spans.push(DROPPED_SPAN);
		}
	}

	@Override
	public void endSpan() {
		String end = spans.pop();
		if (end == DROPPED_SPAN) {
			return;
		}
		if (end.isEmpty()) {
			super.endSpan();
		} else {
			super.charactersUnescaped(end);
		}
	}

	@Override
	public void link(Attributes attributes, String hrefOrHashName, String text) {
		flushLineBreak();
		if (language.spanTypes.contains(SpanType.LINK)) {
			super.link(attributes, hrefOrHashName, text);
		} else if (text != null) {
			super.characters(text);
		}
	}

	@Override
	public void characters(String text) {
		flushLineBreak();
		super.characters(text);
	}

	@Override
	public void charactersUnescaped(String literal) {
		flushLineBreak();
		super.charactersUnescaped(literal);
	}

	@Override
	public void entityReference(String entity) {
		flushLineBreak();
		super.entityReference(entity);
	}

	@Override
	public void image(Attributes attributes, String url) {
		flushLineBreak();
		super.image(attributes, url);
	}

	@Override
	public void lineBreak() {
		pendingLineBreak = false;
		super.lineBreak();
	}

	@Override
	public void endDocument() {
		pendingLineBreak = false;
		super.endDocument();
	}

	private void flushLineBreak() {
		if (pendingLineBreak) {
			pendingLineBreak = false;
			super.lineBreak();
		}
	}

	/** The CSS colour, family and size of a span (as WikiText's parser reads a font element) as a font element. */
	private static String fontElement(Attributes attributes) {
		StringBuilder element = new StringBuilder("<font");
		String style = attributes == null ? null : attributes.getCssStyle();
		if (style != null) {
			for (String declaration : style.split(";")) {
				int colon = declaration.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String property = declaration.substring(0, colon).trim().toLowerCase();
				String value = declaration.substring(colon + 1).trim().replace("&", "&amp;").replace("\"", "&quot;");
				String name = property.equals("color") ? "color"
						: property.equals("font-family") ? "face" : property.equals("font-size") ? "size" : null;
				if (name != null) {
					element.append(' ').append(name).append("=\"").append(value).append('"');
				}
			}
		}
		return element.append('>').toString();
	}
}
