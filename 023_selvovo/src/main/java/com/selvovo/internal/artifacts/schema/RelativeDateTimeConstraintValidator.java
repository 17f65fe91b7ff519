/*
 * Checks the date-before and date-after constraints among a schema's fields and adds any problems
 * as errors to the given ValidationStatus instead of throwing. The static validate wraps both
 * arguments in an instance and runs three passes in order. The first pass checks that each
 * constraint names a field template held by a Date field in the list. The next two passes walk the
 * before links and then the after links looking for cycles. getField resolves each target and is
 * used by all three passes.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 *  Validate that there are no cycles in the before/after datetime constraints
 */
class RelativeDateTimeConstraintValidator {
	public static void validate(List<Field<?>> fields, ValidationStatus status) {
		new RelativeDateTimeConstraintValidator(fields, status).validate();
	}

	private final List<Field<?>> fields;
	private final ValidationStatus status;

	private RelativeDateTimeConstraintValidator(List<Field<?>> fields, ValidationStatus status) {
		this.fields = Preconditions.checkNotNull(fields, "Must provide fields");
		this.status = Preconditions.checkNotNull(status, "Must provide a status");
	}

	/**
	 * All three passes always run, so a single call can collect reference errors and cycle errors
	 * together.
	 */
	private void validate() {
		checkFieldTemplateReferences();
		checkBeforeCycles();
		checkAfterCycles();
	}

	private void checkFieldTemplateReferences() {
		for (Field<?> field : fields) {
			FieldConstraints constraints = field.getConstraints();
			if (constraints.hasDateTimeBeforeConstraint()) {
				checkFieldTemplateReference(constraints.getDateTimeBeforeField(), field);
			}
			if (constraints.hasDateTimeAfterConstraint()) {
				checkFieldTemplateReference(constraints.getDateTimeAfterField(), field);
			}
		}
	}

	private void checkFieldTemplateReference(FieldTemplate<Date> fieldTemplate, Field<?> field) {
		Field<?> targetField = getField(fieldTemplate);
		// getField returns null when no field in the list carries this template.
		if (targetField == null) {
			status.addError(MessageFormat
					.format("Date field constraint refers to field template {0} that does not exist in the schema.",
							fieldTemplate.getLabel()), field);
		} else if (targetField.getType() != Date.class) {
			status.addError(MessageFormat.format(
					"Date field constraint refers to field {0} that is not a date field.", targetField.logIdentity()),
					field);
		}
	}

	private void checkBeforeCycles() {
		// visited is shared by every start field, so a field reached from an earlier start is
		// skipped later. Each field is then walked at most once per direction and a cycle is
		// reported only once. ancestors is fresh for each start.
		Set<Field<?>> visited = new HashSet<Field<?>>();

		for (Field<?> field : fields) {
			detectBeforeCycles(field, new HashSet<Field<?>>(), visited);
		}
	}

	private void checkAfterCycles() {
		Set<Field<?>> visited = new HashSet<Field<?>>();

		for (Field<?> field : fields) {
			detectAfterCycles(field, new HashSet<Field<?>>(), visited);
		}
	}

	private void detectBeforeCycles(Field<?> field, Set<Field<?>> ancestors, Set<Field<?>> visited) {
		// For fields [A, B] with A before B and B before A, the walk from A gives ancestors {A,
		// B}, returns to A and reports both. The walk from B then stops at once because B is
		// already visited.
		if (ancestors.contains(field)) {
			error("Cycle detected in date before constraint.", ancestors);
			return;
		}
		if (visited.contains(field)) {
			return;
		}
		visited.add(field);
		ancestors.add(field);
		if (field.getConstraints().hasDateTimeBeforeConstraint()) {
			Field<?> targetField = getField(field.getConstraints().getDateTimeBeforeField());
			// An unresolved target ends the walk here; checkFieldTemplateReferences has already
			// reported it.
			if (targetField != null) {
				detectBeforeCycles(targetField, ancestors, visited);
			}
		}
	}

	private void detectAfterCycles(Field<?> field, Set<Field<?>> ancestors, Set<Field<?>> visited) {
		if (ancestors.contains(field)) {
			error("Cycle detected in date after constraint.", ancestors);
			return;
		}
		if (visited.contains(field)) {
			return;
		}
		visited.add(field);
		ancestors.add(field);
		if (field.getConstraints().hasDateTimeAfterConstraint()) {
			Field<?> targetField = getField(field.getConstraints().getDateTimeAfterField());
			if (targetField != null) {
				detectAfterCycles(targetField, ancestors, visited);
			}
		}
	}

	private void error(String message, Set<Field<?>> ancestors) {
		// Every field on the walked path gets the same error, not only the field that closed the
		// loop.
		for (Field<?> ancestor : ancestors) {
			status.addError(message, ancestor);
		}
	}

	@Nullable
	private Field<?> getField(FieldTemplate<?> fieldTemplate) {
		Field<?> fieldWithTemplate = null;
		for (Field<?> field : fields) {
			// Objects.equal is null-safe: a null template matches the first field whose template
			// is also null.
			if (Objects.equal(field.getFieldTemplate(), fieldTemplate)) {
				fieldWithTemplate = field;
				break;
			}
		}
		return fieldWithTemplate;
	}
}
