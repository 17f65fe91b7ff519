/*
 * Lists test set containers under a parent through the base class, then removes the one whose
 * entity id is 0. A parent that is itself a test set gets an empty list and no request. With a
 * null parent, the URL builder is given a null parent id, and the root id comes from the test-set
 * type.
 */
package com.selvovo.connector.hp.alm.options;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListTestSetContainerOperation extends HpAlmListContainerOperation {

    @Override
    protected @Nullable List<ContainerLink> listContainers(Field<?> dependOnField, @Nullable ContainerLink parent) {
        // Test sets hold no child containers, so the remote call is skipped.
        if (isTestSetParent(parent)) {
            return ImmutableList.of();
        }

        List<ContainerLink> fetchedTestSets = super.listContainers(dependOnField, parent);
        return filterOutDefaultTestSet(fetchedTestSets);
    }

    private boolean isTestSetParent(@Nullable ContainerLink parent) {
        if (parent == null) {
            return false;
        }

        ArtifactHandle target = parent.getTarget();
        // Only the parent's TYPE attribute id is compared. A parent with no target is treated as
        // not being a test set.
        return target != null && target.getAttributeChecked(ArtifactFields.TYPE).getId().equals("test-set");
    }

    private List<ContainerLink> filterOutDefaultTestSet(@Nullable List<ContainerLink> containers) {
        return checkNotNull(containers).stream()
                .filter(container -> 0L != checkNotNull(container.getTarget())
                        .getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID))
                .collect(Collectors.toList());
    }

    @Override
    Long getRootId() {
        return HpAlmEntityType.getRootFolderIdForType("test-set");
    }

    @Override
    HpAlmPagedUrlBuilder getUrlBuilder(@Nullable ContainerLink parent) {
        // A null parent is passed on as a null id rather than being given to getParentId.
        return HpAlmPagedUrlBuilder.testSetContainers(getContext(), parent == null ? null : getParentId(parent));
    }
}
