/*
 * Builds fields of any value type, either from a type and optional component type or by replaying
 * an existing field's settings. The Field constructor copies constraint configurations, then
 * metadata, then properties through the inherited builder methods. Metadata covers flags,
 * semantics, template mapping, volatility, description, identity and label. copy goes through
 * FieldBuilder's copy constructor.
 */
package com.selvovo.internal.artifacts.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.spi.schema.FieldBuilder;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class GenericFieldBuilder<V> extends FieldBuilder<V, GenericFieldBuilder<V>> {

	public GenericFieldBuilder(Class<V> type, @Nullable Class<?> componentType) {
		super(type, componentType);
	}

	private GenericFieldBuilder(GenericFieldBuilder<V> copyOf) {
		super(copyOf);
	}

	public GenericFieldBuilder(Field<V> field) {
		this(field.getType(), field.getComponentType());
		// Constraints are applied first, then metadata, then properties.
		applyConstraints(field);
		applyMetadata(field);
		applyProperties(field);
	}

	private void applyMetadata(Field<V> field) {
		// Each flag is only switched on when set; a field with it off leaves the builder's default
		// in place.
		if (field.isReadOnly()) {
			readOnly();
		}

		if (field.isRequired()) {
			required();
		}

		if (field.isRequiredIfNonEmpty()) {
			requiredIfNonEmpty();
		}

		if (field.isSecret()) {
			secret();
		}

		// Each semantics entry of the source field is added to the builder one by one.
		field.getSemantics().forEach(s -> semantics(s));

		FieldTemplate<V> fieldTemplate = field.getFieldTemplate();
		if (fieldTemplate != null) {
			mapsTo(fieldTemplate);
		}

		volatility(field.getVolatility());
		description(field.getDescription());
		identity(field.getIdentity());
		label(field.getLabel());
	}

	private void applyProperties(Field<V> field) {
		// Only DefaultField exposes properties here, so other Field implementations contribute
		// none; each entry is re-added under a key from FieldPropertyKey.stringProperty.
		if (field instanceof DefaultField) {
			Map<String, String> properties = ((DefaultField)field).getProperties();
			for(Map.Entry<String,String> entry : properties.entrySet()) {
				property(FieldPropertyKey.stringProperty(entry.getKey()), entry.getValue());
			}
		}
	}

	private void applyConstraints(Field<V> field) {
		field.getConstraints().getAllConfigurations().forEach(this::constraint);
	}

	/*======================================================================*
	 * Overrides
	 *======================================================================*/

	@Override
	public GenericFieldBuilder<V> copy() {
		// The private constructor hands this builder to FieldBuilder's copy constructor.
		return new GenericFieldBuilder<V>(this);
	}

	@Override
	public GenericFieldBuilder<V> constraint(FieldConstraintConfiguration configuration) {
		return super.constraint(configuration);
	}

}
