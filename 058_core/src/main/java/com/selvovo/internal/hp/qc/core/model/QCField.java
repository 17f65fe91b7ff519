/*
 * Models one QC field definition, including its physical and XML names, type, label, list binding,
 * edit style, and visibility and requirement flags that can differ per requirement type. It also
 * holds name constants for defect (BG_), requirement (RQ_), test (TS_), task (TSK_) and backlog
 * item (RBI_) fields. unmarshal builds an instance from a REST Field: it resolves the list name
 * from the supplied lists, then overrides the server type by name and task kind. The getters layer
 * fixed name-based rules over the stored flags, so isVisible, isReadOnly and getType can report
 * something other than what was set. Static lookups map a QCTaskKind to the field name holding its
 * id, modified time, version, summary, comment, description, target release or cycle, or
 * workspace, and return null for kinds without one.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.model.QCFieldList.QCFieldListKind;
import com.selvovo.internal.hp.qc.core.rest.model.Field;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * Represents a QC field
 */
@SuppressWarnings("nls")
public class QCField implements Serializable {

	/**
	 * unmarshal assigns this as the list name of release, cycle, team and backlog entity-type
	 * fields, so they carry a non-null list name that does not come from any supplied QCFieldList.
	 */
	private static final String FAKE_LIST_NAME = "tasktop_fake_list";
	/**
	 * Physical names starting with this prefix make isRBQMField return true.
	 */
	private static final String RBQM_FIELD_PREFIX = "RQ_RBT_";
	public static final String RQ_REQ_PRODUCT = "RQ_REQ_PRODUCT";
	public static final String RQ_REQ_AUTHOR = "RQ_REQ_AUTHOR";
	public static final String RQ_REQUEST_ASSIGN_TO = "RQ_REQUEST_ASSIGN_TO";
	public static final String RQ_REQ_DATE = "RQ_REQ_DATE";
	public static final String RQ_REQ_COMMENT = "RQ_REQ_COMMENT";
	public static final String RQ_REQ_RICH_CONTENT = "RQ_REQ_RICH_CONTENT";
	public static final String RQ_VTS = "RQ_VTS";
	public static final String RQ_REQ_VER_STAMP = "RQ_REQ_VER_STAMP";
	public static final String RQ_REQ_NAME = "RQ_REQ_NAME";
	public static final String RQ_TYPE_ID = "RQ_TYPE_ID";
	public static final String RQ_REQ_FOLDER = "RQ_REQ_FOLDER";
	public static final String LABEL_REQ_FOLDER = "Requirement Folder";
	public static final String RQ_REQ_TIME = "RQ_REQ_TIME";
	public static final String RQ_REQ_ID = "RQ_REQ_ID";
	public static final String RQ_FATHER_ID = "RQ_FATHER_ID";
	public static final String RQ_FATHER_NAME = "RQ_FATHER_NAME";
	public static final String RQ_ISTEMPLATE = "RQ_ISTEMPLATE";
	public static final String RQ_DEV_COMMENTS = "RQ_DEV_COMMENTS";
	public static final String RQ_TARGET_REL = "RQ_TARGET_REL";
	public static final String RQ_TARGET_RCYC = "RQ_TARGET_RCYC";
	public static final String RQ_REQ_FEATURE_REF = "RQ_REQ_FEATURE_REF";
	public static final String RQ_REQ_THEME_REF = "RQ_REQ_THEME_REF";
	public static final String RQ_REQ_PRIORITY = "RQ_REQ_PRIORITY";
	public static final String RQ_REQ_TYPE = "RQ_REQ_TYPE";
	public static final String BG_DEV_COMMENTS = "BG_DEV_COMMENTS";
	public static final String BG_BUG_ID = "BG_BUG_ID";
	public static final String BG_PROJECT = "BG_PROJECT";
	public static final String BG_DETECTED_BY = "BG_DETECTED_BY";
	public static final String BG_RESPONSIBLE = "BG_RESPONSIBLE";
	public static final String BG_DETECTION_DATE = "BG_DETECTION_DATE";
	public static final String BG_CLOSING_DATE = "BG_CLOSING_DATE";
	public static final String BG_DESCRIPTION = "BG_DESCRIPTION";
	public static final String BG_ENVIRONMENT = "BG_ENVIRONMENT";
	public static final String BG_SEVERITY = "BG_SEVERITY";
	public static final String BG_VTS = "BG_VTS";
	public static final String BG_BUG_VER_STAMP = "BG_BUG_VER_STAMP";
	public static final String BG_SUMMARY = "BG_SUMMARY";
	public static final String BG_SUBJECT = "BG_SUBJECT";
	public static final String BG_DETECTED_IN_RCYC = "BG_DETECTED_IN_RCYC";
	public static final String BG_DETECTED_IN_REL = "BG_DETECTED_IN_REL";
	public static final String BG_TARGET_REL = "BG_TARGET_REL";
	public static final String BG_TARGET_RCYC = "BG_TARGET_RCYC";
	public static final String BG_WATCH_ID = "BG_WATCH_ID";
	public static final String BG_BUILD_DETECTED = "BG_BUILD_DETECTED";
	public static final String BG_BUILD_CLOSED = "BG_BUILD_CLOSED";
	public static final String BG_CHANGESET = "BG_CHANGESET";
	public static final String BG_STATUS = "BG_STATUS";
	public static final String BG_PRIORITY = "BG_PRIORITY";
	public static final String BG_CLOSING_VERSION = "BG_CLOSING_VERSION";
	public static final String BG_PLANNED_CLOSING_VER = "BG_PLANNED_CLOSING_VER";

