/*
 * Works out the URL of a project's root folder for the entity given at construction. When
 * RrcServerVersionUtil.is603AndLater holds and the schema has a component field, it queries for
 * folders whose parent is the project, within the chosen configuration's context, and caches the
 * result per component and configuration. Otherwise the URL is built from the repository location
 * and the project id. The REST client is wrapped with an XML request processor for these calls.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcRepositorySchema;
import com.selvovo.connector.ibm.rrc.models.RrcFoldersQueryResponse;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;

import java.net.URI;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RrcRootFolderUrlFetcher {

	private static final Logger LOGGER = LoggerFactory.getLogger(RrcRootFolderUrlFetcher.class);

	/**
	 * Static, so the cache is shared by every fetcher; it holds up to 1000 component/configuration
	 * keys, each mapped to a root folder URL.
	 */
	private static final Cache<String, String> ROOT_FOLDER_URL_CACHE = CacheBuilder.newBuilder().maximumSize(1000)
			.build();
	private final RrcRestClient client;
	private final Entity entity;

	public RrcRootFolderUrlFetcher(RrcRestClient client, Entity entity) {
		this.client = client.with(new RrcXmlRequestProcessor());
		this.entity = entity;
	}

	public String getRootFolderUrl(final ArtifactRepository repository,
			RepositoryStateProvider repositoryStateProvider) {
		if (RrcServerVersionUtil.is603AndLater(repositoryStateProvider)
				&& (entity.getSchema().hasField(ArtifactFields.COMPONENT))) {
			return getRootFolderUrlFromComponentAndConfiguration(repository);
		} else {
			String projectId = entity.getAttributeChecked(ArtifactFields.PROJECT).getId();
			// For repository location L and project id p this gives L/folders/p, with no server
			// call.
			return repository.getNormalizedLocation() + "/folders/" + projectId;
		}
	}

	private String getRootFolderUrlFromComponentAndConfiguration(final ArtifactRepository repository) {
		final ValueWithLabel project = entity.getAttributeChecked(ArtifactFields.PROJECT);
		final ValueWithLabel component = entity.getAttributeChecked(ArtifactFields.COMPONENT);
		final ValueWithLabel configuration = entity.getAttributeChecked(RrcFieldTemplates.CONFIGURATION);
		// The key joins the component and configuration ids with a slash, so c1 and s2 give c1/s2;
		// the project is not part of the key.
		final String componentAndConfigurationKey = component.getId() + "/" + configuration.getId();

		try {
			return ROOT_FOLDER_URL_CACHE.get(componentAndConfigurationKey, new Callable<String>() {
				@Override
				public String call() throws Exception {
					return retrieveRootFolderUrlFromComponentAndConfiguration(project, component, configuration,
							repository);
				}
			});
		} catch (ExecutionException e) {
			// ExecutionException carries a checked exception from the loader; after a debug log
			// the lookup is retried once without the cache, so a second failure propagates.
			// Runtime exceptions, such as those from the checks in getSingleRootFolderChecked,
			// arrive as Guava's UncheckedExecutionException and are not caught here.
			LOGGER.debug(
					MessageFormat.format("Error retrieving cache value for component ''{0}'' and configuration ''{1}''",
							component.getLabel(), configuration.getLabel()),
					e);
			return retrieveRootFolderUrlFromComponentAndConfiguration(project, component, configuration, repository);
		}

	}

	private String retrieveRootFolderUrlFromComponentAndConfiguration(ValueWithLabel project, ValueWithLabel component,
			ValueWithLabel configuration, ArtifactRepository repository) {
		final String configurationUrl = getLocalConfigurationUrl(repository, component, configuration);
		final List<String> folders = fetchRootFolders(project, configurationUrl);
		return getSingleRootFolderChecked(folders, configurationUrl, project.getLabel());
	}

	/**
	 * Uses the configuration's global-configuration stream URI only when the repository has a
	 * non-empty global configuration location and the configuration carries a resource URI;
	 * otherwise it uses the component's default stream location.
	 */
	private String getLocalConfigurationUrl(final ArtifactRepository repository, ValueWithLabel component,
			ValueWithLabel configuration) {
		final String configurationUrl;

		if (haveGlobalConfigurationAndResourceUri(repository, configuration)) {
			configurationUrl = configuration.getProperty("com.selvovo.connector.ibm.rrc.stream-uri-global-config");
		} else {
			configurationUrl = component.getProperty("com.selvovo.connector.ibm.rrc.default-stream-location");
		}

		return configurationUrl;
	}

	private boolean haveGlobalConfigurationAndResourceUri(final ArtifactRepository repository,
			ValueWithLabel configuration) {
		return hasGlobalConfiguration(repository)
				&& configuration.hasProperty("com.selvovo.connector.ibm.oslc.resourceUri");
	}

	private boolean hasGlobalConfiguration(final ArtifactRepository repository) {
		final URI globalConfigurationLocation = repository
				.getAttribute(RrcRepositorySchema.GC_CONFIGURATION_LOCATION);
		return globalConfigurationLocation != null && !Strings.isNullOrEmpty(globalConfigurationLocation.toASCIIString());
	}

	/**
	 * Queries folders whose parent is the project's resource URI. The Configuration-Context header
	 * has the server evaluate the query in the chosen configuration, and OSLC-Core-Version 2.0
	 * asks for the OSLC 2.0 response form.
	 */
	private List<String> fetchRootFolders(ValueWithLabel project, String configurationUrl) {
		final RrcFoldersQueryResponse response = client
				.getRestClient()
				.createGet(
						MessageFormat.format("folders?oslc.where=public_rm:parent={0}",
								project.getProperty("com.selvovo.connector.ibm.oslc.resourceUri")), new Object[0])
				.httpHeader("OSLC-Core-Version", "2.0")
				.httpHeader("Configuration-Context", configurationUrl)
				.execute(RrcFoldersQueryResponse.class).getPayload();

		return response.getFolderUris();
	}

	/**
	 * Zero or several folders, or an empty URI, throw IllegalStateException with a hint about the
	 * user's access to the project area.
	 */
	private String getSingleRootFolderChecked(List<String> folders, String configurationUrl, String projectLabel) {
		Preconditions.checkState(
				folders.size() == 1,
				"Expected exactly one root folder for project: %s, found %d. Ensure that either the user has read access for, or is a member of, the project area.",
				projectLabel, folders.size());
		final String rootFolderUri = folders.get(0);
		Preconditions.checkState(!Strings.isNullOrEmpty(rootFolderUri), "Cannot find root folder of configuration %s",
				configurationUrl);
		return rootFolderUri;
	}
}
