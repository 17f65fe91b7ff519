/*
 * Holds the identifiers and display labels for GitHub fields, each identifier paired with a label,
 * plus a Markdown rich-text media type. Identifiers are snake_case strings such as created_at and
 * due_on. GithubFieldTemplates and GithubFields import these pairs to name their fields.
 */
package com.selvovo.connector.github.issues;

import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.MediaTypes;

public class GithubConstants {
    /**
     * Plain text tagged with the Markdown markup language, built through the framework's media
     * type helper.
     */
    public static final MediaType RICH_TEXT_MARKDOWN = MediaTypes.mediaTypeForMarkupLanguage(MediaType.TEXT_PLAIN,
            "Markdown");

    public static final String ID_REPOSITORY = "repository";
    public static final String LABEL_REPOSITORY = "Repository";

    public static final String ID_NUMBER = "number";
    public static final String LABEL_NUMBER = "Issue Number";

    public static final String ID_TITLE = "title";
    public static final String LABEL_TITLE = "Title";

    public static final String ID_BODY = "body";
    public static final String LABEL_BODY = "Body";

    public static final String ID_STATE = "state";
    public static final String LABEL_STATE = "State";

    public static final String ID_LABELS = "labels";
    public static final String LABEL_LABELS = "Labels";

    public static final String ID_CREATED_AT = "created_at";
    public static final String LABEL_CREATED_AT = "Created At";

    public static final String ID_UPDATED_AT = "updated_at";
    public static final String LABEL_UPDATED_AT = "Updated At";

    public static final String ID_CLOSED_AT = "closed_at";
    public static final String LABEL_CLOSED_AT = "Closed At";

    public static final String ID_MILESTONE = "milestone";
    public static final String LABEL_MILESTONE = "Milestone";

    public static final String ID_DESCRIPTION = "description";
    public static final String LABEL_DESCRIPTION = "Description";

    public static final String ID_OPEN_ISSUES = "open_issues";
    public static final String LABEL_OPEN_ISSUES = "Open Issues";

    public static final String ID_CLOSED_ISSUES = "closed_issues";
    public static final String LABEL_CLOSED_ISSUES = "Closed Issues";

    public static final String ID_DUE_ON = "due_on";
    public static final String LABEL_DUE_ON = "Due On";

    /**
     * The identifier is singular while the label is plural. The ISSUES template in
     * GithubFieldTemplates is built from this pair.
     */
    public static final String ID_ISSUES = "issue";
    public static final String LABEL_ISSUES = "Issues";

    /**
     * The private constructor keeps this a holder of constants that is never instantiated.
     */
    private GithubConstants() {
    }
}