	private static final long serialVersionUID = -3494657607704637501L;

	/**
	 * Edit-style values compared against editStyle. The two multi-tree styles make
	 * supportsMultiSelect true, and the requirement tree combo makes isEditStyleSupported false.
	 */
	public static final String EDIT_SYTLE_REQ_TREE_COMBO = "ReqTreeCombo";
	public static final String EDIT_SYTLE_TREE_COMBO = "TreeCombo";
	public static final String EDIT_SYTLE_RELEASE_MULTI_TREE_COMBO = "ReleaseMultiTreeCombo";
	public static final String EDIT_SYTLE_RELEASE_CYCLE_MULTI_TREE_COMBO = "ReleaseCycleMultiTreeCombo";

	public static final String TS_TEST_ID = "TS_TEST_ID";
	public static final String TS_NAME = "TS_NAME";
	public static final String TS_VTS = "TS_VTS";
	public static final String TS_SUBJECT = "TS_SUBJECT";
	public static final String TS_DESCRIPTION = "TS_DESCRIPTION";
	public static final String TS_CREATION_DATE = "TS_CREATION_DATE";
	public static final String TS_RESPONSIBLE = "TS_RESPONSIBLE";
	public static final String TS_STATUS = "TS_STATUS";
	public static final String TS_DEV_COMMENTS = "TS_DEV_COMMENTS";
	public static final String TS_TYPE = "TS_TYPE";
	public static final String TS_EXEC_STATUS = "TS_EXEC_STATUS";
	public static final String TS_SERVICE_TEST_MODE = "TS_SERVICE_TEST_MODE";
	public static final String TS_WORKING_MODE = "TS_WORKING_MODE";
	public static final String TS_TEMPLATE = "TS_TEMPLATE";
	public static final String TS_BPTA_CHANGE_DETECTED = "TS_BPTA_CHANGE_DETECTED";
	public static final String TS_PROTOCOL_TYPE = "TS_PROTOCOL_TYPE";
	public static final String TS_PATH = "TS_PATH";
	public static final String TS_ESTIMATE_DEVTIME = "TS_ESTIMATE_DEVTIME";
	public static final String TS_TEST_VER_STAMP = "TS_TEST_VER_STAMP";

