/*
 * Registers the restricted TFS HTML language under the legacy name. It is built in the
 * constructor, before any content is processed.
 */
package com.selvovo.connector.microsoft.tfs.richtext;

public class TfsLegacyMarkupLanguage extends TfsHtmlLanguage {

    public TfsLegacyMarkupLanguage() {
        super.buildMarkupLanguage(TfsHtmlMarkupLanguageProvider.TFS_MARKUP_LANGUAGE_LEGACY_NAME);
        setName(TfsHtmlMarkupLanguageProvider.TFS_MARKUP_LANGUAGE_LEGACY_NAME);
    }

}
