/*
 * Builds a browser URI for a Rally artifact from four parts: the repository location, the project
 * id cut from the project reference URI, a URL type derived from the artifact's type, and the
 * artifact's object id.
 */
package com.selvovo.connector.rally.convert;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.rally.model.ArtifactResult;

import java.text.MessageFormat;
import java.util.Locale;

public class RallyArtifactReferenceCreator {
	/**
	 * The literal u after the project id is part of the template: for project id 123, a defect
	 * with id 7 yields {repo}/#/123u/detail/defect/7.
	 */
	public String createUriFromObject(ArtifactRepository repository, ArtifactResult object, String projectReferenceUri) {

		// workspace/default/detail/defect/1542408316
		return UriUtil.replaceUriVariables("{repo:unencoded}/#/{proj}u/detail/{type:unencoded}/{id}", repository.getNormalizedLocation(), getProjectId(projectReferenceUri),
				getPrimaryUrlType(object), object.getObjectId());
	}

	/**
	 * Given a URL like, "https://rally1.rallydev.com/slm/webservice/v2.0/project/1159351319x", return "1159351319x"
	 * 
	 * @param projectReferenceUri
	 * @return
	 */
	private String getProjectId(String projectReferenceUri) {
		// If there is no slash, lastIndexOf gives -1 and the whole string is returned.
		return projectReferenceUri.substring(projectReferenceUri.lastIndexOf('/') + 1);
	}

	/**
	 * Return a URL component based on the objects primary type
	 * 
	 * @param object
	 * @return type string
	 */
	@VisibleForTesting
	String getPrimaryUrlType(ArtifactResult object) {
		String type = object.getType();
		switch (type) {
		case "HierarchicalRequirement":
			return "userstory";
		case "Defect":
			return "defect";
		case "Iteration":
			return "iteration";
		case "TestCase":
			return "testcase";
		case "TestCaseResult":
			return "testcaseresult";
		case "Task":
			return "task";
		default: {
			// check for Portfolio Item types
			String referenceUri = object.getReferenceUri();
			// For type Feature this gives portfolioitem/feature, which is returned only if the
			// reference URI contains it; any other unknown type throws IllegalStateException.
			String secondaryType = MessageFormat.format("{0}/{1}",
					new Object[] { "portfolioitem", type.toLowerCase(Locale.getDefault()) });
			if (referenceUri != null && referenceUri.contains(secondaryType)) {
				return secondaryType;
			} else {
				throw new IllegalStateException(type);
			}
		}
		}
	}

}
