/*
 * Builds TestDirector links, with a td or tds scheme, for HP ALM artifacts from a domain, project,
 * type and entity ID. computeLocation(handle) reads these from the handle, lowercases the domain
 * and project, and delegates to the public overload. That overload picks a URL template by type,
 * derives the scheme from the repository's scheme and fills in the template's variables. The host
 * part and the scheme both come from the repository passed to the constructor, which must not be
 * null.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Builds TestDirector URLs for HP ALM artifacts.
 */
public class HpAlmTestDirectorUrlBuilder {

	/**
	 * Prefix of every template: the project and domain become leading host labels in front of the
	 * repository host.
	 */
	private static final String SCHEME_PROJECT_DOMAIN = "{scheme}://{project}.{domain}.";

	private static final String TEST_RUNS_MODULE = "TestRunsModule-00000000090859589";
	private static final String TEST_LAB_MODULES = "TestLabModule-000000003649890581";

	private final ArtifactRepository repository;

	public HpAlmTestDirectorUrlBuilder(ArtifactRepository repository) {
		this.repository = Preconditions.checkNotNull(repository);
	}

	/**
	 * Domain and project are lowercased with a fixed locale so the result does not depend on the
	 * default locale. The type is left as it is, so it must match the lowercase names in
	 * getTestDirectorUrlTemplate exactly.
	 */
	URI computeLocation(ArtifactHandle handle) {

		String domain = handle.getAttributeChecked(HpAlmFieldTemplates.DOMAIN).getId()
				.toLowerCase(Locale.ENGLISH);
		String project = handle.getAttributeChecked(ArtifactFields.PROJECT).getId()
						.toLowerCase(Locale.ENGLISH);

		String type = handle.getAttributeChecked(ArtifactFields.TYPE).getId();
		Long entityId = handle.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID);

		return computeLocation(domain, project, type, entityId);
	}

	public URI computeLocation(String domain, String project, String type, Long entityId) {

		// Strips the "//" from the scheme-specific part, e.g. "//host:8080/qcbin" becomes
		// "host:8080/qcbin"; any other "//" in it is removed as well.
		String repositoryUrl = repository.getNormalizedLocation().getSchemeSpecificPart().replace("//", "");

		String scheme = getTestDirectorScheme();

		String template = getTestDirectorUrlTemplate(type, entityId, repositoryUrl);
		String testDirectorUrl = UriUtil.replaceUriVariables(template, scheme, project, domain, entityId);
		return URI.create(testDirectorUrl);
	}

	/**
	 * Seven ALM types are recognised, and the three test-lab types share one module path,
	 * differing only in EntityType. Any other type, including null, leaves the template null and
	 * throws a ConnectorException that names the type and ID.
	 */
	private String getTestDirectorUrlTemplate(String type, Long entityId, String repositoryUrl) {
		String template = null;
		if ("defect".equals(type)) {
			template = SCHEME_PROJECT_DOMAIN + repositoryUrl + "/Defects?Action=FindDefect&DefectID={entityId}";
		} else if ("requirement".equals(type)) {
			template = SCHEME_PROJECT_DOMAIN + repositoryUrl + "/Requirements?Action=FindRequirement&ReqID={entityId}";
		} else if ("test".equals(type)) {
			template = SCHEME_PROJECT_DOMAIN + repositoryUrl + "/Test%20Plan?Action=FindTest&TestID={entityId}";
		} else if ("run".equals(type)) {
			template = SCHEME_PROJECT_DOMAIN + repositoryUrl + "/" + TEST_RUNS_MODULE + "?EntityType=IRun&EntityID={entityId}";
		} else if ("test-set".equals(type)) {
			template = SCHEME_PROJECT_DOMAIN + repositoryUrl + "/" + TEST_LAB_MODULES + "?EntityType=ITestSet&EntityID={entityId}";
		} else if ("test-set-folder".equals(type)) {
			template = SCHEME_PROJECT_DOMAIN + repositoryUrl + "/" + TEST_LAB_MODULES
					+ "?EntityType=ITestSetFolder&EntityID={entityId}";
		} else if ("test-instance".equals(type)) {
			template = SCHEME_PROJECT_DOMAIN + repositoryUrl + "/" + TEST_LAB_MODULES
					+ "?EntityType=ITestInstance&EntityID={entityId}";
		}
		if (template == null) {
			throw new ConnectorException(MessageFormat.format("Unknown entity type ''{0}'' on artifact {1}", type,
					entityId));
		}
		return template;
	}

	/**
	 * Maps http to td and https to tds, ignoring case; any other scheme throws
	 * IllegalStateException.
	 */
	private String getTestDirectorScheme() {
		String repoScheme = repository.getNormalizedLocation().getScheme();

		if (repoScheme.equalsIgnoreCase("http")) {
			return "td";
		} else if (repoScheme.equalsIgnoreCase("https")) {
			return "tds";
		} else {
			throw new IllegalStateException(MessageFormat.format("Unknown scheme ''{0}'' for repository: {1}",
					repoScheme, repository));
		}
	}
}
