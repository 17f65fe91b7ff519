package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.text.MessageFormat;
import java.util.List;

/**
 * An operation to define the user id and display name fields of a person handle.
 * <p>
 * This operation is used by the system to determine which fields uniquely represent a person and how to display the
 * person in the UI. Many system operations are centered on finding or displaying a particular person. Examples include
 * {@link CreateArtifactOperation} and {@link SearchOperation}, to name a few.
 * </p>
 * <p>
 * Furthermore, this operation identifies fields which may not be editable in the user interface. To this end, the
 * {@link Field#isReadOnly()} should be true.
 * </p>
 * <p>
 * A person handle usually contains a field denoting the unique 'user name' of the person and their display name. It's
 * the responsibility of the connector implementor to ensure that the field is mapped to the
 * {@link StandardFields#PERSON_ID} (e.g., <code>MapsTo("assigned_to.name")</code> annotation on a connector field that
 * holds either a login id or an email address used as a unique identifier for a person object.
 * </p>
 * <p>
 * Note: validation will be performed when this operation is called, including:
 * </p>
 * <ul>
 * <li>inspecting the fields to found in {@link #defineSchema()}, which {@link NullPointerException} if a null field is
 * found causing validation to fail</li>
 * <li>Require fields are {@link Field#isReadOnly()}</li>
 * <li>Require all fields are dynamically {@link Field#getType() typed} with a supported type to represent a person
 * handle</li>
 * <li>Require all fields other than {@link StandardFields#PERSON_DISPLAY_NAME} to be required </li>
 * <li>Allow {@link StandardFields#PERSON_DISPLAY_NAME} to be optional since user interfaces with relation to this
 * field, usually offer read-only display capabilities</li>
 * <li>Require that {@link StandardFields#PERSON_ID} is in the "outer" schema (e.g., {@link #defineSchema()}</li>
 * </ul>
 */
@Cacheable(OperationCacheScope.REPOSITORY)
public abstract class DefinePersonHandleSchemaOperation extends Operation<Schema> {

	/**
	 * The order matters. The display name is checked before the required check, and that check
	 * runs on a list with the display name removed. PERSON_ID is checked last, against the built
	 * schema.
	 */
	@Override
	@Blocking
	public final Schema call() {
		List<Field<?>> fields = defineSchema();
		Preconditions.checkNotNull(fields, "Must provide fields");
		// A null list throws NullPointerException and an empty list throws
		// IllegalArgumentException, as the defineSchema javadoc promises.
		Preconditions.checkArgument(!fields.isEmpty(), "Must provide at least one field");

		// Validate display name is optional for people, but other fields are required
		// display names are optional since these are read-only fields in the User interface and
		// not necessary to the backend processing
		checkDisplayNameOptional(fields);
		// Display name fields are filtered out first, so an optional display name does not fail
		// the all-required check. Every other field must still be required.
		SchemaValidations.checkAllFieldsAreRequired(filterDisplayNameField(fields));

		// ensure all fields are read-only
		SchemaValidations.checkAllFieldsAreReadOnly(fields);
		// Every handle field needs mapsTo, including the display name.
		SchemaValidations.checkAllFieldsProvideMapsTo(fields);

		// Validate types
		SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.PERSON_HANDLE_FIELD_TYPES);

		// Validate the person ID field is present
		Schema schema = new DefaultSchema(fields);
		// PERSON_ID is looked up with hasField on the built schema. A missing ID raises
		// IllegalStateException, not IllegalArgumentException like the empty-list check.
		Preconditions.checkState(schema.hasField(StandardFields.PERSON_ID), "Person handles must have an ID field");
		return schema;
	}

	/**
	 * Checks that the display name field, if present, is optional.
	 */
	private void checkDisplayNameOptional(List<Field<?>> fields) {
		// If no field matches PERSON_DISPLAY_NAME, nothing is checked, so a handle without a
		// display name is allowed.
		Field<?> displayNameField = FieldIterable.from(fields).filter(isDisplayName()).firstField();
		if (displayNameField != null) {
			// The message is formatted before the check runs, so it is built even when the field
			// is optional.
			Preconditions.checkState(!displayNameField.isRequired(), MessageFormat
					.format("Display name must be optional for person handles.  Found required field {0}", displayNameField));
		}
	}

	/**
	 * This returns a separate list. The full list, display name included, still goes to the
	 * read-only, mapsTo and type checks.
	 */
	private List<Field<?>> filterDisplayNameField(List<Field<?>> fields) {
		return FieldIterable.from(fields).filter(FieldPredicates.not(isDisplayName())).toList();
	}

	/**
	 * This matches fields by the PERSON_DISPLAY_NAME standard field. The same predicate serves
	 * both the optional check and the filter.
	 */
	private FieldPredicate isDisplayName() {
		return FieldPredicates.standardField(StandardFields.PERSON_DISPLAY_NAME);
	}

	/**
	 * Define all fields that make up the person handle.
	 * 
	 * <p>
	 * Note: all fields returned must pass {@link Field#isReadOnly()} checks otherwise exceptions will be thrown at
	 * runtime.
	 * </p>
	 * 
	 * @throws IllegalArgumentException
	 *             if empty fields are returned
	 * @throws NullPointerException
	 *             if null is returned
	 */
	@Blocking
	protected List<Field<?>> defineSchema() {
		return new FieldFinder(this, DefinePersonHandleSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefinePersonHandleSchemaOperation.class.getSimpleName();
	}
}
