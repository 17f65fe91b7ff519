/*
 * Registers one fixed set of list-container bindings no matter what triggers binding: each of the
 * four overloads ignores its artifact, scope, containment or search argument and calls bind.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinder;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;

public class HpAlmListContainerOperationBinderOperation extends ListContainerOperationBinderOperation {

    @Override
    protected void bindListContainerOperations(Artifact artifact, ListContainerOperationBinder binder) {
        bind(binder);
    }

    @Override
    protected void bindListContainerOperations(ArtifactSchemaScope artifactSchemaScope,
            ListContainerOperationBinder binder) {
        bind(binder);
    }

    @Override
    protected void bindListContainerOperations(Containment containment, ListContainerOperationBinder binder) {
        bind(binder);
    }

    @Override
    protected void bindListContainerOperations(QueryLanguageSearchDefinition searchDefinition,
            ListContainerOperationBinder binder) {
        bind(binder);
    }

    /**
     * Pairs each parent field template with the operation that lists its candidate containers.
     * HpAlmListTestFolderContainerOperation serves both TEST_PARENT and TEST_FOLDER_PARENT, and
     * HpAlmListTestSetFolderContainerOperation serves TEST_SET_FOLDER_PARENT and TEST_SET_PARENT.
     * TEST_INSTANCE_PARENT goes to HpAlmListTestSetContainerOperation.
     */
    private void bind(ListContainerOperationBinder binder) {
        binder.bind(HpAlmListRequirementContainerOperation.class, HpAlmFieldTemplates.REQUIREMENT_PARENT);
        binder.bind(HpAlmListTestFolderContainerOperation.class, HpAlmFieldTemplates.TEST_PARENT);
        binder.bind(HpAlmListTestFolderContainerOperation.class, HpAlmFieldTemplates.TEST_FOLDER_PARENT);
        binder.bind(HpAlmListTestSetContainerOperation.class, HpAlmFieldTemplates.TEST_INSTANCE_PARENT);
        binder.bind(HpAlmListTestSetFolderContainerOperation.class, HpAlmFieldTemplates.TEST_SET_FOLDER_PARENT);
        binder.bind(HpAlmListTestSetFolderContainerOperation.class, HpAlmFieldTemplates.TEST_SET_PARENT);
    }
}
