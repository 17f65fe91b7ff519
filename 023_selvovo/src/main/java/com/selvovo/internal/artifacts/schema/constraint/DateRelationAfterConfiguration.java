/*
 * Names the Date field template that getRelation returns. It is stored under its own key in the
 * inherited property map.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.DateRelation;

import java.util.Date;
import java.util.Map;

public class DateRelationAfterConfiguration extends ConstraintConfiguration implements DateRelation {

	/**
	 * The key holds the raw FieldTemplate type, and only the identifier separates it from the
	 * Before variant's key.
	 */
	static final ConstraintProperty<FieldTemplate<Date>> TEMPLATE = ConstraintProperty.fieldTemplateProperty("dateTimeAfterField");

	protected DateRelationAfterConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public DateRelationAfterConfiguration(FieldTemplate<Date> template) {
		// Equality with another After configuration depends only on this template's label.
		super(TEMPLATE, template);
	}

	@Override
	public FieldTemplate<Date> getRelation() {
		return getValue(TEMPLATE);
	}
}
