/*
 * Builds the chain of scope fields for an ALM artifact: domain, project, type and sub-type, each a
 * required value-with-label field. Project, type and sub-type each have two public entry points.
 * One takes the parent Field and links it directly with dependsOn. The other registers the builder
 * through ManagedFields.newFromExisting and then records the dependency on the parent's template
 * or artifact field with addDependency. The private no-argument builders hold the shared mapping,
 * so both entry points start from the same definition.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

public class AlmScopeFieldBuilders {

    public static ValueWithLabelFieldBuilder createDomain() {
        return Fields.newValueWithLabelField().mapsTo(AlmFieldTemplates.DOMAIN).required();
    }

    /**
     * Domain is the root of the chain, so the managed variant registers it without adding any
     * dependency.
     */
    public static ValueWithLabelFieldBuilder createDomain(ManagedFields managedFields) {
        return managedFields.newFromExisting(createDomain());
    }

    public static ValueWithLabelFieldBuilder createProject(Field<ValueWithLabel> domain) {
        return createProject().dependsOn(domain);
    }

    public static ValueWithLabelFieldBuilder createProject(ManagedFields managedFields) {
        ValueWithLabelFieldBuilder builder = managedFields.newFromExisting(createProject());
        // The dependency is added after newFromExisting so it attaches to the builder that
        // managedFields returned, not to the unregistered one from createProject().
        managedFields.addDependency(builder, AlmFieldTemplates.DOMAIN);
        return builder;
    }

    private static ValueWithLabelFieldBuilder createProject() {
        // Only the project field sets an explicit label here; the other scope fields keep whatever
        // label their mapping supplies.
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).label("Domain Project").required();
    }

    public static ValueWithLabelFieldBuilder createType(Field<ValueWithLabel> project) {
        return createType().dependsOn(project);
    }

    public static ValueWithLabelFieldBuilder createType(ManagedFields managedFields) {
        ValueWithLabelFieldBuilder builder = managedFields.newFromExisting(createType());
        managedFields.addDependency(builder, ArtifactFields.PROJECT);
        return builder;
    }

    private static ValueWithLabelFieldBuilder createType() {
        return Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).required();
    }

    public static ValueWithLabelFieldBuilder createSubType(Field<ValueWithLabel> type) {
        return createSubType().dependsOn(type);
    }

    public static ValueWithLabelFieldBuilder createSubType(ManagedFields managedFields) {
        ValueWithLabelFieldBuilder builder = managedFields.newFromExisting(createSubType());
        managedFields.addDependency(builder, ArtifactFields.TYPE);
        return builder;
    }

    private static ValueWithLabelFieldBuilder createSubType() {
        return Fields.newValueWithLabelField().mapsTo(AlmFieldTemplates.SUB_TYPE).required();
    }

    private AlmScopeFieldBuilders() {
    }
}
