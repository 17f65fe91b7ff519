/*
 * Static factories for the revision, summary and formatted-id field builders. Each call returns a
 * new builder that callers can keep configuring.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.Revision;

public class JiraStandardFields {

    private JiraStandardFields() {
        // Does nothing
    }

    public static DefaultFieldBuilder<Revision> newRevisionField() {
        // Revision is required and has the identity revision. The formatted id is read-only,
        // required, labelled Key and has the identity formattedid. Summary only maps to its
        // template.
        return Fields.newRevisionField().mapsTo(ArtifactFields.REVISION).identity("revision").required();
    }

    public static StringFieldBuilder newSummaryField() {
        return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY);
    }

    public static StringFieldBuilder newFormattedIdField() {
        return Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).identity("formattedid").label("Key")
                .readOnly().required();
    }

}
