/*
 * A field predicate that accepts fields whose identity the TFS field predicates classify as schema
 * attributes.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;

public class TfsSchemaAttributePredicate extends FieldPredicate {

    public static FieldPredicate isSchemaAttribute() {
        return new TfsSchemaAttributePredicate();
    }

    public boolean accept(Field<?> field) {
        return TfsFieldPredicates.isSchemaAttribute(field.getIdentity());
    }

    @Override
    public String toString() {
        // The string "inSchema" is what this predicate shows when it is printed.
        return "inSchema";
    }
}
