/*
 * Reads the target work item id from a relation's REST URL, for example 42 from a path ending in
 * _apis/wit/workItems/42.
 */
package com.selvovo.connector.microsoft.tfs.convert.parser;

import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;

import java.util.Optional;
import java.util.regex.Pattern;

public class TfsWorkItemArmRelationUriParser {

    /**
     * The pattern ignores case and the digits must end the path, so a trailing segment gives no
     * id.
     */
    private static final Pattern URI_PATH_WORK_ID_PATTERN = Pattern.compile(
        "_apis/wit/workItems/(\\d+$)", Pattern.CASE_INSENSITIVE);

    private final TfsWorkItemRelation relation;

    public TfsWorkItemArmRelationUriParser(TfsWorkItemRelation relation) {
        this.relation = relation;
    }

    public Optional<Long> parse() {
        return new TfsIdFromUriParser(URI_PATH_WORK_ID_PATTERN).extractIdFromUri(relation.getUrl());
    }
}
