/*
 * Entry point of the ALM connector: it tells the framework which class performs each operation,
 * under the KIND identifier. The bindings fall into groups. The connector level gets the
 * repository schema, capabilities and handle schema, and the repository service gets validation.
 * The artifact service gets authentication, schemas, create/read/update/delete, search, comments,
 * attachments and web links. Option lists are bound for two repository settings. The REST client
 * comes from the single configurator class returned by getConfiguratorClasses.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.connector.hp.alm.attachments.AlmAttachmentCreationSchema;
import com.selvovo.connector.hp.alm.attachments.AlmAttachmentSchema;
import com.selvovo.connector.hp.alm.attachments.AlmCreateAttachmentOperation;
import com.selvovo.connector.hp.alm.attachments.AlmDeleteAttachmentOperation;
import com.selvovo.connector.hp.alm.attachments.AlmRetrieveAttachmentOperation;
import com.selvovo.connector.hp.alm.comments.AlmCommentCreationSchema;
import com.selvovo.connector.hp.alm.comments.AlmCommentSchema;
import com.selvovo.connector.hp.alm.comments.ListCommentDateFormatOperation;
import com.selvovo.connector.hp.alm.comments.ListCommentStrategyOperation;
import com.selvovo.connector.hp.alm.crud.AlmArtifactCreationSchemaOperation;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.crud.AlmCreateArtifactOperation;
import com.selvovo.connector.hp.alm.crud.AlmRetrieveArtifactOperation;
import com.selvovo.connector.hp.alm.crud.AlmUpdateArtifactOperation;
import com.selvovo.connector.hp.alm.options.AlmListFieldOptionsBinderOperation;
import com.selvovo.connector.hp.alm.search.AlmSearchOperationBinder;
import com.selvovo.connector.hp.alm.search.AlmSearchTypesOperation;
import com.selvovo.connector.hp.alm.weblinks.AlmWebLinkCreationSchema;
import com.selvovo.connector.hp.alm.weblinks.AlmWebLinkSchema;

import java.util.Set;

/**
 * ALM Connector
 */
public class AlmConnector extends AbstractArtifactConnector {

    /**
     * The identifier handed to the superclass constructor; it equals this connector's package
     * name.
     */
    private static final String KIND = "com.selvovo.connector.hp.alm";

    public AlmConnector() {
        super(KIND);
    }

    @Override
    public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
        // The repository schema supplies the USERNAME, PASSWORD, COMMENT_STRATEGY and
        // COMMENT_DATE_FORMAT fields used elsewhere in this connector. The handle schema defines
        // the domain, project, type and id attributes that the deletion operation reads.
        binder.bindRepositorySchemaTo(AlmRepositorySchema.class);
        binder.bindConnectorCapabilitiesTo(AlmArtifactServiceCapabilities.class);
        binder.bindArtifactHandleSchemaTo(AlmArtifactHandleSchema.class);
    }

    @Override
    public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
        binder.bindValidationTo(AlmValidateRepositoryOperation.class);

    }

    @Override
    public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
        // Authentication is bound in the same group as the artifact operations.
        // AlmAuthenticationOperation also records the two ALM version flags in its authentication
        // state.
        binder.bindAuthenticationTo(AlmAuthenticationOperation.class);
        binder.bindArtifactSchemaScopeTo(AlmArtifactSchemaScope.class);
        binder.bindListFieldOptionsTo(AlmListFieldOptionsBinderOperation.class);
        binder.bindCreationSchemaTo(AlmArtifactCreationSchemaOperation.class);
        binder.bindArtifactCreationTo(AlmCreateArtifactOperation.class);
        binder.bindArtifactRetrievalTo(AlmRetrieveArtifactOperation.class);
        binder.bindArtifactSchemaRetrievalTo(AlmArtifactSchemaOperation.class);
        binder.bindArtifactUpdateTo(AlmUpdateArtifactOperation.class);
        // Deletion is the only artifact operation bound from this package.
        // AlmDeleteArtifactOperation sends a single DELETE built from handle attributes.
        binder.bindArtifactDeletionTo(AlmDeleteArtifactOperation.class);
        binder.bindListSearchTypesTo(AlmSearchTypesOperation.class);
        binder.bindSearchArtifactTo(AlmSearchOperationBinder.class);
        // Comments and web links are bound to schemas alone, while attachments also get creation,
        // retrieval and deletion operations.
        binder.bindCommentCreationSchemaTo(AlmCommentCreationSchema.class);
        binder.bindCommentSchemaTo(AlmCommentSchema.class);
        binder.bindAttachmentCreationSchemaTo(AlmAttachmentCreationSchema.class);
        binder.bindAttachmentCreationTo(AlmCreateAttachmentOperation.class);
        binder.bindAttachmentSchemaTo(AlmAttachmentSchema.class);
        binder.bindAttachmentRetrievalTo(AlmRetrieveAttachmentOperation.class);
        binder.bindAttachmentDeletionTo(AlmDeleteAttachmentOperation.class);
        binder.bindWebLinkSchemaTo(AlmWebLinkSchema.class);
        binder.bindWebLinkCreationSchemaTo(AlmWebLinkCreationSchema.class);
    }

    @Override
    protected void bindListFieldOptionsOperations(ArtifactRepositoryBuilder repository,
            ListFieldOptionsOperationBinder binder) {
        // Each option-list operation is tied to the repository field whose choices it supplies, so
        // the comment strategy and comment date format settings offer lists.
        binder.bind(ListCommentStrategyOperation.class, AlmRepositorySchema.COMMENT_STRATEGY);
        binder.bind(ListCommentDateFormatOperation.class, AlmRepositorySchema.COMMENT_DATE_FORMAT);
    }

    @Override
    protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
        // AlmRestClientConfigurator is the only configurator registered, returned in a one-element
        // immutable set.
        return ImmutableSet.<Class<? extends Configurator<?>>> of(AlmRestClientConfigurator.class);
    }

    @Override
    public String getLabel() {
        // A human-readable name, unlike KIND, which is the machine identifier.
        return "HP ALM";
    }

}
