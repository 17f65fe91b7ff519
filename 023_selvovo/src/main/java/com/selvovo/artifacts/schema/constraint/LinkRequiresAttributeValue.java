package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Set;

/**
 * A link is only allowed when the template specified in {@link #getFieldTemplate()} has a value in the
 * {@link #getValues()} set.
 */
public interface LinkRequiresAttributeValue extends FieldConstraintConfiguration {

	/**
	 * The attribute whose current value decides whether the link is allowed.
	 */
	FieldTemplate<ValueWithLabel> getFieldTemplate();

	/**
	 * The accepted values for that attribute. The link is allowed only when the attribute's value
	 * is in this set.
	 */
	Set<String> getValues();

}
