/*
 * Resolves the links stored on the server for one entity into artifact links. It returns an empty
 * list when hasLinks is false. Otherwise it fetches the raw link entities and keeps only
 * supported, direct ones. For each link it then builds a handle from the scope's domain and
 * project, the target's type looked up in the type options, and the target's numeric id. The
 * client, scope, service and auth provider come from the base class through its accessors.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.util.Collections;
import java.util.List;

public class AlmEntityArtifactLinksFetcher extends
		AlmEntityLinksFetcher<ArtifactLink, ArtifactHandleBuilder> {

	public AlmEntityArtifactLinksFetcher(RestClient client,
			ArtifactSchemaScope scope, ArtifactService service, AuthenticationStateProvider authProvider) {
		super(client, scope, service, authProvider);
	}

	@Override
	public List<ArtifactLink> fetchLinks(AlmEntity entity,
			ArtifactHandleBuilder handleBuilder) {
		if (!hasLinks(entity)) {
			return Collections.emptyList();
		}
		
		// The entity's id field must hold a number; it is used both to fetch links and to keep
		// only links that touch this entity.
		Long entityId = Long.parseLong(entity.getFieldValue("id"));
		
		List<AlmEntity> links = fetchRawArtifactLinks(client(), scope(), entityId, authProvider());
		links = filterRawArtifactLinks(links, entityId);
		
		ValueWithLabel domain = (ValueWithLabel) scope().getAttributeChecked(AlmFieldTemplates.DOMAIN);
		ValueWithLabel project = (ValueWithLabel) scope().getAttributeChecked(ArtifactFields.PROJECT);
		ValueWithLabel type = (ValueWithLabel) scope().getAttributeChecked(ArtifactFields.TYPE);

		List<ArtifactLink> realLinks = Lists.newArrayList();
		
		// The type options are listed once, before the loop, and each link's target type id is
		// resolved against them.
		Options types = service().listOptions(scope(), AlmArtifactSchemaScope.TYPE);
		
		for (AlmEntity linkEntity : links) {
			// The target id is derived using the scope's type, while the target type is derived
			// from the source entity and the link.
			String otherId = getLinkTargetId(type, linkEntity);
			String otherType = getLinkTargetType(entity, linkEntity);

			// Each link gets its own builder from newEmptyBuilder, and only the four attributes
			// set below go into its handle.
			ArtifactHandleBuilder linkHandleBuilder = handleBuilder.newEmptyBuilder();
			
			linkHandleBuilder.setAttribute(AlmFieldTemplates.DOMAIN, domain);
			linkHandleBuilder.setAttribute(ArtifactFields.PROJECT, project);
			linkHandleBuilder.setAttribute(ArtifactFields.TYPE, types.getValueByIdChecked(otherType));
			linkHandleBuilder.setAttribute(AlmFieldTemplates.ENTITY_ID, Long.parseLong(otherId));
			
			ArtifactHandle linkHandle = linkHandleBuilder.create();
			realLinks.add(ArtifactLink.create(linkHandle));
		}
		
		return realLinks;
	}
	
	/**
	 * Basic filtering of links. The only supported relations are currently if one of the endpoints is
	 * linked to the current Entity with id of <code>entityId</code>
	 */
	@VisibleForTesting
	static List<AlmEntity> filterRawArtifactLinks(List<AlmEntity> links, Long entityId) {
		// The supported-link filter runs before the direct-link filter, and toList returns an
		// immutable list.
		return FluentIterable.from(links)
				.filter(new AlmSupportedEntityArtifactLinkPredicate())
				.filter(new AlmOnlyDirectLinkPredicate(entityId))
				.toList();
	}
}
