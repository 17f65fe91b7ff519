/*
 * Resolves which bound object, such as a marshaller, applies to a field, drawing on four tables
 * keyed by field template, exact field, value class and list component class. getFieldBinding
 * tries the tables in a fixed order and returns the first non-null hit. Registering under a key
 * that is already present replaces the earlier binding.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class FieldBinder<T> {

	private final Map<FieldTemplate<?>, T> fieldTemplateBindings = new HashMap<FieldTemplate<?>, T>();
	private final Map<Class<?>, T> fieldValueTypeBindings = new HashMap<Class<?>, T>();
	private final Map<Class<?>, T> listFieldValueTypeBindings = new HashMap<Class<?>, T>();
	private final Map<Field<?>, T> fieldBindings = new HashMap<Field<?>, T>();

	public final void bindField(Class<?> type, T boundObject) {
		fieldValueTypeBindings.put(type, boundObject);
	}

	public final void bindListField(Class<?> componentType, T boundObject) {
		listFieldValueTypeBindings.put(componentType, boundObject);
	}

	public final void bindField(FieldTemplate<?> type, T boundObject) {
		fieldTemplateBindings.put(type, boundObject);
	}

	public final void bindField(Field<?> field, T boundObject) {
		fieldBindings.put(field, boundObject);
	}

	/**
	 * Lookup order is template, then list component type (only for multi-value fields), then exact
	 * field, then value type. A template binding therefore beats an exact-field binding. For
	 * example, a multi-value field whose template is unbound and whose component type String has a
	 * list binding gets that list binding, even if the field itself was bound.
	 */
	public T getFieldBinding(Field<?> field, Class<?> valueType) {
		T boundObject = fieldTemplateBindings.get(field.getFieldTemplate());
		if (field.isMultiValue() && boundObject == null) {
			boundObject = listFieldValueTypeBindings.get(valueType);
		}
		if (boundObject == null) {
			boundObject = fieldBindings.get(field);
		}
		if (boundObject == null) {
			boundObject = fieldValueTypeBindings.get(valueType);
		}
		// When all four tables miss, checkNotNull throws NullPointerException with this message
		// naming the field and the value class.
		return Preconditions.checkNotNull(boundObject,
				MessageFormat.format("Cannot find binding for field ''{0}'' of type ''{1}''", field.logIdentity(),
						valueType.getName()));
	}

}