	public static final String TSK_DESCRIPTION = "TSK_DESCRIPTION";
	public static final String TSK_ID = "TSK_ID";
	public static final String TSK_RELEASE_BACKLOG_ITEM_ID = "TSK_RELEASE_BACKLOG_ITEM_ID";
	public static final String TSK_NO_OF_SONS = "TSK_NO_OF_SONS";
	public static final String TSK_ESTIMATED = "TSK_ESTIMATED";
	public static final String TSK_INVESTED = "TSK_INVESTED";
	public static final String TSK_REMAINING = "TSK_REMAINING";
	public static final String TSK_BACKGROUND_COLOR = "TSK_BACKGROUND_COLOR";
	public static final String TSK_BLOCKED = "TSK_BLOCKED";
	public static final String TSK_ASSIGNED_TO = "TSK_ASSIGNED_TO";
	public static final String TSK_STATUS = "TSK_STATUS";
	public static final String TSK_STATUS_DATE = "TSK_STATUS_DATE";

	public static final String RBI_TEAM_ID = "RBI_TEAM_ID"; 
	public static final String RBI_ENTITY_ID = "RBI_ENTITY_ID"; 
	public static final String RBI_ENTITY_TYPE = "RBI_ENTITY_TYPE"; 
	public static final String RBI_ID = "RBI_ID"; 
	public static final String RBI_RELEASE_ID = "RBI_RELEASE_ID"; 
	public static final String RBI_SPRINT_ID = "RBI_SPRINT_ID"; 
	public static final String RBI_STATUS = "RBI_STATUS"; 
	public static final String RBI_STORY_POINTS = "RBI_STORY_POINTS"; 
	public static final String RBI_ENTITY_NAME = "RBI_ENTITY_NAME"; 
	public static final String RBI_VTS = "RBI_VTS"; 
	public static final String RBI_VER_STAMP = "RBI_VER_STAMP"; 
	public static final String RBI_OWNER = "RBI_OWNER"; 
	public static final String RBI_BLOCKED = "RBI_BLOCKED"; 
	public static final String RBI_KANBAN_STATUS_ID = "RBI_KANBAN_STATUS_ID"; 
	public static final String RBI_KANBAN_PARENT_STATUS_ID = "RBI_KANBAN_PARENT_STATUS_ID"; 
	public static final String RBI_WATCH_ID = "RBI_WATCH_ID"; 

	public static final String RBI_FEATURE_ID = "RBI_FEATURE_ID";
	public static final String RBI_PRODUCT_ID = "RBI_PRODUCT_ID";
	public static final String RBI_THEME_ID = "RBI_THEME_ID";
	public static final String RBI_NO_OF_SONS = "RBI_NO_OF_SONS";
	public static final String RBI_INVESTED = "RBI_INVESTED";
	public static final String RBI_REMAINING = "RBI_REMAINING";
	public static final String RBI_ESTIMATED = "RBI_ESTIMATED";
	public static final String RBI_RANK = "RBI_RANK";
	
	public static final String RBI_PRODUCT_GROUP_ID = "RBI_PRODUCT_GROUP_ID";
	public static final String RQ_PRODUCT_GROUP_ID = "RQ_PRODUCT_GROUP_ID";
	public static final String BG_PRODUCT_GROUP_ID = "BG_PRODUCT_GROUP_ID";

	/**
	 * isReadOnly reports these names as read-only whatever the editable flag from the server says.
	 * The set is filled once in the static block and shared by all instances.
	 */
	private static final Set<String> forcedReadOnlyFields = new HashSet<String>();
	static {
		forcedReadOnlyFields.add(TS_TYPE);
		forcedReadOnlyFields.add(TS_EXEC_STATUS);
		forcedReadOnlyFields.add(TSK_ESTIMATED);
		forcedReadOnlyFields.add(BG_BUILD_DETECTED);
		forcedReadOnlyFields.add(BG_BUILD_CLOSED);
		forcedReadOnlyFields.add(BG_CHANGESET);
	}

