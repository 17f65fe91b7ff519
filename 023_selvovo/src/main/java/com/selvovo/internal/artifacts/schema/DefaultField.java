/*
 * Concrete Field that passes every constructor argument unchanged to the superclass. It adds
 * option detection based on the field's type and a deepEquals that compares descriptive
 * attributes. A field has options when its type, or its list element type, is ValueWithLabel. The
 * static tests take raw classes, so they can be used before any field exists.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Objects;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldSemantics;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultField<T> extends Field<T> {

	public DefaultField(String identity, String label, @Nullable FieldTemplate<T> fieldTemplate, Class<T> typeCapture,
			@Nullable Class<?> componentType, boolean required, boolean requiredIfNonEmpty, boolean secret,
			Set<FieldConstraintConfiguration> constraintConfigurations, @Nullable Field<?> dependsOn, boolean readOnly,
			Volatility volatility, @Nullable Map<String, String> properties, @Nullable String description,
			@Nullable Set<FieldSemantics> semanticsSet) {
		super(identity, label, fieldTemplate, typeCapture, componentType, required, requiredIfNonEmpty, secret,
				constraintConfigurations, dependsOn, readOnly, volatility, properties, description, semanticsSet);
	}

	@Override
	public boolean hasOptions() {
		// Delegates to the static test with this field's type and component type.
		return hasOptions(getType(), getComponentType());
	}

	@Override
	public Map<String, String> getProperties() {
		return super.getProperties();
	}

	/**
	 * Check whether the Field is an enumeration
	 */
	public static boolean hasOptions(Class<?> typeCapture, @Nullable Class<?> componentType) {
		// Class objects are compared by identity, so a subclass of ValueWithLabel does not count.
		// For a List<ValueWithLabel> field, the component type matches and this returns true.
		return typeCapture == ValueWithLabel.class || componentType == ValueWithLabel.class;
	}

	/**
	 * Check whether the Field is a container link
	 */
	public static boolean isContainerLink(Class<?> typeCapture, @Nullable Class<?> componentType) {
		// Same rule as hasOptions but for ContainerLink, whether as the field's own type or its
		// element type.
		return typeCapture == ContainerLink.class || componentType == ContainerLink.class;
	}
	
	/**
	 * Compares label, constraints, the four flags, volatility, description, properties and
	 * dependency. Identity, type, component type, template and semantics are not compared, so
	 * fields differing only in those still count as equal here.
	 */
	public boolean deepEquals(DefaultField<?> targetField) {

		return Objects.equal(getLabel(), targetField.getLabel()) && 
				areContraintsEqual(targetField) &&
				Objects.equal(isRequired(), targetField.isRequired()) &&
				Objects.equal(isRequiredIfNonEmpty(), targetField.isRequiredIfNonEmpty()) && 
				Objects.equal(isSecret(), targetField.isSecret()) && 
				Objects.equal(isReadOnly(), targetField.isReadOnly()) &&
				Objects.equal(getVolatility(), targetField.getVolatility()) &&
				Objects.equal(getDescription(), targetField.getDescription()) &&
				Objects.equal(getProperties(), targetField.getProperties()) &&
				Objects.equal(dependsOn(), targetField.dependsOn());
	}

	private boolean areContraintsEqual(DefaultField<?> targetField) {
		Set<FieldConstraintConfiguration> ourConstraints = getConstraints().getAllConfigurations();
		Set<FieldConstraintConfiguration> theirConstraints = targetField.getConstraints().getAllConfigurations();
		// Testing containsAll both ways gives set equality that ignores order and whichever Set
		// implementation each side uses.
		return ourConstraints.containsAll(theirConstraints) && theirConstraints.containsAll(ourConstraints);
	}
}
