/*
 * Base for profiles whose schema is set after construction; until then schema() throws
 * IllegalStateException. Its shouldRetrieve methods accept only what the schema holds: fields by
 * equivalence, templates by standard field or else by template. Subclasses usually call these
 * first and then narrow the result. Package-level helpers follow date and duration relation
 * constraints to the fields they point at.
 */
package com.selvovo.internal.artifacts.partial;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.schema.constraint.DurationFieldConstraints;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.internal.artifacts.schema.EquivalentFieldPredicate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public abstract class SchemaAwareArtifactFieldProfile extends ArtifactFieldProfile {

	@Nullable
	private Schema schema;

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public Schema schema() {
		Preconditions.checkState(schema != null, "Schema not yet initialized");
		return schema;
	}

	@Override
	public boolean shouldRetrieve(final Field<?> field) {
		return hasField(new EquivalentFieldPredicate(field));
	}

	@Override
	public boolean shouldRetrieve(final FieldTemplate<?> fieldTemplate) {
		StandardField standardField = fieldTemplate.getStandardField();
		// A template with a standard field is matched by that standard field rather than by
		// template identity.
		if (standardField != null) {
			return hasField(FieldPredicates.standardField(standardField));
		}

		return hasField(FieldPredicates.fieldTemplate(fieldTemplate));
	}

	private boolean hasField(FieldPredicate predicate) {
		// Collects all matching fields just to test whether any exist.
		return !FieldIterable.from(schema()).filter(predicate).fields().isEmpty();
	}

	public abstract SchemaAwareArtifactFieldProfile copy();

	List<Field<?>> findConstraintDependencies(Field<?> field) {
		List<Field<?>> constraintDependencies = new ArrayList<>();

		Field<?> dependency = findImplicitConstraintDependency(field);
		// Stops at a missing relation or a repeated field, so cycles end; A before B and B after A
		// gives [B, A].
		while (dependency != null && !constraintDependencies.contains(dependency)) {
			constraintDependencies.add(dependency);
			dependency = findImplicitConstraintDependency(dependency);
		}
		return constraintDependencies;
	}

	@Nullable
	Field<?> findImplicitConstraintDependency(Field<?> field) {
		FieldConstraints constraints = field.getConstraints();

		// Only the first constraint present, checked in the order BEFORE, AFTER, NOT_GREATER_THAN,
		// NOT_LESS_THAN, is followed.
		if (constraints.hasConstraint(DateTimeFieldConstraints.BEFORE)) {
			return schema()
					.getField(constraints.getConfiguration(DateTimeFieldConstraints.BEFORE).getRelation());
		}
		else if (constraints.hasConstraint(DateTimeFieldConstraints.AFTER)) {
			return schema().getField(constraints.getConfiguration(DateTimeFieldConstraints.AFTER).getRelation());
		}
		else if (constraints.hasConstraint(DurationFieldConstraints.NOT_GREATER_THAN)) {
			return schema()
					.getField(constraints.getConfiguration(DurationFieldConstraints.NOT_GREATER_THAN).getRelation());
		}
		else if (constraints.hasConstraint(DurationFieldConstraints.NOT_LESS_THAN)) {
			return schema().getField(constraints.getConfiguration(DurationFieldConstraints.NOT_LESS_THAN).getRelation());
		}
		return null;
	}

}
