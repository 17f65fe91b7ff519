/*
 * Checks that MediaTypeUtil maps a markup language to a media type and back, and that a media
 * type's name parses back to an equal MediaType.
 */
package com.selvovo.commons.tasks.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.textile.core.TextileLanguage;
import org.junit.Test;

public class MediaTypeUtilTest {

	@Test
	public void convertMarkupAndMediaTypes() {
		MediaType textile = MediaTypeUtil.forMarkupLanguage(new TextileLanguage());
		// Textile maps to text/plain with a markup parameter, and because equality covers the
		// parameters, only an exact parse of that name equals it.
		assertEquals("text/plain;markup=Textile", textile.getName());
		assertEquals(textile, MediaType.valueOf(textile.getName()));
		// TEXT_PLAIN has no parameters, so it includes any text/plain; the reverse fails because
		// TEXT_PLAIN lacks the markup parameter that textile requires.
		assertTrue(MediaType.TEXT_PLAIN.includes(textile));
		assertFalse(textile.includes(MediaType.TEXT_PLAIN));

		MarkupLanguage language = MediaTypeUtil.getMarkupLanguage(textile);
		assertEquals("Textile", language.getName());
		// plain text without a markup parameter reads as Textile; other types have no markup
		assertEquals("Textile", MediaTypeUtil.getMarkupLanguage(MediaType.TEXT_PLAIN).getName());
		assertNull(MediaTypeUtil.getMarkupLanguage(MediaType.TEXT_HTML));
	}

	@Test(expected = IllegalArgumentException.class)
	public void malformedMediaTypeIsRejected() {
		// "text" has no slash, so splitting it on "/" gives one part instead of two, and valueOf
		// throws IllegalArgumentException.
		MediaType.valueOf("text");
	}
}
