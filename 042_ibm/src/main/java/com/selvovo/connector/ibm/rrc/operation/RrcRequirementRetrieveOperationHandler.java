package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcApiSupport;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactFormatField;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.RrcLinkQueryResponse;
import com.selvovo.connector.ibm.rrc.models.RrcModule;
import com.selvovo.connector.ibm.rrc.models.RrcPrivateApiResource;
import com.selvovo.connector.ibm.rrc.operation.links.RrcArtifactLinkFactory;
import com.selvovo.connector.ibm.rrc.operation.links.RrcArtifactLinksExtractor;
import com.selvovo.connector.ibm.rrc.operation.links.RrcWebLinksExtractor;

import java.net.URI;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A dedicated handler for retrieving requirements, including their links and their parent module.
 */
public class RrcRequirementRetrieveOperationHandler extends RrcAbstractRetrieveOperationHandler {

	private final ArtifactService artifactService;
	private final RrcApiSupport rrcApiSupport = new RrcApiSupport();

	private final ArtifactRepository repository;
	@Nullable
	private final RrcArtifactLinkFactory artifactLinkFactory;

	/**
	 * Set only inside fetchOslcResource, when the private API reports a module URI. It stays null
	 * for base requirements and decides module membership and the ID prefix.
	 */
	@Nullable
	private RrcModule parentModule;

	/**
	 * Create a new RrcRequirementRetrieveOperationHandler instance.
	 *
	 * @param client
	 *            The rest client used for fetching the requirement and additional information (module and links)
	 * @param artifactService
	 *            The service used to look up the requirement type field options
	 * @param repository
	 *            The repository the requirement belongs to
	 * @param artifactLinkFactory
	 *            {@link RrcArtifactLinkFactory}, for creating link field entries. It must not be <code>null</code>
	 *            when the artifact conversion is completed.
	 */
	public RrcRequirementRetrieveOperationHandler(RestClient client, ArtifactService artifactService,
			ArtifactRepository repository,
			@Nullable RrcArtifactLinkFactory artifactLinkFactory) {
		super(client);
		this.artifactService = artifactService;
		this.artifactLinkFactory = artifactLinkFactory;
		this.repository = repository;
	}

	/*
	 * Fetch the requested OSLC resource.
	 */
	@Override
	protected RestResponse<OslcResource> fetchOslcResource(ArtifactHandle requestedHandle) {
		String resourceId = (String) requestedHandle.getAttributeChecked(RrcFields.ID);
		String resourceUrl = RrcUrl.fetchResourceUrl(resourceId);

		RestResponse<OslcResource> response = client.createGet(resourceUrl).execute(OslcResource.class);
		// Module lookup runs during the fetch so getModuleMembership() and getFormattedIdPrefix()
		// are valid as soon as retrieveResource() returns. This always costs a private-API
		// request, plus a module GET when the resource belongs to a module.
		ensureModuleInfo(requestedHandle, response.getPayload());

		return response;
	}

	/*
	 * Extract the requirement type from the fetched resource.
	 */
	@Override
	public ValueWithLabel getRequirementType(ArtifactSchemaScope newArtifactSchemaScope) {
		// The resource id at the end of the instanceShape URI is the option id of the
		// requirement-type field. An unknown id fails with the field label and URI in the message.
		String requirementTypeUri = response().getPayload().getInstanceShapeUriChecked();
		ValueWithLabel type = artifactService.listOptions(newArtifactSchemaScope,
				RrcFields.buildRequirementTypeField().create()).getValueById(
				OslcUtil.getResourceIdFromUri(requirementTypeUri));
		return Preconditions.checkNotNull(type, "Failed to find %s field option for instanceShape URI %s",
				RrcFields.REQUIREMENT_TYPE_TEMPLATE.getLabel(), requirementTypeUri);
	}

	/*
	 * Update the working copy with data fields necessary for post processing.
	 */
	@Override
	public void beforeArtifactConversion(ArtifactWorkingCopy initializedWorkingCopy) {
		// Runs before conversion so the converter always finds an artifact-format value on the
		// resource.
		ensureArtifactFormatFieldConversion(response().getPayload(), initializedWorkingCopy.getSchema().getFields());
	}

	/*
	 * Update the working copy with extracted data elements from the fetched OSLC resource.
	 * This method is called immediately after the fields in the working copy were populated
	 * using the OSLC resource.
	 */
	@Override
	public void afterArtifactConversion(ArtifactWorkingCopy populatedWorkingCopy) {
		// The factory may be null at construction but is required from here on; a null factory
		// fails before any links are fetched.
		Preconditions.checkNotNull(artifactLinkFactory);
		// fail early if the artifact format is not supported
		RrcArtifactFormatField.checkSupportedArtifactFormat(populatedWorkingCopy.toArtifact());

		// Both steps run after conversion because they read PROJECT, LOCATION and MODIFIED_ON from
		// the populated working copy.
		retrieveLinks(populatedWorkingCopy);
		addParentModule(populatedWorkingCopy);
	}

