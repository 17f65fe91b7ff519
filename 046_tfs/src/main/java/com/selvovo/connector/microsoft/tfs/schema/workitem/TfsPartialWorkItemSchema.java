/*
 * Holds three prebuilt fields as shared constants, created once from TfsFieldBuilders: the
 * formatted ID, the title and the revision. The private constructor keeps the class from being
 * instantiated.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;

public class TfsPartialWorkItemSchema {
    public static final Field<String> FORMATTED_ID_FIELD = TfsFieldBuilders.formattedId().create();

    public static final Field<String> TITLE_FIELD = TfsFieldBuilders.name().create();

    public static final Field<Revision> REVISION_FIELD = TfsFieldBuilders.revision().create();

    private TfsPartialWorkItemSchema() {
    }
}
