/*
 * Builds the field schema for a scope given by domain, project, type and subtype. The scope values
 * choose between the type-level and subtype-level field customization GET. Two requirement fields
 * are added when the response lacks them, and the list is filtered by AlmSupportedFieldPredicate.
 * Read-only scope fields are registered in ManagedFields first, and then the converter adds the
 * remaining fields. The creationSchema flag is passed on to AlmFieldToFieldConverter.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmConstants;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmScopeFieldBuilders;
import com.selvovo.connector.hp.alm.model.AlmSchemaField;
import com.selvovo.connector.hp.alm.model.AlmSchemaFields;

import java.util.List;

public class AlmSchemaFetcher {

    private final RestClient client;

    public AlmSchemaFetcher(RestClient client) {
        this.client = client;

    }

    public List<Field<?>> fetchSchema(ArtifactSchemaScope scope, boolean creationSchema) {
        // The scope must carry domain, project, type and subtype, since getAttributeChecked is
        // used for each one.
        String domain = ((ValueWithLabel) scope.getAttributeChecked(AlmFieldTemplates.DOMAIN)).getId();
        String project = ((ValueWithLabel) scope.getAttributeChecked(ArtifactFields.PROJECT)).getId();
        ValueWithLabel type = (ValueWithLabel) scope.getAttributeChecked(ArtifactFields.TYPE);
        String subtype = ((ValueWithLabel) scope.getAttributeChecked(AlmFieldTemplates.SUB_TYPE)).getId();

        List<AlmSchemaField> fields = fetchAlmFields(domain, project, type, subtype);
        // Added before filtering, so the extra fields go through the same supported-field
        // predicate as fetched ones.
        addMissingFieldsForOlderVersions(fields, type);

        List<AlmSchemaField> filteredFields = FluentIterable.from(fields).filter(new AlmSupportedFieldPredicate()).toList();

        ManagedFields managedFields = ManagedFields.instance();
        AlmScopeFieldBuilders.createDomain(managedFields).readOnly();
        AlmScopeFieldBuilders.createProject(managedFields).readOnly();
        AlmScopeFieldBuilders.createType(managedFields).readOnly();
        // The test type gets no subtype field in its schema, although its scope still holds a
        // subtype.
        if (!"test".equals(type.getId())) {
            AlmScopeFieldBuilders.createSubType(managedFields).readOnly();
        }
        new AlmFieldToFieldConverter(creationSchema).convert(managedFields, filteredFields, type.getId());
        return managedFields.create();
    }

    /**
     * Protected and separate from fetchSchema, so a subclass can supply the raw field list without
     * a REST call.
     */
    protected List<AlmSchemaField> fetchAlmFields(String domain, String project, ValueWithLabel type, String subtype) {
        RestRequest request = includeSubtypeInScope(type, subtype) ? createRestRequestWithSubtypeScope(domain,
            project, type, subtype) : createRestRequestWithTypeScope(domain, project, type);
        return request.execute(AlmSchemaFields.class).getPayload().getFields();

    }

    /**
     * The subtype goes into the URL only when the type option has the connector.hassubtypes
     * property and the subtype id differs from SUBTYPE_NONE's id; for example, a requirement with
     * subtype 3 uses the /types/3/fields path.
     */
    private boolean includeSubtypeInScope(ValueWithLabel type, String subtype) {
        if (!type.hasProperty("connector.hassubtypes")) {
            // no subtypes supported
            return false;
        } else if (subtype.equals(AlmConstants.SUBTYPE_NONE.getId())) {
            return false;
        }
        return true;
    }

    private RestRequest createRestRequestWithTypeScope(String domain, String project, ValueWithLabel type) {
        return client
            .createGet(
                "/rest/domains/{domain}/projects/{project}/customization/entities/{entityName}/fields",
                domain, project, type.getId());
    }

    private RestRequest createRestRequestWithSubtypeScope(String domain, String project, ValueWithLabel type,
            String subtype) {

        return client
            .createGet(
                "/rest/domains/{domain}/projects/{project}/customization/entities/{entityName}/types/{subtype}/fields",
                domain, project, type.getId(), subtype);
    }

    /**
     * Only requirements are extended, with the version stamp and parent id fields.
     */
    private void addMissingFieldsForOlderVersions(List<AlmSchemaField> fields, ValueWithLabel type) {
        if ("requirement".equals(type.getId())) {

            AlmSchemaField reqVersionStampField = new AlmSchemaField("RQ_REQ_VER_STAMP", "req-ver-stamp",
                    "Version Stamp",
                    "Number", true,
                    false);
            ensureFieldAdded(fields, reqVersionStampField);
            ensureFieldAdded(fields, new AlmSchemaField("RQ_FATHER_ID", "parent-id", "Req Father ID", "Number", false,
                    false));

        }

    }

    /**
     * Duplicate detection relies on AlmSchemaField.equals, so a fetched field counts as present
     * only if it equals the added one.
     */
    private void ensureFieldAdded(List<AlmSchemaField> fields, AlmSchemaField includeField) {
        if (!fields.contains(includeField)) {
            fields.add(includeField);
        }
    }
}
