/*
 * Supplies the base container listing with the paged URL for test folders under a parent and with
 * the root folder id for the test-folder type.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListTestFolderContainerOperation extends HpAlmListContainerOperation {

    @Override
    HpAlmPagedUrlBuilder getUrlBuilder(@Nullable ContainerLink parent) {
        return HpAlmPagedUrlBuilder.testFolderContainers(getContext(), getParentId(parent));
    }

    @Override
    Long getRootId() {
        return HpAlmEntityType.getRootFolderIdForType("test-folder");
    }
}
