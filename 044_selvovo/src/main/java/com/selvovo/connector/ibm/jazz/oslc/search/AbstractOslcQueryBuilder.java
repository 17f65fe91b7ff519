package com.selvovo.connector.ibm.jazz.oslc.search;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.jazz.OslcUrl;
import com.selvovo.connector.ibm.jazz.oslc.NamespacePrefixMapper;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcDateTimeConverter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.rdf.model.Literal;
import org.eclipse.jdt.annotation.Nullable;

/**
 * <p>
 * FluentBuilder for Oslc Queries. Can be used to build both a query for a list of all artifacts in a given context, or
 * for retrieving particular artifacts.
 * 
 * Subclasses must be parameterized.
 */
public abstract class AbstractOslcQueryBuilder<T extends AbstractOslcQueryBuilder<T>> {
	/**
	 * Encoded once. It joins plain where conditions inside the already encoded oslc.where value.
	 */
	private static final String ENCODED_WHERE_CONJUNCTION = OslcUrl.encode(" and ");
	private static final String ENCODED_COMMA = OslcUrl.encode(",");
	private static final String PAGE_SIZE_PARAM = "oslc.pageSize=";

	/** Maximum length of the where condition. */
	public static final int MAX_WHERE_CONDITION_LENGTH = 6500;

	private final T builder;
	private final String urlPrefix;
	/**
	 * Insertion order keeps custom query parameters in the order they were declared.
	 */
	private final Map<String, String> queryParameters = new LinkedHashMap<String, String>();
	/**
	 * Sorted and deduplicated, so a namespace used by several fields or conditions is listed once.
	 */
	private final Set<String> namespaces = Sets.newTreeSet();
	// Tree sets keep the order of conditions and fields repeatable.
	private final Set<String> whereConditions = Sets.newTreeSet();
	private final Set<String> selectFields = Sets.newTreeSet();
	private boolean usePaging = true;
	/**
	 * Paging is on by default with pages of 50, the same as
	 * OslcPaginationStrategy.DEFAULT_PAGE_SIZE.
	 */
	private int pageSize = OslcPaginationStrategy.DEFAULT_PAGE_SIZE;

	/**
	 * Values of the single whereIn condition not yet written into a URL. Each nextUrl call removes
	 * the ones it uses.
	 */
	@Nullable
	private Set<String> remainingMultiValueWhereConditionValues = null;
	@Nullable
	private String multiValueWhereConditionPrefix = null;
	/**
	 * Stays null until the first URL is built. This lets the first nextUrl call succeed even
	 * without a whereIn condition.
	 */
	@Nullable
	private String lastUrlBuilt = null;

	private final NamespacePrefixMapper prefixMapper;

	protected AbstractOslcQueryBuilder(@Nullable String urlPrefix, NamespacePrefixMapper prefixMapper) {
		this.urlPrefix = Preconditions.checkNotNull(urlPrefix, "Must provide a url prefix");
		this.prefixMapper = Preconditions.checkNotNull(prefixMapper, "Must provide a prefixMapper");
		// Unchecked cast that works around the lack of self types in Java.
		builder = (T) this;
	}

	/**
	 * Construct a string representation of the full url for building a standard (single-access) query. This will not
	 * allow for multi-value conditions in the where clause. See {@link #nextUrl()} if you wish to use multiple.
	 */
	public String toUrl() {
		// Queries with a whereIn condition must be walked with nextUrl, because only as many
		// values as fit the length limit go into each URL.
		Preconditions.checkState(Strings.isNullOrEmpty(multiValueWhereConditionPrefix),
				"toUrl() should only be called on queries that do not have multi-value where conditions.");
		return buildWholeUrl();
	}

	/**
	 * Construct a string representation for the next page of data in a multi-paged result set. This version supports
	 * multi-value conditions in the where clause.
	 */
	public String nextUrl() {
		// Typical use: loop while hasMoreConditionValues() and call nextUrl() each time. Without
		// whereIn, exactly one call is allowed.
		Preconditions.checkState(hasMoreConditionValues(), "No more values left for multi-value where condition.");
		return buildWholeUrl();
	}

	public boolean hasMoreConditionValues() {
		// Always true before the first URL. Afterwards, true only while whereIn values remain.
		return lastUrlBuilt == null || remainingMultiValueWhereConditionValues != null
				&& !remainingMultiValueWhereConditionValues.isEmpty();
	}

	public T queryParameter(String name, String value) {
		Preconditions.checkNotNull(name, "Must provide a name");
		Preconditions.checkNotNull(value, "Must provide a value");
		// Each parameter name may be declared once; a duplicate throws.
		Preconditions.checkArgument(!queryParameters.containsKey(name),
				"Query parameter already declared for variable '%s'", name);
		queryParameters.put(name, value);
		return builder;
	}

