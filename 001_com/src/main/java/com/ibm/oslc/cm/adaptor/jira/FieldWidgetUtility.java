/*
 * Builds HTML table rows for edit forms, each holding a single text input or a single select list.
 * createGenericEditField wraps that markup in a row with a label cell and a value cell. The public
 * builders produce the field-specific markup and pass it on. Label text, option text and option
 * ids all go through escapeHtml before insertion. Results are returned as StringBuffers for the
 * caller to append to a larger page.
 */
package com.ibm.oslc.cm.adaptor.jira;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FieldWidgetUtility {

    private static Logger LOGGER = Logger.getLogger(FieldWidgetUtility.class);

    public static StringBuffer createSingleTextEditField(String label, String widgetId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createSingleTextEditField()");
            LOGGER.debug("Label: " + label + ", WidgetId: " + widgetId);
        }

        StringBuffer sbFieldSpecificHtml = new StringBuffer();

        // The input's id and name both equal widgetId. The label's for attribute therefore matches
        // it, and the form submits the value under that name.
        sbFieldSpecificHtml.append("\t<input class=\"text long-field\" type=\"text\" id=\"").append(widgetId)
                .append("\" ");
        sbFieldSpecificHtml.append("name=\"").append(widgetId).append("\">");

        return createGenericEditField(label, widgetId, sbFieldSpecificHtml.toString());
    }

    /**
     * The multi and single variants differ only in the multiple flag they pass to
     * createGenericSelectEditField.
     */
    public static <K> StringBuffer createMultiSelectEditField(String label, String widgetId,
            Map<String, K> fieldMap) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createMultiSelectEditField()");
            LOGGER.debug("Label: " + label + ", WidgetId: " + widgetId + ", Field Map Size: " + fieldMap.size());
        }

        return createGenericSelectEditField(label, widgetId, fieldMap, true);
    }

    public static <K> StringBuffer createSingleSelectEditField(String label, String widgetId, Map<String, K> fieldMap) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createSingleSelectEditField()");
            LOGGER.debug("Label: " + label + ", WidgetId: " + widgetId + ", Field Map Size: " + fieldMap.size());
        }

        return createGenericSelectEditField(label, widgetId, fieldMap, false);
    }

    /**
     * Each map entry becomes one option whose id is the escaped value and whose text is the
     * escaped key, in the map's key iteration order. With multiple set, the tag gets the multiple
     * attribute and SIZE=4.
     */
    public static <K> StringBuffer createGenericSelectEditField(String label, String widgetId, Map<String, K> fieldMap,
            boolean multiple) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createGenericSelectEditField()");
            LOGGER.debug("Label: " + label + ", WidgetId: " + widgetId + ", Field Map Size: " + fieldMap.size()
                    + ", Multiple: " + multiple);
        }

        StringBuffer sbFieldSpecificHtml = new StringBuffer();

        sbFieldSpecificHtml.append("\t<select class=\"select\" id=\"").append(widgetId).append("\" name=\"")
                .append(widgetId);
        if (multiple) {
            sbFieldSpecificHtml.append("\" multiple=\"multiple\" SIZE=4>\n");
        } else {
            sbFieldSpecificHtml.append("\">\n");
        }

        Set<String> fieldNames = fieldMap.keySet();

        // An empty map returns an empty buffer instead of a row, so the field is left out of the
        // form entirely. The opening select tag built above is discarded.
        if (fieldNames.size() == 0) {
            return new StringBuffer();
        }

        for (String fieldName : fieldNames) {
            sbFieldSpecificHtml.append("\t\t<option id=\"").append(escapeHtml(fieldMap.get(fieldName))).append("\">")
                    .append(escapeHtml(fieldName)).append("</option>");
        }

        sbFieldSpecificHtml.append("</select>");

        return createGenericEditField(label, widgetId, sbFieldSpecificHtml.toString());
    }

    /**
     * Example: for widgetId "priority", the row gets id "priorityFieldArea" and the label points
     * at "priority", followed by the label text and a colon.
     */
    private static <K> StringBuffer createGenericEditField(String label, String widgetId, String fieldSpecificHtml) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createGenericEditField()");
            LOGGER.debug("Label: " + label + ", WidgetId: " + widgetId + ", Field Specific HTML: " + fieldSpecificHtml);
        }

        StringBuffer sb = new StringBuffer();

        sb.append("<tr class=\"fieldArea\" id=\"").append(widgetId).append("FieldArea\">\n");
        sb.append("<td class=\"fieldLabelArea\">\n");
        sb.append("\t<label for=\"").append(widgetId).append("\">\n");
        // Only the label is escaped here. fieldSpecificHtml is inserted as given because it is
        // already markup whose text parts were escaped by the caller.
        sb.append("\t" + escapeHtml(label) + ":\n");
        sb.append("\t</label>\n");
        sb.append("</td>\n");
        sb.append("<td class=\"fieldValueArea\">\n");
        sb.append(fieldSpecificHtml);
        sb.append("</td>\n");
        sb.append("</tr>\n");

        return sb;
    }

    /**
     * Escapes the five HTML-special characters, so the result fits text and both single- and
     * double-quoted attributes. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null
     * value is rendered as the text "null".
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        // Capacity starts at the input length, and the builder grows when entities make the output
        // longer.
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
