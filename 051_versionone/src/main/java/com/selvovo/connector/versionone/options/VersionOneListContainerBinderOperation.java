/*
 * Registers VersionOneListProjectsOperation as the container lister for the PROJECT field in three
 * contexts: an artifact, a schema scope and a containment. All three overloads bind the same way,
 * so a change to how projects are listed must be made in all three.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinder;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.connector.versionone.schema.VersionOneFields;

public class VersionOneListContainerBinderOperation extends ListContainerOperationBinderOperation {

    @Override
    protected void bindListContainerOperations(Artifact artifact, ListContainerOperationBinder binder) {
        // The artifact itself is not inspected, so every artifact gets the same binding.
        binder.bind(VersionOneListProjectsOperation.class, VersionOneFields.PROJECT);
    }

    @Override
    protected void bindListContainerOperations(ArtifactSchemaScope artifactSchemaScope,
            ListContainerOperationBinder binder) {
        binder.bind(VersionOneListProjectsOperation.class, VersionOneFields.PROJECT);
    }

    @Override
    protected void bindListContainerOperations(Containment containment, ListContainerOperationBinder binder) {
        binder.bind(VersionOneListProjectsOperation.class, VersionOneFields.PROJECT);
    }

}
