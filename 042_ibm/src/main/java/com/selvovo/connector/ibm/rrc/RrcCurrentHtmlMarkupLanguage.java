/*
 * Registers the RRC HTML dialect under MARKUP_LANGUAGE_NAME_RRC_HTML.
 */
package com.selvovo.connector.ibm.rrc;

public class RrcCurrentHtmlMarkupLanguage extends RrcHtmlMarkupLanguage {

    public RrcCurrentHtmlMarkupLanguage() {
        super(RrcHtmlMarkupLanguage.MARKUP_LANGUAGE_NAME_RRC_HTML);
    }

}
