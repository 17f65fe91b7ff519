package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRequestProcessor;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;
import com.selvovo.connector.ibm.jazz.oslc.http.RdfDeserializer;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.models.RrcProjectArea;
import com.selvovo.connector.ibm.rrc.models.RrcProjectAreas;
import com.selvovo.connector.ibm.rrc.models.oslc.RrcVvcConfigurationResponse;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlResponseProcessor;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Determines which component options are available for the given entity. Each option carries the component's URL and
 * its default stream in its properties. Servers before 6.0.3 only get a "Not applicable" option.
 */
public class RrcListComponentOptions extends ListFieldOptionsOperation {
    /**
     * The only option offered on servers older than 6.0.3.
     */
    public static final ValueWithLabel NOT_APPLICABLE = ValueWithLabel.create("n/a", "Not applicable");
    /**
     * Property key for the default stream of the component.
     */
    public static final String PROPERTY_DEFAULT_STREAM_LOCATION = "com.selvovo.connector.ibm.rrc.default-stream-location";

    @Inject
    private RrcRestClient client;

    @Inject
    private RepositoryStateProvider repoState;

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Components are listed only from 6.0.3 on; older servers get the single not-applicable
        // option.
        if (RrcServerVersionUtil.is603AndLater(repoState)) {
            return getComponents();
        }
        return Lists.newArrayList(NOT_APPLICABLE);
    }

    /**
     * Returns the components belonging to the configured project.
     * <p>
     * Technical background: Components are implemented as project areas.
     *
     * @return list of components with their default stream URLs
     */
    private List<ValueWithLabel> getComponents() {
        // The context must have its project attribute set, or getAttributeChecked fails.
        ValueWithLabel project = getContext().getAttributeChecked(ArtifactFields.PROJECT);
        List<RrcProjectArea> components = getActiveProjectAreas(getContext(), project.getId());
        return components //
                .stream() //
                // Convert each project area to a value with label.
                .map(this::processComponent) //
                .collect(Collectors.toList());
    }

    /**
     * Returns the collection of active (not archived) project areas of the project's components, read as XML.
     */
    private List<RrcProjectArea> getActiveProjectAreas(Entity entity, String projectId) {
        // Read as XML; archived project areas are left out by getActiveProjectAreas.
        return client.with(new RrcXmlResponseProcessor())//
                .doGet(entity,
                        UriUtil.replacePathSegments("/rm-projects/{0}/components", projectId),
                        RrcProjectAreas.class)//
                .getPayload()//
                .getActiveProjectAreas();
    }

    /**
     * Processes a component to determine the default stream.
     */
    private ValueWithLabel processComponent(RrcProjectArea component) {
        // Costs one extra request per component, so the time taken grows with the number of
        // components.
        String defaultLocalStream = fetchDefaultStreamForComponent(component);
        return toValueWithLabel(component, defaultLocalStream);
    }

    private String fetchDefaultStreamForComponent(RrcProjectArea component) {
        // The component URL is passed as the resourceContext, and the response's default project
        // configuration becomes the component's default stream.
        return //
                createAndConfigureRequest("/vvcdefaultprojectconfiguration?accept=*&private=true&resourceContext="
                        + component.getUrl())//
                        .execute(RrcVvcConfigurationResponse.class)//
                        .getPayload()//
                                .getDefaultProjectConfiguration();
    }

    private RestRequest createAndConfigureRequest(String url) {
        // Built with the OSLC processors and an RDF deserializer rather than the client's XML
        // processors, because this endpoint is asked for RDF/XML.
        return client.getRestClient()//
                .with(new OslcRequestProcessor())//
                .with(new OslcResponseProcessor(new RdfDeserializer(null)))//
                .createGet(url)//
                .httpHeader("Accept", "application/rdf+xml");
    }

    private ValueWithLabel toValueWithLabel(RrcProjectArea component, //
            String defaultLocalStream) {
        String url = component.getUrl();
        // The option ID is the resource ID taken from the component URL, and the label is the
        // component name.
        String componentId = OslcUtil.getResourceIdFromUri(url);
        String componentLabel = component.getName();
        // Resource URI and service URI are both the component URL. ImmutableMap.of rejects null
        // values; the default stream is never null, as a component without one has already failed
        // with a ConnectorException when its configuration was read.
        Map<String, String> properties = ImmutableMap.of(//
                "com.selvovo.connector.ibm.oslc.resourceUri", url,//
                "com.selvovo.connector.ibm.oslc.serviceUri", url,//
                PROPERTY_DEFAULT_STREAM_LOCATION, defaultLocalStream);
        return ValueWithLabel.create(componentId, componentLabel, properties);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Unlike the other option lists here, components are sorted by label.
        return OptionsOrdering.byLabel();
    }
}