	private void addParentModule(ArtifactWorkingCopy populatedWorkingCopy) {
		// Only contextual requirements get a parent link and a composite revision. Base
		// requirements keep the values set by conversion.
		if (ModuleMembershipValue.CONTEXTUAL_REQUIREMENT.toOption().equals(getModuleMembership())) {
			Preconditions.checkState(parentModule != null, "Expected parentModule to be non-null. ");
			ArtifactHandleBuilder handleBuilder = Preconditions.checkNotNull(artifactLinkFactory).createHandleBuilder();
			handleBuilder.setAttribute(RrcFields.ID,
					OslcUtil.getResourceIdFromUri(Preconditions.checkNotNull(parentModule).getURI()));
			handleBuilder.setAttribute(RrcFields.TYPE, RrcTypes.getRequirementType());
			ArtifactLink moduleLink = ArtifactLink.create(handleBuilder.create());
			populatedWorkingCopy.setAttribute(ArtifactFields.PARENT_ARTIFACT, moduleLink);

			/*
			 * Parent module changes must trigger a revision change
			 */
			Date modifiedDate = (Date) populatedWorkingCopy.getAttribute(RrcFields.MODIFIED_ON);
			// Overwrites the revision set by conversion with modification date plus module URI.
			// Moving the requirement to another module therefore changes the revision even when
			// MODIFIED_ON is unchanged.
			CompositeRevisionBuilder revision = Revision.composite().add(modifiedDate).add(parentModule.getURI());
			populatedWorkingCopy.setAttribute(RrcFields.REVISION, revision.create());
		}
	}

	/*
	 * Extract the module membership from the fetched resource.
	 */
	@Override
	public ValueWithLabel getModuleMembership() {
		return parentModule == null ? ModuleMembershipValue.BASE_REQUIREMENT.toOption()
				: ModuleMembershipValue.CONTEXTUAL_REQUIREMENT.toOption();
	}

	/*
	 * Extract the formatted ID prefix of the fetched resource.
	 */
	@Override
	public String getFormattedIdPrefix() {
		// Only contextual requirements take the module's prefix for members; base requirements get
		// no prefix.
		if (ModuleMembershipValue.isContextualRequirement(getModuleMembership()) && parentModule != null) {
			return parentModule.getFormattedIdPrefixForMembers();
		}

		return "";
	}

	/**
	 * Retrieve the associated links and extract the artifact links and the web links into the link fields of the
	 * working artifact.
	 *
	 * @param workingArtifact
	 */
	private void retrieveLinks(ArtifactWorkingCopy workingArtifact) {
		// get the links
		RestResponse<RrcLinkQueryResponse> response = retrieveLinksFromRepository(workingArtifact);

		RrcArtifactLinksExtractor internalLinkExtractor = new RrcArtifactLinksExtractor(
				repository, Preconditions.checkNotNull(artifactLinkFactory), client);
		internalLinkExtractor.extractLinkFieldValues(workingArtifact, response.getPayload().getLinksByType());

		RrcWebLinksExtractor externalLinkExtractor = new RrcWebLinksExtractor(
				repository, Preconditions.checkNotNull(artifactLinkFactory));
		externalLinkExtractor.extractLinkFieldValues(workingArtifact, response.getPayload().getLinksByType());
	}

	private void ensureArtifactFormatFieldConversion(OslcResource oslcResource, List<Field<?>> fields) {
		// Unchecked cast. Fails with a NullPointerException if the schema has no artifact-format
		// field.
		Field<ValueWithLabel> artifactFormatField = (Field<ValueWithLabel>) Preconditions.checkNotNull(RrcArtifactFormatField
				.findArtifactFormatField(fields));

		String expectedArtifactFormatPropertyUri = OslcUtil.getFullPropertyUri(artifactFormatField);
		RDFNode formatValue = oslcResource.getSinglePropertyValue(expectedArtifactFormatPropertyUri);
		// An existing format value is left as is; only a missing one is filled in from
		// ArtifactFormatValue.
		if (formatValue == null) {
			String artifactFormatValue = ArtifactFormatValue.getArtifactFormatUri(oslcResource);
			oslcResource.setPropertyResource(expectedArtifactFormatPropertyUri, artifactFormatValue);
		}

	}

	private void ensureModuleInfo(ArtifactHandle requestedHandle, OslcResource payload) {
		// The module URI is read from the private-API representation, which is fetched as XML with
		// the private-API header.
		RrcPrivateApiResource privateArtifact = fetchResourceWithPrivateApi(requestedHandle);
		String moduleUri = privateArtifact.getModuleUri();
		if (moduleUri != null) {
			parentModule = client.doGet(moduleUri, RrcModule.class);
		}

	}

	private RrcPrivateApiResource fetchResourceWithPrivateApi(Entity entity) {
		RestRequest request = client.with(new RequestProcessor(new XmlSerializer())).createGet(
				RrcUrl.fetchArtifactUrl(entity));
		rrcApiSupport.addPrivateApiHeader(request);
		RestResponse<RrcPrivateApiResource> response = request.execute(RrcPrivateApiResource.class);
		return response.getPayload();
	}

	/*
	 * Extract the project ID from the fetched resource.
	 */
	@Override
	public String getProjectId() {
		// The project id comes from the resource's access-control URI rather than from a response
		// header.
		return OslcUtil.getResourceIdFromUri(getModel().getAccessControlUri());
	}

	/*
	 * Retrieves links from the provided artifact.
	 */
	private RestResponse<RrcLinkQueryResponse> retrieveLinksFromRepository(ArtifactWorkingCopy workingArtifact) {

		// Requires PROJECT and LOCATION to be populated by conversion; LOCATION must hold a URI
		// and PROJECT a ValueWithLabel.
		ValueWithLabel project = (ValueWithLabel) workingArtifact.getAttributeChecked(ArtifactFields.PROJECT);
		String sourceUri = ((URI) workingArtifact.getAttributeChecked(ArtifactFields.LOCATION)).toString();

		RestRequest request = client.createGet(RrcUrl.fetchLinksUrl(sourceUri));
		// The owning context is the project's resource URI, stored as a property on the project
		// option.
		rrcApiSupport.addOwningContextHeader(request,
				project.getProperty("com.selvovo.connector.ibm.oslc.resourceUri"));
		rrcApiSupport.addPrivateApiHeader(request);
		return request.execute(RrcLinkQueryResponse.class);
	}
}
