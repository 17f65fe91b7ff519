/*
 * Builds the link fields of an RRC artifact schema from the link types the server reports, and
 * offers static helpers that find and read those fields later. artifactSchemaFields fetches the
 * link types once, drops listed labels for versioned projects, and adds artifact-link and web-link
 * fields for each remaining type. Directional types yield forward and back fields, and symmetric
 * types yield one field. Server version checks on the shared RepositoryStateProvider pick the
 * context URI and the number of web-link fields. Every built field carries the direction property
 * that the static helpers use to recognize link fields.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.models.RrcLinkType;
import com.selvovo.connector.ibm.rrc.models.RrcLinkType.LinkDirection;
import com.selvovo.connector.ibm.rrc.models.RrcLinkTypeQueryResult;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlResponseProcessor;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RrcLinkTypeSchemaProducer {
	/**
	 * The label comes first and the indicator follows, so "Affected By" with "internal" gives
	 * "Affected By (internal)".
	 */
	private static final String LABEL_FORMAT = "{0} ({1})";
	/**
	 * The indicator comes first in the identity, so an id x with "external" gives "external.x".
	 * This keeps the artifact and web fields of one link type distinct.
	 */
	private static final String ID_FORMAT = "{1}.{0}";
	/**
	 * Holds the LinkDirection name on each built field. isLinkField and getLinkTypeDirection
	 * depend on it.
	 */
	@VisibleForTesting
	public static final FieldPropertyKey<String> PROPERTY_KEY_LINK_DIRECTION = FieldPropertyKey
			.stringProperty("com.selvovo.connector.ibm.rrc.linkDirection");

	private static final String WEB_LINK_INDICATOR = "external";
	private static final String ARTIFACT_LINK_INDICATOR = "internal";
	/**
	 * Compared only with the A_TO_B label, and only for versioned projects.
	 */
	private static final List<String> LINKS_TO_DISABLE_WHEN_VERSIONED = ImmutableList.of("Affected By",
			"Implemented By", "Tracked By", "Validated By");

	private final RrcRestClient client;
	private final RepositoryStateProvider repositoryStateProvider;

	public RrcLinkTypeSchemaProducer(RrcRestClient client, RepositoryStateProvider repositoryStateProvider) {
		this.client = client;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	/**
	 * Fields follow the server's link type order, but addLinks may remove an earlier field and
	 * append its replacement at the end.
	 */
	public Collection<? extends Field<?>> artifactSchemaFields(ArtifactSchemaScope scope) {
		List<RrcLinkType> linkTypes = fetchStockAndCustomLinkTypes(scope);
		List<Field<?>> linkFields = Lists.newArrayList();
		for (RrcLinkType linkType : linkTypes) {
			if (isSupportedLink(linkType, scope)) {
				addFieldsForLinkType(linkFields, linkType);
			}
		}
		return linkFields;
	}

	private boolean isSupportedLink(RrcLinkType linkType, ArtifactSchemaScope scope) {
		return !isVersionedProject(scope)
				|| !LINKS_TO_DISABLE_WHEN_VERSIONED.contains(linkType.getLabel(LinkDirection.A_TO_B));
	}

	private boolean isVersionedProject(ArtifactSchemaScope scope) {
		String isVersioned = scope.getAttributeChecked(ArtifactFields.PROJECT).getProperty(
				"com.selvovo.connector.ibm.rrc.isVersioned");
		// Boolean.valueOf is true only for "true", ignoring case, so a missing property (null)
		// counts as not versioned.
		return Boolean.valueOf(isVersioned);
	}

	private List<RrcLinkType> fetchStockAndCustomLinkTypes(ArtifactSchemaScope scope) {
		String contextUri = getContextUri(scope);
		// Reads the types page for the context through the private API, parses the XML into
		// RrcLinkTypeQueryResult, and returns its link types.
		return client.with(new RrcXmlResponseProcessor()).forPrivateApi()
				.doGet(scope, RrcUrl.fetchTypesPageUrl(contextUri), RrcLinkTypeQueryResult.class).getPayload()
				.getLinkTypes();
	}

	private String getContextUri(ArtifactSchemaScope scope) {
		String contextUri = scope.getAttributeChecked(ArtifactFields.PROJECT).getProperty(
				"com.selvovo.connector.ibm.oslc.resourceUri");
		// On 6.0.3 and later, the component's resource URI replaces the project's. The PROJECT
		// lookup above still runs first, so the scope is read for both attributes.
		if (RrcServerVersionUtil.is603AndLater(repositoryStateProvider)) {
			contextUri = scope.getAttributeChecked(RrcFields.COMPONENT).getProperty(
					"com.selvovo.connector.ibm.oslc.resourceUri");
		}
		return client.forPrivateApi().updateResourcePath(contextUri);
	}

	private void addFieldsForLinkType(List<Field<?>> linkFields, RrcLinkType linkType) {
		addInternalLinks(linkFields, linkType);
		addWebLinks(linkFields, linkType);
	}

	private void addInternalLinks(List<Field<?>> linkFields, RrcLinkType linkType) {
		// A directional type gets a forward field and a back field, while a symmetric type gets a
		// single SYMMETRIC field.
		if (linkType.hasDirectionalLabels()) {
			Field<List<ArtifactLink>> internalLink = buildArtifactLinksField(linkType, LinkDirection.A_TO_B);
			Field<List<ArtifactLink>> internalBackLink = buildArtifactLinksField(linkType, LinkDirection.B_TO_A);
			addLinks(linkFields, internalLink, internalBackLink);
		} else {
			linkFields.add(buildArtifactLinksField(linkType, LinkDirection.SYMMETRIC));
		}
	}

	private void addWebLinks(List<Field<?>> linkFields, RrcLinkType linkType) {
		if (linkType.hasDirectionalLabels()) {
			addDirectionalWebLinks(linkFields, linkType);
		} else {
			linkFields.add(buildWebLinksField(linkType, LinkDirection.SYMMETRIC));
		}
	}

	private void addDirectionalWebLinks(List<Field<?>> linkFields, RrcLinkType linkType) {
		// From 6.0.5 on, only the forward web-link field is added, skipping the duplicate check.
		// Older servers get both directions through addLinks.
		if (RrcServerVersionUtil.is605AndLater(repositoryStateProvider)) {
			linkFields.add(buildWebLinksField(linkType, LinkDirection.A_TO_B));
		} else {
			Field<List<WebLink>> externalLink = buildWebLinksField(linkType, LinkDirection.A_TO_B);
			Field<List<WebLink>> externalBackLink = buildWebLinksField(linkType, LinkDirection.B_TO_A);
			addLinks(linkFields, externalLink, externalBackLink);
		}
	}

	/**
	 * If an earlier field already has the forward field's exact label, that field is removed and
	 * backLink is dropped, so the forward field replaces it at the end. Otherwise backLink goes in
	 * just before link. Example: an earlier field labeled "X (internal)" followed by a new forward
	 * field "X (internal)" leaves one such field, appended last.
	 */
	private void addLinks(List<Field<?>> linkFields, Field<?> link, Field<?> backLink) {
		if (!removedDuplicateLink(linkFields, link.getLabel())) {
			linkFields.add(backLink);
		}
		linkFields.add(link);
	}

	private boolean removedDuplicateLink(List<Field<?>> linkFields, String linkLabel) {
		Iterator<Field<?>> iterator = linkFields.iterator();
		while (iterator.hasNext()) {
			Field<?> field = iterator.next();
			if (field.getLabel().equals(linkLabel)) {
				iterator.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Restricts targets to the requirement artifact type, and stores the link type URI, the
	 * direction name and the RDF-resource flag as properties.
	 */
	private Field<List<ArtifactLink>> buildArtifactLinksField(RrcLinkType linkType, LinkDirection direction) {
		return Fields.newMultiValueArtifactLinkField()
				.identity(MessageFormat.format(ID_FORMAT, linkType.getId(direction), ARTIFACT_LINK_INDICATOR))
				.label(MessageFormat.format(LABEL_FORMAT, linkType.getLabel(direction), ARTIFACT_LINK_INDICATOR))
				.requiresTargetAttributeValue(ArtifactFields.TYPE, RrcTypes.getRequirementType().getId())
				.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, linkType.getUri())
				.property(PROPERTY_KEY_LINK_DIRECTION, direction.name())
				.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true)
				.create();
	}

	/**
	 * Unlike artifact-link fields, web-link fields set uniqueUris and have no target type
	 * restriction or RDF-resource flag.
	 */
	private Field<List<WebLink>> buildWebLinksField(RrcLinkType linkType, LinkDirection direction) {
		return Fields.newWebLinksField()
				.identity(MessageFormat.format(ID_FORMAT, linkType.getId(direction), WEB_LINK_INDICATOR))
				.label(MessageFormat.format(LABEL_FORMAT, linkType.getLabel(direction), WEB_LINK_INDICATOR))
				.uniqueUris().property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, linkType.getUri())
				.property(PROPERTY_KEY_LINK_DIRECTION, direction.name()).create();
	}

	/**
	 * Keeps the link fields whose component type equals linkType exactly, so a subclass does not
	 * match. Returns an empty list when no field matches.
	 */
	public static <T extends Entity> Collection<Field<List<T>>> getLinkFieldsInSchema(Entity entity, Class<T> linkType) {
		List<Field<?>> linkFields = FluentIterable.from(entity.getSchema().getFields())
				.filter(new LinkApiFieldPredicate(linkType)).toList();
		List<Field<List<T>>> resultFields = Lists.newArrayListWithCapacity(linkFields.size());
		for (Field<?> field : linkFields) {
			@SuppressWarnings("unchecked")
			Field<List<T>> resultField = (Field<List<T>>) (Field<?>) field;
			resultFields.add(resultField);
		}
		return resultFields;
	}

	public static LinkDirection getLinkTypeDirection(Field<?> field) {
		// Reverses the direction.name() value written by the build methods. A stored value that is
		// not a LinkDirection name makes valueOf throw IllegalArgumentException.
		return LinkDirection.valueOf(field.getPropertyChecked(PROPERTY_KEY_LINK_DIRECTION));
	}

	public static boolean isLinkField(Field<?> field) {
		return field.hasProperty(PROPERTY_KEY_LINK_DIRECTION);
	};

	private static class LinkApiFieldPredicate implements Predicate<Field<?>> {

		private final Class<? extends Entity> linkType;

		public LinkApiFieldPredicate(Class<? extends Entity> linkType) {
			this.linkType = linkType;
		}

		@Override
		public boolean apply(@Nullable Field<?> field) {
			// A null field or a null component type throws NullPointerException instead of being
			// skipped.
			Field<?> fieldChecked = Preconditions.checkNotNull(field);
			return isLinkField(fieldChecked)
					&& Preconditions.checkNotNull(fieldChecked.getComponentType()).equals(linkType);
		}
	}
}
