/*
 * Concrete FieldTemplate whose constructors pass their arguments through to the superclass. It
 * also provides factories for multi-value templates typed as List<T>. Java has no class literal
 * for a parameterised type, so listOfTClass captures List<T> in a TypeToken and casts its raw type
 * to Class<List<T>>.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultFieldTemplate<T> extends FieldTemplate<T> {

	public static <T> FieldTemplate<List<T>> createMultiValueFieldTemplate(StandardField standardField,
			Class<T> componentType) {
		return new DefaultFieldTemplate<List<T>>(standardField, DefaultFieldTemplate.<T> listOfTClass());
	}

	public static <T> FieldTemplate<List<T>> createMultiValueFieldTemplate(StandardField standardField,
			Class<T> componentType, String label) {
		// Same as the overload above, but also passes a label to the template.
		return new DefaultFieldTemplate<List<T>>(standardField, DefaultFieldTemplate.<T> listOfTClass(), label);
	}

	private static <T> Class<List<T>> listOfTClass() {
		// The anonymous subclass lets TypeToken capture List<T>. Because of erasure, getRawType
		// returns List.class whatever T is, so the element type is not carried in the class.
		return (Class<List<T>>) new TypeToken<List<T>>() {
			private static final long serialVersionUID = 1L;
		}.getRawType();
	}

	public DefaultFieldTemplate(StandardField standardField, Class<T> fieldType, boolean secret) {
		super(standardField, fieldType, secret);
	}

	public DefaultFieldTemplate(StandardField standardField, Class<T> fieldType) {
		super(standardField, fieldType);
	}

	public DefaultFieldTemplate(StandardField standardField, Class<T> fieldType, String label) {
		super(standardField, fieldType, label);
	}

	/**
	 * Unlike the other constructors, this one accepts a null field type.
	 */
	public DefaultFieldTemplate(StandardField standardField, @Nullable Class<T> fieldType, String label, boolean secret) {
		super(standardField, fieldType, label, secret);
	}

	
}