	private final String name;
	private QCAttributeType type;
	private boolean isVisible, isRequired;
	private String label;
	private String listName;
	private boolean isReadOnly;
	private String editStyle;
	/**
	 * Per-requirement-type overrides, keyed by the value a requirement item holds in RQ_TYPE_ID.
	 * They are filled through setRequired(String, boolean) and setVisible(String, boolean) and
	 * consulted before the plain flags.
	 */
	private final Map<String, Boolean> isRequiredForRequirementType = new HashMap<String, Boolean>();
	private final Map<String, Boolean> isVisibleForRequirementType = new HashMap<String, Boolean>();
	private boolean supportsMultivalue;
	private String xmlName;
	/**
	 * Defaults to true for fields built by the constructor alone; unmarshal replaces it with the
	 * server's verify flag.
	 */
	private boolean verify = true;

	public QCField(String name) {
		// The name is the only required state. unmarshal falls back to the XML name, and if both
		// are null Assert.isNotNull throws before any field is set.
		Assert.isNotNull(name);
		this.name = name;
	}

	public void setType(QCAttributeType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public QCAttributeType getType() {
		// The override lives only in this getter. isReadOnly and canUpdate read the stored type
		// field directly, so it does not reach them.
		if (RQ_REQ_TIME.equals(getName())) {
			// Always handled as a string
			return QCAttributeType.STRING;
		}
		return type;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getLabel() {
		// Falls back to the physical name, so toString returns the name for a field with no label.
		return label != null ? label : name;
	}

	public String getListName() {
		return listName;
	}

	public boolean isRequired(QCItem item) {
		// Only requirement items use the per-type map. For a null item, another kind, or a
		// requirement type with no entry, the plain flag decides. Example: after setRequired("3",
		// true) with isRequired false, a requirement whose RQ_TYPE_ID value is "3" is required
		// while one of type "4" is not.
		if (item != null && QCTaskKind.REQUIREMENT == item.getKind() && isRequiredForRequirementType != null) {
			Boolean isRequiredForType = isRequiredForRequirementType.get(item.getFieldValue(RQ_TYPE_ID));
			if (isRequiredForType != null) {
				return isRequiredForType;
			}
		}

		return isRequired;
	}

	public boolean isVisible(QCItem item) {
		// A per-type entry returns before the hidden-name checks below, so for a requirement item
		// it decides even for a name on those lists. The fixed lists apply only when no entry
		// matches.
		if (item != null && QCTaskKind.REQUIREMENT == item.getKind() && isVisibleForRequirementType != null) {
			Boolean isVisibleForType = isVisibleForRequirementType.get(item.getFieldValue(RQ_TYPE_ID));
			if (isVisibleForType != null) {
				return isVisibleForType;
			}
		}
		// Test fields that are always hidden
		if (TS_ESTIMATE_DEVTIME.equals(getName()) || TS_PROTOCOL_TYPE.equals(getName())
				|| TS_PATH.equals(getName()) || TS_BPTA_CHANGE_DETECTED.equals(getName())
				|| TS_TEMPLATE.equals(getName()) || TS_WORKING_MODE.equals(getName())
				|| TS_SERVICE_TEST_MODE.equals(getName())) {
			return false;
		}

		// Task fields that are always hidden
		if (TSK_RELEASE_BACKLOG_ITEM_ID.equals(getName()) || TSK_NO_OF_SONS.equals(getName())
				|| TSK_BACKGROUND_COLOR.equals(getName()) || TSK_BLOCKED.equals(getName())) {
			return false;
		}

		return isVisible;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public boolean isReadOnly() {
		// Read-only if any one holds: the stored type is SUBJECT or REQUIREMENT_TYPE_ID, the name
		// is in forcedReadOnlyFields, or the flag is set. setReadOnly(false) cannot make such a
		// field writable; unmarshal sets the flag to the inverse of the server's editable flag.
		return type == QCAttributeType.SUBJECT || type == QCAttributeType.REQUIREMENT_TYPE_ID
				|| forcedReadOnlyFields.contains(getName()) || isReadOnly;
	}

	public boolean isModifiedTimeField() {
		// These are the modified-timestamp names that getModifiedFieldId returns for each kind it
		// handles. unmarshal retypes them to TIME, canUpdate treats them as not updatable, and
		// isSpecialField always fetches them.
		if (name.equals(RBI_VTS) || name.equals(BG_VTS) || name.equals(RQ_VTS) || name.equals(TS_VTS)
				|| name.equals(TSK_STATUS_DATE)) {
			return true;
		}

		return false;
	}

	private boolean isTimeField() {
		return isModifiedTimeField();
	}

	private boolean isDateField() {
		// Only these four names get the DATE type in unmarshal; that check runs after the TIME
		// check, and no name is in both lists.
		if (name.equals(BG_DETECTION_DATE) || name.equals(BG_CLOSING_DATE) || name.equals(RQ_REQ_DATE)
				|| name.equals(TS_CREATION_DATE)) {
			return true;
		}
		return false;
	}

	public String getEditStyle() {
		return editStyle;
	}

	public void setEditStyle(String editStyle) {
		this.editStyle = editStyle;
	}

	public boolean supportsMultiSelect() {
		// True when the edit style is one of the two multi-tree combos or the server marked the
		// field multivalue; a null edit style falls through to the multivalue flag.
		if ((editStyle != null && (editStyle.equals(EDIT_SYTLE_RELEASE_MULTI_TREE_COMBO) || editStyle
				.equals(EDIT_SYTLE_RELEASE_CYCLE_MULTI_TREE_COMBO))) || supportsMultivalue) {
			return true;
		}

		return false;
	}

	public boolean canUpdate() {
		// Ids, modified timestamps, the template flag, the parent id and name, and SUBJECT-typed
		// fields are reported as not updatable. The stored type is read here, not getType.
		return !(name.equals(BG_BUG_ID) || name.equals(RQ_REQ_ID) || name.equals(TS_TEST_ID) || isModifiedTimeField()
				|| name.equals(RQ_ISTEMPLATE) || name.equals(RQ_FATHER_ID) || name.equals(RQ_FATHER_NAME) || type == QCAttributeType.SUBJECT);
	}

	public void setVisible(String requirementType, boolean isVisible) {
		// requirementType is used as the key as given; a later call for the same type replaces the
		// earlier value.
		isVisibleForRequirementType.put(requirementType, isVisible);
	}

	public void setRequired(String requirementType, boolean isRequired) {
		isRequiredForRequirementType.put(requirementType, isRequired);
	}

	public boolean isCommentField() {
		// No task or backlog item names appear here, in line with getCommentFieldId returning null
		// for those kinds.
		return getName().equals(RQ_DEV_COMMENTS) || getName().equals(BG_DEV_COMMENTS)
				|| getName().equals(TS_DEV_COMMENTS);
	}

	public boolean isRBQMField() {
		return getName().startsWith(RBQM_FIELD_PREFIX);
	}

	public boolean isEditStyleSupported() {
		// A null edit style counts as supported; only the requirement tree combo is rejected.
		if (EDIT_SYTLE_REQ_TREE_COMBO.equals(getEditStyle())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getLabel();
	}

	public boolean isDescription() {
		// These are the same names getDescriptionFieldKey returns for defect, requirement, task
		// and test.
		return name.equals(BG_DESCRIPTION) || name.equals(RQ_REQ_COMMENT) || name.equals(TSK_DESCRIPTION)
				|| name.equals(TS_DESCRIPTION);
	}

	public boolean shouldGetValue(QCItem item) {
		// Example: BG_BUG_ID with isVisible and isRequired both false still returns true through
		// isSpecialField, so its value is fetched.
		return isVisible(item) || isRequired(item) || isSpecialField();
	}

	// Fields whose values are fetched regardless of visibility
	private boolean isSpecialField() {
		// Overlaps the canUpdate list, but RQ_FATHER_NAME and SUBJECT-typed fields are absent
		// here, so they are not updatable and are also not forced into fetching.
		return name.equals(BG_BUG_ID) || name.equals(RQ_REQ_ID) || name.equals(TS_TEST_ID) || isModifiedTimeField()
				|| name.equals(RQ_ISTEMPLATE) || name.equals(RQ_FATHER_ID);
	}

	public static QCField unmarshal(
			Field field, QCTaskKind kind,
			Collection<QCFieldList> fieldLists) {
		// Steps run in a fixed order: names and list binding first, then the server type, then
		// name-based and kind-based type overrides. A later step wins over an earlier one.
		String label = field.getLabel();
		String name = field.getPhysicalName();
		String xmlName = field.getName();
		String type = field.getType();
		BigInteger listId = null;
		boolean active = true;
		boolean editable = false;
		boolean required = false;
		boolean verify = field.isVerify();
		boolean supportsMultivalue = field.isSupportsMultivalue();
		listId = field.getListId();
		active = field.isActive();
		editable = field.isEditable();
		required = field.isRequired();
		// A null or empty physical name falls back to the REST name, which also becomes xmlName in
		// every case.
		if (name == null || name.equals("")) {
			name = xmlName;
		}
		QCField f = new QCField(name);
		f.setXmlName(xmlName);
		f.setLabel(label);
		// listName stays null when the server gave no list id, no lists were passed, or no list
		// has that id. The fake-list assignments below can still set it afterwards.
		if (listId != null && fieldLists != null) {
			QCFieldList list = getFieldListById(fieldLists, listId.longValue());
			if (list != null) {
				f.setListName(list.getListName());
			}
		}
		f.setReadOnly(!editable);
		f.setRequired(required);
		f.setType(QCAttributeType.getFieldType(type));
		// Subject fields become SUBJECT whatever the server type, which makes them read-only and
		// not updatable.
		if (BG_SUBJECT.equals(f.getName()) || TS_SUBJECT.equals(f.getName())) {
			f.setType(QCAttributeType.SUBJECT);
		} else if ("Reference".equalsIgnoreCase(type)) {
			if (BG_DETECTED_IN_RCYC.equals(f.getName())) {
				f.setType(QCAttributeType.CYCLE);
				f.setListName(FAKE_LIST_NAME);
			} else if (BG_TARGET_RCYC.equals(f.getName())) {
				f.setType(QCAttributeType.CYCLE);
				f.setListName(FAKE_LIST_NAME);
			} else if (RQ_TARGET_RCYC.equals(f.getName())) {
				f.setType(QCAttributeType.CYCLE);
				f.setListName(FAKE_LIST_NAME);
			} else if (BG_DETECTED_IN_REL.equals(f.getName())) {
				f.setType(QCAttributeType.RELEASE);
				f.setListName(FAKE_LIST_NAME);
			} else if (BG_TARGET_REL.equals(f.getName())) {
				f.setType(QCAttributeType.RELEASE);
				f.setListName(FAKE_LIST_NAME);
			} else if (RQ_TARGET_REL.equals(f.getName())) {
				f.setType(QCAttributeType.RELEASE);
				f.setListName(FAKE_LIST_NAME);
			} else if (RQ_TYPE_ID.equals(f.getName())) {
				// Can't edit this. It's a special field
				f.setType(QCAttributeType.REQUIREMENT_TYPE_ID);
			} else if (RBI_TEAM_ID.equals(f.getName())) {
				f.setType(QCAttributeType.TEAM);
				f.setListName(FAKE_LIST_NAME);
			} 
		}

		// Runs after the Reference mapping, so a modified-time or date field ends as TIME or DATE
		// whatever the server said; for example, BG_VTS becomes TIME.
		if (f.isTimeField()) {
			f.setType(QCAttributeType.TIME);
		} else if (f.isDateField()) {
			f.setType(QCAttributeType.DATE);
		}
		// The backlog release and sprint fields are mapped to RELEASE and CYCLE only when kind is
		// BACKLOG_ITEM. RBI_ENTITY_TYPE keeps its type and only gains the fake list name.
		if (kind == QCTaskKind.BACKLOG_ITEM) {
			if (RBI_RELEASE_ID.equals(f.getName())) {
				f.setType(QCAttributeType.RELEASE);
				f.setListName(FAKE_LIST_NAME);
			} else if (RBI_SPRINT_ID.equals(f.getName())) {
				f.setType(QCAttributeType.CYCLE);
				f.setListName(FAKE_LIST_NAME);
			} else if (RBI_ENTITY_TYPE.equals(f.getName())) {
				f.setListName(FAKE_LIST_NAME);
			}
		}
		// An inactive server field becomes invisible, though a per-requirement-type entry can
		// still override that in isVisible.
		f.setVisible(active);
		f.setSupportsMultivalue(supportsMultivalue);
		f.setVerify(verify);

		return f;
	}

	private static QCFieldList getFieldListById(Collection<QCFieldList> lists, long id) {
		// Linear scan that returns the first list with a matching id, or null when none matches.
		for (QCFieldList f : lists) {
			if (f.getListId() == id) {
				return f;
			}
		}
		return null;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public boolean isVerify() {
		return verify;
	}

	private void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setSupportsMultivalue(boolean supportsMultivalue) {
		this.supportsMultivalue = supportsMultivalue;
	}

	public static Collection<String> getRequiredPartialFieldIds(QCTaskKind kind) {
		// Example: for TASK this yields TSK_STATUS_DATE, null, then TSK_STATUS_DATE again, because
		// TASK has no summary field and its version lookup falls back to the modified field. For
		// REQUIREMENT it yields RQ_VTS, RQ_REQ_NAME, RQ_REQ_VER_STAMP and RQ_TYPE_ID.
		Collection<String> ids = new ArrayList<String>();
		ids.add(getModifiedFieldId(kind));
		ids.add(getSummaryFieldId(kind));
		ids.add(getVersionFieldId(kind));
		if (QCTaskKind.REQUIREMENT.equals(kind)) {
			ids.add(RQ_TYPE_ID);
		}
		return ids;
	}

	public static String getModifiedFieldId(QCTaskKind kind) {
		// Returns null for any kind not listed, including a null kind.
		String verStampField = null;
		if (kind == QCTaskKind.BACKLOG_ITEM) {
			verStampField = RBI_VTS;
		} else if (kind == QCTaskKind.DEFECT) {
			verStampField = BG_VTS;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			verStampField = QCField.RQ_VTS;
		} else if (kind == QCTaskKind.TASK) {
			verStampField = QCField.TSK_STATUS_DATE;
		} else if (kind == QCTaskKind.TEST) {
			verStampField = QCField.TS_VTS;
		}
		return verStampField;
	}

	public static String getVersionFieldId(QCTaskKind kind) {
		// Unlike the if-chains in the other lookups, switching on a null kind throws
		// NullPointerException.
		switch (kind) {
		case BACKLOG_ITEM:
			return RBI_VER_STAMP;
		case DEFECT:
			return BG_BUG_VER_STAMP;
		case REQUIREMENT:
			return RQ_REQ_VER_STAMP;
		case TEST:
			return TS_TEST_VER_STAMP;
		}
		// Not all kinds have a version field; fall back to the modified field.
		return getModifiedFieldId(kind);
	}

	public static String getIdFieldId(QCTaskKind kind) {
		String fieldName = null;
		if (kind == QCTaskKind.BACKLOG_ITEM) {
			fieldName = RBI_ID;
		} else if (kind == QCTaskKind.DEFECT) {
			fieldName = BG_BUG_ID;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			fieldName = RQ_REQ_ID;
		} else if (kind == QCTaskKind.TASK) {
			fieldName = TSK_ID;
		} else if (kind == QCTaskKind.TEST) {
			fieldName = TS_TEST_ID;
		}
		return fieldName;
	}

	public static String getSummaryFieldId(QCTaskKind kind) {
		// BACKLOG_ITEM and TASK have no summary field here, so callers get null for them.
		String fieldName = null;
		if (kind == QCTaskKind.DEFECT) {
			fieldName = QCField.BG_SUMMARY;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			fieldName = QCField.RQ_REQ_NAME;
		} else if (kind == QCTaskKind.TEST) {
			fieldName = QCField.TS_NAME;
		}
		return fieldName;
	}

	public static String getCommentFieldId(QCTaskKind kind) {
		String fieldName = null;
		if (kind == QCTaskKind.DEFECT) {
			fieldName = QCField.BG_DEV_COMMENTS;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			fieldName = QCField.RQ_DEV_COMMENTS;
		} else if (kind == QCTaskKind.TEST) {
			fieldName = QCField.TS_DEV_COMMENTS;
		}
		return fieldName;
	}

	public static boolean shouldGetFieldList(String listName, Collection<QCField> fields) {
		// With no fields to check, every list counts as needed.
		if (fields == null) {
			return true;
		}
		// The first field bound to listName, compared ignoring case, decides; a null listName, or
		// a list no field uses, returns false. Example: a CYCLE field carrying the fake list name
		// gives false, while a STRING field bound to a custom list gives true.
		for (QCField field : fields) {
			if (listName != null && field.getListName() != null && listName.equalsIgnoreCase(field.getListName())) {
				if (field.getType() == QCAttributeType.SUBJECT) {
					return false;
				}
				// Cycle, release and requirement-type lists, and fields typed CYCLE, RELEASE or TEAM,
				// are resolved without this list fetch.
				if (QCFieldListKind.Cycles.name().equalsIgnoreCase(listName)
						|| QCFieldListKind.Releases.name().equalsIgnoreCase(listName)
						|| QCFieldListKind.Requirement_Types.name().equalsIgnoreCase(listName)
						|| field.getType() == QCAttributeType.CYCLE || field.getType() == QCAttributeType.RELEASE
						|| field.getType() == QCAttributeType.TEAM) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	public static String getTargetReleaseId(QCTaskKind kind) {
		// Only defects and requirements have a target release field here; other kinds get null.
		String fieldName = null;
		if (kind == QCTaskKind.DEFECT) {
			fieldName = QCField.BG_TARGET_REL;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			fieldName = QCField.RQ_TARGET_REL;
		}
		return fieldName;
	}

	public static String getTargetCycleId(QCTaskKind kind) {
		// Only defects and requirements have a target cycle field here; other kinds get null.
		String fieldName = null;
		if (kind == QCTaskKind.DEFECT) {
			fieldName = QCField.BG_TARGET_RCYC;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			fieldName = QCField.RQ_TARGET_RCYC;
		}
		return fieldName;
	}

	public static String getDescriptionFieldKey(QCTaskKind kind) {
		String fieldName = null;
		if (kind == QCTaskKind.DEFECT) {
			fieldName = QCField.BG_DESCRIPTION;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			fieldName = QCField.RQ_REQ_COMMENT;
		} else if (kind == QCTaskKind.TASK) {
			fieldName = QCField.TSK_DESCRIPTION;
		} else if (kind == QCTaskKind.TEST) {
			fieldName = QCField.TS_DESCRIPTION;
		}
		return fieldName;
	}
	
	public static String getWorkspaceFieldId(QCTaskKind kind) {
		// Only defects and requirements map to a product-group field; BACKLOG_ITEM gets null even
		// though RBI_PRODUCT_GROUP_ID is defined.
		String fieldName = null;
		if (kind == QCTaskKind.DEFECT) {
			fieldName = QCField.BG_PRODUCT_GROUP_ID;
		} else if (kind == QCTaskKind.REQUIREMENT) {
			fieldName = QCField.RQ_PRODUCT_GROUP_ID;
		} 
		return fieldName;
	}

	public boolean isBacklogItemField() {
		return isBacklogItemField(getName());
	}

	public static boolean isBacklogItemField(String name) {
		// Matches by prefix only, and a null name throws NullPointerException. The instance method
		// cannot pass null because the constructor rejects it.
		return name.startsWith("RBI_");
	}

}
