/*
 * Builds the REST URL that lists entities of one task kind: base URL, the kind's plural path, an
 * encoded query clause made from the filters, and an optional fields clause. Callers get an
 * instance from builder(), set the filters and partial field lists through the chained setters,
 * and then call build(). In partial mode the fields clause names only the requested fields that
 * the repository configuration knows. Backlog items also get their related defect and requirement
 * fields, or a wildcard clause when no list can be built. With convertKindForAgm set, DEFECT and
 * REQUIREMENT queries target backlog items and their id filters are rewritten.
 */
package com.selvovo.internal.hp.qc.core.rest;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;

public class QueryUrlBuilder {

	/**
	 * Backlog-item partial requests use this list in place of the caller's required list; if any
	 * entry is unknown to the backlog-item configuration, the partial list is dropped.
	 */
	private static final String[] FIELDS_PARTIAL_BI_REQUIRED = new String[] {
			"id",
			"entity-id",
			"entity-name", "vts",
			"rank" };

	/**
	 * Added only when the backlog-item configuration knows the field.
	 */
	private static final String[] FIELDS_PARTIAL_BI_OPTIONAL = new String[] { 
		"ver-stamp",
	};

	private static final String DOT_STAR = ".*";

	private final AbstractWebLocation location;
	private final boolean partial;
	private final QCRepositoryConfiguration repoConfig;

	/**
	 * Holds the kind as given; getKind() applies the backlog-item mapping, while toString and isId
	 * use the unmapped value.
	 */
	private QCTaskKind kind;
	private String[] requiredPartialFields;
	private String[] optionalPartialFields;
	private List<QCFilter> filterValues;
	private boolean convertKindForAgm;

	private QueryUrlBuilder(AbstractWebLocation location, boolean partial, QCRepositoryConfiguration repoConfig) {
		this.location = location;
		this.partial = partial;
		this.repoConfig = repoConfig;
	}

	private QueryUrlBuilder(QCTaskKind kind, AbstractWebLocation location, boolean partial,
			QCRepositoryConfiguration repoConfig) {
		this(location, partial, repoConfig);
		this.kind = kind;
	}

	public static QueryUrlBuilder builder(QCTaskKind kind, AbstractWebLocation location, boolean partial,
			QCRepositoryConfiguration repoConfig) {
		return new QueryUrlBuilder(kind, location, partial, repoConfig);
	}

