/*
 * Builds a Test Director URI for an ALM entity from the repository location and the entity's
 * domain, project, type and id. The handle-based computeLocation reads those attributes and passes
 * them to the string-based one. That method picks td or tds from the repository scheme and a path
 * template from the entity type. It then fills the template with the scheme, project, domain and
 * id, in the order their placeholders appear.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;

import java.net.URI;
import java.text.MessageFormat;

/**
 * Builder for a Test Director Location URI.
 */
class TestDirectorUrlBuilder {
	private static final String SCHEME_PROJECT_DOMAIN = "{scheme}://{project}.{domain}.";
	private static final String TEST_RUNS_MODULE = "TestRunsModule-00000000090859589";

	private final ArtifactRepository repository;
	private final boolean isAlm1100;

	public TestDirectorUrlBuilder(ArtifactRepository repository, boolean isAlm1100) {
		this.repository = Preconditions.checkNotNull(repository);
		this.isAlm1100 = isAlm1100;
	}

	/**
	 * Computes a Test Director URI for a given domain/project/entityid
	 */
	URI computeLocation(ArtifactHandle handle) {
		// Domain and project are lower-cased for the host part, but type is kept as-is, so the
		// type comparisons below are case-sensitive.
		String domain = ((ValueWithLabel) handle.getAttributeChecked(AlmFieldTemplates.DOMAIN)).getId().toLowerCase();
		String project = ((ValueWithLabel) handle.getAttributeChecked(ArtifactFields.PROJECT)).getId().toLowerCase();
		String type = ((ValueWithLabel) handle.getAttributeChecked(ArtifactFields.TYPE)).getId();
		// The entity id attribute must hold a Long or the cast throws.
		Long entityId = (Long) handle.getAttributeChecked(AlmFieldTemplates.ENTITY_ID);
		return computeLocation(domain, project, type, entityId);
	}

	URI computeLocation(String domain, String project, String type, Long entityId) {
		String repositoryUrl = repository.getLocation().getSchemeSpecificPart().replace("//", "");
		String scheme = getTestDirectorScheme();
		String template = getTestDirectorUrlTemplate(type, entityId, repositoryUrl);

		String testDirectorUrl = UriUtil.replaceUriVariables(template, scheme, project, domain, entityId);
		return URI.create(testDirectorUrl);
	}

	private String getTestDirectorUrlTemplate(String type, Long entityId, String repositoryUrl) {
		String template = null;

		// Only defect, requirement, test and run are known; run is the only type whose URL depends
		// on the version flag.
		if ("defect".equals(type)) {
			template = new StringBuilder(SCHEME_PROJECT_DOMAIN).append(repositoryUrl)
					.append("/Defects?Action=FindDefect&DefectID={entityId}").toString();
		} else if ("requirement".equals(type)) {
			template = new StringBuilder(SCHEME_PROJECT_DOMAIN).append(repositoryUrl)
					.append("/Requirements?Action=FindRequirement&ReqID={entityId}").toString();
		} else if ("test".equals(type)) {
			template = new StringBuilder(SCHEME_PROJECT_DOMAIN).append(repositoryUrl)
					.append("/Test%20Plan?Action=FindTest&TestID={entityId}").toString();
		} else if ("run".equals(type)) {
			// When isAlm1100 is true, runs open through the Test Lab FindRun action; otherwise
			// through the fixed test-runs module path with IRun as the entity type.
			if (isAlm1100) {
				template = new StringBuilder(SCHEME_PROJECT_DOMAIN).append(repositoryUrl)
						.append("/Test%20Lab?Action=FindRun&RunID={entityId}").toString();
			} else {
				template = new StringBuilder(SCHEME_PROJECT_DOMAIN).append(repositoryUrl).append("/")
						.append(TEST_RUNS_MODULE).append("?EntityType=IRun&EntityID={entityId}").toString();
			}
		}

		// Any other type, including null, leaves the template unset and ends here.
		if (template == null) {
			throw new ConnectorException(MessageFormat.format("Unknown entity type ''{0}'' on artifact {1}", type, entityId));
		}

		return template;
	}

	private String getTestDirectorScheme() {
		String repoScheme = repository.getLocation().getScheme();
		// The scheme match ignores case; any scheme other than http or https throws
		// IllegalStateException.
		if (repoScheme.equalsIgnoreCase("http")) {
			return "td";
		} else if (repoScheme.equalsIgnoreCase("https")) {
			return "tds";
		}
		throw new IllegalStateException(MessageFormat.format("Unknown scheme ''{0}'' for repository: {1}", repoScheme,
				repository));

	}
}
