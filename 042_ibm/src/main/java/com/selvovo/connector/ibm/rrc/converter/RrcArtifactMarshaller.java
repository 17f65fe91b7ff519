/*
 * Turns an artifact into a resource for writing back, on top of the generic OSLC marshaller. The
 * constructor strips link fields from the requested fields, then registers converters for integer,
 * float, rich text and person values and for the folder-container field. New resources get the RRC
 * namespace prefixes. After conversion, an artifact that has a parent field but no parent value,
 * and is not a contextual requirement, is pointed at the repository root folder.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactMarshaller;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcIntegerConverter;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.oslc.converter.OslcFloatConverter;
import com.selvovo.connector.ibm.rrc.RrcRdfNamespaces;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.options.RrcRootFolderUrlFetcher;

import java.util.Collection;

import org.apache.jena.rdf.model.RDFNode;

/**
 * Marshalls an Artifact to an OSLC resource
 */
public class RrcArtifactMarshaller extends OslcArtifactMarshaller {

	/**
	 * Repository, state provider and client are shared by the folder-container converter and by
	 * the root-folder lookup done after conversion.
	 */
	private final ArtifactRepository repository;
	private final RepositoryStateProvider repositoryStateProvider;
	private final RrcRestClient client;

	public RrcArtifactMarshaller(Collection<Field<?>> fieldsToConvert, String oslcResourceTypeUri,
			ArtifactRepository repository, RepositoryStateProvider repositoryStateProvider, RrcRestClient client) {
		super(OslcMarshallableFieldPredicate.filterOslcMarshallable(fieldsToConvert), oslcResourceTypeUri);
		this.repository = repository;
		this.repositoryStateProvider = repositoryStateProvider;
		this.client = client;
		// Runs after the fields are assigned because the converters built there read client,
		// repository and repositoryStateProvider; called earlier they would get nulls.
		addBindingsForRrc();
	}

	private void addBindingsForRrc() {
		bindFieldType(Long.class, new OslcIntegerConverter());
		bindFieldType(Double.class, new OslcFloatConverter());
		bindFieldType(RichText.class, new RrcRichTextConverter());
		// The person converter needs the users base path, read from repository state at
		// construction time, so the state provider must already hold it.
		bindFieldType(PersonHandle.class, new RrcPersonConverter(getBaseUserPath(), client.getRestClient()));
		// No handle builder is passed; marshalling a ContainerLink to a folder URL does not use
		// one.
		bindField(RrcFieldTemplates.FOLDER_CONTAINER, new RrcFolderContainerLinkConverter(repository,
				repositoryStateProvider, null, client));
	}

	private String getBaseUserPath() {
		// checkNotNull throws NullPointerException when the provider is null; the state it returns
		// is then looked up by USERS_BASE_PATH.
		return Preconditions.checkNotNull(repositoryStateProvider).get().get(
				JazzRetrieveRepositoryStateOperation.USERS_BASE_PATH);
	}

	protected void initializeNewOslcResource(OslcResource newResource) {
		RrcRdfNamespaces.setRrcNamespacePrefixes(newResource);
	}

	protected void afterConversionToOslcResource(OslcResource newResource, Artifact artifact) {
		defaultNullParentFolderToRootFolder(newResource, artifact);
	}

	private void defaultNullParentFolderToRootFolder(OslcResource newResource, Artifact artifact) {
		// Set a missing parent folder to the repository root folder.
		final Field<?> parentField = artifact.getSchema().getField(StandardFields.PARENT_ARTIFACT);
		// Artifacts whose schema has no parent field, and contextual requirements, keep whatever
		// parent the conversion produced.
		if (parentField == null || ModuleMembershipValue.isContextualRequirement(artifact)) {
			//If null or contextual requirement, bail.
			return;
		}

		final String parentPropertyUri = OslcUtil.getFullPropertyUri(parentField);
		RDFNode parentFolder = newResource.getSinglePropertyValue(parentPropertyUri);

		// Only an empty parent property is filled, so the root-folder URL lookup for this artifact
		// happens only when no parent was set.
		if (parentFolder == null) {
			String rootFolderUrl = new RrcRootFolderUrlFetcher(client, artifact).getRootFolderUrl(repository,
					repositoryStateProvider);
			newResource.setPropertyResource(parentPropertyUri, rootFolderUrl);
		}
	}
}
