/*
 * Browses requirement containers by supplying the requirement-specific paged URL builder and root
 * folder id to HpAlmListContainerOperation.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Operation for managing browsing for containers for requirements.
 * 
 */
public class HpAlmListRequirementContainerOperation extends HpAlmListContainerOperation {

	/**
	 * Builds the paged requirement-containers URL for the parent's id, where the parent may be
	 * null.
	 */
	@Override
	HpAlmPagedUrlBuilder getUrlBuilder(@Nullable ContainerLink parent) {
		return HpAlmPagedUrlBuilder.requirementContainers(getContext(), getParentId(parent));
	}

	@Override
	Long getRootId() {
		return HpAlmEntityType.getRootFolderIdForType("requirement");
	}

}
