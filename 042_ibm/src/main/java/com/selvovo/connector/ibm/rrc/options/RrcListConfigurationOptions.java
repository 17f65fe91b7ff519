/*
 * Builds the list of selectable configurations for a configuration field. The list always starts
 * with a "Not applicable" entry, and global configurations are added only when the context has no
 * project field or its project is marked versioned. The configurations are read from the
 * repository's global configuration location. When RrcServerVersionUtil.is604AndLater reports
 * true, active project areas are loaded first and stream configurations are queried per project
 * through OSLC; otherwise one query for mutable configurations is run. A result is kept only if it
 * has an identifier, title and URI, and, when a component is selected, only if one of its streams
 * is also a configuration stream of that component. The component's stream list is cached in a
 * field for the instance.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRequestProcessor;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;
import com.selvovo.connector.ibm.jazz.oslc.http.RdfDeserializer;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.models.RrcProjectArea;
import com.selvovo.connector.ibm.rrc.models.RrcProjectAreas;
import com.selvovo.connector.ibm.rrc.models.RrcStreamsResponse;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamMetadataResponse;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.rest.RrcJsonResponseProcessor;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlResponseProcessor;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.jena.shared.PropertyNotFoundException;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operation to provide a list of {@link ValueWithLabel} resources to be selected as Configurations.
 * 
 */
public class RrcListConfigurationOptions extends ListFieldOptionsOperation {

    /**
     * The Custom property for storing the global configuration stream URI.
     */
    public static final String PROPERTY_STREAM_URI_GLOBAL_CONFIG = "com.selvovo.connector.ibm.rrc.stream-uri-global-config";
    /**
     * The Custom property for storing the change management settings of the configuration stream.
     */
    public static final String PROPERTY_CHANGE_MANAGEMENT_SETTING = "com.selvovo.connector.ibm.rrc.change-management-settings";
    /**
     * Placed first in every returned list, so there is still a choice when no configurations are
     * found or global configuration is unavailable.
     */
    public static final ValueWithLabel NOT_APPLICABLE = ValueWithLabel.create("n/a", "Not applicable");
    private static final Logger LOGGER = LoggerFactory.getLogger(RrcListConfigurationOptions.class);

    @Inject
    private RestClient client;

    @Inject
    private RrcRestClient rrcClient;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider stateProvider;

    /**
     * Filled on first use by getComponentStreamUris and reused for every configuration checked
     * afterwards, so the component's streams are requested once per instance instead of once per
     * configuration.
     */
    @Nullable
    private List<String> componentConfigurationStreamUris;

