/*
 * Holds an immutable, dependency-ordered list of fields and answers lookups against it. The
 * constructor first validates the list. Null is rejected, and so is an empty list unless allowed.
 * Identity, template and standard-field uniqueness, dependency membership and date/duration
 * relations are gathered into one ValidationStatus, and any error becomes a single
 * IllegalArgumentException. The validated list is reordered by FieldDependencySorter and frozen.
 * Lookups scan the fields through FieldIterable and return the first match or null; the Checked
 * variants turn null into an exception, and typed variants also verify the field's type or
 * component type.
 */
package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.validation.DateRelationValidator;
import com.selvovo.internal.artifacts.validation.DurationRelationValidator;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Default implementation of {@link Schema}.
 */
public class DefaultSchema implements Schema {
	/**
	 * Validated fields in dependency order; being immutable, it is returned directly by getFields.
	 */
	private final List<Field<?>> definedFields;

	/**
	 * Create a new instance with the given non-empty <code>fields</code>.
	 */
	public DefaultSchema(List<Field<?>> fields) {
		// acceptsEmptySchema is false, so an empty list fails with IllegalArgumentException.
		this(fields, false);
	}

	/**
	 * Create a new instance with the given <code>fields</code>, which may be empty only if
	 * <code>acceptsEmptySchema</code> is set.
	 */
	public DefaultSchema(List<Field<?>> fields, boolean acceptsEmptySchema) {
		checkNotNull(fields, "A schema requires a list of fields.");
		checkArgument(acceptsEmptySchema || !fields.isEmpty(), "The list of fields must not be empty.");
		// Validation runs on the caller's list before sorting, so error messages show the fields
		// in the order given.
		checkValid(fields);
		// The sorter works on a new list and ImmutableList.copyOf freezes it, so later changes to
		// the caller's list do not reach the schema.
		this.definedFields = ImmutableList.copyOf(FieldDependencySorter.newSortedCopy(fields));
	}

	private void checkValid(List<Field<?>> fields) {
		// All three checks write into one status, so every problem is collected before the single
		// checkArgument below throws.
		ValidationStatus status = new ValidationStatus();
		checkUniqueIdentities(fields, status);
		checkDependencies(fields, status);
		checkRelativeConstraints(fields, status);
		// Throws IllegalArgumentException carrying the combined message if any check recorded an
		// error.
		checkArgument(!status.isError(), status.getMessage());
	}

	private void checkRelativeConstraints(List<Field<?>> fields, ValidationStatus status) {
		DateRelationValidator.validateFieldReferences(fields, status);
		DurationRelationValidator.validateFieldReferences(fields, status);
	}

	/**
	 * Set.add returns false on a repeat, so the error is reported on the second and later
	 * occurrence; for identities a, b, a only the third field is flagged.
	 */
	private void checkUniqueIdentities(List<Field<?>> fields, ValidationStatus status) {
		Set<String> identities = new HashSet<>();
		Set<FieldTemplate<?>> fieldTemplates = new HashSet<>();
		Set<StandardField> standardFields = new HashSet<>();
		for (Field<?> field : fields) {
			FieldTemplate<?> fieldTemplate = field.getFieldTemplate();

			// an identity must be unique within the schema
			boolean isDuplicateIdentity = !identities.add(field.getIdentity());
			if (isDuplicateIdentity) {
				status.addError(MessageFormat.format(
						"Field \"{0}\" with identity \"{1}\" is not unique within the schema ({2})", field.getLabel(),
						field.getIdentity(), fields), field);
			}

			// Fields without a template skip the template and standard-field checks and can only
			// clash by identity.
			if (fieldTemplate != null) {
				// a field must not 're-define' a field template within in the schema.
				boolean isDuplicateFieldTemplate = !fieldTemplates.add(fieldTemplate);

				// a field must not 're-use' a standard field within within the schema.
				boolean isDuplicateStandardField = fieldTemplate.getStandardField() != null
						&& !standardFields.add(fieldTemplate.getStandardField());

				if (isDuplicateFieldTemplate) {
					status.addError(MessageFormat.format(
							"Field \"{0}\" with identity \"{1}\" must not redefine field template {2} within the schema ({3})",
							field.getLabel(), field.getIdentity(), fieldTemplate, fields), field);
				}

				// Two different templates that map to the same standard field are rejected here,
				// even though the templates themselves are distinct.
				if (isDuplicateStandardField) {
					status.addError(MessageFormat.format(
							"Field \"{0}\" with identity \"{1}\" must not re-use standard field {2} within the schema ({3})",
							field.getLabel(), field.getIdentity(), fieldTemplate.getStandardField(), fields), field);
				}
			}
		}
	}

	/**
	 * Membership is tested with List.contains, so it relies on Field.equals; only a direct
	 * self-dependency is reported as circular here.
	 */
	private void checkDependencies(List<Field<?>> fields, ValidationStatus status) {
		// a field must not depend on another field which is not part of the field list
		for (Field<?> field : fields) {
			for (Field<?> dependency : field.dependencies()) {
				// A missing dependency is recorded against the dependency field, not against the
				// field that depends on it.
				if (!fields.contains(dependency)) {
					status.addError(MessageFormat.format(
							"Field {0} must be in the schema since it is in the dependency chain of field {1}",
							dependency.logIdentity(), field.logIdentity()), dependency);
				}
				// a field must not depend on itself
				if (field.equals(dependency)) {
					status.addError(MessageFormat.format("Field {0} has a circular dependency", field.logIdentity()),
							dependency);
				}
			}
		}
	}

