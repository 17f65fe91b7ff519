/*
 * Builds a folder artifact for handles where the RrcIsFolder condition holds. It fetches the
 * folder model, builds a schema scope from the handle plus project and component options, and
 * fills the remaining folder fields with fixed not-applicable options. The resource is then
 * unmarshalled into a working copy. When the summary comes back as the text "null", the folder is
 * read again through the private API to get its title, revision and parent-folder link. The
 * formatted ID is copied from the summary afterwards, so it also reflects a title fetched that
 * way.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcFolderFields;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.converter.RrcArtifactUnmarshaller;
import com.selvovo.connector.ibm.rrc.converter.RrcFolderContainerLinkConverter;
import com.selvovo.connector.ibm.rrc.converter.RrcFormattedIdConverter;
import com.selvovo.connector.ibm.rrc.options.RrcListArtifactFormatCategoryOptionsOperation;
import com.selvovo.connector.ibm.rrc.options.RrcListRequirementTypeOptionsOperation;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;

import javax.inject.Inject;

import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieve a folder artifact from OSLC.
 */
@ConditionalOperation(RrcIsFolder.class)
public class RrcRetrieveFolderArtifactOperation extends RetrieveArtifactOperation {

	@Inject
	private RrcRestClient client;

	@Inject
	private ArtifactService service;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Inject
	private RepositoryStateProvider repoState;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
		// Fetch, scope-building and conversion must run in this order, because the working copy is
		// created from a scope that uses model values.
		RrcFolderModel model = new RrcSingleFolderFetcher(this.client).getFolderModel(handle);
		ArtifactWorkingCopy workingCopy = createWorkingCopy(model, handle);
		convert(model, workingCopy);
		return workingCopy.toArtifact();
	}

	private ArtifactWorkingCopy createWorkingCopy(RrcFolderModel model, ArtifactHandle handle) {
		// Type and configuration are set first, so the project and component options below are
		// looked up with a scope that already holds them.
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		scope.setAttribute(RrcFields.TYPE, handle.getAttributeChecked(RrcFields.TYPE));
		scope.setAttribute(RrcFieldTemplates.CONFIGURATION,
				handle.getAttribute(RrcFieldTemplates.CONFIGURATION));
		// getOrCreateById returns the matching option for the model's project id, creating one if
		// none matches.
		scope.setAttribute(RrcFields.PROJECT, getProject(model, scope));
		scope.setAttribute(ArtifactFields.COMPONENT, getComponent(model, scope));
		// Folders get fixed not-applicable values for requirement type, module membership and
		// format category.
		scope.setAttribute(RrcFieldTemplates.REQUIREMENT_TYPE, RrcListRequirementTypeOptionsOperation.NOT_APPLICABLE_REQUIREMENT_TYPE);
		scope.setAttribute(RrcFieldTemplates.MODULE_MEMBERSHIP, ModuleMembershipValue.NOT_APPLICABLE.toOption());
		scope.setAttribute(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY, RrcListArtifactFormatCategoryOptionsOperation.NOT_APPLICABLE_REQUIREMENT_TYPE);
		return newArtifactWorkingCopy(scope);
	}

	private ValueWithLabel getProject(RrcFolderModel model, ArtifactSchemaScope scope) {
		ArtifactOptions options = this.optionsProvider.getOptions(scope, RrcFields.PROJECT);
		return options.getOrCreateById(model.getProjectId());
	}

	private ValueWithLabel getComponent(RrcFolderModel model, ArtifactSchemaScope scope) {
		ArtifactOptions options = this.optionsProvider.getOptions(scope, RrcFields.COMPONENT);
		return options.getOrCreateById(model.getComponentId());
	}

	private void convert(RrcFolderModel model, ArtifactWorkingCopy workingCopy) {
		// Unmarshalling runs first because the fallback check reads the summary it writes.
		unmarshall(model, workingCopy);
		retrieveAndConvertPrivateApiFields(workingCopy);
		// Runs after the private-API fallback so the formatted ID takes the fetched title.
		setFormattedIdToSummary(workingCopy);
		workingCopy.setAttribute(RrcFolderFields.getCreatedDate(), model.getCreatedDate());
		workingCopy.setAttribute(RrcFolderFields.getModifiedDate(), model.getLastModifiedDate());
	}

	private void unmarshall(RrcResourceModel model, ArtifactWorkingCopy workingCopy) {
		RrcArtifactUnmarshaller unmarshaller = RrcArtifactUnmarshaller.createUnmarshaller(workingCopy, this.service, this.repository, this.repoState,
				this.client, this.newHandleBuilder(), this.optionsProvider);
		unmarshaller.unmarshalArtifact(model.getResource(), model.getETag(), new RrcFormattedIdConverter(""), workingCopy);
	}

	private void retrieveAndConvertPrivateApiFields(ArtifactWorkingCopy workingCopy) {
		if (summaryNotRetrieved(workingCopy)) {
			addMissingFieldsFromPrivateApi(workingCopy);
		}
	}

	/**
	 * True only when the summary is exactly the text "null"; getAttributeChecked is used to read
	 * it.
	 */
	private boolean summaryNotRetrieved(ArtifactWorkingCopy workingCopy) {
		// TODO figure out why "null" string is set as summary
		return workingCopy.getAttributeChecked(ArtifactFields.SUMMARY).equals("null");
	}

	private void addMissingFieldsFromPrivateApi(ArtifactWorkingCopy workingCopy) {
		OslcResource resource = getFolderResource(workingCopy);
		// The summary is set before addRevision, which reads it back as the folder name.
		workingCopy.setAttribute(ArtifactFields.SUMMARY, resource.getTitle());
		addRevision(workingCopy, resource);
		addParentLink(workingCopy, resource);
	}

	private OslcResource getFolderResource(ArtifactWorkingCopy workingCopy) {
		// With the private flag on a 7.0+ server, the path is first mapped through the correlator.
		// The configuration header comes from the working copy's configuration attribute, which
		// was copied from the handle.
		return this.client.with(new RrcXmlRequestProcessor())
			.forPrivateApi()
			.doGet(workingCopy, "/folders/{#resourceID}", OslcResource.class)
			.getPayload();
	}

	private void addRevision(ArtifactWorkingCopy workingCopy, OslcResource resource) {
		String folderName = workingCopy.getAttributeChecked(ArtifactFields.SUMMARY);
		// The revision combines the folder name and the parent folder id; the parent id is null
		// when the resource has no parent property.
		Revision revision = Revision.composite().add(folderName).add(getParentFolderUri(resource)).create();
		workingCopy.setAttribute(RrcFields.REVISION, revision);
	}

	private void addParentLink(ArtifactWorkingCopy workingCopy, OslcResource rdfResource) {
		String targetId = getParentFolderUri(rdfResource);
		// The container link is built from the parent id and the resource title; the parent id may
		// be null.
		workingCopy.setAttribute(RrcFieldTemplates.FOLDER_CONTAINER,
				RrcFolderContainerLinkConverter.createContainerLink(targetId, workingCopy, rdfResource.getTitle(), this.newHandleBuilder()));
	}

	@Nullable
	private String getParentFolderUri(OslcResource rdfResource) {
		// A missing navigation parent property yields null instead of a link target.
		RDFNode parentFolderNode = rdfResource.getSinglePropertyValue("http://jazz.net/ns/rm/navigation#parent");
		if (parentFolderNode != null) {
			// Only the resource id taken from the parent URI is kept, not the full URI.
			return OslcUtil.getResourceIdFromUri(parentFolderNode.asResource().getURI());
		} else {
			return null;
		}
	}

	private void setFormattedIdToSummary(ArtifactWorkingCopy workingCopy) {
		// Folders use their summary as the formatted ID.
		workingCopy.setAttribute(ArtifactFields.FORMATTED_ID, workingCopy.getAttributeChecked(ArtifactFields.SUMMARY));
	}
}
