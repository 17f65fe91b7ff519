package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class provides helper methods for working with {@link MediaType media types}. In particular, it can be used to
 * support markup language media types.
 */
public class MediaTypes {
    /**
     * Shared by the null and the empty check, so both failures report the same message.
     */
    private static final String NO_MARKUPLANGUAGE_NAME_MSG = "Must specify markupLanguageName";
    private static final String MARKUP_LANGUAGE_HTML = "HTML";
    private static final String PARAMETER_MARKUP_LANGUAGE = "markup";
    private static final String PARAMETER_BASE_MARKUP_LANGUAGE = "base-markup";

    /**
     * Returns a {@link MediaType} that expresses the markup language for the given base mediatype
     * 
     * @param baseType
     *            the media type upon which to base the markup language expression
     * @param markupLanguageName
     *            the markup language name to use
     * @return the media type expressing the markup language (never {@code null})
     */
    public static MediaType mediaTypeForMarkupLanguage(MediaType baseType, String markupLanguageName) {
        Preconditions.checkNotNull(baseType, "Must specify baseType");
        Preconditions.checkNotNull(markupLanguageName, NO_MARKUPLANGUAGE_NAME_MSG);
        Preconditions.checkArgument(!markupLanguageName.isEmpty(), NO_MARKUPLANGUAGE_NAME_MSG);

        // HTML is matched case-sensitively and always yields MediaType.TEXT_HTML, whatever
        // baseType is; "html" does not match and becomes a markup parameter.
        if (markupLanguageName.equals(MARKUP_LANGUAGE_HTML)) {
            return MediaType.TEXT_HTML;
        }

        // Example: baseType with the name "wiki" gives baseType plus the parameter markup=wiki.
        return baseType.withParameter(MediaTypes.PARAMETER_MARKUP_LANGUAGE, markupLanguageName);
    }

    /**
     * Returns a {@link MediaType} that expresses the markup language for the given base mediatype and the actual
     * supported markup language.
     * 
     * @param baseType
     *            the media type upon which to base the markup language expression
     * @param markupLanguageName
     *            the markup language name to use
     * @param baseMarkupLanguageName
     *            the base markup language name to use
     * @return the media type expressing the markup language (never {@code null})
     */
    public static MediaType mediaTypeForMarkupLanguage(MediaType baseType, String markupLanguageName,
            String baseMarkupLanguageName) {
        Preconditions.checkNotNull(baseType, "Must specify baseType");
        Preconditions.checkNotNull(markupLanguageName, NO_MARKUPLANGUAGE_NAME_MSG);
        Preconditions.checkArgument(!markupLanguageName.isEmpty(), NO_MARKUPLANGUAGE_NAME_MSG);
        Preconditions.checkNotNull(baseMarkupLanguageName, "Must specify baseMarkupLanguageName");
        Preconditions.checkArgument(!baseMarkupLanguageName.isEmpty(), "Must specify baseMarkupLanguageName");

        // If either name is HTML the result is TEXT_HTML, so the other name is dropped; reading it
        // back gives "HTML".
        if (markupLanguageName.equals(MARKUP_LANGUAGE_HTML) || baseMarkupLanguageName.equals(MARKUP_LANGUAGE_HTML)) {
            return MediaType.TEXT_HTML;
        }

        // Both parameters are set, but markupLanguageOfMediaType reads back markupLanguageName,
        // not the base name.
        return baseType.withParameter(MediaTypes.PARAMETER_MARKUP_LANGUAGE, markupLanguageName).withParameter(
                MediaTypes.PARAMETER_BASE_MARKUP_LANGUAGE, baseMarkupLanguageName);
    }

    /**
     * Retrieves the markup language specified by an expressive media type, or {@code null} if none is present.
     * 
     * @param mediaType
     *            the media type to read
     * @return the markup language, or {@code null} if none is present
     */
    public static @Nullable
    String markupLanguageOfMediaType(MediaType mediaType) {
        Preconditions.checkNotNull(mediaType, "Must provide mediaType");
        // Lookup order is the markup parameter, then base-markup, then TEXT_HTML; only the first
        // value of a parameter is used.
        List<String> markupLanguage = mediaType.getParameter(PARAMETER_MARKUP_LANGUAGE);
        if (!markupLanguage.isEmpty()) {
            return markupLanguage.get(0);
        }

        List<String> baseMarkupLanguage = mediaType.getParameter(PARAMETER_BASE_MARKUP_LANGUAGE);
        if (!baseMarkupLanguage.isEmpty()) {
            return baseMarkupLanguage.get(0);
        }

        // Reverses the HTML shortcut taken by both mediaTypeForMarkupLanguage overloads.
        if (mediaType.equals(MediaType.TEXT_HTML)) {
            return MARKUP_LANGUAGE_HTML;
        }

        return null;
    }

    private MediaTypes() {
    }
}
