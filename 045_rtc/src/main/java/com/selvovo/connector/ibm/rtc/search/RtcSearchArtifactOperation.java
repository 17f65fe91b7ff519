/*
 * Shared base for RTC searches that turns one query result into a partial artifact for the search
 * visitor. acceptTask looks up the rich-text summary field of the project and type schema, puts
 * the same identifier into the ID and formatted ID, puts the title into the summary as RTC basic
 * HTML, sets a time-based revision from the modified date, and then passes the builder to the
 * visitor.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.RtcConstants;
import com.selvovo.connector.ibm.rtc.model.RtcQueryResult;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import javax.inject.Inject;
import javax.xml.bind.DatatypeConverter;

public abstract class RtcSearchArtifactOperation extends SearchArtifactOperation {

    @Inject
    private ArtifactService service;

    protected void acceptTask(SearchArtifactOperation.SearchResultVisitor visitor, ValueWithLabel project,
            ValueWithLabel type, String identifier, RtcQueryResult queryResult) {
        // The summary field depends on the project and type schema, so it is looked up again for
        // each result.
        Field<RichText> summaryField = retrieveSummaryField(project, type);

        // The builder is declared with the revision, summary and formatted-id fields, which match
        // the attributes set below besides ID.
        PartialArtifactBuilder builder = partialArtifactBuilder(RtcFields.REVISION, summaryField,
                RtcFields.FORMATTED_ID);

        builder.setAttribute(RtcFields.ID, identifier);
        builder.setAttribute(RtcFields.FORMATTED_ID, identifier);
        builder.setAttribute(summaryField,
                RichText.create(queryResult.getTitleChecked(), RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
        builder.setAttribute(RtcFields.REVISION, getDateBasedRevision(queryResult.getModifiedDateChecked()));
        visitor.accept(builder);
    }

    private Field<RichText> retrieveSummaryField(ValueWithLabel project, ValueWithLabel type) {
        ArtifactSchemaScope scope = service.getArtifactSchemaScope();
        // Project and type together pick the schema whose summary field is used.
        scope.setAttribute(RtcFields.PROJECT, project);
        scope.setAttribute(RtcFields.TYPE, type);

        return service.getArtifactSchema(scope).getFieldChecked(ArtifactFields.RICH_TEXT_SUMMARY);
    }

    private Revision getDateBasedRevision(String lastModified) {
        // parseDate reads an XML Schema dateTime string into a Calendar, and its getTime value
        // becomes the time-based revision.
        return Revision.timeBased(DatatypeConverter.parseDate(lastModified).getTime());
    }
}
