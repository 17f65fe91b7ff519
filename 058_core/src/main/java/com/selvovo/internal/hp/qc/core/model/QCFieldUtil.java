/*
 * Finds a configured field by name and works out which collection of allowed values a field should
 * offer as input, all read from the repository configuration. getListInput tries a named value
 * list first, then the field's attribute type, then two integer fields recognised by name.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.google.common.collect.Iterables;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants;

import java.util.Collection;

public class QCFieldUtil {

	public static QCField getQCField(QCConstants.QCTaskKind kind, String fieldName, QCRepositoryConfiguration repoConfig) {
		// Yields null, not an exception, when no field of this kind has the name, since null is
		// passed as the default.
		return Iterables.find(repoConfig.getFields(kind), QCFieldPredicates.hasName(fieldName), null);
	}

	public static Collection<?> getListInput(QCConstants.QCTaskKind taskKind, QCField field, QCRepositoryConfiguration repoConfig) {
		// Once a list name is set, any type other than cycle, release or team with no matching
		// list returns null without reaching the checks below.
		if (field.getListName() != null) {
			QCFieldList fieldList = repoConfig.getFieldList(taskKind, field);
			Collection<?> value = null;
			if (fieldList != null) {
				value = fieldList.getValues();
			} else if (field.getType() == QCAttributeType.CYCLE) {
				value = repoConfig.getCycles().values();
			} else if (field.getType() == QCAttributeType.RELEASE) {
				value = repoConfig.getReleases().values();
			} else if (field.getType() == QCAttributeType.TEAM) {
				value = repoConfig.getTeams().values();
			}

			return value;
		}

		if (field.getType() == QCAttributeType.REQUIREMENT_TYPE_ID) {
			if (!repoConfig.isRestConfig()) {
				return repoConfig.getRequirementTypes(false).keySet();
			} else {
				return repoConfig.getRequirementTypes(false).values();
			}
		}

		if (field.getType() == QCAttributeType.INTEGER && "RBI_THEME_ID".equals(field.getName())) {
			return repoConfig.getThemes().keySet();
		} else if (field.getType() == QCAttributeType.INTEGER && "RBI_FEATURE_ID".equals(field.getName())) {
			return repoConfig.getFeatures().keySet();
		}

		return null;
	}
}
