package com.selvovo.artifacts.spi.schema;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.FieldSemantics;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.schema.DefaultField;
import com.selvovo.internal.artifacts.schema.DefaultFieldPropertyKey;
import com.selvovo.internal.artifacts.schema.DefaultStandardField;
import com.selvovo.internal.artifacts.schema.constraint.MultiValueRequiredConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ValidSubEntityConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ValueRequiredConfiguration;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract base class for building {@link Field} instances. Implementers should define a public
 * field builder class with a package-private constructor and an overridden {@link #copy()} method,
 * allowing other builders to copy them.
 * <p>
 * Dependent fields: a builder allows for a single field dependency, specified via
 * {@link #dependsOn(Field)}.
 * 
 * @param <V> the field type
 * @param <S> the builder type
 */
@NoExtend
public abstract class FieldBuilder<V, S extends FieldBuilder<V, S>> {
	/**
	 * Types of read-only fields on which a field with options may depend.
	 */
	static final Set<Class<?>> VALID_READ_ONLY_DEPENDENT_FIELD_TYPES = ImmutableSet.of(String.class, Long.class);

	/**
	 * When set, supplies the identity and label if these were not given directly.
	 */
	@Nullable
	private FieldTemplate<V> fieldTemplate;
	@Nullable
	private String identity;
	@Nullable
	private String label;
	private final Class<V> type;
	@Nullable
	private final Class<?> componentType;
	/**
	 * This object cast to S, so chained calls return the concrete subclass type.
	 */
	private final S builder;
	private boolean required;
	private boolean requiredIfNonEmpty;
	private boolean secret;
	@Nullable
	private Field<?> dependsOn;
	private boolean readOnly;
	private Volatility volatility = Volatility.STABLE;
	@Nullable
	private Map<String, String> properties;
	@Nullable
	private String description;
	/**
	 * Set by create(). A builder creates at most one field; use copy() to build another.
	 */
	private boolean isAlreadyCreated;

	@Nullable
	private Set<FieldSemantics> semanticsSet; // a Set, as order does not matter.
	/**
	 * Holds at most one configuration per class, because constraint() removes any existing one of
	 * that class or a subclass before adding.
	 */
	private final Set<FieldConstraintConfiguration> constraintConfigurations = new HashSet<FieldConstraintConfiguration>();

	/**
	 * Subclasses should provide a public method taking typical encapsulated data (a column, Java
	 * bean, etc) whenever possible, and then delegate to this constructor.
	 * 
	 * @param typeToken
	 *            the guava TypeToken for the field value. MUST be explicit in the caller (token
	 *            retains generic type info)
	 */
	protected FieldBuilder(com.google.common.reflect.TypeToken<V> typeToken) {
		// The TypeToken keeps generic arguments, so List<String> yields component type String. A
		// raw or multi-argument type yields null.
		this((Class<V>) typeToken.getRawType(), computeComponentType(typeToken.getType()));
	}

	/**
	 * <p>
	 * Subclasses should provide a public method taking typical encapsulated data (a column, Java
	 * bean, etc) whenever possible, and then delegate to this constructor.
	 * 
	 * @param type
	 *            the class for the field value, or Collection<x> for multi fields (clients do not
	 *            call directly)
	 * 
	 */
	protected FieldBuilder(Class<V> type, @Nullable Class<?> componentType) {
		this.type = type;
		this.componentType = componentType;
		// A Collection needs a resolvable element class. For example, List<T> with T a type
		// variable gives null and is rejected here.
		if (Collection.class.isAssignableFrom(type)) {
			checkArgument(componentType != null,
					"Collection types are only supported for generic types that take a "
							+ "single type argument (List, Set) where the type argument "
							+ "can be resolved to a class.");
		}
		// This unchecked cast is correct only while S is the concrete subclass itself.
		this.builder = (S) this;
	}

	protected FieldBuilder(Class<V> type) {
		// A plain Class carries no type arguments, so a Collection class passed here always fails
		// the component type check.
		this(TypeToken.of(type));
	}

	/**
	 * Copies every setting except isAlreadyCreated, so the copy may create() even if the original
	 * already has. Properties, semantics and the constraint set go into new collections, so later
	 * changes to one builder do not affect the other.
	 */
	protected FieldBuilder(FieldBuilder<V, S> copyOf) {
		checkNotNull(copyOf);
		this.type = copyOf.type;
		this.componentType = copyOf.componentType;
		this.fieldTemplate = copyOf.fieldTemplate;
		this.identity = copyOf.identity;
		this.label = copyOf.label;
		this.required = copyOf.required;
		this.requiredIfNonEmpty = copyOf.requiredIfNonEmpty;
		this.readOnly = copyOf.readOnly;
		this.volatility = copyOf.volatility;
		this.secret = copyOf.secret;
		this.dependsOn = copyOf.dependsOn;
		this.description = copyOf.description;
		this.builder = (S) this;
		this.constraintConfigurations.addAll(copyOf.constraintConfigurations);
		if (copyOf.properties != null) {
			this.properties = new HashMap<>(copyOf.properties);
		}
		if (copyOf.semanticsSet != null) {
			this.semanticsSet = new HashSet<>(copyOf.semanticsSet);
		}
	}

	@Nullable
	public String getIdentity() {
		// An explicit identity takes precedence over the template's.
		if (identity == null && fieldTemplate != null) {
			return fieldTemplate.getIdentity();
		} else {
			return identity;
		}
	}

	@Nullable
	public String getLabel() {
		if (label == null && fieldTemplate != null) {
			return fieldTemplate.getLabel();
		} else {
			return label;
		}
	}

	/**
	 * Text for error messages, for example "Priority (priority)", or "<no identity>" when nothing
	 * is set.
	 */
	String logIdentity() {
		String id = getIdentity();
		if (id == null) {
			id = "<no identity>";
		}
		String label = getLabel();
		if (label == null) {
			return id;
		} else {
			return MessageFormat.format("{0} ({1})", label, id);
		}
	}

	@Nullable
	public FieldTemplate<V> getFieldTemplate() {
		return fieldTemplate;
	}

	public abstract S copy();

	/**
	 * Declares this field is required, adding a constraint that requires a value.
	 */
	public S required() {
		this.required = true;
		// Fields with a component type are multi-valued and get the multi-value variant of the
		// required constraint.
		if (componentType != null) {
			constraint(new MultiValueRequiredConfiguration());
		} else {
			constraint(new ValueRequiredConfiguration());
		}
		return this.builder;
	}

	/**
	 * Declares this field is optional, removing any required constraint and clearing the
	 * required and required-if-non-empty flags.
	 */
	public S optional() {
		// Both kinds are removed because required() may have added either one.
		removeConstraintConfiguration(MultiValueRequiredConfiguration.class);
		removeConstraintConfiguration(ValueRequiredConfiguration.class);
		this.required = false;
		this.requiredIfNonEmpty = false;
		return this.builder;
	}

	/**
	 * Declares this field is required if it is non-empty. Defaults to false.
	 */
	public S requiredIfNonEmpty() {
		this.requiredIfNonEmpty = true;
		return builder;
	}

	/**
	 * Defaults to false
	 */
	public S secret() {
		this.secret = true;
		return builder;
	}

	/**
	 * @return {@code true} if this field is required
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Throws if already created. The label is checked before the identity, so a builder lacking
	 * both reports the missing label.
	 */
	public Field<V> create() {
		ensureIsNotCreated();
		String fieldId = getIdentity();
		String fieldLabel = getLabel();
		if (fieldLabel == null) {
			throw new IllegalStateException(MessageFormat.format(
					"Either a label or a fieldTemplate must be provided to create field {0}.", fieldId));
		} else if (fieldId == null) {
			throw new IllegalStateException("Either an identity or a fieldTemplate must be provided to create a field.");
		}

		// A required field cannot depend on an optional field, because the dependency might be
		// empty when this field needs a value.
		if (required && dependsOn != null && !dependsOn.isRequired()) {
			throw new IllegalStateException(MessageFormat.format(
					"A required field may only depend on required fields. {0} must be required to be a dependency of {1} ({2}).",
					checkNotNull(dependsOn).logIdentity(), fieldLabel, fieldId));
		}

		// A required field may not be VOLATILE_WHEN_EMPTY.
		if (required && volatility == Volatility.VOLATILE_WHEN_EMPTY) {
			throw new IllegalStateException(MessageFormat.format("A required field may not be {0}.",
					Volatility.VOLATILE_WHEN_EMPTY));
		}

		// Marks the builder as used before the default constraints are added, so a second create()
		// fails even if construction below throws.
		isAlreadyCreated = true;
		applyDefaultConstraints();
		return new DefaultField<V>(fieldId, fieldLabel, fieldTemplate, type, componentType,
				required, requiredIfNonEmpty, secret, constraintConfigurations, dependsOn, readOnly, volatility,
				properties, description, semanticsSet);

	}

	private void ensureIsNotCreated() {
		if (isAlreadyCreated) {
			throw new IllegalStateException(MessageFormat.format(
					"FieldBuilder {0} already created. Either use copy or create a new FieldBuilder.", logIdentity()));
		}
	}

	/**
	 * @param configuration
	 *            the configuration, must not be null
	 * @return this
	 * 
	 */
	protected S constraint(FieldConstraintConfiguration configuration) {
		// Replaces any existing configuration of the same class or a subclass, so the last call
		// wins.
		checkNotNull(configuration, "Must provide a configuration");
		removeConstraintConfiguration(configuration.getClass());
		constraintConfigurations.add(configuration);
		return builder;
	}

	/**
	 * Returns and removes the constraint configuration whose class is or is a subclass of the
	 * provided class.
	 * 
	 * @param configurationClass
	 *            the desired class of the {@link FieldConstraintConfiguration}
	 * @return the constraint configuration, or {@code null} if none exists
	 */
	@Nullable
	protected <C extends FieldConstraintConfiguration> C removeConstraintConfiguration(Class<C> configurationClass) {
		// If several stored configurations match, for example subclasses of the given class, only
		// one is removed. Which one depends on HashSet order.
		Optional<FieldConstraintConfiguration> configuration = constraintConfigurations.stream()
				.filter(c -> configurationClass.isAssignableFrom(c.getClass())).findFirst();
		configuration.ifPresent(constraintConfigurations::remove);
		return (C) configuration.orElse(null);
	}

	public S mapsTo(FieldTemplate<V> fieldTemplate) {
		FieldTemplate<V> template = checkNotNull(fieldTemplate, "fieldTemplate must not be null");

		StandardField standardField = template.getStandardField();
		if (standardField != null) {
			// Multi-valued fields are validated by component type, single-valued ones by type.
			// Both throw IllegalArgumentException.
			if (componentType != null) {
				checkArgument(standardField.validFieldComponentTypes().contains(componentType),
						"StandardField %s is not valid for componentType %s", standardField.getLabel(),
						checkNotNull(componentType).getName());
			} else {
				checkArgument(standardField.validFieldTypes().contains(type),
						"StandardField %s is not valid for type %s", standardField.getLabel(), type.getName());
			}

			// Only DefaultStandardField supplies associated semantics. Each one still goes through
			// semantics(), which validates it against the field type.
			if (standardField instanceof DefaultStandardField) {
				for (FieldSemantics semantics : ((DefaultStandardField) standardField).getAssociatedFieldSemantics()) {
					semantics(semantics);
				}
			}
		}

		this.fieldTemplate = template;
		// A secret template makes the field secret, but a non-secret template never clears an
		// earlier secret() call.
		this.secret |= template.isSecret();

		return this.builder;
	}

	/**
	 * Identify the field.
	 * 
	 * @param identity
	 *            the identity, must not be null or blank
	 * @return the builder
	 */
	public S identity(String identity) {
		// The identity may be set only once. A blank value such as "  " is rejected.
		checkState(this.identity == null, MessageFormat.format("Must not reset a field identity (was \"{0}\")",
				this.identity));
		checkNotNull(identity, "Identity must not be null");
		checkArgument(!identity.trim().isEmpty(), "Identity must not be empty");
		this.identity = identity;
		return builder;
	}

	/**
	 * Label the Field
	 * 
	 * @param label
	 *            the label
	 * @return the builder
	 */
	public S label(String label) {
		this.label = checkNotNull(label, "Label must not be null");
		return builder;
	}

	/**
	 * Describe the field.
	 * 
	 * @param description
	 *            the description
	 * @return the builder
	 */
	public S description(@Nullable String description) {
		// An empty description is stored as null.
		this.description = Strings.emptyToNull(description);
		return builder;
	}

	/**
	 * Defaults to no dependent field
	 * 
	 * @param field
	 *            the field on which this field depends
	 * @return the builder
	 */
	public S dependsOn(Field<?> field) {
		checkNotNull(field, "dependsOn must not be null");
		// Only one dependency is allowed, so a second call throws IllegalArgumentException.
		checkArgument(dependsOn == null, "A field can only depend on one other field");
		checkState(isValidDependentField(field), MessageFormat.format(
				"Invalid dependsOn constraint for {0} depending on {1}.  " +
						"Either both fields must have options/containers (i.e. be of type or component type {2} or {3}), "
						+
						"or neither field can have options/containers.",
				logIdentity(), field.logIdentity(), ValueWithLabel.class.getSimpleName(),
				ContainerLink.class.getSimpleName()));
		dependsOn = field;
		return builder;
	}

	/**
	 * A dependency is valid when both fields have options or containers, or neither does. It is
	 * also valid when this field has options and the target is a read-only String or Long field,
	 * or when this field holds Worklog elements and the target has options.
	 */
	private boolean isValidDependentField(Field<?> dependentField) {
		return hasOptionsOrContainers() == hasOptionsOrContainers(dependentField)
				|| hasOptions() && dependentField.isReadOnly()
						&& VALID_READ_ONLY_DEPENDENT_FIELD_TYPES.contains(dependentField.getType())
				|| Worklog.class.equals(this.getComponentType()) && dependentField.hasOptions();
	}

	private boolean hasOptionsOrContainers() {
		return hasOptions() || DefaultField.isContainerLink(getType(), getComponentType());
	}

	private boolean hasOptionsOrContainers(Field<?> field) {
		return field.hasOptions() || DefaultField.isContainerLink(field.getType(), field.getComponentType());
	}

	/**
	 * Defaults to false
	 * 
	 * @return the builder
	 */
	public S readOnly() {
		this.readOnly = true;
		return builder;
	}

	/**
	 * Defaults to true
	 * 
	 * @return the builder
	 */
	public S writable() {
		this.readOnly = false;
		return builder;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	/**
	 * The field volatility to use when updating/creating artifacts. Defaults to {@link Volatility#STABLE}.
	 * @param volatility
	 * 				the volatility to set
	 * @return the builder
	 */
	public S volatility(Volatility volatility) {
		this.volatility = volatility;
		return builder;
	}

	public <T> S property(FieldPropertyKey<T> key, T value) {
		checkNotNull(key, "Must provide a property key");
		// Only DefaultFieldPropertyKey keys are accepted; other key implementations fail this cast
		// with ClassCastException.
		DefaultFieldPropertyKey<T> keyImpl = (DefaultFieldPropertyKey<T>) key;
		checkNotNull(value, "Must provide a property value for key %s", keyImpl.getIdentity());
		checkArgument(!Strings.isNullOrEmpty(keyImpl.getIdentity()), "Must provide a property key");
		if (properties == null) {
			properties = new HashMap<>();
		}
		// Each key may be set once per builder. The value is stored in its string form.
		checkState(!checkNotNull(properties).containsKey(keyImpl.getIdentity()),
				"Must not redefine property value for key %s",
				keyImpl.getIdentity());
		checkNotNull(properties).put(keyImpl.getIdentity(), keyImpl.stringValue(value));
		return builder;
	}

	public final Class<V> getType() {
		return type;
	}

	@Nullable
	public Class<?> getComponentType() {
		return this.componentType;
	}

	/**
	 * Declare the semantics of this field. There may be multiple semantics declared for this field.
	 * The super set of all semantics for the field will be used in field construction.
	 * 
	 * @param semantics
	 *            one or more non-null field semantics
	 * @return the builder
	 */
	public S semantics(FieldSemantics... semantics) {
		checkNotNull(semantics, "Must provide at least one FieldSemantics");
		checkArgument(semantics.length > 0, "Must provide at least one FieldSemantics");

		if (semanticsSet == null) {
			this.semanticsSet = new HashSet<>();
		}

		for (FieldSemantics singleSemantics : semantics) {
			checkNotNull(singleSemantics, "Individual FieldSemantics must not be null");
			if (componentType == null) {
				// An empty validFieldTypes set means the semantics is valid for any type.
				boolean isValidForType = singleSemantics.validFieldTypes().isEmpty()
						|| singleSemantics.validFieldTypes().contains(type);
				checkArgument(isValidForType, "FieldSemantics %s is not valid for type %s",
						singleSemantics.getLabel(), type.getName());
			} else {
				boolean isValidForComponentType = singleSemantics.validFieldComponentTypes().isEmpty()
						|| singleSemantics.validFieldComponentTypes().contains(componentType);
				checkArgument(isValidForComponentType, "FieldSemantics %s is not valid for componentType %s",
						singleSemantics.getLabel(), checkNotNull(componentType).getName());
			}
			// Semantics are added one at a time, so those before a rejected element stay in the
			// set.
			checkNotNull(semanticsSet).add(singleSemantics);
		}
		return builder;
	}

	private boolean hasOptions() {
		return DefaultField.hasOptions(type, componentType);
	}

	@Nullable
	private static <V> Class<?> computeComponentType(Type runtimeType) {
		Type componentType = null;
		if (runtimeType instanceof ParameterizedType) {
			Type[] typeArguments = ((ParameterizedType) runtimeType).getActualTypeArguments();
			if (typeArguments.length == 1) {
				componentType = typeArguments[0];
			}
		}
		return componentType instanceof Class ? (Class<?>) componentType : null;
	}

	private <E extends Entity> void applyDefaultConstraints() {
		// For collections the element type decides. For example, List<E> with E an Entity gets the
		// sub-entity constraint.
		Class<?> significantType = MoreObjects.firstNonNull(componentType, type);

		if (isEntityType(significantType)) {
			constraint(new ValidSubEntityConfiguration());
		}
	}

	/**
	 * Is this an {@link Entity} type?
	 * 
	 * @return true if the given type is an {@link Entity} type
	 */
	private boolean isEntityType(@Nullable Class<?> significantType) {
		return Entity.class.isAssignableFrom(checkNotNull(significantType));
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(getClass())
				.add("identity", getIdentity())
				.add("label", getLabel())
				.add("fieldTemplate", fieldTemplate)
				.add("type", type)
				.add("componentType", componentType)
				.toString();
	}

}
