/*
 * Lists requirement collections as field options, one option per collection of the type a subclass
 * picks. listOptions builds an OSLC query for resources whose rdf:type is the collection type. It
 * checks that the server's query capability supports that type and that its query base names the
 * same projectURL. On 6.0.3 or later servers whose context has a component field, it appends a
 * configuration context. It then fetches every page and turns each collection into an option. The
 * injected client, repository and state provider serve all of these steps, and options are ordered
 * by label.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryCapability;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcPaginationStrategy;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcWhereOperator;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.models.RrcCollection;
import com.selvovo.connector.ibm.rrc.models.RrcCollectionQueryResponse;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public abstract class RrcAbstractListCollectionsOperation extends ListFieldOptionsOperation {

    @Inject
    @VisibleForTesting
    protected RrcRestClient client;

    @Inject
    @VisibleForTesting
    protected ArtifactRepository repository;

    @Inject
    @VisibleForTesting
    protected RepositoryStateProvider repositoryStateProvider;

    /**
     * Used on every response page to pick which collections are kept, so subclasses decide which
     * collection format the option list holds.
     */
    protected abstract ArtifactFormatValue getCollectionType();

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {

        String collectionQueryUrl = getCollectionQuery().toUrl();

        OslcQueryCapability queryCapability = RrcUrl.getQueryCapability(getContext(), client);
        // Validation runs on the URL before any configuration context is appended, and it compares
        // only the projectURL parameter of the base query with the one in the server's query base.
        validateUrlWithQueryCapability(collectionQueryUrl, queryCapability);

        if (couldUseConfigurationContext()) {
            collectionQueryUrl = appendCollectionQueryUrlWithConfigurationContext(collectionQueryUrl);
        }

        // One response object is returned per page; the new OslcPaginationStrategy is cast to the
        // raw PaginationStrategy type the client method expects.
        List<RrcCollectionQueryResponse> response = client.doGetPaged(getContext(), collectionQueryUrl,
                RrcCollectionQueryResponse.class, (PaginationStrategy) new OslcPaginationStrategy());

        // Collections from all pages are merged first, then converted one by one.
        return valueWithLabels(getCollections(response));
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Options are sorted by label, so with the label format used below they sort by formatted
        // id first.
        return OptionsOrdering.byLabel();
    }

    /**
     * @return true if the server is 6.0.3 or later and the context has a component field. We expect to only be shown
     *         collections from the stream/baseline/changeSet that is associated to the selected configuration.
     */
    private boolean couldUseConfigurationContext() {
        // Both conditions are needed: older servers get no context parameter, and contexts without
        // a component field have no component or configuration to read.
        return RrcServerVersionUtil.is603AndLater(repositoryStateProvider)
                && getContext().getSchema().hasField(ArtifactFields.COMPONENT);
    }

    private String appendCollectionQueryUrlWithConfigurationContext(String collectionQueryUrl) {
        ValueWithLabel configuration = getContext()
                .getAttributeChecked(RrcFieldTemplates.CONFIGURATION);

        // applicable configurations carry their global configuration stream uri which is piped directly into the query
        if (configuration != RrcListConfigurationOptions.NOT_APPLICABLE) {
            // The stream URI property of the selected configuration becomes the context value.
            String globalConfigurationStreamUrl = configuration
                    .getProperty("com.selvovo.connector.ibm.rrc.stream-uri-global-config");
            return appendConfigurationContext(collectionQueryUrl, globalConfigurationStreamUrl);
        }

        // below 7.0, use the component's local default stream location as the configuration context
        if (RrcServerVersionUtil.isBelow70(repositoryStateProvider)) {
            // Reached only when the configuration is Not Applicable, so the component's default
            // stream location stands in for a configuration.
            ValueWithLabel component = getContext().getAttributeChecked(ArtifactFields.COMPONENT);
            String localDefaultConfigurationStreamUrl = component
                    .getProperty("com.selvovo.connector.ibm.rrc.default-stream-location");
            return appendConfigurationContext(collectionQueryUrl, localDefaultConfigurationStreamUrl);
        }

        // server is >= 7.0 and the configuration is Not Applicable: no configuration context is added
        return collectionQueryUrl;
    }

    private String appendConfigurationContext(String collectionQueryUrl, String configurationContextUrl) {
        // For example, base 'Q?projectURL=P' with context 'S' gives
        // 'Q?projectURL=P&oslc_config.context=S'. The context URL is appended as is, without
        // encoding.
        return collectionQueryUrl + "&oslc_config.context=" + configurationContextUrl;
    }

    private List<RrcCollection> getCollections(List<RrcCollectionQueryResponse> responses) {
        // Collections keep page order, and within a page the order the response returns.
        List<RrcCollection> collections = new ArrayList<RrcCollection>();
        for (RrcCollectionQueryResponse response : responses) {
            collections.addAll(response.getCollections(getCollectionType()));
        }
        return collections;
    }

    @VisibleForTesting
    RrcQueryBuilder getCollectionQuery() {
        // Built fresh on each call; the only condition is rdf:type equal to the collection RDF
        // type URI. The result must carry a projectURL parameter, or validation fails.
        return RrcUrl.query(getContext(), client).whereResource(
                "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "type", OslcWhereOperator.EQUALS,
                RrcCollection.getRdfTypeUri());
    }

    private String extractProjectUrlFromCollectionQueryUrl(String collectionQueryUrl) {
        // Group 1 captures everything after 'projectURL=' up to the first '&' or '$' character, or
        // to the end. For '.../views?projectURL=P&oslc.where=X' it yields 'P'.
        Pattern projectUrlPattern = Pattern.compile("projectURL=([^&$]*)[&|$]?");
        Matcher projectMatcher = projectUrlPattern.matcher(collectionQueryUrl);
        if (!projectMatcher.find()) {
            // A URL without a projectURL parameter aborts the listing with a ConnectorException,
            // whether it is the server's query base or the built query.
            throw new ConnectorException(
                    MessageFormat.format("Project uri not present in query base. Query Base: {0}", collectionQueryUrl));
        }
        return projectMatcher.group(1);
    }

    private void validateUrlWithQueryCapability(String url, OslcQueryCapability queryCapability) {
        String expectedPath = queryCapability.getQueryBase();

        String repoLocation = repository.getNormalizedLocation().toString();

        // Strips the repository location prefix only when the query base is strictly longer and
        // starts with it. For example, location 'R' and base 'R/views?projectURL=P' leave
        // '/views?projectURL=P'.
        if (expectedPath.length() > repoLocation.length() && expectedPath.startsWith(repoLocation)) {
            expectedPath = expectedPath.substring(repoLocation.length());
        }
        // A server that does not advertise the collection resource type gets a ConnectorException
        // before any query is sent.
        if (!queryCapability.supportsResourceType(RrcCollection.getRdfTypeUri())) {
            throw new ConnectorException(
                    "Rational Requirements Composer repository does not support collection queries ("
                            + RrcCollection.getRdfTypeUri() + ")");
        }
        verifyProjectUrlsMatch(expectedPath, url);
    }

    private void verifyProjectUrlsMatch(String expectedPath, String actualPath) {
        String expectedProjectUrl = extractProjectUrlFromCollectionQueryUrl(expectedPath);
        String actualProjectUrl = extractProjectUrlFromCollectionQueryUrl(actualPath);
        // A mismatch throws IllegalStateException and names both project URLs.
        Preconditions.checkState(expectedProjectUrl.equals(actualProjectUrl),
                "Expected project URL %s does not match actual project URL %s", expectedProjectUrl, actualProjectUrl);
    }

    private List<ValueWithLabel> valueWithLabels(List<RrcCollection> collections) {
        List<ValueWithLabel> values = Lists.newArrayList();
        for (RrcCollection collection : collections) {
            // Output order and size match the input collection list exactly.
            values.add(createValueWithLabelForCollection(collection));
        }
        return values;
    }

    private ValueWithLabel createValueWithLabelForCollection(RrcCollection collection) {
        Map<String, String> properties = Maps.newHashMap();
        properties.put("com.selvovo.connector.ibm.oslc.resourceUri", collection.getUri());
        properties.put("RrcCollection.formattedId", collection.getFormattedId());
        properties.put("RrcCollection.title", collection.getTitle());
        // The id is the collection id. The label joins formatted id and title, for example '12:
        // Scope'. The properties keep the resource URI, formatted id and title for later use.
        return ValueWithLabel.create(collection.getId(),
                collection.getFormattedId() + ": " + collection.getTitle(), properties);
    }

}
