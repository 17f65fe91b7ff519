package com.selvovo.artifacts.schema;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.schema.ConnectorFieldTemplate;

import org.eclipse.jdt.annotation.Nullable;

/**
 *
 * FieldTemplates are used to obtain field instances inside of a given {@link Schema}. Provide a field template to
 * {@link Schema#getField(FieldTemplate)} such as {@link IssueFields} to retrieve that field from the given schema.
 *
 *
 */
@NoExtend
public abstract class FieldTemplate<V> {
	/**
	 * Null only for templates built by the custom-field constructor; every standard-field
	 * constructor rejects a null standardField.
	 */
	private final @Nullable StandardField standardField;
	private final String identity;
	private final String label;
	private final boolean secret;
	private @Nullable Class<V> fieldType;

	/**
	 * Constructor for Standard Fields.
	 */
	protected FieldTemplate(StandardField standardField, Class<V> fieldType) {
		// Standard fields default to not secret, and the label comes from the standard field.
		this(standardField, fieldType, false);
	}

	/**
	 * Constructor for Standard Fields.
	 */
	protected FieldTemplate(StandardField standardField, @Nullable Class<V> fieldType, boolean secret) {
		// The label is read from standardField before the delegated constructor checks it, so a
		// null standardField fails here with a NullPointerException that has no message.
		this(standardField, fieldType, standardField.getLabel(), secret);
	}

	/**
	 * Constructor for Custom Fields.
	 * 
	 * @param identity
	 *            Universal field identity. Will be dependent on the connector source and custom user field name.
	 * @param label
	 *            A label that can be used by a client. Should not be cached by clients.
	 */
	protected FieldTemplate(@Nullable Class<V> fieldType, String identity, String label) {
		this(fieldType, identity, label, false);
	}

	/**
	 * Constructor for Custom Fields.
	 * 
	 * @param fieldType
	 *            the type of the field
	 * @param identity
	 *            Universal field identity. Will be dependent on the connector source and custom user field name.
	 * @param label
	 *            A label that can be used by a client. Should not be cached by clients.
	 * @param secret
	 *            Indicate some field data should be considered secret and not logged
	 */
	protected FieldTemplate(@Nullable Class<V> fieldType, String identity, String label, boolean secret) {
		// A custom field has no StandardField, so equality rests on identity and concrete class
		// alone.
		this.standardField = null;
		this.identity = Preconditions.checkNotNull(identity, "Must provide identity");
		this.label = Preconditions.checkNotNull(label, "Must provide label");
		this.fieldType = fieldType;
		this.secret = secret;
	}

	/**
	 * Constructor for Standard Fields with a redefined (more specific) StandardField identity, and a label.
	 * 
	 * @param standardField
	 *            the standard field that is being redefined
	 * @param fieldType
	 *            the type of the field
	 * @param identity
	 *            Universal field identity. Will be dependent on the connector source and custom user field name.
	 * @param label
	 *            A label that can be used by a client. Should not be cached by clients.
	 */
	protected FieldTemplate(StandardField standardField, @Nullable Class<V> fieldType, String identity, String label) {
		// Unlike the other standard-field constructors, this one keeps a caller-given identity
		// that may differ from standardField's own identity, and it never marks the field secret.
		this.standardField = Preconditions.checkNotNull(standardField, "Must provide standardField");
		this.label = Preconditions.checkNotNull(label, "Must provide label");
		// should this be different than the standard field itself?
		this.identity = Preconditions.checkNotNull(identity, "Must provide identity");
		this.fieldType = fieldType;
		this.secret = false;
	}
	/**
	 * Constructor for Standard Fields with a redefined (more specific) StandardField that allows overriding the label.
	 * 
	 * @param standardField
	 *            the standard field that is being redefined
	 * @param fieldType
	 *            the type of the field
	 * @param label
	 *            A label that can be used by a client. Should not be cached by clients.
	 */
	protected FieldTemplate(StandardField standardField, @Nullable Class<V> fieldType, String label) {
		this(standardField, fieldType, label, false);
	}
	/**
	 * Constructor for Standard Fields with a redefined (more specific) StandardField that allows overriding the label.
	 * 
	 * @param standardField
	 *            the standard field that is being redefined
	 * @param fieldType
	 *            the type of the field
	 * @param label
	 *            A label that can be used by a client. Should not be cached by clients.
	 * @param secret
	 *            Indicate some field data should be considered secret and not logged
	 */
	protected FieldTemplate(StandardField standardField, @Nullable Class<V> fieldType, String label, boolean secret) {
		this.standardField = Preconditions.checkNotNull(standardField, "Must provide standardField");
		this.label = Preconditions.checkNotNull(label, "Must provide label");
		// should this be different than the standard field itself?
		this.identity = standardField.getIdentity();
		this.fieldType = fieldType;
		this.secret = secret;
	}

	public @Nullable StandardField getStandardField() {
		return standardField;
	}

	/**
	 * Get the unique identity of the given field.
	 * 
	 */
	public String getIdentity() {
		return identity;
	}

	public boolean isSecret() {
		return secret;
	}

	/**
	 * Get a label, generally a label that can be displayed to a user. Not guaranteed to be consistent, so should not be
	 * cached by clients or used internally for comparison.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * May be null, because every constructor except the two-argument standard one accepts a null
	 * type.
	 */
	protected @Nullable Class<V> getFieldType() {
		return fieldType;
	}

	@Override
	public String toString() {
		return getIdentity();
	}

	@Override
	public int hashCode() {
		// Hashes identity only. Equal templates always share an identity, so this stays consistent
		// with equals.
		return identity.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so a DefaultFieldTemplate and a ConnectorFieldTemplate with the same
		// identity and standard field are not equal. Label, type and secret flag are ignored.
		if (getClass() != obj.getClass()) {
			return false;
		}
		FieldTemplate<?> other = (FieldTemplate<?>) obj;

		return other.identity.equals(identity) && Objects.equal(standardField, other.standardField);
	}

	/**
	 * Create a new instance for Custom Fields. Can be used for creating {@link Field}s for a Schema.
	 * 
	 * @param identity
	 *            Universal field identity. Will be dependent on the connector source and custom user field name.
	 * @param label
	 *            A label that can be used by a client. Should not be cached by clients.
	 */
	public static <T> FieldTemplate<T> newFieldTemplate(String identity, String label) {
		// The template has no StandardField and is never secret.
		return new ConnectorFieldTemplate<T>(identity, label);
	}

	/**
	 * Create a new instance for Standard Fields. Can be used for creating {@link Field}s for a Schema. In some cases it
	 * is sufficient to use following standard fields as templates directly, in cases you require different types you
	 * can use this method.
	 */
	public static <T> FieldTemplate<T> newFieldTemplate(StandardField standardField, String identity, String label) {
		return new ConnectorFieldTemplate<T>(standardField, identity, label);
	}
}
