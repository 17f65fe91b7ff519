/*
 * Converts the folder-container field between a ContainerLink and a folder resource. Reading
 * parses the folder ID from the resource URI and returns null for an empty ID or the root folder;
 * otherwise it fetches the folder for its title and builds a link whose target handle carries the
 * ID, the folder type and the source's configuration. Writing joins the repository location with
 * the target's folder URL. Literal values are rejected.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.options.RrcFoldersFetcher;
import com.selvovo.connector.ibm.rrc.options.RrcRootFolderUrlFetcher;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a {@link ContainerLink} to an RRC folder resource and vice versa
 */
public class RrcFolderContainerLinkConverter extends OslcFieldValueConverter<ContainerLink> {

	/**
	 * Repository, state provider and client feed the root-folder lookup and the folder fetch; the
	 * handle builder is needed only when reading a non-root link.
	 */
	private final ArtifactRepository repository;
	private final RepositoryStateProvider repositoryStateProvider;
	private final RrcRestClient client;
	@Nullable
	private final ArtifactHandleBuilder artifactHandleBuilder;

	public RrcFolderContainerLinkConverter(ArtifactRepository repository, RepositoryStateProvider repoState,
			@Nullable ArtifactHandleBuilder artifactHandleBuilder, RrcRestClient client) {
		super();
		this.repository = repository;
		this.repositoryStateProvider = repoState;
		this.artifactHandleBuilder = artifactHandleBuilder;
		this.client = client;
	}

	@Nullable
	@Override
	protected ContainerLink unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity linkedArtifact,
			ArtifactService service) {
		// Folder containers are read only from resources, so a literal value throws
		// UnsupportedOperationException instead of being converted.
		throw new UnsupportedOperationException("RdfLiterals do not translate to ContainerLinks");
	}

	@Nullable
	@Override
	protected ContainerLink unmarshalRdfResource(@Nullable Resource rdfResource, Field<?> field,
			Entity linkedSourceArtifact, ArtifactService service) {
		if (rdfResource == null) {
			return null;
		}

		final String targetId = OslcUtil.getResourceIdFromUri(rdfResource.getURI());

		// The root folder maps to no container link, so top-level artifacts read back with a null
		// container; each non-empty ID costs a root-folder URL lookup.
		if (Strings.isNullOrEmpty(targetId) || isRootFolder(targetId, linkedSourceArtifact)) {
			return null;
		}

		// One GET per linked folder, made only to read its title for the link summary.
		final OslcResource folderDetails = client.doGet(linkedSourceArtifact, RrcUrl.fetchFolderUrl(targetId),
				OslcResource.class).getPayload();

		return createContainerLink(targetId, linkedSourceArtifact, folderDetails.getTitle(),
				artifactHandleBuilder);
	}

	@Nullable
	public static ContainerLink createContainerLink(@Nullable final String targetId, Entity linkedSourceArtifact,
			final String folderName, @Nullable ArtifactHandleBuilder artifactHandleBuilder) {
		// A null ID gives null without touching the builder.
		if (targetId != null) {
			ValueWithLabel configuration = linkedSourceArtifact.getAttributeChecked(
					RrcFieldTemplates.CONFIGURATION);

			// The same builder instance is filled and used on every call, so its ID, type and
			// configuration are overwritten each time.
			ArtifactHandleBuilder builder = Preconditions.checkNotNull(artifactHandleBuilder,
					"ArtifactHandleBuilder not initialized for Resource to Artifact conversion.");
			builder.setAttribute(RrcFields.ID, targetId);
			builder.setAttribute(RrcFields.TYPE, RrcTypes.getFolderType());
			builder.setAttribute(RrcFieldTemplates.CONFIGURATION, configuration);

			return ContainerLink.newBuilder().summary(folderName).target(builder.create()).create();
		} else {
			return null;
		}
	}

	@Override
	protected RDFNode marshalNonNullValue(Field<?> field, ContainerLink attributeValue) {
		ArtifactHandle targetHandle = attributeValue.getTarget();
		// A link without a target cannot name a folder, so it fails as a ValidationException tied
		// to the field.
		if (targetHandle == null) {
			final ValidationStatus status = new ValidationStatus();
			status.addError("Invalid target artifact handle.", field);
			throw new ValidationException(status);
		}
		String targetId = targetHandle.getAttributeChecked(RrcFields.ID);
		// Example: normalized location L and target ID X give L followed by
		// RrcUrl.fetchFolderUrl(X), so the location must join directly with that URL.
		return ResourceFactory.createResource(repository.getNormalizedLocation() + RrcUrl.fetchFolderUrl(targetId));
	}

	/**
	 * Hands the comparison to RrcFoldersFetcher.isRootFolder together with the root URL fetched
	 * for this artifact.
	 */
	private boolean isRootFolder(String targetId, Entity linkedSourceArtifact) {
		final String rootFolderUrl = new RrcRootFolderUrlFetcher(client, linkedSourceArtifact).getRootFolderUrl(
				repository, repositoryStateProvider);
		return RrcFoldersFetcher.isRootFolder(targetId, linkedSourceArtifact, rootFolderUrl);
	}
}
