package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.options.RrcListRequirementTypeOptionsOperation;

import org.eclipse.jdt.annotation.Nullable;

/*
 * Hook methods for retrieve operation.
 */
abstract class RrcAbstractRetrieveOperationHandler {

	protected final RestClient client;

	/**
	 * Null until retrieveResource() runs; every accessor below reaches it through response(), so
	 * none of them may be called earlier.
	 */
	@Nullable
	private RestResponse<OslcResource> response;

	public RrcAbstractRetrieveOperationHandler(RestClient client) {
		this.client = client;
	}

	/*
	 * Fetch the requested OSLC resource.
	 */
	protected abstract RestResponse<OslcResource> fetchOslcResource(ArtifactHandle requestedHandle);

	/**
	 * Fails with a NullPointerException naming the concrete handler class if no resource has been
	 * retrieved yet.
	 */
	protected RestResponse<OslcResource> response() {
		ensureRetrieveExecuted();
		return Preconditions.checkNotNull(response);
	}

	/*
	 * Fetch and cache the resource referenced by the provided ArtifactHandle, returning its
	 * payload.
	 */
	public final OslcResource retrieveResource(ArtifactHandle requestedHandle) {
		// Each call replaces the cached response, so all later accessors describe the most
		// recently retrieved handle.
		response = fetchOslcResource(requestedHandle);
		Preconditions.checkNotNull(response, "fetchOslcArtifact() must provide a non-null response.");
		return response.getPayload();
	}

	/*
	 * Extract the project id from the fetched resource.
	 */
	public abstract String getProjectId();

	/*
	 * Callback for updating the working copy with data fields necessary for post processing.
	 * This method is called immediately before the resource fields are converted in the
	 * working copy.
	 */
	public void beforeArtifactConversion(ArtifactWorkingCopy initializedWorkingCopy) {
	}

	/*
	 * Callback for updating the working copy with extracted data elements from the fetched
	 * OSLC resource.  This method is called immediately after the fields in the working copy
	 * were populated using the OSLC resource.
	 */
	public void afterArtifactConversion(ArtifactWorkingCopy populatedWorkingCopy) {
	}

	/*
	 * Get the formatted ID prefix of the fetched resource.
	 */
	public String getFormattedIdPrefix() {
		return "";
	}

	/*
	 * Get the requirement type value option of the fetched resource.
	 */
	public ValueWithLabel getRequirementType(ArtifactSchemaScope newArtifactSchemaScope) {
		return RrcListRequirementTypeOptionsOperation.NOT_APPLICABLE_REQUIREMENT_TYPE;
	}

	/*
	 * Get the fetched resource.
	 */
	public OslcResource getModel() {
		return response().getPayload();
	}

	/*
	 * Extract the ETag from the fetched resource.
	 */
	public String getETag() {
		// The ETag comes from the HTTP response headers, not from the OSLC payload.
		return response().getHeaderChecked("ETag");
	}

	/*
	 * Get the module membership value option of the fetched resource.
	 */
	public ValueWithLabel getModuleMembership() {
		return ModuleMembershipValue.NOT_APPLICABLE.toOption();
	}

	/**
	 * Preconditions.checkNotNull throws a NullPointerException whose message is formatted with the
	 * runtime class name.
	 */
	private void ensureRetrieveExecuted() {
		Preconditions.checkNotNull(response, "retrieveResource() must be called before any other method in %s.",
				this.getClass().getName());
	}
}
