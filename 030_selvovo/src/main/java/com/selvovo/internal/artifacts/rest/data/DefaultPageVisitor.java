/*
 * Collects each page payload passed to acceptResponse into one list, in arrival order;
 * getAllResponses returns that same list, not a copy.
 */
package com.selvovo.internal.artifacts.rest.data;

import com.selvovo.artifacts.rest.data.PageVisitor;

import java.util.ArrayList;
import java.util.List;

public class DefaultPageVisitor<T> extends PageVisitor<T> {
    private final List<T> allPages = new ArrayList<>();

    @Override
    public void acceptResponse(T response) {
        allPages.add(response);
    }

    public List<T> getAllResponses() {
        return allPages;
    }

}
