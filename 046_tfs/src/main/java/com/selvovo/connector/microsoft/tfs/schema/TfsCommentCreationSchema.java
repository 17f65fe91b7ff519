package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import java.util.List;

import javax.inject.Inject;

/**
 * Defines the fields for creating a comment: rich-text content in the TFS HTML media type, plus a
 * creator field only when the server supports comment impersonation.
 */
public class TfsCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {
    public static final Field<RichText> CONTENT = TfsCommentFields.content().create();

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> field) {
        // The creator field is added to the list returned by the base schema, so that list must
        // accept additions.
        List<Field<?>> schema = super.defineSchema(context, field);
        // the comment creator can only be set when the server supports impersonation
        if (TfsServerCapabilities.supportsCommentImpersonation(repositoryStateProvider)) {
            // A new creator field is built on each call; it is writable, unlike most comment
            // fields.
            schema.add(TfsCommentFields.creator().create());
        }
        return schema;
    }

}
