/*
 * Translates field names between Rally's API and the connector's internal schema.
 * RALLY_TO_INTERNAL holds the renames, and the static block builds the reverse map from it.
 * getApiFieldIdentifier maps an outgoing field to its API name, while applySchemaChanges renames
 * keys in an incoming result. All members are static and the constructor is private.
 */
package com.selvovo.connector.rally.schema;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.ArtifactResult;

import java.util.Map;

public class RallyFieldAliases {
    /**
     * Rally's "Type" attribute is held internally as "TestCaseType". The values must stay
     * distinct, because ImmutableMap's builder throws on duplicate keys when the reverse map is
     * built.
     */
    private static final Map<String, String> RALLY_TO_INTERNAL = ImmutableMap.of("Type", "TestCaseType");
    private static final Map<String, String> INTERNAL_TO_RALLY;

    private RallyFieldAliases() {
    }

    static {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        for (Map.Entry<String, String> entry : RALLY_TO_INTERNAL.entrySet()) {
            builder.put(entry.getValue(), entry.getKey());
        }
        INTERNAL_TO_RALLY = builder.build();
    }

    /**
     * Checks in order: reverse alias, portfolio-item parent, SCM repository template, iteration
     * link template, then the field's own identity. For example, identity "TestCaseType" gives
     * "Type".
     */
    public static String getApiFieldIdentifier(Entity entity, Field<?> field) {
        if (INTERNAL_TO_RALLY.containsKey(field.getIdentity())) {
            return INTERNAL_TO_RALLY.get(field.getIdentity());
        }
        if (ArtifactFields.PARENT_ARTIFACT.equals(field.getFieldTemplate())
                && isTargetLinkToPortfolioItem(entity, field)) {
            return "PortfolioItem";
        }
        if (RallyFieldTemplates.SCM_REPOSITORY.equals(field.getFieldTemplate())) {
            return "SCMRepository";
        }
        if (RallyFieldTemplates.ITERATION_LINK.equals(field.getFieldTemplate())) {
            return RallyFieldTemplates.ITERATION.getIdentity();
        }
        return field.getIdentity();
    }

    private static boolean isTargetLinkToPortfolioItem(Entity entity, Field<?> field) {
        if (field.getType().equals(ArtifactLink.class)) {
            ArtifactLink attribute = (ArtifactLink) entity.getAttribute(field);
            if (attribute != null) {
                // if we're assigning a PortfolioItem parent, then return PortfolioItem instead of the alias of Parent
                ValueWithLabel type = attribute.getTarget().getAttributeChecked(RallyFields.TYPE);
                // Returns true only when the target's type has the ordinal property equal to the
                // string "0"; a missing property or any other value keeps the Parent alias.
                return type.hasProperty("com.selvovo.connector.rally.portfolioItemOrdinal") && type
                        .getProperty("com.selvovo.connector.rally.portfolioItemOrdinal").equals("0");
            }
        }
        return false;
    }

    /**
     * Changes the result's attribute map in place and returns the same object. A key "Type" is
     * moved with its value to "TestCaseType", overwriting any existing entry, and a result without
     * "Type" is untouched.
     */
    public static ArtifactResult applySchemaChanges(ArtifactResult result) {
        Map<String, Object> attributes = result.getAttributes();
        for (Map.Entry<String, String> entry : RALLY_TO_INTERNAL.entrySet()) {
            if (attributes.containsKey(entry.getKey())) {
                // remove hands back the old value, so the move takes one step. For the rename to
                // show in the result, getAttributes must return the result's own mutable map.
                attributes.put(entry.getValue(), attributes.remove(entry.getKey()));
            }
        }
        return result;
    }
}
