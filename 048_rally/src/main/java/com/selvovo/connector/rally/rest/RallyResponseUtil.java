/*
 * Flattens the query results of several responses into one new list, keeping response order and
 * then each response's result order. No responses give an empty list.
 */
package com.selvovo.connector.rally.rest;

import com.selvovo.connector.rally.model.HasResults;

import java.util.ArrayList;
import java.util.List;

public class RallyResponseUtil {

    public static <T> List<T> getAllResults(List<? extends HasResults<T>> responses) {
        List<T> results = new ArrayList<T>();
        for (HasResults<T> response : responses) {
            results.addAll(response.getQueryResults());
        }
        return results;
    }

    private RallyResponseUtil() {
    }
}
