/*
 * Lists label options for a field from one of two sources, chosen from the repository state. On a
 * standard cloud instance, labels come from the cloud label endpoint: either as one page, or, when
 * a system property asks for all labels, through paged retrieval gathered by a visitor. Otherwise
 * the suggestion endpoint is queried with an empty query, scoped by the field's custom-field id
 * when it has one. Its XML reply is parsed by a processor that also retries HTTP 500. Options are
 * sorted by label.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraLabelResponse;
import com.selvovo.connector.atlassian.jira.model.JiraSuggestionListStruct;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.search.JiraLabelsVisitor;
import com.selvovo.connector.atlassian.jira.search.JiraNonStandardArtifactPaginationStrategy;

import java.io.Reader;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraListLabelsOperation extends ListFieldOptionsOperation {

    /**
     * Relative cloud path, used both in the first-page URL and as the base handed to the
     * pagination strategy in listAllCloudOptions.
     */
    private static final String LABEL_CLOUD_PATH = "/rest/api/2/label";

    private static final String LABELS_SUGGEST_PATH = "/rest/api/1.0/labels/suggest";

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraListLabelsOperation.class);

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider stateProvider;

    @Blocking
    @Override
    public @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        // The cloud check is made on each call from the current repository state, so a change of
        // repository kind is picked up without any cached result.
        if (isJiraStandardCloud()) {
            return listCloudOptions();
        } else {
            // Only non-cloud instances reach this branch, and their URL is absolute, built from
            // the normalized repository location rather than a relative path.
            JiraSuggestionListStruct suggestions = client
                    .with(newXmlResponseProcessor()) //
                    .doGet(createUrl(field), JiraSuggestionListStruct.class);
            return ValueWithLabels.fromObjects(suggestions.getSuggestions());
        }
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    private boolean isJiraStandardCloud() {
        return new JiraRepositoryStateRetriever().isStandardCloud(stateProvider);
    }

    private List<ValueWithLabel> listCloudOptions() {
        // Without the listAllJiraCloudLabels system property only the first page is returned, its
        // size taken from listCloudOptionPageSize.
        if (listAllLabels()) {
            return listAllCloudOptions();
        }
        return ValueWithLabels.fromStrings(
                this.client.doGet(generateListCloudOptionsUriString(), JiraLabelResponse.class).getValues());
    }

    private List<ValueWithLabel> listAllCloudOptions() {
        final JiraLabelsVisitor visitor = new JiraLabelsVisitor();
        try {
            // The visitor keeps labels page by page as they arrive, so labels from pages read
            // before a transport failure are still available after the catch below.
            client.doGetPaged(generateListCloudOptionsUriString(), JiraLabelResponse.class,
                    new JiraNonStandardArtifactPaginationStrategy(LABEL_CLOUD_PATH), visitor);
        } catch (final ConnectorTransportException e) {
            // The failure is logged and not rethrown, so the caller receives whatever the visitor
            // had gathered, which may be incomplete or empty.
            LOGGER.warn(
                    "Jira timed out retrieving labels, returning all labels found before timeout. May not be a complete list.");
        }
        return ValueWithLabels.fromStrings(visitor.getLabels());
    }

    private String createUrl(Field<?> field) {
        // Stays empty for standard fields, so the query string then consists of "query=" alone.
        String customFieldIdParam = "";
        if (isCustomField(field)) {
            String customFieldId = field.getPropertyChecked(JiraConstants.PROPERTY_CUSTOM_FIELD_ID);
            customFieldIdParam = UriUtil.replaceFormParameters("customFieldId={0}&", customFieldId);
        }

        // Example: a custom field id of 10010 yields
        // "<location>/rest/api/1.0/labels/suggest?customFieldId=10010&query=", while a standard
        // field yields "<location>/rest/api/1.0/labels/suggest?query=".
        return MessageFormat.format("{0}{1}?{2}query=", repository.getNormalizedLocation(), LABELS_SUGGEST_PATH,
                customFieldIdParam);
    }

    private boolean isCustomField(Field<?> field) {
        return field.hasProperty(JiraConstants.PROPERTY_CUSTOM_FIELD_ID);
    }

    /**
     * Protected so it can be overridden; only the non-cloud branch of listOptions uses it, since
     * the cloud calls go through the plain client.
     */
    protected ResponseProcessor newXmlResponseProcessor() {
        return new ResponseProcessor(new XmlDeserializer()) {
            @Override
            protected boolean isRetryableError(RestResponse<?> response, Reader reader) {
                // an internal server error is retried as well
                return response.getResponseCode() == 500 || super.isRetryableError(response, reader);
            }
        };
    }

    protected String generateListCloudOptionsUriString() {
        // Example: with the page-size property unset this yields
        // "/rest/api/2/label?maxResults=100".
        return String.format("%s?maxResults=%s", LABEL_CLOUD_PATH, listCloudOptionPageSize());
    }

    private String listCloudOptionPageSize() {
        // The property value is passed through as is; whatever string it holds is put into
        // maxResults without being checked as a number.
        final String size = System.getProperty("com.selvovo.atlassian.jira.jiraCloudLabelPageSize");
        return size == null ? "100" : size;
    }

    private boolean listAllLabels() {
        // Boolean.getBoolean is true only when the system property exists and equals "true"
        // ignoring case; an absent or different value means single-page listing.
        return Boolean.getBoolean("com.selvovo.atlassian.jira.listAllJiraCloudLabels");
    }
}