	@Override
	public List<Field<?>> getFields() {
		return definedFields;
	}

	@Override
	public boolean hasField(FieldTemplate<?> fieldTemplate) {
		return getField(fieldTemplate) != null;
	}

	@Override
	public boolean hasField(StandardField standardField) {
		return getField(standardField) != null;
	}

	@Override
	public boolean hasField(Field<?> field) {
		// Matches by Field.equals, while the other hasField overloads match by template or
		// standard field.
		return definedFields.contains(field);
	}

	@Override
	@Nullable
	public <V> Field<V> getField(FieldTemplate<V> fieldTemplate) {
		// Returns the first match in dependency order, or null when no field uses the template.
		return FieldIterable.from(this).fieldTemplate(fieldTemplate).firstField();
	}

	@Override
	public <V> Field<V> getFieldChecked(FieldTemplate<V> fieldTemplate) {
		Field<V> field = getField(fieldTemplate);
		// Absence raises IllegalArgumentException listing the schema's fields; the checkNotNull
		// after it only narrows the nullable type.
		checkArgument(field != null, "Field template '%s' is not part of schema (%s)", fieldTemplate, definedFields);
		return checkNotNull(field);
	}

	@Override
	public Field<?> getFieldChecked(StandardField standardField) {
		Field<?> field = getField(standardField);
		checkArgument(field != null, "Standard field '%s' is not part of schema (%s)", standardField, definedFields);
		return checkNotNull(field);
	}

	@Override
	@Nullable
	public Field<?> getField(StandardField standardField) {
		return FieldIterable.from(this).filter(FieldPredicates.standardField(standardField)).firstField();
	}

	@Override
	@Nullable
	public Field<?> getFieldByIdentity(String identity) {
		return FieldIterable.from(this).filter(FieldPredicates.identity(identity)).firstField();
	}

	@Override
	@Nullable
	public <V> Field<V> getField(StandardField standardField, Class<V> fieldType) {
		// A missing field yields null; a present field of a different type fails with
		// IllegalStateException.
		return castFieldType(getField(standardField), fieldType);
	}

	@Override
	public <V> Field<V> getFieldChecked(StandardField standardField, Class<V> fieldType) {
		// Unlike the nullable variant, absence fails with IllegalArgumentException before any type
		// check.
		return checkNotNull(castFieldType(getFieldChecked(standardField), fieldType));
	}

	@Override
	public <V> Field<List<V>> getMultiValueFieldChecked(StandardField standardField, Class<V> fieldComponentType) {
		checkNotNull(fieldComponentType, "Must provide fieldComponentType");
		// Absence fails with IllegalArgumentException; a single-value field or a wrong component
		// type then fails with IllegalStateException.
		Field<?> field = getFieldChecked(standardField);
		return castFieldComponentType(field, fieldComponentType);
	}

	private <V> Field<List<V>> castFieldComponentType(Field<?> field, Class<V> expectedComponentType) {
		checkState(field.isMultiValue(), "Field %s is not a multi-value field", field.logIdentity());

		Class<?> fieldComponentType = checkNotNull(field.getComponentType());
		// The component type must be equal, not merely assignable: asking for Number when the
		// field holds Integer elements fails.
		checkState(expectedComponentType.equals(fieldComponentType),
				"Field %s component type %s does not match the expected component type %s", field.logIdentity(),
				fieldComponentType.getName(), expectedComponentType.getName());

		@SuppressWarnings("unchecked")
		Field<List<V>> cast = (Field<List<V>>) field;
		return cast;
	}

	@Nullable
	private <V> Field<V> castFieldType(@Nullable Field<?> field, Class<V> fieldType) {
		checkNotNull(fieldType, "Must provide a fieldType");
		if (field != null) {
			// Types are compared by identity, so only the exact class passes; a null field skips
			// the check and is returned as null.
			checkState(fieldType == field.getType(), "Field %s type %s does not match expected type %s",
					field.logIdentity(), field.getType().getName(), fieldType.getName());
		}

		@SuppressWarnings("unchecked")
		// safe
		Field<V> cast = (Field<V>) field;
		return cast;
	}

	@Override
	public List<Field<?>> findDependentFields(Field<?> parent) {
		// A new finder is made per call; it throws IllegalStateException if parent is not among
		// this schema's fields.
		return new FieldDependencyFinder(this).findDependentFields(parent);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Schema)) {
			return false;
		}
		Schema other = (Schema) obj;
		// Any Schema whose field list is equal counts as equal; list equality is order-sensitive,
		// so the same fields in another order differ.
		return getFields().equals(other.getFields());
	}

	@Override
	public int hashCode() {
		// Built from the same list as equals, so equal schemas share a hash code.
		return getFields().hashCode();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(Schema.class).add("fields", definedFields).toString();
	}
}
