/*
 * Maps a container link to its ID string and back. Going to the model returns the link's ID. Going
 * to the entity walks the whole container tree from the top level through the injected service,
 * keeps the links whose ID equals the text, and passes them to getMatchedLink. That method returns
 * the single match, returns null when nothing matches, and fails when the ID is duplicated. The
 * service field must be injected before toEntityValue runs.
 */
package com.selvovo.internal.artifacts.spi.conversion.converters;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ContainerLink;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a ContainerLink to/from a String, using only its ID.
 * 
 */
public  class ContainerLinkStringConverter implements ToEntityValueConverter<String, ContainerLink>,
	ToModelValueConverter<ContainerLink, String> {

    @Inject
    private ArtifactService artifactService;

    @Override
    @Nullable
    public String toModelValue(Entity entity, Field<ContainerLink> field, ContainerLink value) {
	return value.getId();
    }

    @SuppressWarnings("nullness")
    @Override
    @Nullable
    public ContainerLink toEntityValue(Entity entity, Field<ContainerLink> field, String value) {
	// A null parent starts the walk at the top-level containers, so every call fetches the full
	// tree: one listing request for the top level plus one per container found.
	List<ContainerLink> links = collectContainerLinks(artifactService, entity, field, null);
	List<ContainerLink> matchedLinks = links.stream().filter(link -> value.equals(link.getId()))
		.collect(Collectors.toList());
	return getMatchedLink(field, value, matchedLinks);
    }

    @Nullable
    private ContainerLink getMatchedLink(Field<ContainerLink> field, String value, List<ContainerLink> matchedLinks) {
	if (!matchedLinks.isEmpty()) {
	    // Two or more links sharing the ID throw IllegalStateException, with the field's log
	    // identity and the ID in the message.
	    Preconditions.checkState(
		    matchedLinks.size() == 1,
		    MessageFormat.format("Found duplicate ContainerLink for field {0} and container id {1}",
			    field.logIdentity(), value));
	    return matchedLinks.get(0);
	}
	return null;
    }

    // Walks the container tree depth-first, collecting every container below the given parent.
    private List<ContainerLink> collectContainerLinks(ArtifactService artifactService, Entity entity, Field<?> field,
	    @Nullable ContainerLink parent) {
	List<ContainerLink> allLinks = new ArrayList<>();
	List<ContainerLink> containerLinks = listContainers(artifactService, entity, field, parent);
	for (ContainerLink containerLink : containerLinks) {
	    // Each container is added before its descendants. For top-level A (children A1, A2) and B
	    // the list is A, A1, A2, B, and building it takes five listing calls.
	    allLinks.add(containerLink);
	    allLinks.addAll(collectContainerLinks(artifactService, entity, field, containerLink));
	}
	return allLinks;
    }

    private List<ContainerLink> listContainers(ArtifactService artifactService, Entity entity, Field<?> field,
	    @Nullable ContainerLink parent) {

	// A null parent selects the overload without a parent, which lists the top level.
	if (parent != null) {
	    return artifactService.listContainers(entity, field, parent);
	} else {
	    return artifactService.listContainers(entity, field);
	}
    }
}