	/**
	 * Minimum value for dcterms:modified
	 */
	public T since(Date date) {
		Preconditions.checkNotNull(date, "Non-null date value required.");
		// The bound is inclusive: dcterms:modified >= date, as a typed xsd:dateTime literal.
		String lexicalDate = "\"" + getDateTimeAsUTCString(date) + "\"^^xsd:dateTime";
		addWhereCondition("http://purl.org/dc/terms/", "modified",
				OslcWhereOperator.NOT_LESS_THAN, lexicalDate);

		return builder;
	}

	public T select(Collection<Field<?>> fields) {
		for (Field<?> field : fields) {
			select(field);
		}
		return builder;
	}

	public T selectUris(Collection<String> propertyUris) {
		for (String uri : propertyUris) {
			select(uri);
		}
		return builder;
	}

	public T select(Field<?> field) {
		return select(OslcUtil.getFullPropertyUri(field));
	}

	public T select(String propertyUri) {
		String nsPrefix = registerNamespace(OslcUtil.getNamespaceFromUri(propertyUri));
		// Adds the entry prefix:localName with the local name URL-encoded, and registers the
		// namespace as a side effect.
		selectFields.add(MessageFormat.format("{0}:{1}", nsPrefix, OslcUrl.encode(OslcUtil.getResourceIdFromUri(propertyUri))));
		return builder;
	}

	/**
	 * Add a where condition in the given namespace.
	 */
	public T where(String namespace, String field, OslcWhereOperator operator, String value) {
		addWhereCondition(namespace, field, operator, value);
		return builder;
	}

	public T whereResource(String namespace, String field, OslcWhereOperator operator, String resourceUri) {
		addWhereCondition(namespace, field, operator, convertToResource(resourceUri));
		return builder;
	}

