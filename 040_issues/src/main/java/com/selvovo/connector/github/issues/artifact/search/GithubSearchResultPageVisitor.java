/*
 * A page visitor that passes every entity of each received page, in array order, to one acceptor,
 * keeping no state between pages.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.connector.github.issues.model.GithubEntity;

import java.util.function.Consumer;

public class GithubSearchResultPageVisitor<T extends GithubEntity> extends PageVisitor<T[]> {

    private final Consumer<T> acceptor;

    public GithubSearchResultPageVisitor(Consumer<T> acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public void acceptResponse(T[] response) {
        for (T entity : response) {
            acceptor.accept(entity);
        }
    }

}
