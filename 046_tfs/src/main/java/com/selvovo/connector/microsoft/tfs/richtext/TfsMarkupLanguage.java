/*
 * Registers the restricted TFS HTML language under the current name, built when the object is
 * constructed.
 */
package com.selvovo.connector.microsoft.tfs.richtext;

public class TfsMarkupLanguage extends TfsHtmlLanguage {

    public TfsMarkupLanguage() {
        super.buildMarkupLanguage(TfsHtmlMarkupLanguageProvider.TFS_MARKUP_LANGUAGE_NAME);
        setName(TfsHtmlMarkupLanguageProvider.TFS_MARKUP_LANGUAGE_NAME);
    }

}
