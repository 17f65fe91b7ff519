/*
 * Declares the connector's issue fields as shared constants. Each is built once, at class load,
 * through the Fields builder API and mapped onto either a common artifact field or a GitHub field
 * template. The class holds only these constants and cannot be instantiated.
 */
package com.selvovo.connector.github.issues;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import java.util.List;

/**
 * Definitions for GitHub issue fields.
 */
public class GithubIssueFields {


    public static final Field<RichText> BODY = Fields.newRichTextField().mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION)
            .identity("body").label("Body")
            .mediaType(GithubConstants.RICH_TEXT_MARKDOWN).create();

    /**
     * Same identity, label, mapping and media type as BODY, with a maximum length added; that
     * limit is the only difference between the two.
     */
    public static final Field<RichText> BODY_HOSTED = Fields.newRichTextField().mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION)
            .identity("body").label("Body")
            .mediaType(GithubConstants.RICH_TEXT_MARKDOWN).maxLength(16384).create();

    /**
     * Built with a dependency on the repository field, so the label values are tied to the chosen
     * repository.
     */
    public static final Field<List<ValueWithLabel>> LABELS = Fields.newMultiValueWithLabelField()
            .mapsTo(GithubFieldTemplates.LABELS).dependsOn(GithubFields.REPOSITORY).create();

    public static final Field<PersonHandle> ASSIGNEE = Fields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE)
            .create();

    /**
     * A link field whose targets are constrained by their TYPE attribute to the milestone type id
     * listed by GithubListTypesOperation.
     */
    public static final Field<ArtifactLink> MILESTONE = Fields.newArtifactLinkField().mapsTo(GithubFieldTemplates.MILESTONE)
            .requiresTargetAttributeValue(ArtifactFields.TYPE,
                    ImmutableList.of(GithubListTypesOperation.MILESTONE.getId())).create();

    private GithubIssueFields() {

    }
}
