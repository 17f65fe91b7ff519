package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.annotations.NoExtend;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The schema for a repository, detailing the datatypes for which it makes sense to make repository queries (generally
 * the "artifact types"), and the set of fields that are available for such datatypes.
 */
@NoExtend
public interface Schema {

	/**
	 * Return the list of fields within this schema
	 * 
	 * 
	 */
	List<Field<?>> getFields();

	/**
	 * Using a predefined field template find a field in this schema, or return null if none is available.
	 * 
	 * 
	 */
	@Nullable
	<V> Field<V> getField(final FieldTemplate<V> fieldTemplate);

	/**
	 * Using a predefined field template find a field in this schema, or throw an exception if unavailable.
	 * 
	 * 
	 */
	<V> Field<V> getFieldChecked(final FieldTemplate<V> fieldTemplate);

	/**
	 * Using a predefined field template find a field in this schema or throw an exception
	 * 
	 * @throws IllegalStateException
	 *             if the standardField/fieldTemplate is not present in this schema
	 */
	Field<?> getFieldChecked(final StandardField standardField);

	/**
	 * Using a predefined standard field template find a field in this schema
	 * 
	 * @throws IllegalStateException
	 *             if the standardField/fieldType is not present in this schema
	 */
	<V> Field<V> getFieldChecked(final StandardField standardField, Class<V> fieldType);

	/**
	 * Using a predefined standard field template find a field in this schema
	 * 
	 * @throws IllegalStateException
	 *             if the standardField/fieldType is not present in this schema
	 */
	<V> Field<List<V>> getMultiValueFieldChecked(final StandardField standardField, Class<V> fieldType);

	/**
	 * Using a predefined standard field template find a field in this schema, or returned null if not available.
	 * */
	@Nullable
	Field<?> getField(final StandardField standardField);

	/**
	 * Using a predefined standard field template find a field in this schema, or return null if not available.
	 * 
	 * @param standardField
	 *            the standard field to find in the schema
	 * @param fieldType
	 *            the class type of the field, such as String.class, etc.
	 */
	@Nullable
	<V> Field<V> getField(final StandardField standardField, Class<V> fieldType);

	/**
	 * Get a field by identity, or null if not found.
	 * 
	 */
	@Nullable
	Field<?> getFieldByIdentity(String fieldIdentity);

	/**
	 * Return a list of fields that are directly dependent on the given <code>field</code>
	 */
	List<Field<?>> findDependentFields(Field<?> field);

	/**
	 * Three overloads that test membership by template, by standard field or by field instance,
	 * with no exception when the field is absent.
	 */
	boolean hasField(final FieldTemplate<?> fieldTemplate);
	
	boolean hasField(final StandardField standardField);

	boolean hasField(Field<?> field);
}
