/*
 * Decides which schema fields to retrieve from an allow list. A field must first pass the base
 * schema check. It is then kept if it is required or required-if-non-empty, allow-listed directly
 * or through its template, or is the assignee while the worklogs field is allow-listed. setSchema
 * grows the mutable field set in a fixed order: it resolves standard fields present in the schema,
 * then adds declared dependencies, then adds constraint chains and fields whose constraint targets
 * a retrieved field. The last step calls shouldRetrieve, which reads the set, so the earlier steps
 * must fill it first.
 */
package com.selvovo.internal.artifacts.partial;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class AllowListArtifactFieldProfile extends SchemaAwareArtifactFieldProfile {

	/**
	 * Immutable copy; it only feeds the field set when a schema is set.
	 */
	final Set<StandardField> standardFields;
	/**
	 * Mutable HashSet because setSchema adds resolved and dependent fields to it after
	 * construction.
	 */
	final Set<Field<?>> fields;

	public AllowListArtifactFieldProfile(Set<Field<?>> fields, Set<StandardField> standardFields) {
		this.fields = new HashSet<>(Preconditions.checkNotNull(fields));
		this.standardFields = ImmutableSet.copyOf(Preconditions.checkNotNull(standardFields));
	}

	@Override
	public boolean shouldRetrieve(final Field<?> field) {
		Preconditions.checkNotNull(field, "Must provide a field");

		// The template branch accepts a field when any allow-listed field is found under the same
		// template, even if the field objects differ.
		return super.shouldRetrieve(field)
				&& (isRequired(field) || isAllowListed(field) || isAllowListed(field.getFieldTemplate())
						|| isRequiredWorklogDependency(field));
	}

	// Just checks if the field is explicitly allow listed
	private boolean isAllowListed(final Field<?> field) {
		return fields.contains(field);
	}

	// While we have a field template, we may be allow listing based on a different standard field
	private boolean isAllowListed(@Nullable FieldTemplate<?> fieldTemplate) {
		if (fieldTemplate == null) {
			return false;
		}

		return hasMatch(fieldTemplate);
	}

	// Checks if the field template is directly allow listed
	private boolean hasMatch(FieldTemplate<?> fieldTemplate) {
		// True as soon as FieldIterable yields one allow-listed field for the template; an empty
		// allow list gives false.
		return FieldIterable.from(fields).fieldTemplate(fieldTemplate).iterator().hasNext();
	}

	private boolean isRequiredWorklogDependency(Field<?> field) {
		// The assignee is pulled in only as a dependency of an allow-listed worklogs field.
		return isAssignee(field.getFieldTemplate()) && isAllowListed(ArtifactFields.WORKLOGS);
	}

	private boolean isAssignee(@Nullable FieldTemplate<?> template) {
		return template != null && StandardFields.ASSIGNEE.equals(template.getStandardField());
	}

	@Override
	public boolean shouldRetrieve(final FieldTemplate<?> fieldTemplate) {
		Preconditions.checkNotNull(fieldTemplate, "Must provide a field template");

		return super.shouldRetrieve(fieldTemplate)
				&& (isRequired(fieldTemplate) || isAllowListed(fieldTemplate) || isRequiredWorklogDependency(fieldTemplate));
	}

	private boolean isRequired(FieldTemplate<?> fieldTemplate) {
		// The hasField guard keeps getFieldChecked from being reached for templates the schema
		// lacks, which then count as not required.
		return schema().hasField(fieldTemplate) && isRequired(schema().getFieldChecked(fieldTemplate));
	}

	private boolean isRequired(Field<?> field) {
		return field.isRequired() || field.isRequiredIfNonEmpty();
	}

	private boolean isRequiredWorklogDependency(FieldTemplate<?> template) {
		return isAssignee(template) && isAllowListed(ArtifactFields.WORKLOGS);
	}

	@Override
	public AllowListArtifactFieldProfile copy() {
		// Passes the current, possibly already expanded, field set; the constructor copies it into
		// a new HashSet, so the copy does not share it.
		return new AllowListArtifactFieldProfile(fields, standardFields);
	}

	@Override
	public void setSchema(Schema schema) {
		super.setSchema(schema);
		// Order matters: each step reads the fields added by the one before it.
		resolveStandardFields();
		setupDependencies();
		setupConstraintDependencies();
	}

	private void resolveStandardFields() {
		// Standard fields missing from the schema are skipped, and the rest are collected into the
		// existing fields set rather than a new one.
		standardFields.stream().filter(schema()::hasField).map(schema()::getField)
				.collect(Collectors.toCollection(() -> fields));
	}

	private void setupDependencies() {
		// A snapshot lets the loop add to fields while iterating; dependencies are added one level
		// deep, because those of newly added fields are not visited.
		List<Field<?>> originalFields = new ArrayList<>(fields);
		originalFields.stream().flatMap(field -> field.dependencies().stream()).forEach(fields::add);
	}

	private void setupConstraintDependencies() {
		findConstraintDependencies();
		findInverseConstraintDependencies();
	}

	private void findInverseConstraintDependencies() {
		for (Field<?> field : schema().getFields()) {
			Field<?> inverseDependency = findImplicitConstraintDependency(field);

			// Adds a field when its constraint target would be retrieved, judged against the set
			// as built so far.
			if (inverseDependency != null && shouldRetrieve(inverseDependency)) {
				fields.add(field);
			}
		}
	}

	private void findConstraintDependencies() {
		// Iterates a snapshot so that fields added here are not themselves expanded again.
		List<Field<?>> originalFields = new ArrayList<>(fields);
		originalFields.forEach(field -> {
			fields.addAll(findConstraintDependencies(field));
		});
	}

}
