/*
 * Reads RRC links, grouped by full property URI, back into typed link values on a working copy.
 * For each of the working copy's link fields of type T, it looks up the links under that field's
 * property URI and hands them to the subclass for conversion. It sets the attribute only when the
 * result is non-empty. Helpers resolve the far end of a link and test a link's direction against a
 * field.
 */
package com.selvovo.connector.ibm.rrc.operation.links;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcLinkTypeSchemaProducer;
import com.selvovo.connector.ibm.rrc.models.RrcLink;
import com.selvovo.connector.ibm.rrc.models.RrcLinkType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public abstract class RrcAbstractLinksExtractor<T extends Entity> {

	protected final ArtifactRepository repository;
	protected final RrcArtifactLinkFactory artifactLinkFactory;
	private final Class<T> linkComponentType;
	/**
	 * Returned by getResourceUri in place of reading the entity's own RESOURCE_URI value.
	 */
	private final String resourceUri;

	public RrcAbstractLinksExtractor(ArtifactRepository repository, RrcArtifactLinkFactory artifactLinkFactory,
									 Class<T> linkClass, String resourceUri) {
		this.repository = repository;
		this.artifactLinkFactory = artifactLinkFactory;
		this.linkComponentType = linkClass;
		this.resourceUri = resourceUri;
	}

	/**
	 * Final, so subclasses change only the conversion step; a null target throws a
	 * NullPointerException, and fields with no entry or an empty result keep their current value.
	 */
	public final void extractLinkFieldValues(final ArtifactWorkingCopy targetArtifact,
			final Map<String, List<RrcLink>> linksByType) {
		ArtifactWorkingCopy workingCopy = Preconditions.checkNotNull(targetArtifact);

		for (Field<List<T>> linkField : RrcLinkTypeSchemaProducer.getLinkFieldsInSchema(workingCopy, linkComponentType)) {
			// The key must equal the field's full property URI exactly, or that field's links are
			// skipped.
			List<RrcLink> linksForField = linksByType.get(OslcUtil.getFullPropertyUri(linkField));
			if (linksForField != null) {
				List<T> values = extractLinksForField(targetArtifact, linkField, linksForField);
				if (!values.isEmpty()) {
					workingCopy.setAttribute(linkField, values);
				}
			}
		}
	}

	protected abstract List<T> extractLinksForField(ArtifactWorkingCopy targetArtifact, Field<List<T>> linkField,
			List<RrcLink> links);

	protected boolean isInternalLink(String targetUri) {
		return RrcLinkUtil.isInternalLink(targetUri, repository);
	}

	/**
	 * Example: for source S, a link S→X and a link X→S both give X; a link with neither end equal
	 * to S throws.
	 */
	protected String getTargetUri(RrcLink link, String sourceUri) {
		if (sourceUri.equals(link.getSubjectUri())) {
			return link.getObjectUri();
		} else if (sourceUri.equals(link.getObjectUri())) {
			return link.getSubjectUri();
		} else {
			throw new ConnectorException(MessageFormat.format("Failed to find source resource uri {0} in link {1}",
					sourceUri, link));
		}
	}

	/**
	 * Example: for a link with subject S and object X and source S, an A_TO_B field matches and a
	 * B_TO_A field does not.
	 */
	protected boolean doesLinkDirectionMatchField(RrcLink rrcLink, String sourceUri, Field<List<T>> field) {
		RrcLinkType.LinkDirection fieldDirection = RrcLinkTypeSchemaProducer.getLinkTypeDirection(field);
		// Symmetric fields match any link; directed fields require the source to be
		// the subject (A to B) or the object (B to A) of the link.
		return RrcLinkType.LinkDirection.SYMMETRIC == fieldDirection
				|| (RrcLinkType.LinkDirection.A_TO_B == fieldDirection && rrcLink.getSubjectUri().equals(sourceUri))
				|| RrcLinkType.LinkDirection.B_TO_A == fieldDirection && rrcLink.getObjectUri().equals(sourceUri);
	}

	/**
	 * Entities with a RESOURCE_URI field all get the constructor's resourceUri, whatever value
	 * they hold.
	 */
	protected String getResourceUri(Entity entity) {
		if (entity.getSchema().hasField(RrcFieldTemplates.RESOURCE_URI)) {
			return resourceUri;
		} else {
			return entity.getAttributeChecked(ArtifactFields.LOCATION).toASCIIString();
		}
	}

}
