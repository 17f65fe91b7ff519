/*
 * Chooses the Mylyn attribute type string for an artifact field. The constructor fills a fixed
 * table from value classes to type names. getTaskAttributeType combines that table with the
 * field's component type, its options, its constraints, and the schema field found through the
 * shared EntityFieldMap. Any class missing from the table raises ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.schema.constraint.StringFieldConstraints;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;

class TypeMap {
	/**
	 * Several classes share a name; String, Revision and ContainerLink all map to "shortText".
	 */
	private final Map<Class<?>, String> map = Maps.newHashMap();
	private final EntityFieldMap fieldMap;

	TypeMap(EntityFieldMap fieldMap) {
		this.fieldMap = fieldMap;

		map.put(String.class, "shortText");
		map.put(Date.class, "dateTime");
		map.put(Double.class, "double");
		map.put(ValueWithLabel.class, "singleSelect");
		map.put(Long.class, "long");
		map.put(URI.class, "url");
		map.put(Revision.class, "shortText");
		map.put(PersonHandle.class, "person");
		map.put(RichText.class, "longRichText");
		map.put(Comment.class, "comment");
		map.put(Boolean.class, "boolean");
		map.put(ArtifactLink.class, "taskDepenedency");
		map.put(WebLink.class, "externalLink");
		map.put(Duration.class, "duration");
		map.put(ContainerLink.class, "shortText");
		map.put(Worklog.class, "tasktop.type.timeworked");
	}

	/**
	 * Checks in order: a special component type, any other component type, options, a mapped
	 * schema field, then String and Date refinements, then the table. For example, multi-valued
	 * PersonHandle gives "person", multi-valued Long gives "multiSelect", a field with options
	 * gives "singleSelect", a String without NO_LINE_BREAKS gives "longText", and a Date with day
	 * precision gives "date".
	 */
	String getTaskAttributeType(Field<?> field) {
		AbstractTaskSchema.Field taskField = fieldMap.getField(field.getFieldTemplate());
		String type = null;
		Class<?> componentType = field.getComponentType();

		if (shouldComponentTypeBeTaskAttributeType(componentType)) {
			// checkNotNull cannot fail here, because the predicate is true only for four non-null
			// classes.
			return getTypeChecked(field, Preconditions.checkNotNull(componentType));
		} else if (componentType != null) {
			// The result is discarded; the call only ensures that the component class is supported
			// and throws if it is not.
			getTypeChecked(field, componentType);
			type = "multiSelect";
		} else if (field.hasOptions()) {
			getTypeChecked(field, field.getType());
			type = "singleSelect";
		} else if (taskField != null) {
			// A mapped schema type is used only when the field has neither a component type nor
			// options.
			type = taskField.getType();
		} else {
			if (field.getType() == String.class && !field.getConstraints().hasConstraint(StringFieldConstraints.NO_LINE_BREAKS)) {
				type = "longText";
			} else if (field.getType() == Date.class && field.getConstraints().hasConstraint(DateTimeFieldConstraints.PRECISION)
					&& TimeUnit.DAYS == field.getConstraints().getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision()) {
				type = "date";
			} else {
				type = getTypeChecked(field, field.getType());
			}
		}

		return type;
	}

	/**
	 * True for exactly four component types, which keep their own type name instead of becoming
	 * "multiSelect"; null gives false.
	 */
	private boolean shouldComponentTypeBeTaskAttributeType(@Nullable Class<?> componentType) {
		if (componentType != ArtifactLink.class && componentType != WebLink.class
				&& componentType != Worklog.class && componentType != PersonHandle.class) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The error message names the class, the field identity and the label.
	 */
	private String getTypeChecked(Field<?> field, Class<?> fieldType) {
		String type = map.get(fieldType);
		if (type == null) {
			throw new ConnectorException(MessageFormat.format("Unsupported type {0} on field {1} ({2})", fieldType,
					field.getIdentity(), field.getLabel()));
		}
		return type;
	}
}
