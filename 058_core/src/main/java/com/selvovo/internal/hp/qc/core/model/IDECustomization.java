/*
 * Holds QC settings for each task kind: status, priority, SCM info and task association field
 * names, default and completed statuses, forced read-only fields and priority mappings. It also
 * holds hidden requirement types and the Rbqm flag. Settings are filled one key at a time by add,
 * which matches the key name ignoring case and files the values under the matching task kind. Each
 * getter reads this instance first. When nothing usable is stored, it asks the
 * defaultIdeCustomization given to the constructor, so instances form a fallback chain that ends
 * at an instance whose default is null.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.ITask.PriorityLevel;

public class IDECustomization implements Serializable {

	private static final long serialVersionUID = -6225637577624501747L;
	/**
	 * String settings per task kind: a missing or empty string counts as unset and sends the
	 * getter on to the fallback instance.
	 */
	private final Map<QCConstants.QCTaskKind, String> statusField;
	private final Map<QCConstants.QCTaskKind, String> scmInfoField;
	private final Map<QCConstants.QCTaskKind, String> defaultStatuses;
	/**
	 * Not final: getTaskAssociationField and add both replace a null map with an empty one before
	 * use.
	 */
	private Map<QCConstants.QCTaskKind, String> taskAssociationField;
	/**
	 * List settings count as unset only when absent, so an empty list stored by add overrides the
	 * fallback instead of deferring to it.
	 */
	private final Map<QCConstants.QCTaskKind, List<String>> completedStatus;
	private final Map<QCConstants.QCTaskKind, String> priorityField;
	private final Map<QCConstants.QCTaskKind, List<String>> forcedReadOnlyFields;
	private final Map<QCConstants.QCTaskKind, Map<PriorityLevel, List<String>>> priorityMapping;
	/**
	 * Null means unset; add stores the caller's list itself.
	 */
	private List<String> hiddenRequirementTypes;
	/**
	 * Three states: null defers to the fallback, while TRUE or FALSE set by add is returned as is.
	 */
	private Boolean showRbqm;
	/**
	 * Next instance in the lookup chain, or null at its end; as a non-transient field it is
	 * serialized together with this object.
	 */
	private final IDECustomization defaultIdeCustomization;

	/**
	 * Starts with every map empty and both global settings null, so each lookup falls through to
	 * the given default until add stores something.
	 */
	public IDECustomization(IDECustomization defaultIdeCustomization) {
		this.statusField = new HashMap<QCConstants.QCTaskKind, String>();
		this.defaultStatuses = new HashMap<QCConstants.QCTaskKind, String>();
		this.taskAssociationField = new HashMap<QCConstants.QCTaskKind, String>();
		this.completedStatus = new HashMap<QCConstants.QCTaskKind, List<String>>();
		this.priorityField = new HashMap<QCConstants.QCTaskKind, String>();
		this.forcedReadOnlyFields = new HashMap<QCConstants.QCTaskKind, List<String>>();
		this.priorityMapping = new HashMap<QCConstants.QCTaskKind, Map<PriorityLevel, List<String>>>();
		this.hiddenRequirementTypes = null;
		this.showRbqm = null;
		this.scmInfoField = new HashMap<QCConstants.QCTaskKind, String>();
		this.defaultIdeCustomization = defaultIdeCustomization;
	}

	public String getScmInfoField(QCConstants.QCTaskKind taskKind) {
		String result = scmInfoField.get(taskKind);
		// Example: if the map holds "" for DEFECT and the default holds "X", then "X" is returned;
		// with no default, "" itself comes back.
		if ((result == null || result.length() == 0) && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getScmInfoField(taskKind);
		}
		return result;
	}

	public String getStatusField(QCConstants.QCTaskKind taskKind) {
		String result = statusField.get(taskKind);
		if ((result == null || result.length() == 0) && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getStatusField(taskKind);
		}
		return result;
	}

	public String getTaskAssociationField(QCConstants.QCTaskKind taskKind) {
		if (taskAssociationField == null) {
			taskAssociationField = new HashMap<QCConstants.QCTaskKind, String>();
		}
		String result = taskAssociationField.get(taskKind);
		if ((result == null || result.length() == 0) && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getTaskAssociationField(taskKind);
		}
		return result;
	}

	public String getDefaultStatus(QCConstants.QCTaskKind taskKind) {
		// The constructor always creates this map, but if it is null, null is returned without
		// consulting the fallback.
		if (defaultStatuses != null) {
			String result = defaultStatuses.get(taskKind);
			if ((result == null || result.length() == 0) && defaultIdeCustomization != null) {
				result = defaultIdeCustomization.getDefaultStatus(taskKind);
			}
			return result;
		}
		return null;
	}

	public List<String> getCompletedStatuses(QCConstants.QCTaskKind taskKind) {
		List<String> result = completedStatus.get(taskKind);
		// An empty list stored for the kind is returned as is, so callers see no completed
		// statuses rather than the fallback's list.
		if (result == null && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getCompletedStatuses(taskKind);
		}

		return result;
	}

	public String getPriorityField(QCConstants.QCTaskKind taskKind) {
		String result = priorityField.get(taskKind);
		if ((result == null || result.length() == 0) && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getPriorityField(taskKind);
		}
		return result;
	}

	/**
	 * Returns the whole level-to-values map from the first instance in the chain that has an entry
	 * for the kind. Maps are not merged, so a level missing here is not filled in from the
	 * fallback.
	 */
	public Map<PriorityLevel, List<String>> getPriorityMapping(QCConstants.QCTaskKind taskKind) {
		Map<PriorityLevel, List<String>> result = priorityMapping.get(taskKind);
		if (result == null && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getPriorityMapping(taskKind);
		}
		return result;
	}

	public List<String> getHiddenRequirementTypes() {
		List<String> result = hiddenRequirementTypes;
		if (result == null && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getHiddenRequirementTypes();
		}
		return result;
	}

	public List<String> getReadyOnlyFields(QCConstants.QCTaskKind taskKind) {
		List<String> result = forcedReadOnlyFields.get(taskKind);
		if (result == null && defaultIdeCustomization != null) {
			result = defaultIdeCustomization.getReadyOnlyFields(taskKind);
		}
		return result;
	}

	/**
	 * A null value gives P3. Otherwise the mapping from getPriorityMapping is searched for a list
	 * holding exactly that string, case-sensitive, and the first matching level is returned. With
	 * no match the result is null, and the fallback is not tried again because the mapping already
	 * came from the chain.
	 */
	public PriorityLevel getPriorityLevel(QCConstants.QCTaskKind taskKind, String priorityString) {
		Assert.isNotNull(taskKind);
		PriorityLevel result = null;
		if (priorityString == null) {
			return PriorityLevel.P3;
		}
		Map<PriorityLevel, List<String>> priorityMap = getPriorityMapping(taskKind);
		if (priorityMap != null) {
			// Entries follow HashMap iteration order, so if one string is listed under two levels,
			// which level is returned is not fixed.
			for (Entry<PriorityLevel, List<String>> entry : priorityMap.entrySet()) {
				List<String> values = entry.getValue();
				if (values != null) {
					for (String value : values) {
						if (priorityString.equals(value)) {
							return entry.getKey();
						}
					}
				}
			}
		} else {
			// Reached only when no instance in the chain has a mapping for the kind.
			if (defaultIdeCustomization != null) {
				result = defaultIdeCustomization.getPriorityLevel(taskKind, priorityString);
			}
		}

		return result;
	}

	/**
	 * With no setting anywhere in the chain the answer is false.
	 */
	public boolean showRbqm() {
		if (showRbqm != null) {
			return showRbqm;
		} else if (defaultIdeCustomization != null) {
			return defaultIdeCustomization.showRbqm();
		} else {
			return false;
		}
	}

	/**
	 * Names are matched ignoring case, and unknown names are ignored. Keys that take one value use
	 * the first element, and an empty list leaves that setting untouched. List-valued keys store
	 * the given list itself, even when it is empty.
	 */
	public void add(String name, List<String> values) {
		Assert.isNotNull(name);
		Assert.isNotNull(values);

		if (taskAssociationField == null) {
			taskAssociationField = new HashMap<QCConstants.QCTaskKind, String>();
		}

		if ("defectStatusField".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				statusField.put(QCTaskKind.DEFECT, values.get(0));
			}
		} else if ("reqStatusField".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				statusField.put(QCTaskKind.REQUIREMENT, values.get(0));
			}
		} else if ("testStatusField".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				statusField.put(QCTaskKind.TEST, values.get(0));
			}
		} else if ("taskStatusField".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				statusField.put(QCTaskKind.TASK, values.get(0));
			}
		} else if ("defectCompletedStatus".equalsIgnoreCase(name)) {
			completedStatus.put(QCTaskKind.DEFECT, values);
		} else if ("taskCompletedStatus".equalsIgnoreCase(name)) {
			completedStatus.put(QCTaskKind.TASK, values);
		} else if ("reqCompletedStatus".equalsIgnoreCase(name)) {
			completedStatus.put(QCTaskKind.REQUIREMENT, values);
		} else if ("testCompletedStatus".equalsIgnoreCase(name)) {
			completedStatus.put(QCTaskKind.TEST, values);
		} else if ("defectPriorityField".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				priorityField.put(QCTaskKind.DEFECT, values.get(0));
			}
		} else if ("reqPriorityField".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				priorityField.put(QCTaskKind.REQUIREMENT, values.get(0));
			}
		} else if ("testPriorityField".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				priorityField.put(QCTaskKind.TEST, values.get(0));
			}
		} else if ("defectPriority1".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.DEFECT, PriorityLevel.P5, values);
		} else if ("defectPriority2".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.DEFECT, PriorityLevel.P4, values);
		} else if ("defectPriority3".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.DEFECT, PriorityLevel.P3, values);
		} else if ("defectPriority4".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.DEFECT, PriorityLevel.P2, values);
		} else if ("defectPriority5".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.DEFECT, PriorityLevel.P1, values);
		} else if ("testPriority1".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.TEST, PriorityLevel.P5, values);
		} else if ("testPriority2".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.TEST, PriorityLevel.P4, values);
		} else if ("testPriority3".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.TEST, PriorityLevel.P3, values);
		} else if ("testPriority4".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.TEST, PriorityLevel.P2, values);
		} else if ("testPriority5".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.TEST, PriorityLevel.P1, values);
		} else if ("reqPriority1".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.REQUIREMENT, PriorityLevel.P5, values);
		} else if ("reqPriority2".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.REQUIREMENT, PriorityLevel.P4, values);
		} else if ("reqPriority3".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.REQUIREMENT, PriorityLevel.P3, values);
		} else if ("reqPriority4".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.REQUIREMENT, PriorityLevel.P2, values);
		} else if ("reqPriority5".equalsIgnoreCase(name)) {
			addPriority(QCTaskKind.REQUIREMENT, PriorityLevel.P1, values);
		} else if ("defReadOnlyFields".equalsIgnoreCase(name)) {
			forcedReadOnlyFields.put(QCTaskKind.DEFECT, values);
		} else if ("reqReadOnlyFields".equalsIgnoreCase(name)) {
			forcedReadOnlyFields.put(QCTaskKind.REQUIREMENT, values);
		} else if ("testReadOnlyFields".equalsIgnoreCase(name)) {
			forcedReadOnlyFields.put(QCTaskKind.TEST, values);
		} else if ("defectSCMInfoFieldName".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				scmInfoField.put(QCTaskKind.DEFECT, values.get(0));
			}
		} else if ("reqSCMInfoFieldName".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				scmInfoField.put(QCTaskKind.REQUIREMENT, values.get(0));
			}
		} else if ("testSCMInfoFieldName".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				scmInfoField.put(QCTaskKind.TEST, values.get(0));
			}
		} else if ("reqHiddenTypes".equalsIgnoreCase(name)) {
			hiddenRequirementTypes = values;
		} else if ("reqShowRBQM".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				// Boolean.parseBoolean gives true only for "true" in any case. Any other text,
				// such as "yes", stores FALSE, which then overrides the fallback.
				showRbqm = Boolean.parseBoolean(values.get(0));
			}
		} else if ("defectDefaultStatusValueForCreate".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				defaultStatuses.put(QCTaskKind.DEFECT, values.get(0));
			}
		} else if ("reqDefaultStatusValueForCreate".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				defaultStatuses.put(QCTaskKind.REQUIREMENT, values.get(0));
			}
		} else if ("testDefaultStatusValueForCreate".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				defaultStatuses.put(QCTaskKind.TEST, values.get(0));
			}
		} else if ("taskDefaultStatusValueForCreate".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				defaultStatuses.put(QCTaskKind.TASK, values.get(0));
			}
		} else if ("defectTaskAssociation".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				taskAssociationField.put(QCTaskKind.DEFECT, values.get(0));
			}
		} else if ("reqTaskAssociation".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				taskAssociationField.put(QCTaskKind.REQUIREMENT, values.get(0));
			}
		} else if ("testTaskAssociation".equalsIgnoreCase(name)) {
			if (values.size() > 0) {
				taskAssociationField.put(QCTaskKind.TEST, values.get(0));
			}
		}
	}

	/**
	 * Creates the kind's level map on first use and replaces any list already stored for the
	 * level, so repeating a key keeps only the last list.
	 */
	private void addPriority(QCTaskKind taskKind, PriorityLevel level, List<String> values) {
		Map<PriorityLevel, List<String>> priorityLevels = priorityMapping.get(taskKind);
		if (priorityLevels == null) {
			priorityLevels = new HashMap<PriorityLevel, List<String>>();
			priorityMapping.put(taskKind, priorityLevels);
		}
		priorityLevels.put(level, values);
	}

}
