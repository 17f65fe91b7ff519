/*
 * Registers the same RRC HTML dialect under its legacy name.
 */
package com.selvovo.connector.ibm.rrc;

public class RrcLegacyHtmlMarkupLanguage extends RrcHtmlMarkupLanguage {

    public RrcLegacyHtmlMarkupLanguage() {
        super("IBM RRC HTML");
    }

}
