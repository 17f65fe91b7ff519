/*
 * Maps markup languages to text/plain media types that carry a "markup" parameter, and maps such
 * media types back. The reverse lookup resolves the name through the OSGi service locator and
 * configures the result with MarkupUtil.
 */
package com.selvovo.commons.tasks.core.util;

import java.util.Collections;

import org.eclipse.mylyn.wikitext.core.osgi.OsgiServiceLocator;
import org.eclipse.mylyn.wikitext.core.parser.markup.MarkupLanguage;

public final class MediaTypeUtil {

	public static final String PARAM_MARKUP_LANGUAGE = "markup";

	public static MediaType forMarkupLanguage(MarkupLanguage markupLanguage) {
		return new MediaType(MediaType.TEXT_PLAIN, Collections.singletonMap(PARAM_MARKUP_LANGUAGE,
				markupLanguage.getName()));
	}

	public static MarkupLanguage getMarkupLanguage(MediaType mediaType) {
		String markupLanguageName = mediaType.getParameter(PARAM_MARKUP_LANGUAGE);
		// Plain text with no markup parameter falls back to Textile. Any other type without the
		// parameter yields null.
		if (markupLanguageName == null && MediaType.TEXT_PLAIN.includes(mediaType)) {
			markupLanguageName = "Textile";
		}
		if (markupLanguageName != null) {
			MarkupLanguage rval = OsgiServiceLocator.getApplicableInstance().getMarkupLanguage(markupLanguageName);
			MarkupUtil.configure(rval);
			return rval;
		}
		return null;
	}

	private MediaTypeUtil() {

	}
}
