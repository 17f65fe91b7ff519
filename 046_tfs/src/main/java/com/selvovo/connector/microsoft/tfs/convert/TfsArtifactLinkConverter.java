/*
 * Shared helpers for mapping between artifact link fields and TFS work item links. They select an
 * entity's single-link and list-of-link fields, leaving out fields flagged as test item API
 * fields. They also recognise "Related Workitem" links and match a link to a field by the numeric
 * link type id stored as a field property. Subclasses use these helpers together with
 * workItemHandler, which wraps the given WorkItemClient for reading work items.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.microsoft.tfs.core.clients.workitem.link.RelatedLink;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class TfsArtifactLinkConverter {

	protected final ArtifactService service;
	protected final TfsReadWorkItemHandler workItemHandler;

	public TfsArtifactLinkConverter(ArtifactService service, WorkItemClient workItemClient) {
		this.service = service;
		workItemHandler = new TfsReadWorkItemHandler(workItemClient);
	}

	/**
	 * type(ArtifactLink.class) keeps fields whose value is one ArtifactLink; the raw Collection
	 * cast gives the result its Field<ArtifactLink> element type, hence the suppressed unchecked
	 * warning.
	 */
	@SuppressWarnings("unchecked")
	protected Collection<Field<ArtifactLink>> getSingleLinkFields(Entity entity) {
		return (Collection) FieldIterable.from(entity)
				.type(ArtifactLink.class)
				.filter(FieldPredicates.not(
						FieldPredicates.withPropertyValue(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)))
				.stream()
				.collect(Collectors.toList());
	}

	/**
	 * componentType(ArtifactLink.class) keeps list-valued fields whose elements are ArtifactLink,
	 * so these fields are disjoint from the single-link ones above.
	 */
	@SuppressWarnings("unchecked")
	protected Collection<Field<List<ArtifactLink>>> getMultiLinkFields(Entity entity) {
		return (Collection) FieldIterable.from(entity)
				.componentType(ArtifactLink.class)
				.filter(FieldPredicates.not(
						FieldPredicates.withPropertyValue(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)))
				.stream()
				.collect(Collectors.toList());
	}

	/**
	 * @param link
	 *            a link from a TFS work item
	 * @return the link, if it is a related link. <code>null</code> otherwise.
	 */
	protected @Nullable RelatedLink toRelatedLink(Link link) {
		// Both checks must pass: a link whose type name matches but that is not a RelatedLink
		// instance still yields null.
		if ("Related Workitem".equals(link.getLinkType().getName()) && link instanceof RelatedLink) {
			return (RelatedLink) link;
		} else {
			return null;
		}
	}

	/**
	 * @return <code>true</code> if the link type of the related link matches the link field.
	 */
	protected boolean linkTypeMatchesField(RelatedLink relatedLink, Field<?> linkField) {
		// Compares the link's TFS work item link type id with the field's LINK_TYPE_ID property; a
		// field without that property makes getLinkTypeId throw rather than return false.
		return relatedLink.getWorkItemLinkTypeID() == getLinkTypeId(linkField);
	}

	/**
	 * @return The link type ID derived from the field.
	 */
	protected int getLinkTypeId(Field<?> linkField) {
		if (linkField.hasProperty(TfsFieldPropertyKeys.LINK_TYPE_ID)) {
			// The stored property value is narrowed with intValue() to match the int link type id
			// that TFS uses.
			return linkField.getPropertyChecked(TfsFieldPropertyKeys.LINK_TYPE_ID).intValue();
		} else {
			throw new IllegalArgumentException(MessageFormat.format("Field {0} has no link type property",
					linkField.getIdentity()));
		}
	}

}
