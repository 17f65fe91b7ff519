/*
 * Builds read-only collection, team project and work item type fields shared by the test schemas,
 * chained so that project depends on collection and type depends on project.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;

 final class TfsTestCommonRestFields {

    static final Field<ValueWithLabel> COLLECTION = TfsFieldBuilders.collection()
            .readOnly()
            .create();
    /**
     * This must follow COLLECTION, whose value its initializer reads.
     */
    static final Field<ValueWithLabel> PROJECT = TfsFieldBuilders.project()
            .readOnly()
            .label("Team Project")
            .dependsOn(COLLECTION)
            .create();
    static final Field<ValueWithLabel> TYPE = TfsFieldBuilders.type()
            .readOnly()
            .label("Work Item Type")
            .dependsOn(PROJECT)
            .create();
    
    private TfsTestCommonRestFields() {
    }
}
