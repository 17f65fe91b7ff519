package com.selvovo.artifacts.rest.url;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.FieldTemplate;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A container that includes attribute values from a REST entity.  Attributes that must exist are retrieved with
 * {@link #getAttributeChecked(FieldTemplate)}, optional ones with {@link #getAttribute(FieldTemplate)}.
 *
 * @noextend
 */
@NoExtend
public interface EntityContext {

    /**
     * Identifies a must-exist attribute value contained in the value.
     *
     * @param <V>
     *            the type of data to be retrieved
     * @param attributeName
     *            the field of the attribute to retrieve
     * @return the identified attribute
     */
    <V> V getAttributeChecked(FieldTemplate<V> attributeName);

    /**
     * Identifies an optional attribute value contained in the value.
     *
     * @param <V>
     *            the type of data to be retrieved
     * @param attributeName
     *            the field of the attribute to retrieve
     * @return the identified attribute, or {@code null}
     */
    @Nullable
    <V> V getAttribute(FieldTemplate<V> attributeName);
}
