/*
 * Builds the web UI link for an artifact from the repository location and the artifact's type and
 * id. The UI base is the repository location with its last path segment removed, followed by
 * "/nu#action:" and a query chosen by type; types matched by none of the branches throw
 * IllegalArgumentException.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.crud.subobject.CaPpmIsSubObject;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import java.net.URI;
import java.text.MessageFormat;

public final class CaPpmUrlBuilder {

	public static URI createLocationUri(ArtifactWorkingCopy workingCopy, ArtifactRepository repository) {
		return URI.create(getArtifactUri(repository.getNormalizedLocation(), workingCopy.toHandle()));
	}

	private static String getArtifactUri(URI repoLocation, ArtifactHandle handle) {
		return MessageFormat.format("{0}/nu#action:{1}", getUiUri(repoLocation.toString()),
				getTypeSpecificQuery(handle));
	}

	private static String getTypeSpecificQuery(ArtifactHandle handle) {
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		Long id = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);

		if (isProjectModule(type)) {
			// Task, project and asset share one pattern keyed by the type id; with a type id of x
			// and id 42 it gives "projmgr.xProperties&id=42". The {n,number,#} format drops
			// grouping, so 12345 prints as "12345", not "12,345".
			return MessageFormat.format("projmgr.{0}Properties&id={1,number,#}", type.getId(), id);
		} else if (type.equals(CaPpmIncident.INCIDENT_TYPE)) {
			return MessageFormat.format("itl.incidentObject&odf_pk={0,number,#}", id);
		} else if (type.equals(CaPpmPortfolio.PORTFOLIO_TYPE)) {
			return MessageFormat.format("pfm.portfolioProperties&id={0,number,#}", id);
		} else if (type.equals(CaPpmResource.RESOURCE_TYPE)) {
			return MessageFormat.format("projmgr.editResource&id={0,number,#}", id);
		} else if (type.equals(CaPpmRisk.RISK_TYPE)) {
			return MessageFormat.format("itl.riskObject&odf_pk={0,number,#}", id);
		} else if (type.equals(CaPpmIssue.ISSUE_TYPE)) {
			return MessageFormat.format("itl.issueObject&odf_pk={0,number,#}", id);
		} else if (type.equals(CaPpmChangeRequest.CHANGE_REQUEST_TYPE)) {
			return MessageFormat.format("itl.changeObject&odf_pk={0,number,#}", id);
		} else if (new CaPpmIsSubObject().isSatisfied(handle)) {
			return MessageFormat.format("odf.subObjectProperties&odf_pk={0,number,#}&odf_code={1}", id, type.getId());
		} else {
			throw new IllegalArgumentException(MessageFormat.format("Cannot generate location for type {0}.", type.logIdentity()));
		}
	}

	private static boolean isProjectModule(ValueWithLabel type) {
		return type.equals(CaPpmTask.TASK_TYPE) || type.equals(CaPpmProject.PROJECT_TYPE) || type.equals(CaPpmAsset.ASSET_TYPE);
	}

	private static String getUiUri(String repoUri) {
		return repoUri.substring(0, repoUri.lastIndexOf('/'));
	}

	/**
	 * Private so the class is only used through its static method.
	 */
	private CaPpmUrlBuilder() {
	}

}