	public String build() throws CoreException {

		// Partial mode needs the configuration and both field arrays from the setters; failing
		// this raises status code 7. filterValues must also be set, since createQueryPart iterates
		// it.
		if (location == null || (partial && (repoConfig == null || requiredPartialFields == null || optionalPartialFields == null))) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR,
					"com.selvovo.hp.qc.core", 7, NLS.bind(
							Messages.RestfulALM11Client_Unable_to_create_url_for_query_X_in_Y,
							new Object[]{kind.getQcTaskKind(), location})));
		}
		// Uses getKind(), so with convertKindForAgm a DEFECT query is sent to the backlog-item
		// collection rather than the defect one.
		String url = ALM11RestUtil.getBaseUrl(location) + "/" + getKind().getAlmTaskKindPlural() + "/";
		String queryPart = createQueryPart(filterValues);
		url = url + "?" + "query=" + queryPart;

		return appendFieldsClause(url, repoConfig, getKind(), partial, requiredPartialFields, optionalPartialFields);
	}

	private QCTaskKind getKind() {
		if (convertKindForAgm && (kind == QCTaskKind.DEFECT || kind == QCTaskKind.REQUIREMENT)) {
			return QCTaskKind.BACKLOG_ITEM;
		}
		return kind;
	}

	private static String appendFieldsClause(String url, QCRepositoryConfiguration repoConfig, QCTaskKind kind,
			boolean partial, String[] requiredPartialFields, String[] optionalPartialFields) {

		Set<String> fieldNames;

		// A null or empty partial list falls through, so backlog items then get the wildcard
		// clause and other kinds get no fields parameter.
		if (partial && repoConfig != null) {
			if (kind != QCTaskKind.BACKLOG_ITEM) {
				fieldNames = getQueryFieldsForKind(repoConfig, kind, requiredPartialFields, optionalPartialFields);
			} else {
				fieldNames = getQueryFieldsForBacklogItem(url, repoConfig, requiredPartialFields, optionalPartialFields);
			}

			if (fieldNames != null && fieldNames.size() > 0) {
				String fieldsClause = StringUtils.join(fieldNames, ',');
				if (fieldsClause.length() > 0) {
					return url + "&" + "fields=" + fieldsClause;
				}
			}
		}

		if (kind == QCTaskKind.BACKLOG_ITEM) {
			url = appendAllRelatedFieldsClause(url);
		}

		return url;
	}

	/**
	 * Add the Defect and Requirement related fields in addition to the backlog
	 * item required/optional fields.
	 * 
	 * For the related Defect/Requirement fields, the prefix is Defect or
	 * Requirement with the fields explicitly listed without a wildcard.
	 */
	private static Set<String> getQueryFieldsForBacklogItem(String url, QCRepositoryConfiguration repoConfig,
			String[] requiredPartialFields, String[] optionalPartialFields) {

		// The caller's field lists are applied to the related defect and requirement
		// configurations, not to the backlog item itself.
		Set<String> fieldNames = getQueryFieldsForKind(repoConfig, QCTaskKind.BACKLOG_ITEM,
				FIELDS_PARTIAL_BI_REQUIRED, FIELDS_PARTIAL_BI_OPTIONAL);

		Set<String> defectFieldNames = getQueryFieldsForKind(repoConfig, QCTaskKind.DEFECT, requiredPartialFields,
				optionalPartialFields);
		Set<String> requirementFieldNames = getQueryFieldsForKind(repoConfig, QCTaskKind.REQUIREMENT,
				requiredPartialFields, optionalPartialFields);

		// One missing configuration or required field voids the whole partial list, and
		// appendFieldsClause falls back to the wildcard clause.
		if (fieldNames == null || defectFieldNames == null || requirementFieldNames == null) {
			return null;
		}

		fieldNames.addAll(qualifyFieldNames(QCTaskKind.DEFECT, defectFieldNames));
		fieldNames.addAll(qualifyFieldNames(QCTaskKind.REQUIREMENT, requirementFieldNames));

		return fieldNames;
	}

	/**
	 * Returns a copy of fieldNames where the field names have been prefixed
	 * with the kind name.
	 * 
	 * @param kind
	 *            (Defect, Requirement, etc.)
	 * @param fieldNames
	 *            a list of XML field names
	 * @return a new set with XML field names qualified by the kind.
	 */
	private static Set<String> qualifyFieldNames(QCTaskKind kind, Set<String> fieldNames) {
		Set<String> copy = new HashSet<String>();
		for (String fieldName : fieldNames) {
			// For example, field id becomes the kind's singular name, a dot and id, matching the
			// related-entity prefix of the wildcard clause.
			copy.add(kind.getAlmTaskKindSingular() + '.' + fieldName);
		}
		return copy;
	}

	private static Set<String> getQueryFieldsForKind(QCRepositoryConfiguration repoConfig, QCTaskKind kind,
			String[] requiredPartialFields, String[] optionalPartialFields) {

		// A kind without configured fields yields null rather than an empty set, which suppresses
		// the partial clause.
		Collection<QCField> fields = repoConfig.getFields(kind);

		if (fields == null) {
			return null;
		}

		// A HashSet collapses duplicates, so the joined clause has no fixed field order.
		Set<String> fieldNames = new HashSet<String>();

		for (String fieldName : requiredPartialFields) {
			QCField fieldFromXmlName = repoConfig.getFieldFromXmlName(kind, fieldName);
			// A required field unknown to the configuration aborts the list instead of being
			// skipped.
			if (fieldFromXmlName == null) {
				return null;
			}
			fieldNames.add(fieldName);
		}

		for (String fieldName : optionalPartialFields) {
			QCField fieldFromXmlName = repoConfig.getFieldFromXmlName(kind, fieldName);
			if (fieldFromXmlName != null) {
				fieldNames.add(fieldName);
			}
		}

		return fieldNames;
	}

	/**
	 * Filters named a and b with values 1 and 2 give {a[1];b[2]} before encoding; an empty list
	 * gives {}.
	 */
	private String createQueryPart(List<QCFilter> filterValues) {
		StringBuilder query = new StringBuilder();
		query.append('{');
		for (Iterator<QCFilter> iterator = filterValues.iterator(); iterator.hasNext();) {
			QCFilter filter = iterator.next();
			query.append(toString(filter));
			if (iterator.hasNext()) {
				query.append(';');
			}
		}
		query.append('}');
		return ALM11RestUtil.encodeString(query.toString());
	}

	private String toString(QCFilter filter) {
		StringBuilder result = new StringBuilder();
		// An id filter's value goes through Long.parseLong, so a non-numeric id throws
		// NumberFormatException; the unmapped kind tells the helper whether it is a defect or
		// requirement id.
		if (convertKindForAgm && isId(filter)) {
			result.append(ALM11RestUtil.getBacklogItemQueryForDefectOrRequirement(Long.parseLong(filter.getValue()),
					kind));
		} else {
			result.append(filter.getName());
			result.append('[');
			result.append(filter.getValue());
			result.append(']');
		}
		return result.toString();
	}

	private boolean isId(QCFilter filter) {
		// Stays null for kinds other than DEFECT and REQUIREMENT, so equals returns false and the
		// filter is written unchanged.
		String idFieldName = null;
		if (kind == QCTaskKind.DEFECT) {
			idFieldName = repoConfig.getField(kind, "BG_BUG_ID").getXmlName();
		} else if (kind == QCTaskKind.REQUIREMENT) {
			idFieldName = repoConfig.getField(kind, "RQ_REQ_ID").getXmlName();
		}
		return filter.getName().equals(idFieldName);
	}

	private static String appendAllRelatedFieldsClause(String url) {
		// Produces &fields=*, then the defect singular name with .*, then the requirement singular
		// name with .*, asking for all fields of the item and both related entities.
		return url + "&" + "fields=" + "*" + ','
				+ QCTaskKind.DEFECT.getAlmTaskKindSingular() + DOT_STAR + ','
				+ QCTaskKind.REQUIREMENT.getAlmTaskKindSingular() + DOT_STAR;
	}

	QueryUrlBuilder setRequiredPartialFields(String[] requiredPartialFields)
	{
	    // Copying the array keeps later changes by the caller out of the builder; a null argument
	    // throws NullPointerException.
	    this.requiredPartialFields = Arrays.copyOf(requiredPartialFields, requiredPartialFields.length);
	    return this;
	}
	
	QueryUrlBuilder setOptionalPartialFields(String[] optionalPartialFields)
    {
        this.optionalPartialFields = Arrays.copyOf(optionalPartialFields, optionalPartialFields.length);
        return this;
    }
	
	@VisibleForTesting
	public QueryUrlBuilder setFilterValues(List<QCFilter> filterValues)
	{
	    // The list is kept by reference, so changes made before build() show up in the query.
	    this.filterValues = filterValues;
	    return this;
	}
	    
	@VisibleForTesting
	public QueryUrlBuilder convertKindForAgm(boolean convert)
	{
	    // Affects both the collection path chosen by getKind() and the rewriting of id filters in
	    // toString.
	    this.convertKindForAgm = convert;
	    return this;
	}
}
