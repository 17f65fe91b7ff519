/*
 * Builds the browser URL of an artifact in Rally's UI by filling a template with the repository
 * location, project id, a type path and the object id. For example, project reference
 * ".../project/123" and a Defect with id 456 give "{repo}/#/123u/detail/defect/456".
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.rally.RallyConstants;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.model.Reference;

import java.net.URI;

/**
 * Class for obtaining the link to an artifact in the Rally user interface
 */
class RallyArtifactLocation {
    public static URI create(ArtifactRepository repo, ArtifactResult result) {
        return URI.create(UriUtil.replaceUriVariables("{repo:unencoded}/#/{proj}u/detail/{type}/{id}", repo
                .getNormalizedLocation(), getProjectId(result), getPrimaryUrlType(result), result.getObjectId()));
    }

    private static String getProjectId(ArtifactResult artifactResult) {
        Reference project = artifactResult.getProject();
        // Takes the text after the last '/'; a reference without a slash is used whole.
        return project.getReferenceUri().substring(project.getReferenceUri().lastIndexOf('/') + 1);
    }

    private static String getPrimaryUrlType(ArtifactResult result) {
        if ("Defect".equals(result.getType())) {
            return "defect";
        } else if ("HierarchicalRequirement".equals(result.getType())) {
            return "userstory";
        } else if ("Feature".equals(result.getType())) {
            // A fixed locale lowercases this to "portfolioitem/feature" whatever the JVM default
            // locale is.
            return "PortfolioItem/Feature".toLowerCase(RallyConstants.DATE_TIME_FORMAT_LOCALE); // "portfolioitem/feature";
        } else if ("TestCase".equals(result.getType())) {
            return "testcase";
        } else {
            // Types without a UI path stop the URL build, with the type name as the message.
            throw new IllegalStateException(result.getType());
        }
    }

    private RallyArtifactLocation() {
    }

}
