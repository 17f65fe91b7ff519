package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that processes all the {@link FieldBuilder} methods in a class and creates {@link Field} instances for each.
 */
class StockFieldCreator {
	private final Class<?> fieldBuildersClass;

	/**
	 * 
	 * @param staticFieldBuildersClass
	 *            the class from which to get field builder methods.
	 */
	public StockFieldCreator(Class<?> staticFieldBuildersClass) {
		this.fieldBuildersClass = staticFieldBuildersClass;
	}

	/**
	 * process all {@link FieldBuilder} methods in the intialized class and create {@link Field} instances for them.
	 * 
	 * @param isCreationSchema
	 *            true if this is a creation schema, false if it is an artifact schema
	 * @return a List of Fields
	 */
	public List<Field<?>> buildAllFields(boolean isCreationSchema) {
		List<Field<?>> fields = new ArrayList<Field<?>>();
		// getDeclaredMethods covers only methods declared on this class, not inherited ones, and
		// returns them in no fixed order, so the field order in the result is not guaranteed.
		for (Method builderMethod : fieldBuildersClass.getDeclaredMethods()) {
			processStaticFieldBuilderMethod(builderMethod, isCreationSchema, fields);
		}
		return fields;
	}

	private void processStaticFieldBuilderMethod(Method builderMethod, boolean creationSchema, List<Field<?>> fields) {
		// Methods that fail the filters are skipped silently; only a usable builder that is not
		// public static, or whose call fails, raises an error.
		if (isUsableFieldBuilder(builderMethod, creationSchema)) {
			addField(createField(builderMethod), creationSchema, fields);
		}
	}

	private boolean isUsableFieldBuilder(Method builderMethod, boolean creationSchema) {
		return isUsableFieldBuilderMethod(builderMethod) && isUsableFieldBuilderForSchema(builderMethod, creationSchema);
	}

	private boolean isUsableFieldBuilderMethod(Method builderMethod) {
		// Methods returning anything other than a FieldBuilder are ignored. A
		// DoNotBuildFieldAutomatically annotation opts a builder out entirely.
		return FieldBuilder.class.isAssignableFrom(builderMethod.getReturnType())
				&& builderMethod.getAnnotation(DoNotBuildFieldAutomatically.class) == null;
	}

	/**
	 * CreationSchemaOnly keeps a field out of the artifact schema and ArtifactSchemaOnly keeps it
	 * out of the creation schema. A method carrying both is never built.
	 */
	private boolean isUsableFieldBuilderForSchema(Method builderMethod, boolean creationSchema) {
		return (creationSchema && canBuildForCreationSchema(builderMethod))
				|| (!creationSchema && canBuildForArtifactSchema(builderMethod));
	}

	private boolean canBuildForArtifactSchema(Method builderMethod) {
		return builderMethod.getAnnotation(CreationSchemaOnly.class) == null;
	}

	private boolean canBuildForCreationSchema(Method builderMethod) {
		return builderMethod.getAnnotation(ArtifactSchemaOnly.class) == null;
	}

	private void addField(Field<?> newField, boolean creationSchema, List<Field<?>> fields) {
		// when building a creation schema, exclude read-only fields.
		if (!creationSchema || !newField.isReadOnly()) {
			fields.add(newField);
		}
	}

	private Field<?> createField(Method builderMethod) {
		// The check runs outside the try, so a non-public or non-static builder fails with its own
		// message rather than a wrapped reflection error.
		checkModifiers(builderMethod);
		try {
			// invoke(null) with no arguments requires a static, parameterless method. A builder
			// that takes parameters fails here and is wrapped below.
			FieldBuilder<?, ?> value = (FieldBuilder<?, ?>) builderMethod.invoke(null);
			Preconditions.checkNotNull(value, "FieldBuilder %s must not be null", builderMethod.getName());
			return value.create();
		} catch (Exception e) {
			// Any failure, including a null builder, surfaces as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private void checkModifiers(Method method) {
		int modifiers = method.getModifiers();
		Preconditions.checkState(Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers),
				"Method %s must be public static", method.getName());
	}
}