    /**
     * Returns only NOT_APPLICABLE unless the schema lacks a project field or the project is
     * versioned. Fetched configurations follow it in server order, because getOptionsOrdering
     * applies no sorting.
     */
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = Lists.newArrayList(NOT_APPLICABLE);
        // The hasField test comes first and || short-circuits, so isVersionedProject, which reads
        // the project through getAttributeChecked, runs only when a project field exists.
        if (!getContext().getSchema().hasField(ArtifactFields.PROJECT) || isVersionedProject(getContext())) {
            options.addAll(listConfigurations(fetchGlobalConfigurations()));
        }
        return options;
    }

    /**
     * True only when the project value carries the isVersioned property and its text parses as
     * true. Boolean.parseBoolean gives false for any other text and for null, and a missing
     * property also gives false.
     */
    private boolean isVersionedProject(final Entity entity) {
        if (entity.getAttributeChecked(ArtifactFields.PROJECT)
                .hasProperty("com.selvovo.connector.ibm.rrc.isVersioned")) {
            final String isVersioned = entity.getAttributeChecked(ArtifactFields.PROJECT)
                    .getProperty("com.selvovo.connector.ibm.rrc.isVersioned");
            return Boolean.parseBoolean(isVersioned);
        }
        return false;
    }

    /**
     * Method fetches the global configuration from RRC and map&convert the response to java Object.
     * 
     * @return a List of {@link OslcResource}
     */
    private List<OslcResource> fetchGlobalConfigurations() {
        try {
            // The global configuration location may be absent from the repository; in that case a
            // trace message is logged and the method falls through to the empty list.
            Optional<URI> gcLocation = Optional.ofNullable(repository
                    .getAttribute(RrcFieldTemplates.GC_CONFIGURATION));
            if (gcLocation.isPresent()) {
                // Newer servers are queried per active project area for stream configurations.
                // Older servers get one query over the whole service for mutable configurations.
                if (RrcServerVersionUtil.is604AndLater(stateProvider)) {
                    List<RrcProjectArea> projects = fetchGlobalConfigurationProjects(gcLocation.get());
                    return fetchGlobalConfigurationsOslc(gcLocation.get(), projects);
                } else {
                    // fallback
                    return fetchGlobalConfigurationsDeprecated(gcLocation.get());
                }

            } else {
                LOGGER.trace("Cannot fetch configurations. Global Configuration Location is missing.");
            }
        } catch (ArtifactNotFoundException e) {
            // A missing global configuration resource is tolerated and yields no configurations
            // instead of an error.
            LOGGER.trace("Failed to fetch configurations. Global Configuration may not be installed.", e);
        } catch (ConnectorException e) {
            String message = e.getMessage();
            // Any other connector error is rethrown unless its message contains "503". For
            // example, a message with "503 Service Unavailable" is logged and yields an empty
            // list, while a null message or one containing "401" propagates to the caller.
            if (Strings.isNullOrEmpty(message) || !message.contains("503")) {
                throw e;
            }
            LOGGER.trace("Failed to fetch configurations. Global Configuration may not be enabled.", e);
        }

        // Reached after a missing location or a tolerated error.
        return Collections.emptyList();
    }

    /**
     * Reads "<location>/process/project-areas" as XML and keeps only the active project areas. The
     * location is normalized first so the joined path has no double slash.
     */
    private List<RrcProjectArea> fetchGlobalConfigurationProjects(final URI gcLocation) {
        return rrcClient
                .with(new RrcXmlResponseProcessor())
                .doGet(
                        getContext(),
                        MessageFormat.format("{0}/process/project-areas",
                                getNormalizedLocation(gcLocation)), RrcProjectAreas.class).getPayload()
                .getActiveProjectAreas();
    }

    /**
     * Issues one OSLC query per project area and concatenates the results in project order. An
     * empty project list yields an empty list without any request.
     */
    private List<OslcResource> fetchGlobalConfigurationsOslc(final URI gcLocation,
            final List<RrcProjectArea> projects) {
        return projects
                .stream()
                .flatMap(
                        (project) -> {
                            final List<OslcResource> streams = getGlobalConfigurationsFromProjectViaOslc(gcLocation,
                                    project);
                            return streams.stream();
                        }).collect(Collectors.toList());
    }

    private List<OslcResource> getGlobalConfigurationsFromProjectViaOslc(final URI gcLocation,
            final RrcProjectArea project) {
        // Both values are wrapped in percent-encoded angle brackets, so the where clause compares
        // rdf:type and process:projectArea against URI references. The query selects only type,
        // title and identifier.
        final String streamParameter = UriUtil.replaceUriVariables("%3C{0}%3E",
                "http://open-services.net/ns/config#Stream");
        final String projectParameter = UriUtil.replaceUriVariables("%3C{0}%3E", project.getUrl());
        OslcQueryResponse configurationsResponse =
                client.createGet(
                        MessageFormat
                                .format("{0}/oslc-query/configurations?oslc.where=rdf:type={1}%20and%20process:projectArea={2}&oslc.select=rdf:type,dcterms:title,dcterms:identifier",
                                        getNormalizedLocation(gcLocation), streamParameter, projectParameter)).execute(
                        OslcQueryResponse.class).getPayload();
        // Only resources of the Configuration type are taken from the query response.
        return configurationsResponse.getOslcResources("http://open-services.net/ns/config#Configuration");
    }

    /**
     * One query over the whole service for configurations with oslc_config:mutable=true, selecting
     * all properties, with no filter per project.
     */
    private List<OslcResource> fetchGlobalConfigurationsDeprecated(final URI gcLocation) {
        OslcQueryResponse response = client
                .createGet(
                        MessageFormat.format(
                                "{0}/configuration?oslc.where=oslc_config:mutable=true&oslc.select=*",
                                getNormalizedLocation(gcLocation))).execute(OslcQueryResponse.class).getPayload();

        return response.getOslcResources("http://open-services.net/ns/config#Configuration");

    }

    /**
     * Converts the valid configurations of the passed list to {@link ValueWithLabel} options.
     * 
     * @param configurations
     *            The {@link OslcResource} list of configurations
     * @return a {@link ValueWithLabel} list of configurations
     */
    private List<ValueWithLabel> listConfigurations(List<OslcResource> configurations) {
        // Keeps input order. Resources failing isValidConfiguration are dropped before conversion,
        // and converted ones are dropped when toValueWithLabel returns empty because no matching
        // component stream exists.
        List<ValueWithLabel> values = new ArrayList<ValueWithLabel>();
        // filter out valid configurations
        configurations.stream().filter(this::isValidConfiguration).forEach((oslcResource) -> {
            Optional<ValueWithLabel> valueWithLabel = toValueWithLabel(oslcResource);

            // filter out appropriate configurations
            if (valueWithLabel.isPresent()) {
                values.add(valueWithLabel.get());
            }
        });
        return values;
    }

    /**
     * Checks, if valid must have elements are filled.
     * 
     * @param configuration
     *            the {@link OslcResource} to check
     * @return true, is a valid configuration else false
     */
    private boolean isValidConfiguration(OslcResource configuration) {
        // Each getter may throw Jena's PropertyNotFoundException when the property is missing.
        // That case is logged and counted as invalid, so one malformed resource does not abort the
        // whole listing.
        try {
            // check, if the three field are present, because they are vital for further more
            return !Strings.isNullOrEmpty(configuration.getIdentifier())
                    && !Strings.isNullOrEmpty(configuration.getTitle())
                    && !Strings.isNullOrEmpty(configuration.getURI());
        } catch (PropertyNotFoundException e) {
            // The doubled single quotes are MessageFormat's escape for a literal quote around the
            // resource text.
            LOGGER.trace(MessageFormat.format("Did not find an expected property for resource ''{0}''", configuration),
                    e);
        }
        return false;
    }

    /**
     * Converts a {@link OslcResource} to a {@link ValueWithLabel} iff the input configuration matches to the selected
     * component.
     * 
     * @param configuration
     *            the resource to convert
     * @return a {@link Optional} {@link ValueWithLabel}
     */
    private Optional<ValueWithLabel> toValueWithLabel(OslcResource configuration) {
        // The identifier becomes the option value and the title its label. The resource URI is
        // attached as a property in every case.
        final String identifier = configuration.getIdentifier();
        final String uri = configuration.getURI();
        final String title = configuration.getTitle();
        final Map<String, String> properties = new HashMap<>();
        properties.put("com.selvovo.connector.ibm.oslc.resourceUri", uri);

        // Without a selected component no further request is made. With one, each configuration
        // costs two more requests: its stream list, then the metadata of the matched stream.
        if (hasComponent()) {

            // check, if global config stream has a matching config stream uri
            final Optional<String> streamUriForGlobalConfiguration = fetchStreamUriForGlobalConfiguration(configuration);
            if (!streamUriForGlobalConfiguration.isPresent()) {
                return Optional.empty();
            }
            // The matched stream URI and its change management setting are stored in the option's
            // properties, so they travel with the selected option.
            properties.put(PROPERTY_STREAM_URI_GLOBAL_CONFIG, streamUriForGlobalConfiguration.get());
            properties.put(PROPERTY_CHANGE_MANAGEMENT_SETTING,
                    fetchChangeSetSettingsForStream(streamUriForGlobalConfiguration.get()));
        }

        return Optional.of(ValueWithLabel.create(identifier, title, properties));
    }

    private boolean hasComponent() {
        // True only when the schema has a component field and its value is not
        // RrcListComponentOptions.NOT_APPLICABLE. The schema test comes first, so
        // getAttributeChecked is not reached when the field is absent.
        return getContext()
                .getSchema()
                .hasField(ArtifactFields.COMPONENT)
                && !getContext().getAttributeChecked(ArtifactFields.COMPONENT)
                        .equals(RrcListComponentOptions.NOT_APPLICABLE);
    }

    /**
     * This implementation ensures to load only the Configurations, that matches to every filled field!.
     * 
     * @param configuration
     *            the global configuration to look up the streams of
     * @return the URI of the global config stream, that matches to the component-configuration stream
     */
    private Optional<String> fetchStreamUriForGlobalConfiguration(final OslcResource configuration) {

        // Keeps any stream of the global configuration that is also a configuration stream of the
        // component. When several match, findAny does not say which one is returned.
        final Optional<String> stream =
                getGlobalConfiguration(configuration).getStreamUris().stream()
                        .filter((streamUri) -> getComponentStreamUris().contains(streamUri)).findAny();

        if (stream.isPresent()) {
            return stream;
        }
        // Logged at debug level only; the caller then drops this configuration from the options.
        LOGGER.debug(MessageFormat.format(
                "Expected to find a stream for component {0}, title {1}, configuration {2} and global configuration URI {3}",
                getContext().getAttributeChecked(ArtifactFields.COMPONENT).getId(),
                configuration.getTitle(), configuration.getIdentifier(), configuration.getURI()));
        return Optional.empty();
    }

    private RrcStreamsResponse getGlobalConfiguration(final OslcResource configuration) {
        // Fetches the configuration's own URI as RDF/XML through the OSLC request and response
        // processors and reads its stream URIs from the result.
        return client.with(new OslcRequestProcessor()).with(new OslcResponseProcessor(new RdfDeserializer(null)))
                .createGet(configuration.getURI())
                .httpHeader("Accept", "application/rdf+xml").execute(RrcStreamsResponse.class)
                .getPayload();
    }

    private List<String> getComponentStreamUris() {


        // Fetched only on the first call; later calls return the cached list.
        if (componentConfigurationStreamUris == null) {
            if (!hasComponent()) {
                componentConfigurationStreamUris = Collections.emptyList();
            }
            // Requests the component's configurations as RDF/XML and keeps their stream URIs for
            // the contains checks in fetchStreamUriForGlobalConfiguration.
            componentConfigurationStreamUris =
                    client
                            .with(new OslcRequestProcessor())
                            .with(new OslcResponseProcessor(new RdfDeserializer(null)))
                            .createGet("/cm/component/{#component}/configurations")
                            .httpHeader("Accept", "application/rdf+xml")
                            .execute(RrcStreamsResponse.class).getPayload().getStreamUris();

        }
        return Preconditions.checkNotNull(componentConfigurationStreamUris);
    }

    private String fetchChangeSetSettingsForStream(String streamUri) {
        // "?metadata=true" is appended directly, so the stream URI is expected to carry no query
        // of its own. The JSON response's change management setting is returned as text.
        return client
                .with(new OslcRequestProcessor())
                .with(new RrcJsonResponseProcessor())
                .createGet(streamUri + "?metadata=true")
                .execute(RrcStreamMetadataResponse.class).getPayload().getChangeManagementSetting();
    }

    /**
     * Removes a trailing '/' character from the end of a location and returns a new URI.
     * 
     * @param location
     *            The location to normalize
     * @return the updated URI
     */
    private URI getNormalizedLocation(final URI location) {
        String gcLocation = location.toASCIIString();
        // Only one trailing slash is removed: a location ending "gc/" becomes "gc", while one
        // ending "gc//" becomes "gc/".
        if (gcLocation.endsWith("/")) {
            gcLocation = gcLocation.substring(0, gcLocation.length() - 1);
        }
        return URI.create(gcLocation);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // No sorting is applied, so NOT_APPLICABLE stays first and configurations keep the order
        // in which they were fetched.
        return OptionsOrdering.none();
    }
}
