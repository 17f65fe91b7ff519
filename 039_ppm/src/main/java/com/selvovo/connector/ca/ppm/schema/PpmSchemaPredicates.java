/*
 * Static Guava predicates for classifying schema fields as having a XOG id, being custom, being
 * stock or being required. Each one returns false for a null field and otherwise asks
 * PpmArtifactFields or the field itself.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public final class PpmSchemaPredicates {

    public static Predicate<Field<?>> hasXogId() {
	return new Predicate<Field<?>>() {

	    @Override
	    public boolean apply(@Nullable Field<?> field) {
		if (field != null && PpmArtifactFields.hasXogId(field)) {
		    return true;
		}
		return false;
	    }

	};
    }

    public static Predicate<Field<?>> isCustom() {
	return new Predicate<Field<?>>() {

	    @Override
	    public boolean apply(@Nullable Field<?> field) {
		if (field != null && PpmArtifactFields.isCustomField(field)) {
		    return true;
		}
		return false;
	    }

	};
    }

    /**
     * Because this negates isCustom, a null field counts as stock: isCustom returns false for
     * null, so isStock returns true.
     */
    public static Predicate<Field<?>> isStock() {
	return Predicates.not(isCustom());
    }

    public static Predicate<Field<?>> isRequired() {
	return new Predicate<Field<?>>() {

	    @Override
	    public boolean apply(@Nullable Field<?> field) {
		if (field != null && field.isRequired()) {
		    return true;
		}
		return false;
	    }

	};
    }

    private PpmSchemaPredicates() {
    }

}
