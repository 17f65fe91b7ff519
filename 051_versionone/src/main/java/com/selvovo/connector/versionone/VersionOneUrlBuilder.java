/*
 * Assembles relative request paths for the REST data endpoint through a fluent, mutable builder.
 * Callers set the asset type, an optional id, the selected attributes, filters, paging and sort,
 * then call a build method; nothing resets the builder, so select fields and where conditions keep
 * accumulating across calls. buildQueryUrl emits one collection query with the sel, page,
 * where/with and sort parameters in that order. buildRetrieveAssetUrls targets one asset and hands
 * its select list to VersionOneUrlElementAccumulator, which splits it across as many URLs as the
 * length limit requires. buildNextPagePath rewrites the paging parameter of an existing path using
 * the builder's current page settings.
 */
package com.selvovo.connector.versionone;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneUrlBuilder {

    /**
     * Fixed maximum URL length.
     */
    public static final int MAX_URL_LENGTH = 2048;

    /**
     * Prefix of every path built here; the builder itself never prepends the repository location.
     */
    static final String API_ENDPOINT_DATA = "/rest-1.v1/Data/";

    /**
     * Used when page is never called, so such a query asks for 200 items starting at index 0.
     */
    private static final int DEFAULT_PAGE_SIZE = 200;

    private static final String PARAMETER_SELECT = "?sel=";
    private static final String PARAMETER_PAGE = "&page=";
    private static final String PARAMETER_WHERE = "&where=";
    private static final String PARAMETER_WITH = "&with=";
    /**
     * Each where condition refers to its value as this token plus its zero-based position, e.g.
     * $token0 and $token1, while the actual values travel in the with parameter.
     */
    private static final String PARAMETER_WITH_TOKEN = "$token";
    private static final String PARAMETER_WITH_SEPARATOR = "%7C"; // URL-encoded "|"
    private static final String PARAMETER_SORT = "&sort=";

    /**
     * Placed unencoded between the individually encoded conditions inside the where value.
     */
    private static final String AND = ";";

    @Nullable
    private String assetType;
    @Nullable
    private Long assetId;
    /**
     * Grows with each selectFields call; nothing removes entries.
     */
    private final List<String> selectFields = new ArrayList<String>();
    private final List<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
    @Nullable
    private SortField sortField;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int startIndex = 0;
    @Nullable
    private String whereStatement;
    @Nullable
    private String repositoryLocation;

    private static final class SortField {
        private final String fieldId;
        private final boolean isDescending;

        SortField(String fieldId, boolean isDescending) {
            this.fieldId = fieldId;
            this.isDescending = isDescending;
        }

        private String toSortString() {
            // Descending order is signalled by a leading minus, so a descending sort on Name
            // renders as -Name.
            return (isDescending ? "-" : "") + fieldId;
        }
    }

    private static final class WhereCondition {
        private final String field;
        private final WhereOperator operator;
        private final String value;

        WhereCondition(String field, WhereOperator operator, String value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }
    }

    public VersionOneUrlBuilder forRepository(ArtifactRepository repository) {
        // Used only to tell the accumulator how much of the length limit the repository location
        // consumes.
        this.repositoryLocation = repository.getNormalizedLocation().toString();
        return this;
    }

    public VersionOneUrlBuilder forAssetType(ValueWithLabel assetType) {
        String assetTypeId = assetType.getId();
        return forAssetType(assetTypeId);
    }

    public VersionOneUrlBuilder forAssetType(String assetType) {
        // Rejects null or empty types up front; both build methods need this to be set.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(assetType));
        this.assetType = assetType;
        return this;
    }

    public VersionOneUrlBuilder forAssetId(Long assetId) {
        // Needed only by buildRetrieveAssetUrls, where checkNotNull throws a NullPointerException
        // if it was never set.
        this.assetId = assetId;
        return this;
    }

    public VersionOneUrlBuilder selectFields(Collection<Field<?>> fieldsToSelect) {
        // The check applies to the input only; if the filter drops every field, nothing is added,
        // and buildRetrieveAssetUrls later fails its non-empty check.
        Preconditions.checkArgument(!fieldsToSelect.isEmpty());

        ImmutableList<String> selectFieldNames = FluentIterable.from(fieldsToSelect)
                .filter(new RealOrFromRealAttributesPredicate())
                .transform(new FieldToAttributeNamesForSelectClause())
                .toList();

        this.selectFields.addAll(selectFieldNames);

        return this;
    }

    public VersionOneUrlBuilder where(Field<?> field, WhereOperator operator, String value) {
        return where(field.getIdentity(), operator, value);
    }

    public VersionOneUrlBuilder where(String field, WhereOperator operator, String value) {
        whereConditions.add(new WhereCondition(field, operator, value));
        return this;
    }

    public VersionOneUrlBuilder where(String statement) {
        // Replaces any earlier statement; it is encoded as a whole at build time and only takes
        // effect when no condition-based where was added.
        this.whereStatement = statement;
        return this;
    }

    public VersionOneUrlBuilder page(int pageSize, int startIndex) {
        // buildNextPagePath matches the old path against this pageSize, so the size must stay the
        // same between building a path and advancing it.
        this.pageSize = pageSize;
        this.startIndex = startIndex;
        return this;
    }

    public VersionOneUrlBuilder sortByFieldAscending(Field<?> field) {
        return this.sortByFieldAscending(field.getIdentity());
    }

    public VersionOneUrlBuilder sortByFieldDescending(Field<?> field) {
        return this.sortByFieldDescending(field.getIdentity());
    }

    /**
     * Allows the sort identity to be specified at runtime (for instance as a value in a RepositoryQuery).
     */
    public VersionOneUrlBuilder sortByFieldAscending(String fieldId) {
        // Only one sort is kept; a later call to either sort method overwrites it.
        this.sortField = new SortField(fieldId, false);
        return this;
    }

    private VersionOneUrlBuilder sortByFieldDescending(String fieldId) {
        this.sortField = new SortField(fieldId, true);
        return this;
    }

    public List<String> buildRetrieveAssetUrls() {
        // Together with the inline checkNotNull calls on assetType and assetId, any missing piece
        // throws instead of yielding a partial path.
        Preconditions.checkState(!selectFields.isEmpty());
        Preconditions.checkState(repositoryLocation != null);

        // The path ends in the {elements} placeholder, which the accumulator replaces with a
        // comma-joined subset of selectFields for each URL.
        String baseUri = new StringBuilder()
                .append(API_ENDPOINT_DATA)
                .append(Preconditions.checkNotNull(assetType))
                .append("/")
                .append(Preconditions.checkNotNull(assetId).toString())
                .append(PARAMETER_SELECT)
                .append(VersionOneUrlElementAccumulator.ELEMENTS)
                .toString();

        return buildUrlsFromPotentiallyTooManySelectFields(baseUri, selectFields);
    }

    public String buildQueryUrl() {
        // Unlike buildRetrieveAssetUrls, this requires neither select fields nor a repository
        // location; an empty select list yields ?sel= with nothing after it.
        Preconditions.checkState(assetType != null);

        return new StringBuilder()
                .append(API_ENDPOINT_DATA)
                .append(this.assetType)
                .append(PARAMETER_SELECT)
                .append(createSelectFieldsString())
                .append(createPaginationString())
                .append(createWhereConditionString())
                .append(createSortString())
                .toString();
    }

    /**
     * Builds the next page path based on the given page path. The existing path must contain a paging expression for
     * the current page size.
     * 
     * @param path
     *            existing path
     * @return path to the next page of data
     */
    public String buildNextPagePath(String path) {
        Preconditions.checkState(path != null);
        // Example: with pageSize 200 the regex matches a segment such as &page=200,400, and the
        // state check below fails if the path has no such segment.
        final String oldPagePathRegex = PARAMETER_PAGE + pageSize + ",[0-9]+";
        Preconditions.checkState(path.matches("^.*" + oldPagePathRegex + ".*$"));
        // The replacement uses the current startIndex, so page must first be called with the next
        // start index, or the same page is produced again.
        return path.replaceAll(oldPagePathRegex, createPaginationString());
    }

    private String createPaginationString() {
        StringBuilder sb = new StringBuilder();
        sb.append(PARAMETER_PAGE).append(pageSize).append(",").append(startIndex);
        return sb.toString();
    }

    private String createSelectFieldsString() {
        return Joiner.on(",").join(selectFields);
    }

    private String createSortString() {
        if (sortField == null) {
            return "";
        }
        return PARAMETER_SORT + Preconditions.checkNotNull(this.sortField).toSortString();
    }

    /**
     * Builds the where clause; conditions are passed as tokens whose values are given in the "with" parameter.
     */
    private String createWhereConditionString() {
        // With no structured conditions the raw statement is used alone; once any condition
        // exists, the raw statement is dropped.
        if (whereConditions.isEmpty()) {
            if (whereStatement != null) {
                return PARAMETER_WHERE + encode(whereStatement);
            } else {
                return "";
            }
        }

        int filterCount = 0;

        StringBuilder whereParameter = new StringBuilder(PARAMETER_WHERE);
        StringBuilder withParameter = new StringBuilder(PARAMETER_WITH);

        // Example: conditions A and B give &where=encode(A op $token0);encode(B op
        // $token1)&with=encode($token0=v1)%7Cencode($token1=v2), where op is whatever
        // asStringOperator returns.
        for (WhereCondition condition : whereConditions) {
            whereParameter.append((filterCount > 0) ? AND : "");
            whereParameter.append(encode(condition.field + condition.operator.asStringOperator() + PARAMETER_WITH_TOKEN
                    + filterCount));

            withParameter.append((filterCount > 0) ? PARAMETER_WITH_SEPARATOR : "");
            withParameter.append(encode(PARAMETER_WITH_TOKEN + filterCount + "=" + condition.value));

            filterCount++;
        }

        return whereParameter.toString() + withParameter.toString();
    }

    private String encode(String stringToEncode) {
        try {
            // UTF-8 support is guaranteed by the platform, so the checked exception is rewrapped
            // as IllegalStateException instead of being declared.
            return URLEncoder.encode(stringToEncode, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> buildUrlsFromPotentiallyTooManySelectFields(final String baseUrl,
            final List<String> selectFields) {
        List<String> urls = new ArrayList<String>();
        // The accumulator subtracts the repository location's length from MAX_URL_LENGTH, so each
        // path fits together with the location; a single field too long to fit makes it throw
        // IllegalStateException.
        VersionOneUrlElementAccumulator accumulator = new VersionOneUrlElementAccumulator(
                Preconditions.checkNotNull(repositoryLocation), baseUrl, selectFields, ",", MAX_URL_LENGTH);
        // Each getNextUrl call advances the accumulator's index, so the loop ends once every
        // select field has been placed in some URL.
        while (accumulator.hasMoreUrls()) {
            urls.add(accumulator.getNextUrl());
        }

        return urls;
    }
}
