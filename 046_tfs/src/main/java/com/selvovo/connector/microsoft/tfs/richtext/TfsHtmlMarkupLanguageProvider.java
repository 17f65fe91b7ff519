/*
 * Supplies two TFS HTML markup languages, one under the current name and one under the legacy
 * name, both with the same restricted HTML rules. MEDIA_TYPE_TFS_HTML pairs text/html with the
 * current name so that rich-text fields can declare it.
 */
package com.selvovo.connector.microsoft.tfs.richtext;

import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;

public class TfsHtmlMarkupLanguageProvider extends MarkupLanguageProvider {

    static final String TFS_MARKUP_LANGUAGE_LEGACY_NAME = "Microsoft TFS HTML";
    static final String TFS_MARKUP_LANGUAGE_NAME = "Microsoft Azure DevOps Server (TFS) HTML";
    /**
     * Only the current name gets a media type here; the legacy name is reachable only as a
     * language name.
     */
    public static final MediaType MEDIA_TYPE_TFS_HTML = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_HTML,
            TFS_MARKUP_LANGUAGE_NAME);

    @Override
    protected Set<MarkupLanguage> loadMarkupLanguages() {
        Set<MarkupLanguage> languages = new HashSet<>();
        languages.add(new TfsMarkupLanguage());
        languages.add(new TfsLegacyMarkupLanguage());
        // The set is wrapped as unmodifiable, so callers cannot add languages to it.
        return Collections.unmodifiableSet(languages);
    }

}
