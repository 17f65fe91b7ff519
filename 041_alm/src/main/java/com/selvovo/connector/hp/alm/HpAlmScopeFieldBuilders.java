/*
 * Builds the scope fields that pick an ALM domain, project, type and sub-type, where each field
 * depends on the one before it. Every public factory has two forms. One takes the parent Field and
 * links to it with dependsOn. The other takes ManagedFields, derives the builder with
 * newFromExisting and registers the dependency by the parent's field key. The private no-argument
 * factories hold the base settings that both forms share.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

public class HpAlmScopeFieldBuilders {
	/*
	 * This class isn't a singleton, but it is not intended for external
	 * instantiation.
	 */
	private HpAlmScopeFieldBuilders() {
	}

	public static ValueWithLabelFieldBuilder createDomain() {
		// The domain is the root of the chain, so it is required and has no dependency.
		return Fields.newValueWithLabelField().mapsTo(HpAlmFieldTemplates.DOMAIN).required();
	}

	public static ValueWithLabelFieldBuilder createDomain(ManagedFields managedFields) {
		return managedFields.newFromExisting(createDomain());
	}

	public static ValueWithLabelFieldBuilder createProject(Field<ValueWithLabel> domain) {
		return createProject().dependsOn(domain);
	}

	public static ValueWithLabelFieldBuilder createProject(ManagedFields managedFields) {
		ValueWithLabelFieldBuilder createProjectField = managedFields.newFromExisting(createProject());
		// The dependency is keyed by the DOMAIN template, so it holds even though no domain Field
		// object is passed in.
		managedFields.addDependency(createProjectField, HpAlmFieldTemplates.DOMAIN);
		return createProjectField;
	}

	private static ValueWithLabelFieldBuilder createProject() {
		// The project is labelled "Domain Project" and must be chosen, like the domain.
		return Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).label("Domain Project").required();
	}

	public static ValueWithLabelFieldBuilder createType(Field<ValueWithLabel> project) {
		return createType().dependsOn(project);
	}

	public static ValueWithLabelFieldBuilder createType(ManagedFields managedFields) {
		ValueWithLabelFieldBuilder createTaskTypeField = managedFields.newFromExisting(createType());
		// The type depends on whichever field maps to ArtifactFields.PROJECT in the managed set.
		managedFields.addDependency(createTaskTypeField, ArtifactFields.PROJECT);
		return createTaskTypeField;
	}

	private static ValueWithLabelFieldBuilder createType() {
		return Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).required();
	}

	public static ValueWithLabelFieldBuilder createSubType(Field<ValueWithLabel> type) {
		// This variant leaves the sub-type optional; the Required variants add required() on top
		// of the same base.
		return createSubType().dependsOn(type);
	}

	public static ValueWithLabelFieldBuilder createSubTypeRequired(Field<ValueWithLabel> type) {
		return createSubType(type).required();
	}

	public static ValueWithLabelFieldBuilder createSubTypeRequired(ManagedFields managedFields) {
		// required() is applied before newFromExisting, so the managed builder starts out already
		// required.
		ValueWithLabelFieldBuilder createSubTypeField = managedFields.newFromExisting(createSubType().required());
		managedFields.addDependency(createSubTypeField, ArtifactFields.TYPE);
		return createSubTypeField;
	}

	private static ValueWithLabelFieldBuilder createSubType() {
		// The sub-type is not required by default, unlike the domain, project and type.
		return Fields.newValueWithLabelField().mapsTo(HpAlmFieldTemplates.SUB_TYPE);
	}
}
