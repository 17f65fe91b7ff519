/*
 * Runs artifact searches against a VersionOne server and returns each hit as a partial artifact
 * holding the type's revision field, the summary and the formatted ID. performSearch builds a
 * query URL from the search definition: formatted-ID searches take their own builder path, and
 * every path selects the same fields, sorts by change date and adds filters. It then hands the
 * URL, a pagination strategy built around the same URL builder, and a page visitor to the REST
 * client. The visitor converts each returned asset and passes it to the caller's visitor. A
 * failure whose message mentions an invalid WHERE parameter is rethrown as a validation error on
 * the query-string field.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.WhereOperator;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import java.net.URI;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneSearchOperation extends SearchArtifactOperation {
    /**
     * Substring looked for in a connector exception's message to tell a rejected user query apart
     * from other request failures.
     */
    private static final String INVALID_STRING_QUERY = "Invalid WHERE parameter";
    /**
     * Timestamp pattern with milliseconds and a literal 'Z'; the 'Z' is correct only because
     * formatDate sets the formatter's zone to UTC.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String UTC_TIMEZONE = "UTC";
    /**
     * Appended to the iteration field's identity, after a dot, to filter on the iteration's state
     * code rather than its ID.
     */
    public static final String STATE_CODE = "State.Code";

    /**
     * Selected in every query, together with the revision field that depends on the asset type and
     * is added separately.
     */
    @SuppressWarnings("nls")
    private static final Set<Field<?>> PARTIAL_ASSET_FIELDS = ImmutableSet.<Field<?>> of(VersionOneFields.FORMATTED_ID,
            VersionOneFields.SUMMARY, VersionOneFields.TYPE);

    /**
     * Runs the paged GET requests.
     */
    @Inject
    private RestClient client;

    /**
     * Supplies the username for the assigned-to-me filter and the location that NoBuilderProvider
     * reports.
     */
    @Inject
    private ArtifactRepository repository;

    /**
     * Passed to each VersionOneArtifactConverter created in acceptArtifact.
     */
    @Inject
    private ArtifactOptionsProvider optionsProvider;

    /**
     * Used only to reach the connector's repository service so cached project data can be
     * invalidated.
     */
    @Inject
    private ArtifactService artifactService;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
        if (VersionOneSearchTypesOperation.HUB_COLLECTION.equals(searchDefinition.getSearchType())) {
            // We need to clear the cached project list to ensure we are getting the latest projects from VersionOne
            clearProjectFieldCache();
        }

        // Results are not collected here; the REST client pushes each page to this visitor as it
        // arrives, and the visitor forwards each converted asset at once.
        PageVisitor<VersionOneAssetsResponse> pageVisitor = createPartialAssetPageVisitor(visitor);
        VersionOneUrlBuilder urlBuilder = createUrlBuilder(searchDefinition);

        // The URL for the first page; VersionOnePaginationStrategy receives the same builder so it
        // can produce the URLs for later pages.
        String queryUrl = urlBuilder.buildQueryUrl();
        try {
            client.doGetPaged(queryUrl, VersionOneAssetsResponse.class, new VersionOnePaginationStrategy(urlBuilder),
                    pageVisitor);
        } catch (ConnectorException ex) {
            // The error is recognised only by matching its message; any other ConnectorException
            // is rethrown unchanged.
            if (ex.getMessage().contains(INVALID_STRING_QUERY)) {
                ValidationStatus status = new ValidationStatus();
                // Tying the error to QUERY_STRING reports the failure against the user's own WHERE
                // text instead of as a general connector error.
                status.addError(ex.getMessage(), ex, VersionOneSearchFields.QUERY_STRING);
                throw new ValidationException(status);
            }
            throw ex;
        }
    }

    /**
     * Invalidates the cached PROJECT field data in this repository's service, so the next lookup
     * fetches it from the server again.
     */
    private void clearProjectFieldCache() {
        artifactService.getConnector()
                .getRepositoryService(artifactService.getRepository())
                .invalidateCache(VersionOneFields.PROJECT);
    }

    /**
     * Apart from formatted-ID searches, the asset type is the ID of the SEARCH_TYPE attribute, and
     * the same value drives both forAssetType and the choice of revision field.
     */
    private VersionOneUrlBuilder createUrlBuilder(SearchDefinition searchDefinition) {
        if (isFormattedIdSearch(searchDefinition)) {
            return createFormattedIdUrlBuilder(searchDefinition);
        }

        VersionOneUrlBuilder urlBuilder = new VersionOneUrlBuilder()
                .forAssetType(searchDefinition.getAttributeChecked(VersionOneSearchFields.SEARCH_TYPE));
        String assetType = searchDefinition.getAttributeChecked(VersionOneSearchFields.SEARCH_TYPE)
                .getId();

        selectFieldsAndFilters(searchDefinition, urlBuilder, assetType);
        // Requests pages of 1000 assets starting at offset 0. The formatted-ID path never makes
        // this call and keeps whatever paging the builder has by default.
        urlBuilder.page(1000, 0);
        return urlBuilder;
    }

    /**
     * Here the asset type comes from the formatted ID itself through
     * VersionOneSupportedAssetType.fromFormattedId, and the enum constant's name is used as the
     * type string.
     */
    private VersionOneUrlBuilder createFormattedIdUrlBuilder(SearchDefinition searchDefinition) {
        String assetType = VersionOneSupportedAssetType.fromFormattedId(
                searchDefinition.getAttributeChecked(ArtifactFields.FORMATTED_ID)).name();
        VersionOneUrlBuilder builder = new VersionOneUrlBuilder().forAssetType(assetType);
        selectFieldsAndFilters(searchDefinition, builder, assetType);
        return builder;
    }

    private void selectFieldsAndFilters(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder,
            String assetType) {
        // Select fields
        urlBuilder.selectFields(ImmutableSet.of(getRevisionField(assetType)));
        // Each query asks for the most recently changed assets first.
        urlBuilder.selectFields(PARTIAL_ASSET_FIELDS).sortByFieldDescending(VersionOneFields.CHANGE_DATE);

        // Add query filters
        addQueryFilters(searchDefinition, urlBuilder);
    }

    private boolean isFormattedIdSearch(SearchDefinition searchDefinition) {
        return searchDefinition.getSearchType().equals(VersionOneSearchTypesOperation.FORMATTED_ID_SEARCH);
    }

    /**
     * Each filter is added only when the definition's schema declares its field, so one method
     * serves every search type. Assigned-to-me is the exception: it is chosen by the search type.
     */
    private void addQueryFilters(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder) {
        if (VersionOneSearchTypesOperation.ASSIGNED_TO_ME.equals(searchDefinition.getSearchType())) {
            addAssignedToMeFilter(searchDefinition, urlBuilder);
        }
        if (searchDefinition.getSchema().getFields().contains(VersionOneSearchFields.SEARCH_PROJECT)) {
            addProjectFilter(searchDefinition, urlBuilder);
        }
        if (searchDefinition.getSchema().getFields().contains(VersionOneSearchFields.SEARCH_SINCE)) {
            addSinceFilter(searchDefinition, urlBuilder);
        }
        if (searchDefinition.getSchema().getFields().contains(VersionOneSearchFields.SEARCH_ITERATION)) {
            addIterationFilter(searchDefinition, urlBuilder);
        }
        if (searchDefinition.getSchema().getFields().contains(VersionOneSearchFields.FORMATTED_ID)) {
            addFormattedIdFilter(searchDefinition, urlBuilder);
        }
        if (searchDefinition.getSchema().getFields().contains(VersionOneSearchFields.QUERY_STRING)) {
            addQueryStringFilter(searchDefinition, urlBuilder);
        }
    }

    private void addFormattedIdFilter(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder) {
        urlBuilder.where(VersionOneSearchFields.FORMATTED_ID, WhereOperator.EQUALS,
                searchDefinition.getAttributeChecked(VersionOneSearchFields.FORMATTED_ID));
    }

    /**
     * With no username on the repository, checkNotNull throws a NullPointerException carrying the
     * message below. The asset type picks which attribute holds the owner.
     */
    private void addAssignedToMeFilter(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder) {
        String authenticatedUser = Preconditions.checkNotNull(repository.getUsername(),
                "Must be authenticated to perform search");

        ValueWithLabel type = searchDefinition.getAttributeChecked(VersionOneSearchFields.SEARCH_TYPE);
        urlBuilder.where(VersionOneSupportedAssetType.from(type).getAssignedToMeFilter(), WhereOperator.EQUALS,
                authenticatedUser);
    }

    private void addProjectFilter(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder) {
        ValueWithLabel project = searchDefinition.getAttributeChecked(VersionOneSearchFields.SEARCH_PROJECT);
        // The ANY_PROJECT entry, which VersionOneSearchProjectOptionsOperation puts at the head of
        // the project list, means no project restriction, so no clause is added.
        if (!VersionOneSearchProjectOptionsOperation.ANY_PROJECT.equals(project)) {
            urlBuilder.where(VersionOneFields.PROJECT, WhereOperator.EQUALS, project.getId());
        }
    }

    private void addSinceFilter(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder) {
        ValueWithLabel sinceValue = searchDefinition.getAttributeChecked(VersionOneSearchFields.SEARCH_SINCE);
        // ANY_TIME adds no clause. Any other choice becomes a past instant that is formatted in
        // UTC and used as a lower bound on the change date.
        if (!VersionOneListSearchSinceOptionsOperation.ANY_TIME.equals(sinceValue)) {
            Date sinceDate = VersionOneListSearchSinceOptionsOperation.getPastDateRelativeToNow(sinceValue);
            urlBuilder.where(VersionOneFields.CHANGE_DATE, WhereOperator.NOT_LESS_THAN, formatDate(sinceDate));
        }
    }

    private void addIterationFilter(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder) {
        ValueWithLabel iteration = searchDefinition.getAttributeChecked(VersionOneSearchFields.SEARCH_ITERATION);
        // Some iteration choices stand for a state code and not a single iteration. The clause
        // then compares the iteration field's identity plus ".State.Code" with that code.
        // Otherwise it matches the iteration's ID.
        if (VersionOneFieldProperties.shouldSearchByStateCode(iteration)) {
            String stateCode = VersionOneFieldProperties.getStateCode(iteration);
            urlBuilder.where(VersionOneSearchFields.SEARCH_ITERATION.getIdentity() + "." + STATE_CODE,
                    WhereOperator.EQUALS, stateCode);
        } else {
            urlBuilder.where(VersionOneSearchFields.SEARCH_ITERATION, WhereOperator.EQUALS, iteration.getId());
        }
    }

    private void addQueryStringFilter(SearchDefinition searchDefinition, VersionOneUrlBuilder urlBuilder) {
        String userDefinedQuery = searchDefinition.getAttributeChecked(VersionOneSearchFields.QUERY_STRING);
        String datesReplacedQuery = replaceRelativeDates(userDefinedQuery);
        // The user's text, with its date words replaced, goes in as a raw WHERE clause; if the
        // server rejects it, performSearch turns the error into a validation error.
        urlBuilder.where(datesReplacedQuery);
    }

    /**
     * Finds any instances of the relative date literals, case-insensitively, and replaces them with their actual
     * dates.
     */
    @VisibleForTesting
    protected String replaceRelativeDates(String query) {
        // Each option's literal is used as a regular expression behind a case-insensitive flag,
        // and every match becomes a quoted UTC timestamp. For example, a literal with day offset 7
        // is replaced by the instant seven days before now. Options are applied in enum order,
        // each on the result of the one before.
        String queryString = query;
        for (VersionOneQueryStringDateOption option : VersionOneQueryStringDateOption.values()) {
            queryString = queryString.replaceAll("(?i)" + option.getStringLiteral(),
                    getDate(option.getDayOffset()));
        }
        return queryString;
    }

    /**
     * A positive offset moves back in time and 0 gives the current instant. In MessageFormat a
     * doubled quote prints one quote, so the result is the timestamp wrapped in single quotes.
     */
    private String getDate(int dayOffset) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(UTC_TIMEZONE), Locale.US);
        calendar.add(Calendar.DATE, -1 * dayOffset);
        return MessageFormat.format("''{0}''", formatDate(calendar.getTime()));
    }

    private String formatDate(Date date) {
        // A new formatter is built on every call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
        return dateFormat.format(date);
    }

    private PageVisitor<VersionOneAssetsResponse> createPartialAssetPageVisitor(final SearchResultVisitor visitor) {
        return new PageVisitor<VersionOneAssetsResponse>() {
            @Override
            public void acceptResponse(VersionOneAssetsResponse response) {
                for (VersionOneAsset asset : response.getAssets()) {
                    acceptArtifact(visitor, asset);
                }
            }
        };
    }

    private void acceptArtifact(SearchResultVisitor visitor, VersionOneAsset asset) {
        // The asset's type is read from the attribute named after the search-type field's
        // identity, so the revision field matches each asset's own type even when types are mixed.
        String assetType = asset.getAttributeChecked(VersionOneSearchFields.SEARCH_TYPE.getIdentity()).getSingleValue();
        PartialArtifactBuilder builder = partialArtifactBuilder(getRevisionField(assetType), VersionOneFields.SUMMARY,
                VersionOneFields.FORMATTED_ID);
        // The converter is limited to the fields in the partial builder's schema.
        // NoBuilderProvider makes any field that would need a nested builder fail with
        // UnsupportedOperationException.
        List<Field<?>> fieldsToConvert = new ArrayList<Field<?>>(builder.getSchema().getFields());
        VersionOneArtifactConverter converter = new VersionOneArtifactConverter(fieldsToConvert, optionsProvider);
        visitor.accept(converter.convertToMutableEntity(asset, builder, new NoBuilderProvider()));
    }

    private Field<Revision> getRevisionField(@Nullable String type) {
        // Each supported asset type defines its own revision field, so the field must be looked up
        // per type.
        return VersionOneSupportedAssetType.from(type).getFieldsDerivedFromType().getRevisionField();
    }

    /**
     * BuilderProvider for partial search results: every builder factory throws
     * UnsupportedOperationException, and only repositoryLocation returns a value, taken from the
     * outer class's injected repository.
     */
    private class NoBuilderProvider implements BuilderProvider {
        @Override
        public ArtifactLinkBuilder newArtifactLinkBuilder(Field<?> property) {
            throw new UnsupportedOperationException(
                    "Artifact search does not support fields of type artifactLink in partial results.");
        }

        @Override
        public PersonHandleBuilder newPersonHandleBuilder() {
            throw new UnsupportedOperationException(
                    "Artifact search does not support fields of type person in partial results.");
        }

        @Override
        public ArtifactHandleBuilder newHandleBuilder() {
            throw new UnsupportedOperationException(
                    "Artifact search does not support creating artifactHandles in partial results.");
        }

        @Override
        public WorklogBuilder newWorklogBuilder() {
            throw new UnsupportedOperationException(
                    "Artifact search does not support creating worklogs in partial results.");
        }

        @Override
        public CommentBuilder newCommentBuilder() {
            throw new UnsupportedOperationException(
                    "Artifact search does not support creating comments in partial results.");
        }

        @Override
        public AttachmentBuilder newAttachmentBuilder() {
            throw new UnsupportedOperationException(
                    "Artifact search does not support creating attachments in partial results.");
        }

        @Override
        public WebLinkBuilder newWebLinkBuilder(Field<List<WebLink>> field) {
            throw new UnsupportedOperationException(
                    "Artifact search does not support creating weblinks in partial results.");
        }

        @Override
        public URI repositoryLocation() {
            return repository.getNormalizedLocation();
        }
    }

}
