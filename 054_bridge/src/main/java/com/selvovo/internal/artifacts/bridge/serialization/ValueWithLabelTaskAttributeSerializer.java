/*
 * Adapts ValueWithLabelSerializer to task attributes, building a fresh delegate per call from the
 * context's artifact service and entity. Setting a value also records an option mapping its id to
 * a label, and clearing removes the options as well as the values.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

class ValueWithLabelTaskAttributeSerializer extends TaskAttributeValueSerializer<ValueWithLabel> {
	@Override
	public String serialize(ValueWithLabel value, SerializationContext serializationContext) {
		return delegate(serializationContext).serialize(value, serializationContext.getField());
	}

	@Override
	public void setAttributeValue(TaskAttribute attribute, ValueWithLabel value,
			SerializationContext serializationContext) {
		super.setAttributeValue(attribute, value, serializationContext);
		// An empty label falls back to the id in angle brackets, so id "42" with no label shows as
		// "<42>".
		attribute.putOption(value.getId(),
				value.getLabel().isEmpty() ? MessageFormat.format("<{0}>", value.getId()) : value.getLabel());
	}

	@Override
	public void clearAttributeValue(TaskAttribute attribute, SerializationContext serializationContext) {
		super.clearAttributeValue(attribute, serializationContext);
		attribute.clearOptions();
	}

	@Override
	@Nullable
	public ValueWithLabel deserialize(String id, SerializationContext context) {
		return delegate(context).deserialize(id, context.getField());
	}

	@Override
	public Class<ValueWithLabel> getType() {
		return ValueWithLabel.class;
	}

	/**
	 * The artifact service serves as the OptionsProvider; no delegate is cached between calls.
	 */
	private ValueWithLabelSerializer delegate(SerializationContext serializationContext) {
		return new ValueWithLabelSerializer(serializationContext.getArtifactService(), serializationContext.getEntity());
	}
}
