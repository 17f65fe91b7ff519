package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.base.Predicate;
import com.selvovo.connector.thoughtworks.mingle.convert.fields.MinglePropertyToFieldConverter;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Predicate used to filter out property types that cannot be converted to
 * fields within a MingleSchema.
 * 
 */
public class MingleSupportedTypesPredicate implements Predicate<MingleProperty> {

    /**
     * Return true if the argument is a property definition that can be
     * converted to a schema Field.
     * 
     * @param def
     */
    @Override
    public boolean apply(@Nullable MingleProperty def) {
        // def may be null under the Predicate contract. It is passed to isSupported unchanged.
        return MinglePropertyToFieldConverter.isSupported(def);
    }

}
