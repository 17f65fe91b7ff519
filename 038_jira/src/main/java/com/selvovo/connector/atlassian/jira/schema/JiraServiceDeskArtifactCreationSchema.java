/*
 * Builds the creation schema for a service desk request and is active only when the
 * JiraIsServiceDeskType condition holds. It reads the service desk id and request type id from the
 * selected project and type values, then fetches that request type's field list from the service
 * desk API. Only the fields the request type marks required are kept, each replaced by the
 * matching field of the standard issue schema from the superclass and made required if it is not
 * already. The read-only project and type fields are appended last.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskType;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskRequestTypeField;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskRequestTypeFields;

import java.util.List;
import java.util.stream.Collectors;

@ConditionalOperation(JiraIsServiceDeskType.class)
  public class JiraServiceDeskArtifactCreationSchema extends JiraAbstractStandardArtifactCreationSchema {

    /**
     * Project and type are required but read-only, so they are set when the request is created and
     * not edited afterwards.
     */
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField() //
        .mapsTo(ArtifactFields.PROJECT)
        .required()
        .readOnly()
        .create();


    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
        .mapsTo(ArtifactFields.TYPE)
        .identity("issuetype")
        .label("Issue Type")
        .dependsOn(PROJECT)
        .required()
        .readOnly()
        .create();
    
    @Override
    @Blocking
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        // Both ids come from named properties on the chosen project and type values, so the scope
        // must already hold a project and a type that carry them.
        final String serviceDeskId = scope.getAttributeChecked(ArtifactFields.PROJECT).getProperty("service-desk-id");
        final String requestTypeId = scope.getAttributeChecked(ArtifactFields.TYPE).getProperty("request-type-id");

        // The path is prefixed with /rest/servicedeskapi, and the two ids fill the placeholders of
        // the request type field template in the order given.
        JiraServiceDeskRequestTypeFields fields = client.doGet(
            "/rest/servicedeskapi" + UriUtil.replacePathSegments("/servicedesk/{serviceDeskId}/requesttype/{requestTypeId}/field",
                serviceDeskId, requestTypeId),
            JiraServiceDeskRequestTypeFields.class);
         
        List<Field<?>> issueFields = defineStandardSchema(scope);
        
        // Fields the request type does not mark required are dropped even when the standard schema
        // has them. A required field with no standard counterpart throws ConnectorException and
        // aborts the whole schema.
        List<Field<?>> createdFields = fields.getFields().stream() //
           .filter(f -> f.getRequired()) //
           .map(f -> getMatchingIssueField(f, issueFields)) //
           .collect(Collectors.toList());
        
        // PROJECT and TYPE are added after the request type fields, so they always end the
        // returned list.
        createdFields.add(PROJECT);
        createdFields.add(TYPE);

        return createdFields;
    }

    /**
     * Matches by comparing each standard field's identity with the request type field id and takes
     * the first hit. When there is no hit, a ConnectorException naming the id is thrown.
     */
    private Field<?> getMatchingIssueField(final JiraServiceDeskRequestTypeField requestTypeField, final List<Field<?>> issueFields) {
        final Field<?> matchingField = issueFields.stream().filter(issueField -> issueField.getIdentity().equals(requestTypeField.getFieldId())) //
            .findFirst() //
            .orElseThrow(() -> new ConnectorException("No existing field was found for field ID " + requestTypeField.getFieldId()));

        return matchingField.isRequired()? matchingField: newRequiredField(matchingField);
    }

    /**
     * The copy is made required and re-linked to the original's dependsOn() target when the
     * original has any dependencies. checkNotNull throws if that target is null.
     */
    private Field<?> newRequiredField(final Field<?> matchingField) {
        final FieldBuilder fieldBuilder = Fields.copyOf(matchingField).required();
        if (!matchingField.dependencies().isEmpty()) {
            fieldBuilder.dependsOn(Preconditions.checkNotNull(matchingField.dependsOn()));
        }
        return fieldBuilder.create();
    }
}