	public T whereType(String rdfTypeUri) {
		whereResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "type", OslcWhereOperator.EQUALS,
				rdfTypeUri);
		return builder;
	}

	public T whereIn(String namespace, String field, Collection<String> values) {
		Preconditions.checkArgument(!values.isEmpty(), "Must specify at least one value for IN query condition.");
		// Only one whereIn per builder; a second call throws.
		Preconditions.checkState(multiValueWhereConditionPrefix == null,
				"Only one multi-value where condition in a single query is supported.");
		// Built with an empty value. The bracketed value list is appended each time a URL is
		// built.
		multiValueWhereConditionPrefix = createWhereExpression(field, OslcWhereOperator.IN, "", namespace);
		// Copied into a set, which drops duplicate values and keeps their order. Later changes to
		// the caller's collection have no effect.
		remainingMultiValueWhereConditionValues = Sets.newLinkedHashSet(values);
		return builder;
	}

	private void addWhereCondition(String namespace, String field, OslcWhereOperator operator, String lexicalValue) {
		whereConditions.add(createWhereExpression(field, operator, lexicalValue, namespace));
	}

	private String createWhereExpression(String field, OslcWhereOperator operator, String lexicalValue, String namespace) {
		String nsPrefix = registerNamespace(namespace);

		// The field name is not encoded, but the operator and value are.
		return MessageFormat.format("{0}:{1}{2}{3}", nsPrefix, Preconditions.checkNotNull(field),
				OslcUrl.encode(operator.toString()), OslcUrl.encode(lexicalValue));
	}

	/**
	 * Results will NOT be paged - a single query will be formed to return all results
	 */
	public T noPaging() {
		usePaging = false;
		return builder;
	}

	public T pageSize(int pageSize) {
		Preconditions.checkArgument(pageSize > 0, "Expected positive pageSize.");
		this.pageSize = pageSize;
		return builder;
	}

	private String buildWholeUrl() {
		StringBuilder builder = new StringBuilder(urlPrefix);
		builder.append("?");
		List<String> queryParameters = buildQueryParameters();
		// Parameter order: custom parameters, then oslc.prefix, oslc.select, oslc.where and
		// oslc.pageSize.
		queryParameters.add(buildOslcPrefixParam());
		queryParameters.add(buildOslcSelectParam());
		queryParameters.add(buildOslcWhereParam());
		queryParameters.add(buildPageSizeParam());

		String allParameters = Joiner.on('&').join(
				FluentIterable.from(queryParameters).filter(new Predicate<String>() {

					@Override
					public boolean apply(@Nullable String input) {
						// Drops empty parameters (no namespaces, no where, paging off) so the URL
						// never contains "&&".
						return !Preconditions.checkNotNull(input).isEmpty();
					}
				}));
		builder.append(allParameters);
		// Once recorded, hasMoreConditionValues depends only on the remaining whereIn values.
		lastUrlBuilt = builder.toString();
		return Preconditions.checkNotNull(lastUrlBuilt);
	}

	private List<String> buildQueryParameters() {
		// Custom parameters are form-escaped here. The OSLC parameters are encoded when their
		// parts are built.
		Escaper escaper = UrlEscapers.urlFormParameterEscaper();
		List<String> params = new ArrayList<String>();
		for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
			String key = escaper.escape(entry.getKey());
			String value = escaper.escape(entry.getValue());
			params.add(key + "=" + value);
		}
		return params;
	}

	private String buildOslcPrefixParam() {
		String nsPrefix = "";
		if (!namespaces.isEmpty()) {
			nsPrefix = "oslc.prefix=" + Joiner.on(",").join(namespaces);
		}
		return nsPrefix;

	}

	private String buildOslcSelectParam() {
		// With no selected fields, all properties are requested with "*".
		String selection = "*";
		if (!selectFields.isEmpty()) {
			selection = Joiner.on(",").join(selectFields);
		}
		return "oslc.select=" + selection;
	}

	private String buildPageSizeParam() {
		// Empty when paging is off, so the parameter is dropped.
		return usePaging ? PAGE_SIZE_PARAM + pageSize : "";
	}

	private String buildOslcWhereParam() {
		// No oslc.where parameter at all when there are neither plain nor whereIn conditions.
		if (whereConditions.isEmpty() && Strings.isNullOrEmpty(multiValueWhereConditionPrefix)) {
			return "";
		}

		String where = "oslc.where=";
		if (!whereConditions.isEmpty()) {
			where += Joiner.on(ENCODED_WHERE_CONJUNCTION).join(whereConditions);
		}
		return appendMultiValueWhereCondition(where);
	}

	/**
	 * <p>
	 * Add a multi-value where condition, if present.
	 * </p>
	 * 
	 * <ol>
	 * <li>Ensure that the final where clause does not exceed a certain limit.</li>
	 * <li>Fill the where in values until close to the limit, and leave the rest on the class member for processing in
	 * subsequent calls.</li>
	 * </ol>
	 * 
	 * @param where
	 *            the precomputed where component, without any multi-value statements. Should begin with oslc.where=
	 * @return where String with multi-value where condition appended (if specified)
	 */
	private String appendMultiValueWhereCondition(String where) {
		if (Strings.isNullOrEmpty(multiValueWhereConditionPrefix)) {
			return where;
		}
		StringBuilder builder = new StringBuilder(where);
		if (!whereConditions.isEmpty()) {
			builder.append(ENCODED_WHERE_CONJUNCTION);
		}
		builder.append(multiValueWhereConditionPrefix).append(OslcUrl.encode("["));

		int valueListSize = 0;
		// The budget is the limit minus what "oslc.where=" and the plain conditions already use.
		// The prefix, conjunction and brackets are not counted. Example: a 500-character where
		// leaves 6000 for values.
		int maxValueListSize = MAX_WHERE_CONDITION_LENGTH - where.length();
		List<String> encodedValues = Lists.newArrayList();
		for (Iterator<String> itr = Preconditions.checkNotNull(remainingMultiValueWhereConditionValues).iterator(); itr.hasNext()
				&& valueListSize <= maxValueListSize;) {
			String value = OslcUrl.encode(itr.next());
			// a value that would exceed the limit stays in the remaining values for a later call
			valueListSize += value.length() + ENCODED_COMMA.length();
			if (valueListSize <= maxValueListSize) {
				encodedValues.add(value);
				// Removing the value consumes it, so the next nextUrl call continues after it.
				itr.remove();
			}
		}

		return builder.append(Joiner.on(ENCODED_COMMA).join(encodedValues)).append(OslcUrl.encode("]")).toString();
	}

	/**
	 * Add the namespace to the registered list, and return our unique key for the namespace.
	 */
	private String registerNamespace(String namespace) {
		// The prefix comes from the mapper. The same namespace yields the same entry, which the
		// set stores once.
		String nsPrefix = prefixMapper.get(namespace);
		String namespaceToRegister = substituteNamespace(namespace);
		// Each entry has the form prefix=<namespace> and is URL-encoded as a whole.
		namespaces.add(OslcUrl.encode(MessageFormat.format("{0}=<{1}>", nsPrefix, namespaceToRegister)));
		return nsPrefix;
	}

	/**
	 * Override this method if you allow URL namespaces which should not be written into the "oslc.prefix=" parameter.
	 * 
	 * @param namespace
	 *            the namespace in
	 * @return the namespace that should be written into the "oslc.prefix=" parameter.
	 */
	protected String substituteNamespace(String namespace) {
		// By default, the namespace is written unchanged.
		return namespace;
	}

	private String getDateTimeAsUTCString(Date date) {
		Literal literal = new OslcDateTimeConverter().convertDateTime(date);
		return Preconditions.checkNotNull(literal).getString();
	}

	private static String convertToResource(@Nullable String resourceUri) {
		// Resource values are written as <uri>.
		return "<" + resourceUri + ">";
	}
}
