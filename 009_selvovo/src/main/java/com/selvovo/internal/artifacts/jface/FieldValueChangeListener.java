/*
 * Callback through which a FieldViewer reports a user's edit of its field.
 */
package com.selvovo.internal.artifacts.jface;

import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

interface FieldValueChangeListener {
	public <V> void valueUpdated(Field<V> field, @Nullable V value);
}
