/*
 * Declares lookups and get-or-create functions for the option values of a field, keyed by id, by
 * label or by a named property, and marks every method as Blocking.
 */
package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Functions for looking up and creating the option values of an entity's field.
 * 
 */
@NoExtend
public interface ArtifactOptions {

    @Blocking
    ValueWithLabel getOrCreateById(String id);

    @Blocking
    ValueWithLabel getOrCreateByLabel(String label);

    /**
     * Matches on a property name and value pair instead of the value's id or label.
     */
    @Blocking
    ValueWithLabel getOrCreateByProperty(String propertyName, String value);

    @Blocking
    boolean hasByProperty(String propertyName, String value);

    @Blocking
    boolean hasByLabel(String label);

    @Blocking
    boolean hasById(String id);
}
