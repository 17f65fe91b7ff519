/*
 * Builds GraphQL literal text from Java values, so callers can splice lists, strings and labelled
 * values into hand-written queries.
 */
package com.selvovo.connector.atlassian.jira.xray;

import com.google.gson.JsonPrimitive;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudGraphQLUtil {

    public static String getFormattedList(List<String> idList) {
        StringBuilder payload = new StringBuilder();
        // An empty list yields the literal [] rather than a list holding one empty string.
        if (idList.isEmpty()) {
            payload.append("[]");
        } else {
            Iterator<String> iterator = idList.iterator();
            // Each element is placed between double quotes as given and joined by comma-space,
            // e.g. a, b becomes ["a", "b"].
            payload.append("[\"" + iterator.next() + "\"");
            while (iterator.hasNext()) {
                payload.append(", \"" + iterator.next() + "\"");
            }
            payload.append("]");
        }
        return payload.toString();
    }

    public static String getFormattedString(@Nullable String string) {
        // JsonPrimitive quotes and escapes the text; null becomes the bare GraphQL null.
        return string == null ? "null" : new JsonPrimitive(string).toString();
    }

    public static String getFormattedVWL(@Nullable ValueWithLabel vwl) {
        // Only the id is written, e.g. {id: "7"}; the label is dropped.
        return vwl == null ? "null" : "{id: \"" + vwl.getId() + "\"}";
    }

}
