package com.selvovo.internal.sync.core.util;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.wikitext.core.parser.Attributes;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

/**
 * Renders wiki markup as plain text to the given writer. Text, link text and acronyms are kept.
 * Images, heading and span styling, and link targets are dropped. Each block starts on a new line.
 * The writer is neither flushed nor closed here.
 */
public class BareTextDocumentBuilder extends DocumentBuilder {
	/*
	 * HTML entity names mapped to their numeric HTML entity equivalent.
	 */
	private static final Map<String, String> ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT = new HashMap<String, String>();
	static {
		// Named references become numeric ones here, so entityReference has a single decoding
		// path. Names are case sensitive, so "Agrave" and "agrave" are separate entries. Names not
		// listed produce no output.
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("amp", "#38"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("quot", "#34"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("lt", "#60"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("gt", "#62"); //$NON-NLS-1$ //$NON-NLS-2$

		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("nbsp", "#160"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("iexcl", "#161"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("cent", "#162"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("pound", "#163"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("curren", "#164"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("yen", "#165"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("brvbar", "#166"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("sect", "#167"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("uml", "#168"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("copy", "#169"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ordf", "#170"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("laquo", "#171"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("not", "#172"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("shy", "#173"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("reg", "#174"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("macr", "#175"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("deg", "#176"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("plusmn", "#177"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("sup2", "#178"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("sup3", "#179"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("acute", "#180"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("micro", "#181"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("para", "#182"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("middot", "#183"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("cedil", "#184"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("sup1", "#185"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ordm", "#186"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("raquo", "#187"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("frac14", "#188"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("frac12", "#189"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("frac34", "#190"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("iquest", "#191"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("times", "#215"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("divide", "#247"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Agrave", "#192"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Aacute", "#193"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Acirc", "#194"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Atilde", "#195"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Auml", "#196"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Aring", "#197"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("AElig", "#198"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ccedil", "#199"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Egrave", "#200"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Eacute", "#201"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ecirc", "#202"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Euml", "#203"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Igrave", "#204"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Iacute", "#205"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Icirc", "#206"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Iuml", "#207"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ETH", "#208"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ntilde", "#209"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ograve", "#210"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Oacute", "#211"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ocirc", "#212"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Otilde", "#213"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ouml", "#214"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Oslash", "#216"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ugrave", "#217"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Uacute", "#218"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Ucirc", "#219"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Uuml", "#220"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("Yacute", "#221"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("THORN", "#222"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("szlig", "#223"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("agrave", "#224"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("aacute", "#225"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("acirc", "#226"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("atilde", "#227"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("auml", "#228"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("aring", "#229"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("aelig", "#230"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ccedil", "#231"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("egrave", "#232"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("eacute", "#233"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ecirc", "#234"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("euml", "#235"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("igrave", "#236"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("iacute", "#237"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("icirc", "#238"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("iuml", "#239"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("eth", "#240"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ntilde", "#241"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ograve", "#242"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("oacute", "#243"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ocirc", "#244"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("otilde", "#245"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ouml", "#246"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("oslash", "#248"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ugrave", "#249"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("uacute", "#250"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("ucirc", "#251"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("uuml", "#252"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("yacute", "#253"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("thorn", "#254"); //$NON-NLS-1$ //$NON-NLS-2$
		ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.put("yuml", "#255"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final Writer out;

	public BareTextDocumentBuilder(Writer out) {
		this.out = out;
	}

	/**
	 * Document start and end write nothing, so empty input gives empty output.
	 */
	@Override
	public void beginDocument() {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void beginBlock(final BlockType type, final Attributes attributes) {
		// The newline comes before the block. Output begins with a newline when the document opens
		// with a block, and no newline follows the last block.
		this.characters("\n");
	}

	@Override
	public void endBlock() {
	}

	/**
	 * Span styling is dropped. The span's text still arrives through characters.
	 */
	@Override
	public void beginSpan(final SpanType type, final Attributes attributes) {
	}

	@Override
	public void endSpan() {
	}

	/**
	 * Heading markers are dropped. The heading text still arrives through characters.
	 */
	@Override
	public void beginHeading(final int level, final Attributes attributes) {
	}

	@Override
	public void endHeading() {
	}

	@Override
	public void characters(final String text) {
		// These overrides declare no checked exceptions, so a failed write is rethrown as
		// IllegalStateException and ends the parse.
		try {
			out.write(text);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void entityReference(final String entity) {
		// A leading '#' means the entity is already numeric and is used as is. Otherwise the name
		// is looked up, which gives null for unknown names.
		String emitEntity = (entity.length() > 0 && entity.charAt(0) == '#') ? entity : //
				ENTITY_REFERENCE_TO_NUMERIC_EQUIVALENT.get(entity);
		// At least three characters are needed. "#9" is skipped, while "#65" and "#x41" are
		// decoded.
		if (emitEntity != null && emitEntity.length() > 2) {
			try {
				final int c;
				// Only a lowercase 'x' selects hex: "#x41" parses 41 in base 16 to 65. "#X41"
				// fails decimal parsing, and like any malformed number it is silently dropped.
				if (emitEntity.charAt(1) == 'x') {
					c = Integer.parseInt(emitEntity.substring(2), 16);
				} else {
					c = Integer.parseInt(emitEntity.substring(1));
				}
				out.write(c);
			} catch (NumberFormatException e) {
				// ignore
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Images produce no text, not even alt text.
	 */
	@Override
	public void image(final Attributes attributes, final String url) {
	}

	@Override
	public void link(final Attributes attributes, final String hrefOrHashName, final String text) {
		// Only the visible text is kept. The target is dropped.
		characters(text);
	}

	@Override
	public void imageLink(final Attributes linkAttributes, final Attributes imageAttributes, final String href,
			final String imageUrl) {
	}

	@Override
	public void acronym(final String text, final String definition) {
		// The definition is dropped. Only the acronym text appears.
		characters(text);
	}

	@Override
	public void lineBreak() {
		// Line breaks become a bare \n on every platform.
		characters("\n");
	}

	public void charactersUnescaped(final String literal) {
		// Same as characters. This builder never escapes, so the literal is written unchanged.
		characters(literal);
	}
}
