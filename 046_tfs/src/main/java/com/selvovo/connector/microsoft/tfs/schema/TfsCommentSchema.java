/*
 * Declares the comment schema as five static fields built from the TfsCommentFields builders, each
 * finished with create() when the class loads; only content and creator get extra flags here.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;

public class TfsCommentSchema extends DefineArtifactCommentSchemaOperation {
    public static final Field<String> ID = TfsCommentFields.id().create();
    public static final Field<RichText> CONTENT = TfsCommentFields.content().readOnly().create();
    public static final Field<Date> CREATED = TfsCommentFields.created().create();
    /**
     * Every comment must carry a creator, yet callers cannot set it.
     */
    public static final Field<PersonHandle> CREATOR = TfsCommentFields.creator().required().readOnly().create();
    public static final Field<ValueWithLabel> COLLECTION = TfsCommentFields.collection().create();
}
