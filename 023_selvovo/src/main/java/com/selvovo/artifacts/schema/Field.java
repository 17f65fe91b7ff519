package com.selvovo.artifacts.schema;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.DefaultFieldPropertyKey;
import com.selvovo.internal.artifacts.schema.EquivalentFieldPredicate;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.FieldConstraintRegistry;
import com.selvovo.internal.artifacts.validation.CollectionConstraintValidator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Metadata describing a field, usually in the context of an entity. Fields define some of the high level metadata, data
 * types, names, and basic validation for values.
 * 
 * 
 * @param <V>
 *            value type for this field
 */
@NoExtend
public abstract class Field<V> implements Comparable<Field<?>> {

	private final String identity;
	@Nullable
	private final FieldTemplate<V> fieldTemplate;
	private final Class<V> typeCapture;
	@Nullable
	private final Class<?> componentType;
	/**
	 * Held as an immutable copy, so every FieldConstraints view and validation run sees the same
	 * set.
	 */
	private final Set<FieldConstraintConfiguration> constraintConfigurations;
	private final String label;
	private final boolean required;
	private final boolean requiredIfNonEmpty;
	private final boolean secret;
	@Nullable
	private final Field<?> dependsOn;
	private final boolean readOnly;
	private final Volatility volatility;
	private final Map<String, String> properties;
	@Nullable
	private final String description;
	private final Set<FieldSemantics> semanticsSet;

