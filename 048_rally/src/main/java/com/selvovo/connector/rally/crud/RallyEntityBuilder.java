/*
 * Builds the POST field map for a generic entity from a caller-supplied list of fields. Parent
 * links are written under one of two keys, fields carrying the WebLink property are wrapped as
 * WebLink objects, and multi-value link fields and the excluded identities are skipped. Every
 * other field goes through the base class conversion. The revision field is added last whenever
 * the entity's schema has one.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.WebLink;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Converts field data to a format suitable for POSTing into rally.
 */
public class RallyEntityBuilder extends RallyAbstractBuilder {
    /**
     * These identities are never sent by build(), even when they appear in the supplied fields.
     */
    private static final Set<String> EXCLUDED_FIELDS = ImmutableSet.of("Type", "ObjectID",
            ArtifactFields.COMMENTS.getIdentity());

    private final Iterable<Field<?>> fields;

    public RallyEntityBuilder(RestClient client, ArtifactRepository repository, Entity entity, Iterable<Field<?>> fields) {
        super(client, repository, entity);
        this.fields = Preconditions.checkNotNull(fields);
    }

    /**
     * Builds a field map suitable for POSTing
     * 
     * @return A mapping of field id to a value of one of the Rally supported types.
     */
    public Map<String, Object> build() {
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        for (Field<?> field : fields) {
            if (field.getIdentity().equals("Parent")) {
                // A field named Parent takes only this path; continue keeps it out of the WebLink
                // and default handling.
                addParentFieldValuesToMap(fieldMap, (Field<ArtifactLink>) field);
                continue;
            }
            if (field.hasProperty("WebLink Field")) {
                addWeblinkFieldValueToMap(fieldMap, (Field<String>) field);
                continue;
            }

            // Multi-value link fields are left out of the map.
            if (!isMultiLinkField(field) && !EXCLUDED_FIELDS.contains(field.getIdentity())) {
                addFieldValueToMap(fieldMap, field);
            }
        }
        // Always map revision
        Field<?> revision = getEntity().getSchema().getField(ArtifactFields.REVISION);
        // Revision is added even when it is absent from the supplied fields; if it is present, the
        // same key is simply written again.
        if (revision != null) {
            addFieldValueToMap(fieldMap, revision);
        }
        return fieldMap;
    }

    private void addWeblinkFieldValueToMap(Map<String, Object> fieldMap, Field<String> field) {
        String key = field.getIdentity();
        String value = getValue(field);
        // A null value leaves the key out of the map entirely, unlike ordinary fields, which are
        // stored with null.
        if (value == null) {
            return;
        }
        // The same string is passed as both constructor arguments.
        WebLink weblink = new WebLink(value, value);
        fieldMap.put(key, weblink);
    }

    /**
     * This methods adds the appropriate parent value as to Field map depending of the link type is Parent or Feature.
     */
    private void addParentFieldValuesToMap(Map<String, Object> fieldMap, Field<ArtifactLink> field) {
        String fieldToSet = "Parent";
        String fieldToNull = "PortfolioItem";
        // For example, a target whose TYPE label is "Portfolio Item Feature" sets PortfolioItem to
        // the reference and Parent to null. Any other target, or no link at all, does the reverse.
        if (isTargetLinkToFeature(field)) {
            fieldToSet = "PortfolioItem";
            fieldToNull = "Parent";
        }

        fieldMap.put(fieldToSet, getValue(field));
        // The other key is written as an explicit null, so both keys are always present in the
        // map.
        fieldMap.put(fieldToNull, null);
    }

    private boolean isTargetLinkToFeature(Field<ArtifactLink> field) {
        ArtifactLink attribute = (ArtifactLink) getEntity().getAttribute(field);
        // A missing link counts as not a feature, which selects Parent.
        if (attribute != null
                && ((ValueWithLabel) attribute.getTarget().getAttributeChecked(RallyFields.TYPE)).getLabel().equals(
                        "Portfolio Item Feature")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isMultiLinkField(Field<?> field) {
        if (field.isMultiValue() && field.getComponentType() == ArtifactLink.class) {
            return true;
        }
        return false;
    }

}
