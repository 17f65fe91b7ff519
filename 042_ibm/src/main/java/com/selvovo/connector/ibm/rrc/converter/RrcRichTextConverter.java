/*
 * Converts rich-text HTML between the artifact form and the OSLC form. Outgoing content is wrapped
 * in an XHTML div, its self-closing line breaks become matched pairs, and whitespace between list
 * items is removed. Incoming content loses a surrounding div of exactly that form.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.selvovo.connector.ibm.jazz.oslc.converter.OslcRichTextConverter;

public class RrcRichTextConverter extends OslcRichTextConverter {

    static final String HTML_START = "<div xmlns=\"http://www.w3.org/1999/xhtml\">";
    static final String HTML_END = "</div>";
    static final String SELF_CLOSING_LINE_BREAK = "<br/>";
    static final String MATCHED_LINE_BREAK_SET = "<br></br>";
    /**
     * A regular expression for replaceAll: the lazy \s*? matches any run of whitespace, including
     * none, between a closing and an opening list item.
     */
    static final String TRAILING_CHARACTERS_BETWEEN_LIST_ITEMS = "</li>\\s*?<li>";
    static final String NO_TRAILING_CHARACTERS_BETWEEN_LIST_ITEMS = "</li><li>";

    protected String convertForOslc(String content) {
        content = content.trim();
        if (!content.startsWith(HTML_START)) {
            content = HTML_START + content + HTML_END;
        }

        if (content.contains(SELF_CLOSING_LINE_BREAK)) {
            content = content.replaceAll(SELF_CLOSING_LINE_BREAK, MATCHED_LINE_BREAK_SET);
        }

        content = content.replaceAll(TRAILING_CHARACTERS_BETWEEN_LIST_ITEMS, NO_TRAILING_CHARACTERS_BETWEEN_LIST_ITEMS);
        return content;
    }

    protected String convertForArtifact(String content) {
        content = content.trim();
        if (content.startsWith(HTML_START) && content.endsWith(HTML_END)) {
            // Keeps the text between the opening tag and the last closing tag, trimmed again; for
            // example, the div wrapper around " a " yields "a".
            content = content.substring(HTML_START.length(), content.lastIndexOf(HTML_END)).trim();
        }

        return content;
    }
}
