/*
 * Supplies the base container listing with the root folder id for the test-set-folder type and
 * with the paged URL for test set folders under a parent.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListTestSetFolderContainerOperation extends HpAlmListContainerOperation {

    @Override
    Long getRootId() {
        return HpAlmEntityType.getRootFolderIdForType("test-set-folder");
    }

    @Override
    HpAlmPagedUrlBuilder getUrlBuilder(@Nullable ContainerLink parent) {
        return HpAlmPagedUrlBuilder.testSetFolderContainers(getContext(), getParentId(parent));
    }
}
