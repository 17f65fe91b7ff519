/*
 * Retrieves every schema field by default and drops only block-listed ones. A field is
 * block-listed when it matches an excluded standard field or template resolved in the current
 * schema, or when its type or component type is excluded. Included fields and required fields are
 * kept despite the block list. A block-listed field is still kept when a field depending on it is
 * not block-listed, or when a non-block-listed field has a relation constraint on its template.
 * Template queries are resolved to the schema field, so both overloads reach one decision.
 */
package com.selvovo.internal.artifacts.partial;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.constraint.RelationConstraintConfiguration;

import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public class BlockListArtifactFieldProfile extends SchemaAwareArtifactFieldProfile {

	private final Set<Field<?>> includedFields;
	private final Set<StandardField> excludedStandardFields;
	private final Set<FieldTemplate<?>> excludedFieldTemplates;
	private final Set<Class<?>> excludedFieldTypes;
	private final Set<Class<?>> excludedFieldComponentTypes;

	public BlockListArtifactFieldProfile(Set<Field<?>> includedFields, Set<StandardField> excludedFields,
			Set<FieldTemplate<?>> excludedFieldTemplates, Set<Class<?>> excludedFieldTypes,
			Set<Class<?>> excludedFieldComponentTypes) {
		this.includedFields = ImmutableSet.copyOf(includedFields);
		this.excludedStandardFields = ImmutableSet.copyOf(excludedFields);
		this.excludedFieldTemplates = ImmutableSet.copyOf(excludedFieldTemplates);
		this.excludedFieldTypes = ImmutableSet.copyOf(excludedFieldTypes);
		this.excludedFieldComponentTypes = ImmutableSet.copyOf(excludedFieldComponentTypes);
	}

	@Override
	public boolean shouldRetrieve(final Field<?> field) {
		Preconditions.checkNotNull(field, "Must provide a field");

		if (!super.shouldRetrieve(field)) {
			return false;
		}

		// explicitly included fields are always retrieved
		if (includedFields.contains(field)) {
			return true;
		}

		// never omit required fields
		if (field.isRequired()) {
			return true;
		}
		// Example: X is block-listed and its dependent Y is not, so X is kept; if X has no
		// dependents, the relation-constraint scan decides.
		if (isBlocklisted(field)) {
			// can still be relevant if it is required by any other field that we retrieve
			return !hasAllDependentFieldsBlocklisted(field) || anyNonBlocklistedFieldHasRelationConstraintOn(field);
		}

		// default to retrieve
		return true;
	}

	private boolean hasAllDependentFieldsBlocklisted(final Field<?> blocklistedField) {
		// allMatch on an empty stream is true, so a field nothing depends on counts as having all
		// dependents block-listed.
		return schema().findDependentFields(blocklistedField).stream().allMatch(f -> isBlocklisted(f));
	}

	private boolean anyNonBlocklistedFieldHasRelationConstraintOn(final Field<?> blocklistedField) {
		// Scans every schema field and its constraints on each call.
		return schema().getFields().stream().filter(Predicates.not(this::isBlocklisted))
				.flatMap(this::toRelationConstraints).anyMatch(isConstraintOn(blocklistedField));
	}

	private Stream<RelationConstraintConfiguration<?>> toRelationConstraints(Field<?> field) {
		return field
				.getConstraints().getAllConfigurations(c -> c instanceof RelationConstraintConfiguration).map(c -> {
					return (RelationConstraintConfiguration<?>) c;
				});
	}

	private Predicate<? super RelationConstraintConfiguration<?>> isConstraintOn(Field<?> field) {
		// Matches by the block-listed field's template, so a relation naming that template
		// protects the field.
		return c -> c.getRelation().equals(field.getFieldTemplate());
	}

	@Override
	public boolean shouldRetrieve(final FieldTemplate<?> fieldTemplate) {
		Preconditions.checkNotNull(fieldTemplate, "Must provide a field template");

		// Can only retrieve fields that are present in the schema.
		return getFieldInSchema(fieldTemplate) != null && shouldRetrieve(getFieldInSchemaChecked(fieldTemplate));
	}

	private boolean isBlocklisted(Field<?> field) {
		// Excluded standard fields and templates are resolved against the schema on every call, so
		// they follow whichever schema is set.
		return findExcludedFieldsByStandardFieldsInSchema().anyMatch(field::equals)
				|| findExcludedFieldsByFieldTemplateInSchema().anyMatch(field::equals)
				|| excludedFieldTypes.contains(field.getType())
				|| excludedFieldComponentTypes.contains(field.getComponentType());
	}

	@Nullable
	private Field<?> getFieldInSchema(FieldTemplate<?> fieldTemplate) {
		return FieldIterable.from(schema()).fieldTemplate(fieldTemplate).toField();
	}

	private Field<?> getFieldInSchemaChecked(FieldTemplate<?> fieldTemplate) {
		return FieldIterable.from(schema()).fieldTemplate(fieldTemplate).toFieldChecked();
	}

	private Stream<? extends Field<?>> findExcludedFieldsByStandardFieldsInSchema() {
		return excludedStandardFields.stream().filter(schema()::hasField).map(schema()::getField);
	}

	private Stream<? extends Field<?>> findExcludedFieldsByFieldTemplateInSchema() {
		return excludedFieldTemplates.stream().filter(schema()::hasField).map(schema()::getField);
	}

	@Override
	public BlockListArtifactFieldProfile copy() {
		// The sets are immutable, so sharing them with the copy is harmless; the copy starts
		// without a schema.
		return new BlockListArtifactFieldProfile(includedFields, excludedStandardFields, excludedFieldTemplates,
				excludedFieldTypes, excludedFieldComponentTypes);
	}
}
