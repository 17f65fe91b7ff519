/*
 * Reads a fetched resource into an artifact working copy, on top of the generic OSLC unmarshaller.
 * createUnmarshaller keeps the schema fields outside the schema scope other than the ID, and the
 * constructor also drops link fields before registering converters for float, rich text, person,
 * artifact-format and folder-container values. unmarshalArtifact binds the formatted-ID converter,
 * runs the base conversion, then sets the ETag, the resource URI and a location built from the
 * configuration. A folder's revision changes with its name or parent, and a requirement's with its
 * modified time, module or folder.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactUnmarshaller;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcDateTimeConverter;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.oslc.converter.OslcFloatConverter;
import com.selvovo.connector.ibm.rrc.RrcFolderFields;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.RrcModule;
import com.selvovo.connector.ibm.rrc.operation.RrcResourceLocation;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Unmarshalls an OSLC resource to an Artifact
 */
public class RrcArtifactUnmarshaller extends OslcArtifactUnmarshaller {

	/**
	 * Passes a null handle builder, which createContainerLink rejects, so this form suits only
	 * resources whose folder link is absent, empty or the root folder.
	 */
	public RrcArtifactUnmarshaller(Collection<Field<?>> fieldsToUnmarshall, ArtifactService service,
			ArtifactRepository repository, RepositoryStateProvider repositoryStateProvider, RrcRestClient client,
			@Nullable ArtifactOptionsProvider optionsProvider) {
		this(fieldsToUnmarshall, service, repository, repositoryStateProvider, client, null, optionsProvider);
	}

	public RrcArtifactUnmarshaller(Collection<Field<?>> fieldsToUnmarshall, ArtifactService service,
			ArtifactRepository repository, RepositoryStateProvider repositoryStateProvider, RrcRestClient client,
			@Nullable ArtifactHandleBuilder artifactHandleBuilder, @Nullable ArtifactOptionsProvider optionsProvider) {
		super(OslcMarshallableFieldPredicate.filterOslcMarshallable(fieldsToUnmarshall), service, optionsProvider, null);
		addBindingsForRrc(repository, repositoryStateProvider, client, artifactHandleBuilder);
	}

	private void addBindingsForRrc(ArtifactRepository repository, RepositoryStateProvider repoState,
			RrcRestClient client, @Nullable ArtifactHandleBuilder artifactHandleBuilder) {
		bindFieldType(Double.class, new OslcFloatConverter());
		bindFieldType(RichText.class, new RrcRichTextConverter());
		// Unlike the marshaller's person converter, this one is built without a users base path.
		bindFieldType(PersonHandle.class, new RrcPersonConverter(client.getRestClient()));
		bindField(RrcFieldTemplates.ARTIFACT_FORMAT, new RrcArtifactFormatValueWithLabelConverter());
		bindField(RrcFieldTemplates.FOLDER_CONTAINER, new RrcFolderContainerLinkConverter(repository, repoState,
				artifactHandleBuilder, client));
	}

	/**
	 * Folders and requirements are the only types accepted; any other type fails checkState with
	 * an IllegalStateException naming its type URI.
	 */
	protected <T extends MutableEntity> void unmarshalRevision(OslcResource rdfResource, T mutableEntity) {
		if (RrcTypes.isFolder(mutableEntity)) {
			unmarshallFolderRevision(mutableEntity, rdfResource);
		} else {
			Preconditions.checkState(RrcTypes.isRequirement(mutableEntity), "Unknown Artifact Type %s",
					RrcTypes.getTypeUri(mutableEntity));
			unmarshallRequirementRevision(mutableEntity, rdfResource);
		}
	}

	private void unmarshallFolderRevision(MutableEntity entity, OslcResource rdfResource) {
		// Reads SUMMARY from the entity, so the folder name must already be set before the
		// revision is built.
		String folderName = entity.getAttributeChecked(ArtifactFields.SUMMARY);
		String parentFolderId = RrcFolderFields.getParentFolderId(rdfResource);
		// Example: a folder named Specs under parent ID F1 yields the composite Specs then F1;
		// renaming or moving the folder changes the revision.
		Revision revision = Revision.composite().add(folderName).add(parentFolderId).create();
		entity.setAttribute(RrcFields.REVISION, revision);
	}

