/*
 * Writes a custom ALM query's settings onto a Mylyn repository query as attributes. Callers create
 * it with builder and chain setSummary, withConfiguration and setQueryFilter calls, which only
 * record state. They then call build, which stamps the task kind and the custom query kind, clears
 * every existing filter attribute, and writes out the recorded filters. List filters are first
 * turned into single value strings and merged into the plain value filters, so both kinds end up
 * as "com.selvovo.hp.qc.filter." attributes.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

public class QCCustomQueryBuilder {

	private final IRepositoryQuery query;
	private final QCConstants.QCTaskKind qcTaskKind;

	private QCRepositoryConfiguration configuration;

	private String summary;

	/**
	 * Plain filters keyed by field name. build also adds the converted list filters here, and a
	 * list filter replaces a plain filter with the same key.
	 */
	private final Map<String, String> values;

	/**
	 * List filters keyed by field name, kept as raw objects until build converts them.
	 */
	private final Map<String, List<?>> valueLists;

	private final boolean agileManager;

	public static final String RELEASE_PATH_FORMAT = "^%s^";

	public static final String CYCLE_PATH_FORMAT = "^%s^";

	private QCCustomQueryBuilder(IRepositoryQuery query, QCConstants.QCTaskKind qcTaskKind, boolean agileManager) {
		Assert.isLegal(query != null);
		Assert.isLegal(qcTaskKind != null);
		this.query = query;
		this.qcTaskKind = qcTaskKind;
		this.agileManager = agileManager;
		this.values = new HashMap<String, String>();
		this.valueLists = new HashMap<String, List<?>>();
	}

	public static QCCustomQueryBuilder builder(IRepositoryQuery query, QCConstants.QCTaskKind qcTaskKind,
			boolean agileManager) {
		return new QCCustomQueryBuilder(query, qcTaskKind, agileManager);
	}

	public void build() {
		query.setAttribute("com.selvovo.hp.qc.query.task.kind", qcTaskKind.getQcTaskKind());
		query.setAttribute("com.selvovo.hp.qc.query.kind", "com.selvovo.hp.qc.query.kind.custom");
		// Clearing first means filters dropped since the last build do not survive on the query.
		resetQueryOptions();
		if (summary != null) {
			query.setSummary(summary);
		}
		// Must run before applyValues, because it stores its results in the plain filter map that
		// applyValues writes out.
		applyValueLists();
		applyValues();
	}

	public QCCustomQueryBuilder setSummary(String summary) {
		this.summary = summary;
		return this;
	}

	public QCCustomQueryBuilder withConfiguration(QCRepositoryConfiguration configuration) {
		this.configuration = configuration;
		return this;
	}

	public QCCustomQueryBuilder setQueryFilter(String key, String value) {
		values.put(key, value);
		return this;
	}

	public QCCustomQueryBuilder setQueryFilter(String key, List<?> valueList) {
		Assert.isLegal(valueList != null);
		valueLists.put(key, valueList);
		return this;
	}

	private void resetQueryOptions() {
		// Iterates a copy of the key set, so clearing attributes does not depend on the live
		// attribute map staying unchanged during the loop.
		Set<String> attributes = new HashSet<String>(query.getAttributes().keySet());
		for (String key : attributes) {
			if (key != null && key.startsWith("com.selvovo.hp.qc.filter.")) {
				query.setAttribute(key, null);
			}
		}
	}

	private void applyValues() {
		for (String key : values.keySet()) {
			query.setAttribute("com.selvovo.hp.qc.filter." + key, values.get(key));
		}
	}

	private void applyValueLists() {
		for (String key : valueLists.keySet()) {

			List<?> valueList = valueLists.get(key);
			// This local list shadows the field of the same name; the joined result reaches the
			// field only through setQueryFilter below.
			List<String> values = new ArrayList<String>(valueList.size());
			// Elements of any type not tested here add nothing to the list.
			for (Object o : valueList) {
				if (o instanceof String) {
					String value = (String) o;
					// Strings are user display values, translated to ALM keys when the
					// configuration has a list for this field.
					value = getValue(value, key, qcTaskKind, configuration);

					values.add(value);
				} else if (o instanceof Long) {
					values.add(((Long) o).toString());
				} else if (o instanceof QCRelease) {
					values.add(getValueForRelease(key, (QCRelease) o));
				} else if (o instanceof QCCycle) {
					values.add(getValueForCycle(key, (QCCycle) o));
				} else if (o instanceof QCTeam) {
					values.add(Long.toString(((QCTeam) o).getId()));
				} else if (o instanceof QCConstants.QCTaskKind) {
					values.add(((QCConstants.QCTaskKind) o).getAlmTaskKindSingular());
				}
			}
			// Overwrites any plain filter already recorded under this key.
			setQueryFilter(key, QCFilter.buildValueString(values));
		}
	}

	/**
	 * Need to map user value to ALM value for value lists
	 */
	private String getValue(String value, String fieldName, QCConstants.QCTaskKind taskKind,
			QCRepositoryConfiguration repoConfig) {
		if (repoConfig != null) {
			QCField field = repoConfig.getField(taskKind, fieldName);
			if (field != null && field.getListName() != null) {
				QCFieldList fieldList = repoConfig.getFieldList(taskKind, field);
				if (fieldList != null) {
					value = fieldList.getKeyForValue(value);
				}
			}
		}

		return value;
	}

	private String getValueForRelease(String key, QCRelease release) {
		// Under Agile Manager an RBI_RELEASE_ID filter takes the numeric id; otherwise the path is
		// wrapped, so path "R1\Beta" becomes "^R1\Beta^".
		if (agileManager && "RBI_RELEASE_ID".equals(key)) {
			return Long.toString(release.getId());
		}
		return String.format(RELEASE_PATH_FORMAT, release.getPath());
	}

	private String getValueForCycle(String key, QCCycle cycle) {
		if (agileManager && "RBI_SPRINT_ID".equals(key)) {
			return Long.toString(cycle.getId());
		}
		return String.format(CYCLE_PATH_FORMAT, cycle.getPath());
	}

}
