/*
 * Holds one immutable, serializable query filter made of a field name, its value text and a
 * cross-filter flag. The value may pack several alternatives joined by " OR ". buildValueString
 * produces that form, quoting entries that contain spaces. getValuesFromOrQuery splits it back,
 * strips quote or caret markers, and maps each entry to its display string when the field has a
 * configured list.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

public class QCFilter implements Serializable {

	private static final long serialVersionUID = -3170983522543082654L;

	private final String value;

	private final String name;

	private final boolean isCrossFilter;

	public QCFilter(String name, String value, boolean isCrossFilter) {
		// Both name and value must be non-null, since Assert.isLegal throws otherwise, so the
		// getters never return null.
		Assert.isLegal(name != null);
		Assert.isLegal(value != null);
		this.name = name;
		this.value = value;
		this.isCrossFilter = isCrossFilter;
	}

	public boolean isCrossFilter() {
		return isCrossFilter;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public List<String> getValuesFromOrQuery(QCConstants.QCTaskKind taskKind, QCRepositoryConfiguration repoConfig) {
		String[] split = value.split(" OR ");
		List<String> values = new ArrayList<String>(split.length);
		for (String s : split) {
			// Strips one pair of enclosing quotes or carets, so "New Bug" in quotes becomes New
			// Bug, while a part with mismatched markers is kept as is.
			if (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("^") && s.endsWith("^")) {
				s = s.substring(1, s.length() - 1);
			}
			s = getValue(s, taskKind, repoConfig);
			values.add(s);
		}
		return values;
	}

	private String getValue(final String value, final QCConstants.QCTaskKind taskKind, QCRepositoryConfiguration repoConfig) {
		String result = value;

		// Without a configuration, or without a list for this filter's field, the raw text is
		// returned unchanged.
		if (repoConfig != null) {

			final QCField field = repoConfig.getField(taskKind, getName());
			if (field != null && field.getListName() != null) {
				QCFieldList fieldList = repoConfig.getFieldList(taskKind, field);
				if (fieldList != null) {
					result = fieldList.getDisplayString(value);
				}
			}
		}

		return result;
	}

	public static String buildValueString(Collection<String> list) {
		if (list != null && list.size() > 0) {
			list = escapeValues(list);
			return StringUtils.join(list, " OR ");
		}
		return null;
	}

	private static Collection<String> escapeValues(Collection<String> list) {
		return Collections2.transform(list, new Function<String, String>() {
			@Override
			public String apply(String value) {
				// need to escape this value if it contains a space
				if (value.contains(" ") && !value.startsWith("^")) {
					return new StringBuilder("\"").append(value).append("\"").toString();
				}
				return value;
			}
		});
	}

}