	/**
	 * Identity, label and typeCapture are mandatory, and the label must also be non-empty. Null or
	 * empty properties and semantics become shared empty collections, so their getters never
	 * return null.
	 */
	protected Field(String identity, String label, @Nullable FieldTemplate<V> fieldTemplate, Class<V> typeCapture,
			@Nullable Class<?> componentType, boolean required, boolean requiredIfNonEmpty, boolean secret,
			Set<FieldConstraintConfiguration> constraintConfigurations, @Nullable Field<?> dependsOn,
			boolean readOnly, Volatility volatility, @Nullable final Map<String, String> properties,
			@Nullable String description, @Nullable final Set<FieldSemantics> semanticsSet) {
		this.identity = Preconditions.checkNotNull(identity, "Must provide a field identity");
		this.label = Preconditions.checkNotNull(label, "Must provide a field label");
		// ImmutableSet.copyOf throws on a null set or null elements and drops duplicates while
		// keeping the first-seen order.
		this.constraintConfigurations = ImmutableSet.copyOf(constraintConfigurations);
		this.fieldTemplate = fieldTemplate;
		this.required = required;
		this.requiredIfNonEmpty = requiredIfNonEmpty;
		this.secret = secret;
		this.dependsOn = dependsOn;
		this.readOnly = readOnly;
		this.volatility = volatility;
		this.typeCapture = Preconditions.checkNotNull(typeCapture, "Must provide a field class");
		this.componentType = componentType;
		// The null check on the label happened earlier; this adds the empty-string rule. The
		// message is formatted even when the check passes.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(label),
				MessageFormat.format("Must provide a non-empty label for field with identity {0}", identity));
		this.description = description;
		if (properties == null || properties.isEmpty()) {
			this.properties = Collections.emptyMap();
		} else {
			// ImmutableMap.copyOf rejects null keys or values.
			this.properties = ImmutableMap.copyOf(properties);
		}
		if (semanticsSet == null || semanticsSet.isEmpty()) {
			this.semanticsSet = Collections.emptySet();
		} else {
			this.semanticsSet = ImmutableSet.copyOf(semanticsSet);
		}
	}

	/**
	 * The template for this field. This property may be {@code null}, in which case there is no explicit
	 * {@code FieldTemplate} for this field. In that case, callers must use the more generic field types, such as
	 * BooleanField, StringField, etc. The standard fields do not require a field template, but including one can help
	 * in specifying the semantics of a field.
	 * 
	 * @return template for this field, or {@code null}
	 */
	@Nullable
	public final FieldTemplate<V> getFieldTemplate() {
		return fieldTemplate;
	}

	/**
	 * The identity of this field. For many fields, this will be the same as the identity of the {@code FieldTemplate},
	 * but it does not have to be.
	 * 
	 * @return the identity of this field to differentiate it from other fields.
	 */
	public String getIdentity() {
		return identity;
	}

	/**
	 * The type of this field. For a generic {@code Field} that does not subclass a more specific field this will be a
	 * generic concrete type such as {@code String} or {@code Boolean}. For higher-level fields, such as an
	 * {@code OptionsField} or {@code ReferenceField} this will be the Java type that the field holds.
	 * <p>
	 * 
	 * @see {@linkplain #getComponentType()}
	 * 
	 * @return the type of the {@code Field}
	 */
	public final Class<V> getType() {
		return typeCapture;
	}

	/**
	 * The type of elements in a collection field. If this property is {@code null}, it means that this field does not
	 * support multiple values. If this property is not {@code null} then this {@code Field} is a collection of some
	 * type. In that case, the type property represents the type of the collection (for example {@code List.class}) and
	 * the value of this property is the type of each item contained in that collection.
	 * 
	 * @return the component elements of the field if is collection; {@code null} if this field is not a collection.
	 */
	@Nullable
	public Class<?> getComponentType() {
		return componentType;
	}

	/**
	 * The user-friendly name of this field. Unlike the identity, this value is not guaranteed to be unique, and is
	 * usually rendered for users.
	 * 
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * A description of what this field represents, if available.
	 * 
	 * @return the description
	 */
	@Nullable
	public String getDescription() {
		return description;
	}

	/**
	 * @return {@code true} iff this field is required
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * If this field is not empty, then it must be provided. Otherwise, there is no constraint.
	 * 
	 * @return true if this field is required to be set if it is not empty.
	 */
	public boolean isRequiredIfNonEmpty() {
		return requiredIfNonEmpty;
	}

	/**
	 * @return true if this field must take special care in the UI, such as by hiding it from the user.
	 */
	public boolean isSecret() {
		return secret;
	}

	/**
	 * Validate the field value for a particular entity. This validation typically verifies the following:
	 * <ul>
	 * <li>any required value is present
	 * <li>lengths are within valid ranges
	 * </ul>
	 * Other validations may be added to the class as needed.
	 * 
	 * @param status
	 *            to contain validation messages
	 * @param entity
	 *            that contains this field
	 */
	public void validate(ValidationStatus status, Entity entity) {
		// The value is read once and checked against each constraint in turn. Sub-statuses are
		// merged in set order, and a field with no constraints leaves the status untouched.
		V value = entity.<V> getAttribute(this);
		for (FieldConstraintConfiguration configuration : constraintConfigurations) {
			ConstraintValidator<V, FieldConstraintConfiguration> validator = findValidator(configuration);
			ValidationStatus subStatus = validator.validate(entity, this, value);
			status.merge(subStatus);
		}
	}

	@SuppressWarnings("unchecked")
	private <C extends FieldConstraintConfiguration> ConstraintValidator<V, C> findValidator(C configuration) {
		// The registry is looked up by configuration class, and the cast does not verify V or C at
		// runtime.
		DefaultFieldConstraint<V, C> constraint = (DefaultFieldConstraint<V, C>) FieldConstraintRegistry
				.findConstraintForConfiguration(configuration.getClass());
		ConstraintValidator<V, C> validator = constraint.newValidator(configuration);
		// On multi-value fields, a validator not declared over a List is wrapped in
		// CollectionConstraintValidator; list-aware validators are used as they are.
		if (isMultiValue() && !isValidatorForMultiValue(validator)) {
			return new CollectionConstraintValidator<>(validator);
		}
		return validator;
	}

	/**
	 * Only the validator's direct generic superclass is read, and its first type argument is taken
	 * as the value type. A superclass extending Base<List<String>, C> gives true, while
	 * Base<String, C> or a type variable gives false. A validator whose direct superclass is not
	 * parameterized fails the checkState.
	 */
	private boolean isValidatorForMultiValue(ConstraintValidator<V, ?> validator) {
		Type superClass = validator.getClass().getGenericSuperclass();
		Preconditions.checkState(superClass instanceof ParameterizedType, "ConstraintValidator must be typed");
		ParameterizedType castedType = (ParameterizedType) superClass;
		Type[] actualTypeArguments = castedType.getActualTypeArguments();
		Type fieldType = actualTypeArguments[0];
		if (fieldType instanceof ParameterizedType) {
			ParameterizedType castedFieldType = (ParameterizedType) fieldType;
			Type rawType = castedFieldType.getRawType();
			if (rawType instanceof Class) {
				return List.class.isAssignableFrom((Class<?>) rawType);
			}
		}
		return false;
	}

	/**
	 * @return constraints for this field
	 */
	public FieldConstraints getConstraints() {
		// Returns a new wrapper on each call over the same immutable set.
		return new FieldConstraints(constraintConfigurations);
	}

	/**
	 * Fields are ordered lexically by identity
	 */
	@Override
	public int compareTo(@Nullable Field<?> o) {
		// A null argument returns -1, so null sorts after every field.
		if (o == null) {
			return -1;
		}
		// Ordering looks only at identity, while equals also compares type, component type and
		// template. Two unequal fields with the same identity therefore compare as 0, and a sorted
		// set keeps only one of them.
		return this.getIdentity().compareTo(o.getIdentity());
	}

	@Override
	public final String toString() {
		// Description, constraints, properties, semantics and requiredIfNonEmpty are not printed,
		// and nulls are omitted.
		return MoreObjects.toStringHelper(Field.class).add("label", label).add("identity", identity)
				.add("type", typeCapture.getSimpleName())
				.add("componentType", componentType != null ? componentType.getSimpleName() : null)
				.add("fieldTemplate", fieldTemplate)
				.add("dependsOn", dependsOn != null ? dependsOn.getIdentity() : null).add("required", required)
				.add("secret", secret).add("readOnly", readOnly).add("volatility", volatility).omitNullValues()
				.toString();
	}

	@Override
	public final int hashCode() {
		// Uses the same four properties as equals; label, flags and constraints play no part. Both
		// methods are final so subclasses cannot make them disagree.
		return Objects.hashCode(identity, typeCapture, componentType, fieldTemplate);
	}

	@Override
	public final boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The check is against Field, not getClass, so different subclasses with equal identity,
		// type, component type and template are equal.
		if (!(obj instanceof Field)) {
			return false;
		}
		Field<?> other = (Field<?>) obj;
		return Objects.equal(identity, other.identity) && Objects.equal(typeCapture, other.typeCapture)
				&& Objects.equal(componentType, other.componentType)
				&& Objects.equal(fieldTemplate, other.fieldTemplate);
	}

	/**
	 * Compare this field to another based on high level characteristics. These are useful to determine whether fields
	 * have broadly equivalent semantics, even if they not exactly, programatically, equal.
	 * <p>
	 * Best to check for one way equivalence, since a field may have more constraints than another.
	 * 
	 * @param other
	 *            to be compared
	 * 
	 * @return {@code true} iff the fields are equivalent
	 * 
	 * @see #equals(Object)
	 */
	public boolean equivalent(Field<?> other) {
		return EquivalentFieldPredicate.fieldsAreEquivalent(this, other);
	}

	/**
	 * This method returns the field that this field depends on whose value impacts this field. In theory, this method
	 * never returns a field that has a valid non-empty value, but which renders this field not visible. In other words,
	 * if field A dependsOn some field B, and A requires B to be set before A is set, then this method must return a
	 * field B whose value is not empty. A must be able to be visible given some field B that is empty. A must also be
	 * able to accept any value assigned to B, as is, whether it is empty or not (and have certain interactions with the
	 * other field's value), although there is no guarantee that the fields will interact reasonably in that case.
	 * 
	 * @return field that this field depends on or {@code null} if this field does not have a field that it depends on.
	 */
	@Nullable
	public Field<?> dependsOn() {
		return dependsOn;
	}

	/**
	 * @return a list of the sequence of fields that this field depends on (ordered from the furthest dependency to the
	 *         nearest one). For example if A dependsOn B, B dependsOn C, then dependencies() for A would return
	 *         {C, B}.
	 */
	public List<Field<?>> dependencies() {
		// Each link in the dependsOn chain must eventually be null; a cycle would keep the loop
		// below running.
		if (dependsOn() == null) {
			return Collections.emptyList();
		}
		List<Field<?>> dependencies = new ArrayList<Field<?>>();
		Field<?> dependency = dependsOn();
		while (dependency != null) {
			// Prepending puts the farthest dependency first: A to B to C yields [C, B].
			dependencies.add(0, dependency);
			dependency = dependency.dependsOn();
		}
		return ImmutableList.copyOf(dependencies);
	}

	/**
	 * @return true if this field has options
	 */
	public abstract boolean hasOptions();

	/**
	 * @return true if this field is modified by the server and cannot be modified by the client.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Returns a meta-datum for a field characterizing its state in transmission between client and server. For example,
	 * an implementation can relay the fact that a given field such as ID, which should never be modified, is immutable
	 * via Volatility.IMMUTABLE.
	 * 
	 * @return the Volatility of this field
	 */
	public Volatility getVolatility() {
		return volatility;
	}

	/**
	 * @return true iff this is a multi-value field (e.g. it supports a collection of values)
	 * 
	 * @see #getComponentType()
	 */
	public boolean isMultiValue() {
		// Multi-value status depends only on componentType being non-null.
		return getComponentType() != null;
	}

	/**
	 * @return a human-readable identity, for tracing and logging purposes
	 */
	public String logIdentity() {
		return MessageFormat.format("{0} ({1})", label, identity);
	}

	/**
	 * @param key
	 *            to retrieve value for
	 * @param <T>
	 *            target type
	 * @return the value in this set of properties for the key or {@code null} if there is no such value
	 */
	@Nullable
	public <T> T getProperty(final FieldPropertyKey<T> key) {
		Preconditions.checkNotNull(key, "Must provide a key");
		// Properties are stored as raw strings keyed by the key's identity and converted to T by
		// typeValue.
		String property = properties.get(DefaultFieldPropertyKey.identity(key));
		if (property == null) {
			return null;
		}
		return DefaultFieldPropertyKey.typeValue(key, property);
	}

	/**
	 * @param key
	 *            to retrieve value for
	 * @param <T>
	 *            target type
	 * @return the value in this set of properties for the key
	 * @throws IllegalStateException
	 *             if no such value is declared in this property set
	 */
	public <T> T getPropertyChecked(final FieldPropertyKey<T> key) {
		// An empty property map throws IllegalStateException, while a missing key in a non-empty
		// map throws NullPointerException from checkNotNull.
		if (properties.isEmpty()) {
			throw new IllegalStateException(MessageFormat.format("Field {0} has no additional properties",
					logIdentity()));
		}
		return Preconditions.checkNotNull(getProperty(key), "Field %s has no matches for %s in %s", logIdentity(),
				DefaultFieldPropertyKey.identity(key), properties.keySet());
	}

	/**
	 * @param key
	 *            to be checked
	 * @return {@code true} iff the provided key is present in this <em>set</em>
	 */
	public boolean hasProperty(String key) {
		Preconditions.checkNotNull(key, "Must provide a key");
		// This overload matches the stored key string directly, with no identity mapping.
		return properties.containsKey(key);
	}

	/**
	 * @param key
	 *            to be checked
	 * @return {@code true} iff the provided key is present in this <em>set</em>
	 */
	public <T> boolean hasProperty(FieldPropertyKey<T> key) {
		Preconditions.checkNotNull(key, "Must provide a key");
		return properties.containsKey(DefaultFieldPropertyKey.identity(key));
	}

	/**
	 * @param semantics
	 *            to be checked
	 * @return true if this field has the provided semantics
	 */
	public boolean hasSemantics(FieldSemantics semantics) {
		// A null semantics argument throws instead of returning false.
		return semanticsSet.contains(Preconditions.checkNotNull(semantics, "Must provide a FieldSemantics"));
	}

	/**
	 * @return an immutable, never null set of the semantics for this field
	 */
	public Set<FieldSemantics> getSemantics() {
		return semanticsSet;
	}

	/**
	 * @return the properties
	 */
	protected Map<String, String> getProperties() {
		// Raw string map keyed by property identity; it is either empty or an immutable copy.
		return properties;
	}
}