	private void unmarshallRequirementRevision(MutableEntity mutableEntity, OslcResource rdfResource) {
		mutableEntity.setAttribute(RrcFields.REVISION, getRequirementRevision(rdfResource));
	}

	/**
	 * A requirement's revision is composed of its modified time and its parent module or parent folder. A change to
	 * any of these changes the revision.
	 */
	@VisibleForTesting
	static Revision getRequirementRevision(OslcResource rdfResource) {
		final Date modifiedDate = getModifiedDate(rdfResource);

		final CompositeRevisionBuilder revision = Revision.composite();
		revision.add(modifiedDate);
		// Contextual requirement: include the parent module.
		if (rdfResource.hasProperty("http://www.ibm.com/xmlns/rdm/rdf/module")) {
			final String moduleUri = RrcModule.getParentModuleUri(rdfResource);
			revision.add(moduleUri);
		} else if (rdfResource.hasProperty("http://jazz.net/ns/rm/navigation#parent")) {
			// Requirement in a folder, not in a module: include the parent folder.
			final String parentFolderId = RrcFolderFields.getParentFolderId(rdfResource);
			revision.add(parentFolderId);
		}
		return revision.create();
	}

	/**
	 * Builds the standard modified field only to get its full property URI, then parses that
	 * single value as a date-time literal.
	 */
	static Date getModifiedDate(OslcResource rdfResource) {
		final String modifiedDateUri = OslcUtil.getFullPropertyUri(OslcStandardFields.getBuilderChecked("modified")
				.create());
		final RDFNode modifiedDate = rdfResource.getSinglePropertyValue(modifiedDateUri);
		// A missing modified value throws IllegalStateException naming the resource ID, since no
		// requirement revision can be formed without it.
		if (modifiedDate == null) {
			throw new IllegalStateException(MessageFormat.format("Invalid modification date for artifact {0}",
					OslcUtil.getResourceIdFromUri(rdfResource.getURI())));
		}
		// asLiteral throws if the node is a resource rather than a literal.
		Literal rdfLiteral = Preconditions.checkNotNull(modifiedDate).asLiteral();
		return Preconditions.checkNotNull(OslcDateTimeConverter.convertRdfLiteralToDateTime(rdfLiteral));
	}

	public static RrcArtifactUnmarshaller createUnmarshaller(ArtifactWorkingCopy workingCopy, ArtifactService service,
			ArtifactRepository repository, RepositoryStateProvider repoState, RrcRestClient client,
			ArtifactHandleBuilder handleBuilder, ArtifactOptionsProvider optionsProvider) {
		return new RrcArtifactUnmarshaller(getFieldsToConvert(service, workingCopy.getSchema()), service, repository,
				repoState, client, handleBuilder, optionsProvider);
	}

	/**
	 * Applies OslcConvertiblePredicate in schema order; the constructor then removes link fields,
	 * so both filters shape the final list.
	 */
	private static List<Field<?>> getFieldsToConvert(ArtifactService service, Schema schema) {
		return FluentIterable.from(schema.getFields()).filter(new OslcConvertiblePredicate(service)).toList();
	}

	public void unmarshalArtifact(OslcResource resource, String eTag,
			RrcFormattedIdConverter formattedIdConverter, ArtifactWorkingCopy workingCopy) {
		// The formatted-ID converter is rebound on each call, so the one passed most recently is
		// used.
		bindField(ArtifactFields.FORMATTED_ID, formattedIdConverter);
		super.unmarshalArtifact(resource, workingCopy);
		// ETag and resource URI are set after the base conversion, so these values replace
		// anything it wrote to those fields.
		workingCopy.setAttribute(OslcStandardFields.ETAG, eTag);
		// URI.create throws IllegalArgumentException when the resource URI is not a valid URI.
		workingCopy.setAttribute(RrcFieldTemplates.RESOURCE_URI, URI.create(resource.getURI()));
		setLocation(resource, workingCopy);
	}

	private void setLocation(OslcResource resource, ArtifactWorkingCopy workingCopy) {
		// CONFIGURATION must already be on the working copy when the location is built.
		ValueWithLabel configuration = workingCopy.getAttributeChecked(RrcFieldTemplates.CONFIGURATION);
		workingCopy.setAttribute(ArtifactFields.LOCATION, new RrcResourceLocation(configuration).convert(resource));
	}
}
