/*
 * Defines typed field templates for GitHub-specific fields, each built from an identifier and
 * label pair in GithubConstants. The type parameter fixes what a field carries. Repository is a
 * labelled value, the counts and the number are Long, and labels are a list of labelled values.
 * Milestone is an artifact link and issues are a list of them. GithubFields maps concrete fields
 * onto some of these templates, as REPOSITORY and NUMBER do.
 */
package com.selvovo.connector.github.issues;

import static com.selvovo.connector.github.issues.GithubConstants.ID_CLOSED_ISSUES;
import static com.selvovo.connector.github.issues.GithubConstants.ID_ISSUES;
import static com.selvovo.connector.github.issues.GithubConstants.ID_LABELS;
import static com.selvovo.connector.github.issues.GithubConstants.ID_MILESTONE;
import static com.selvovo.connector.github.issues.GithubConstants.ID_NUMBER;
import static com.selvovo.connector.github.issues.GithubConstants.ID_OPEN_ISSUES;
import static com.selvovo.connector.github.issues.GithubConstants.ID_REPOSITORY;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_CLOSED_ISSUES;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_ISSUES;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_LABELS;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_MILESTONE;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_NUMBER;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_OPEN_ISSUES;
import static com.selvovo.connector.github.issues.GithubConstants.LABEL_REPOSITORY;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

public class GithubFieldTemplates {

    /**
     * Only this template is also given a standard field, PROJECT, so the repository fills the
     * framework's project role as well as its own identity.
     */
    public static final FieldTemplate<ValueWithLabel> REPOSITORY = FieldTemplate.newFieldTemplate(
            StandardFields.PROJECT, ID_REPOSITORY, LABEL_REPOSITORY);
    /**
     * GithubFields.NUMBER maps onto this template and adds a minimum of 1, required and read-only
     * on top of the Long type.
     */
    public static final FieldTemplate<Long> NUMBER = FieldTemplate.newFieldTemplate(ID_NUMBER, LABEL_NUMBER);
    public static final FieldTemplate<List<ValueWithLabel>> LABELS = FieldTemplate.newFieldTemplate(ID_LABELS,
            LABEL_LABELS);
    /**
     * A single link, so one milestone per artifact, unlike ISSUES below, which holds a list of
     * links.
     */
    public static final FieldTemplate<ArtifactLink> MILESTONE = FieldTemplate.newFieldTemplate(ID_MILESTONE,
            LABEL_MILESTONE);

    /**
     * Both counts use Long, matching NUMBER, so they carry whole numbers only.
     */
    public static final FieldTemplate<Long> OPEN_ISSUES = FieldTemplate.newFieldTemplate(ID_OPEN_ISSUES,
            LABEL_OPEN_ISSUES);

    public static final FieldTemplate<Long> CLOSED_ISSUES = FieldTemplate.newFieldTemplate(ID_CLOSED_ISSUES,
            LABEL_CLOSED_ISSUES);
    public static final FieldTemplate<List<ArtifactLink>> ISSUES = FieldTemplate.newFieldTemplate(ID_ISSUES,
            LABEL_ISSUES);

    private GithubFieldTemplates() {
    }
}
