/*
 * Registers the folder list-container operation for the folder container field in each of the
 * three context kinds the base class passes in: artifact, schema scope and containment.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinder;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;

public class RrcListContainerOperationBinderOperation extends ListContainerOperationBinderOperation {

    @Override
    protected void bindListContainerOperations(Artifact context, ListContainerOperationBinder binder) {
        bind(binder);
    }

    @Override
    protected void bindListContainerOperations(ArtifactSchemaScope context, ListContainerOperationBinder binder) {
        bind(binder);

    }

    @Override
    protected void bindListContainerOperations(Containment context, ListContainerOperationBinder binder) {
        bind(binder);
    }

    /**
     * The three overrides share this single binding, so every context offers the same folder
     * container listing.
     */
    private void bind(ListContainerOperationBinder binder) {
        binder.bind(RrcFolderListContainerOperation.class, RrcFieldTemplates.FOLDER_CONTAINER);
    }

}
