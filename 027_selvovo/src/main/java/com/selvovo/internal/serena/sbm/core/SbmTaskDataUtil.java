/*
 * Converts between the SBM SOAP item model and Mylyn TaskData, in both directions. Inbound, the
 * two public builders first create a TaskData with a schema, key, kind and URL. They then match
 * each server field by database name against the configured artifact type and convert its values
 * by attribute type, and processOpenClosedStatus normalises ACTIVEINACTIVE last. Outbound,
 * createTtItemFromTaskData walks the type's writable fields and turns attribute values back into
 * internal server values. Select-type attributes keep display-to-internal pairs in their metadata
 * between the two directions, and dates travel internally as milliseconds-since-epoch strings.
 */
package com.selvovo.internal.serena.sbm.core;

import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.client.soap.SbmSoapUtils;
import com.selvovo.internal.serena.sbm.core.model.SbmArtifactType;
import com.selvovo.internal.serena.sbm.core.model.SbmField;
import com.selvovo.internal.serena.sbm.core.model.SbmUser;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FieldIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FieldValue;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FieldWithValue;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileAttachment;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ItemIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.NameValue;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Note;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ObjectFactory;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportInfo;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportResult;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SetValueBy;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SetValueMethod;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.StateIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SubTasks;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItem;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserIdentifier;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskRelation;

/**
 * Holds only static helpers and keeps no state between calls; the private constructor at the end
 * prevents instances.
 */
public class SbmTaskDataUtil {
	// expected "blank" value for all int fields
	private static final String EMPTY_INTEGER_VALUE = "2147483647";
	// expected "blank" value for a float field
	private static final Pattern EMPTY_FLOAT_PATTERN = Pattern.compile("4294967295(\\.0+)?");

	/**
	 * Builds partial task data from one report row. Because userVisibleOnly is true,
	 * initializeTaskData skips the custom fields. initializeCustomFieldsFromReport then creates
	 * attributes only for the fields this row returned, and it must run before processFields,
	 * because setAttributeValue ignores any field that has no attribute.
	 */
	public static TaskData createTaskDataFromReportResult(ReportInfo reportInfo, ReportResult reportResult,
			TaskRepository taskRepository, SbmRepositoryConfiguration repoConfig) throws DatatypeConfigurationException {
		// The task id, kind and key all come from this identifier, so the row's item element must
		// be present.
		ItemIdentifier itemIdentifier = reportResult.getItem().getValue();
		TaskData taskData = createTaskDataFromItemIdentifier(taskRepository, repoConfig, itemIdentifier, true);

		initializeCustomFieldsFromReport(taskData, repoConfig, reportResult);

		setAttribute(
				taskData,
				TaskAttribute.TASK_URL,
				SbmCoreUtils.getTaskUrl(taskRepository.getUrl(),
						getTaskIdFromItemIdentifier(itemIdentifier)));

		// PRODUCT holds the project id as a decimal string; createTtItemFromTaskData parses it
		// back with new BigInteger.
		setAttribute(taskData, TaskAttribute.PRODUCT, reportInfo.getProject().getValue().getId().toString());

		processFields(taskData, taskRepository, repoConfig, getFieldMap(reportResult));
		return taskData;
	}

	/**
	 * Builds complete task data from a fully fetched item. The root attributes are set first, then
	 * the attachments, notes and relations, and the extended fields last through processFields.
	 */
	public static TaskData createTaskDataFromTtItem(TTItem ttItem, TaskRepository taskRepository,
			SbmRepositoryConfiguration repoConfig)
			throws CoreException {
		// A project id is required up front because PRODUCT is filled from it and is later parsed
		// back as a number when the item is sent.
		if (ttItem.getProject() == null || ttItem.getProject().getValue().getId() == null) {
			throw new CoreException(
					new RepositoryStatus(taskRepository.getUrl(), IStatus.ERROR,
							"com.selvovo.serena.sbm.core",
							7,
							Messages.SbmTaskDataHandler_Project_id_required));
		}

		ItemIdentifier itemIdentifier = ttItem.getId().getValue();
		// Passing false marks the data complete, so every typed field of the artifact type gets an
		// attribute before processFields fills them.
		TaskData taskData = createTaskDataFromItemIdentifier(taskRepository, repoConfig, itemIdentifier, false);
		setAttribute(taskData, TaskAttribute.PRODUCT, ttItem.getProject().getValue().getId().toString());
		setAttribute(
				taskData,
				TaskAttribute.TASK_URL,
				SbmCoreUtils.getTaskUrl(taskRepository.getUrl(),
						getTaskIdFromItemIdentifier(itemIdentifier)));
		setStringAttribute(taskData, TaskAttribute.SUMMARY, ttItem.getTitle());
		setStringAttribute(taskData, TaskAttribute.DESCRIPTION, ttItem.getDescription());
		// STATUS takes the state's display name, not its identifier.
		setStringAttribute(taskData, TaskAttribute.STATUS, ttItem.getState().getValue().getDisplayName());

		setDateAttribute(taskData, TaskAttribute.DATE_CREATION, ttItem.getCreateDate());
		setDateAttribute(taskData, TaskAttribute.DATE_MODIFICATION, ttItem.getModifiedDate());

		setPersonAttribute(taskData, TaskAttribute.USER_ASSIGNED, ttItem.getOwner());
		setPersonAttribute(taskData, TaskAttribute.USER_REPORTER, ttItem.getCreatedBy());
		setPersonAttribute(taskData, "LASTMODIFIER", ttItem.getModifiedBy());

		// This stores "0" or "1". processFields later runs processOpenClosedStatus, which rewrites
		// that to "false" or "true". An ACTIVEINACTIVE value in the extended fields can overwrite
		// it before then.
		setInactiveAttribute(taskData, ttItem.getActiveInactive());
		setFileAttachments(taskData, ttItem.getFileAttachment());
		setNoteAttachments(taskRepository, taskData, ttItem.getNote());
		setTaskRelations(taskData, ttItem.getSubtasks().getValue(), repoConfig);

		// processFields declares DatatypeConfigurationException; wrapping it keeps this method's
		// signature limited to CoreException.
		try {
			processFields(taskData, taskRepository, repoConfig, getFieldMap(ttItem));
		} catch (DatatypeConfigurationException e) {
			throw SbmCoreUtils.asCoreException(taskRepository.getUrl(),
					e);
		}
		return taskData;
	}

	/**
	 * Stores relation ids in two attributes that getTaskRelations reads back. A non-null but empty
	 * subtask list still creates SUBTASKS with no values, which getTaskRelations then skips
	 * through hasValue.
	 */
	private static void setTaskRelations(TaskData taskData, SubTasks subtasks, SbmRepositoryConfiguration repoConfig) {
		if (subtasks.getSubtask() != null) {
			TaskAttribute attr = taskData.getRoot().createAttribute("SUBTASKS");
			ArrayList<String> taskIds = new ArrayList<String>();
			for (ItemIdentifier itemId : subtasks.getSubtask()) {
				taskIds.add(getTaskIdFromItemIdentifier(itemId));
			}
			attr.setValues(taskIds);
		}
		if (subtasks.getParentItemId() != null && subtasks.getParentItemId().getValue() != null) {
			TaskAttribute attr = taskData.getRoot().createAttribute("PARENTTASK");
			attr.setValue(getTaskIdFromItemIdentifier(subtasks.getParentItemId().getValue()));
		}
	}

	/**
	 * Turns SUBTASKS and PARENTTASK back into Mylyn relations, subtasks first. It returns an empty
	 * list when neither attribute has a value.
	 */
	public static List<TaskRelation> getTaskRelations(TaskData taskData) {
		List<TaskRelation> result = new ArrayList<TaskRelation>();
		TaskAttribute subtaskAttr = getAttribute(taskData, "SUBTASKS");
		if (subtaskAttr != null && subtaskAttr.hasValue()) {
			for (String taskId : subtaskAttr.getValues()) {
				result.add(TaskRelation.subtask(taskId));
			}
		}
		TaskAttribute parentTaskAttr = getAttribute(taskData, "PARENTTASK");
		if (parentTaskAttr != null && parentTaskAttr.hasValue()) {
			result.add(TaskRelation.parentTask(parentTaskAttr.getValue()));
		}
		return result;
	}

	/**
	 * Keys the row's values by field identifier; a later entry with an equal key replaces an
	 * earlier one.
	 */
	private static Map<FieldIdentifier, List<FieldValue>> getFieldMap(ReportResult reportResult) {
		Map<FieldIdentifier, List<FieldValue>> result = new HashMap<FieldIdentifier, List<FieldValue>>();
		for (FieldWithValue fwv : reportResult.getFieldValue()) {
			result.put(fwv.getField().getValue(), fwv.getValue());
		}
		return result;
	}

	/**
	 * Same keying as the report variant, but taken from the item's extended fields.
	 */
	private static Map<FieldIdentifier, List<FieldValue>> getFieldMap(TTItem ttItem) {
		Map<FieldIdentifier, List<FieldValue>> result = new HashMap<FieldIdentifier, List<FieldValue>>();
		for (NameValue nv : ttItem.getExtendedField()) {
			result.put(nv.getId().getValue(), nv.getValue());
		}
		return result;
	}

	/**
	 * Set attribute values on the TaskData from a field map. Fields that do not map onto taskData fields are simply
	 * ignored.
	 * 
	 * @throws DatatypeConfigurationException
	 */
	private static void processFields(TaskData taskData, TaskRepository taskRepository,
			SbmRepositoryConfiguration repoConfig,
			Map<FieldIdentifier, List<FieldValue>> fieldMap)
					throws DatatypeConfigurationException {
		// The type is looked up from the TASK_KIND set in createTaskDataFromItemIdentifier.
		SbmArtifactType type = repoConfig
				.getTypeByTaskKind(getAttributeValue(taskData,
						TaskAttribute.TASK_KIND));

		// set field values
		for (Map.Entry<FieldIdentifier, List<FieldValue>> entry : fieldMap.entrySet()) {
			FieldIdentifier fieldId = entry.getKey();
			List<FieldValue> fieldValues = entry.getValue();

			// Matches the server field to the configured type by database name; fields the type
			// does not know are skipped.
			String dbName = SbmSoapUtils.getFieldId(fieldId);
			SbmField field = type.getField(dbName);
			if (field == null) {
				continue;
			}
			setAttributeValue(taskData, field, fieldValues, repoConfig);
		}

		// Runs after every field is set, so an ACTIVEINACTIVE value that arrived through the field
		// map is normalised as well.
		processOpenClosedStatus(taskData);
	}

	/**
	 * If there is an ACTIVEINACTIVE attribute it will set the value to true if inactive, false otherwise. In addition,
	 * it will set the Completion Date to now if it was not already set and the item was inactive.
	 * 
	 */
	private static void processOpenClosedStatus(TaskData taskData) {
		TaskAttribute openClosedAttribute = getAttribute(taskData, "ACTIVEINACTIVE");
		if (openClosedAttribute == null) {
			return;
		}
		// Only "1" counts as closed. Any other value, including the empty value of an attribute
		// with no values, counts as open.
		boolean closed = openClosedAttribute.getValue().equals("1");
		openClosedAttribute.setValue(closed ? Boolean.TRUE.toString() : Boolean.FALSE.toString());

		TaskAttribute completionDateAttr = getAttribute(taskData, TaskAttribute.DATE_COMPLETION);
		// A completion date is added only when no such attribute exists. An existing date is kept,
		// and an open item leaves any existing date untouched.
		if (closed && completionDateAttr == null) {
			completionDateAttr = SbmTaskSchema.getInstance().createCompletionDateAttribute(taskData);

			taskData.getAttributeMapper().setDateValue(completionDateAttr, new Date());
		}
	}

	private static TaskData createTaskDataFromItemIdentifier(TaskRepository taskRepository,
			SbmRepositoryConfiguration repoConfig, ItemIdentifier item, boolean userVisibleOnly) {
		String taskId = getTaskIdFromItemIdentifier(item);
		String taskKind = getDBNameFromItemIdentifier(repoConfig, item);
		// Uses the connector's attribute mapper and the connector kind "com.selvovo.serena.sbm";
		// the task id is the item's table-item id.
		TaskData taskData = new TaskData(SbmCorePlugin.getRepositoryConnector().getTaskDataHandler()
				.getAttributeMapper(taskRepository), "com.selvovo.serena.sbm", taskRepository.getRepositoryUrl(),
				taskId);
		// The partial flag must be set before initializeTaskData, because that method decides from
		// it whether to create custom fields.
		taskData.setPartial(userVisibleOnly);

		initializeTaskData(taskRepository, taskData, repoConfig, taskKind);

		// TASK_KEY is the server's display name, while the task id stays the table-item id.
		setAttribute(taskData, TaskAttribute.TASK_KEY, item.getDisplayName().getValue());
		setAttribute(taskData, TaskAttribute.TASK_KIND, taskKind);
		setAttribute(taskData, TaskAttribute.TASK_URL, SbmCoreUtils.getTaskUrl(taskRepository.getUrl(), taskId));
		return taskData;
	}

	/**
	 * Maps the item's table id to the artifact type's database name, which serves as the task
	 * kind. It returns null when the table id is missing or matches no configured type.
	 */
	private static String getDBNameFromItemIdentifier(SbmRepositoryConfiguration repoConfig, ItemIdentifier item) {
		BigInteger tableId = item.getTableId();
		if (tableId != null) {
			SbmArtifactType type = repoConfig.getTypeById(tableId.toString());
			if (type != null) {
				return type.getDbName();
			}
		}
		return null;
	}

	private static String getTaskIdFromItemIdentifier(ItemIdentifier item) {
		return item.getTableIdItemId().getValue();
	}

	/**
	 * Applies the shared schema first. Custom field attributes follow only for complete data,
	 * because partial data gets its attributes from the report instead.
	 */
	public static void initializeTaskData(TaskRepository repository, TaskData taskData,
			SbmRepositoryConfiguration config, String taskKind) {
		SbmTaskSchema schema = SbmTaskSchema.getInstance();

		schema.initialize(taskData);

		// custom fields are only created for complete task data
		if (!taskData.isPartial()) {
			initializeCustomFields(taskData, taskKind, config);
		}
	}

	/**
	 * An empty old-attribute map disables the filter, so every writable field that has a value is
	 * sent.
	 */
	public static TTItem createTtItemFromTaskData(TaskData taskData, SbmRepositoryConfiguration config) {
		return createTtItemFromTaskData(taskData, new HashMap<String, TaskAttribute>(), config);
	}

	/**
	 * Builds the item sent to the server. A non-empty oldAttributesById limits the extended fields
	 * to keys it contains. For example, with only field A in the map and values on fields A and B,
	 * only A is written.
	 */
	public static TTItem createTtItemFromTaskData(TaskData taskData, Map<String, TaskAttribute> oldAttributesById,
			SbmRepositoryConfiguration config) {

		ObjectFactory objFactory = new ObjectFactory();
		TTItem ttItem = objFactory.createTTItem();

		ItemIdentifier item = objFactory.createItemIdentifier();
		ttItem.setId(objFactory.createTTItemId(item));

		// A new task gets no table-item id.
		if (!taskData.isNew()) {
			item.setTableIdItemId(objFactory.createItemIdentifierTableIdItemId(taskData.getTaskId()));
		}

		if (hasAttributeAndValue(taskData, TaskAttribute.PRODUCT)) {
			ProjectIdentifier projectId = objFactory.createProjectIdentifier();
			// PRODUCT must be a decimal integer string, or new BigInteger throws
			// NumberFormatException.
			projectId.setId(new BigInteger(getAttributeValue(taskData, TaskAttribute.PRODUCT)));
			ttItem.setProject(objFactory.createTTItemProject(projectId));
		}

		if (hasAttributeAndValue(taskData, TaskAttribute.SUMMARY)) {
			ttItem.setTitle(objFactory.createTTItemTitle(getAttributeValue(taskData, TaskAttribute.SUMMARY)));
		}

		if (hasAttributeAndValue(taskData, TaskAttribute.DESCRIPTION)) {
			ttItem.setDescription(objFactory.createTTItemDescription(getAttributeValue(taskData,
					TaskAttribute.DESCRIPTION)));
		}

		// Without a TASK_KIND, or with one the configuration does not know, only the id, project,
		// title and description are filled.
		if (hasAttributeAndValue(taskData, TaskAttribute.TASK_KIND)) {
			SbmArtifactType type = config
					.getTypeByTaskKind(getAttributeValue(taskData, TaskAttribute.TASK_KIND));
			if (type != null) {
				for (SbmField field : type.getFields()) {
					// Read-only fields are never written to the item.
					if (field.isReadOnly()) {
						continue;
					}
					String fieldName = field.getFieldId();
					// A field whose attribute has no value is left out of the item entirely rather
					// than sent blank.
					if (hasAttributeAndValue(taskData, fieldName)) {
						// if this field was not among the old attributes,
						// then never send it back to the
						// server
						if (!oldAttributesById.isEmpty() && oldAttributesById.get(fieldName) == null) {
							continue;
						} else {
							setTtItemExtendedField(ttItem, field,
									getResolvedAttributeValues(taskData, fieldName),
									config);
						}
					}
				}
				return ttItem;
			}
		}

		return ttItem;
	}

	/**
	 * Each field becomes one NameValue keyed by database name. It is set by internal value with
	 * REPLACE_VALUES and carries one FieldValue per client value, so select values must already be
	 * resolved to internal values.
	 */
	private static void setTtItemExtendedField(TTItem ttItem, SbmField field, List<String> values,
			SbmRepositoryConfiguration config) {
		ObjectFactory objFactory = new ObjectFactory();
		FieldIdentifier fid = objFactory.createFieldIdentifier();
		fid.setDbName(objFactory.createFieldIdentifierDbName(field.getFieldId()));

		NameValue extendedField = objFactory.createNameValue();
		extendedField.setId(objFactory.createNameValueId(fid));
		extendedField.setSetValueBy(objFactory.createNameValueSetValueBy(SetValueBy.INTERNAL_VALUE));
		extendedField.setSetValueMethod(objFactory.createNameValueSetValueMethod(SetValueMethod.REPLACE_VALUES));

		for (String v : values) {
			String serverValue = getServerValue(field, v, config);
			FieldValue fieldValue = objFactory.createFieldValue();
			fieldValue.setInternalValue(objFactory.createFieldValueInternalValue(serverValue));
			extendedField.getValue().add(fieldValue);
		}

		ttItem.getExtendedField().add(extendedField);
	}

	/**
	 * Converts one client value to the server form by the field's attribute type. Date-time and
	 * date values are epoch-millisecond strings turned into XML date forms, and person values are
	 * login ids turned into user ids. All other types pass through unchanged.
	 */
	private static String getServerValue(SbmField field, String clientValue, SbmRepositoryConfiguration config) {
		String type = field.getAttributeType();
		if ("dateTime".equals(type)) {
			clientValue = xmlDatetimeStringFromInternalString(clientValue);
		} else if ("date".equals(type)) {
			clientValue = xmlDateStringFromInternalString(clientValue);
		} else if ("person".equals(type)) {
			clientValue = getServerValueOfPerson(clientValue, config);
		}

		return clientValue;
	}

	/**
	 * An empty login id maps to "0"; otherwise the configured user with that login supplies the
	 * user id.
	 */
	private static String getServerValueOfPerson(String loginId, SbmRepositoryConfiguration config) {
		if (StringUtils.isEmpty(loginId)) {
			// SBM server uses 0 to denote blanks
			return "0";
		}
		return config.getUserByLoginId(loginId).getUserId();
	}

	/**
	 * Fills one attribute from the server values and returns without change when the schema never
	 * created the attribute, as for a field absent from a report.
	 */
	private static void setAttributeValue(TaskData taskData, SbmField field, List<FieldValue> values,
			SbmRepositoryConfiguration config) throws DatatypeConfigurationException {
		TaskAttribute attribute = taskData.getRoot().getAttribute(field.getAttributeKey());
		if (attribute == null) {
			return;
		}

		// Clearing first makes the server's values replace the previous ones instead of adding to
		// them.
		attribute.clearValues();
		for (FieldValue fieldValue : values) {
			String value = getValue(attribute, field, fieldValue, config);
			// Values that convert to null or empty are dropped, such as blank sentinels, negative
			// times or unknown users.
			if (StringUtils.isEmpty(value)) {
				continue;
			}
			attribute.addValue(value);
			if (needsValueMappings(attribute)) {
				storeValueMappings(attribute, fieldValue);
			}
		}
	}

	/**
	 * Relational, single-select and multi-select attributes show display values, so they need a
	 * display-to-internal mapping.
	 */
	private static boolean needsValueMappings(TaskAttribute attribute) {
		String type = attribute.getMetaData().getType();
		return StringUtils.equals("sbm.type.relational", type)
				|| StringUtils.equals("singleSelect", type)
				|| StringUtils.equals("multiSelect", type);
	}

	/**
	 * Records the pair in the attribute metadata under the display value. resolveValueMappings
	 * looks it up there when sending. Pairs with an empty side are not stored.
	 */
	private static void storeValueMappings(TaskAttribute attribute, FieldValue value) {
		String internalValue = value.getInternalValue().getValue();
		String displayValue = value.getDisplayValue().getValue();

		if (StringUtils.isEmpty(internalValue) || StringUtils.isEmpty(displayValue)) {
			return;
		}

		TaskAttributeMetaData metadata = attribute.getMetaData();
		metadata.putValue(displayValue, internalValue);
	}

	/**
	 * Each value is looked up as a display value. For example, if "High" was stored with internal
	 * "3", "High" resolves to "3". A value with no stored pair is sent as it stands, and the
	 * result cannot be modified.
	 */
	private static List<String> resolveValueMappings(TaskAttribute attribute) {
		ArrayList<String> resolved = new ArrayList<String>();
		TaskAttributeMetaData metadata = attribute.getMetaData();
		for (String value : attribute.getValues()) {
			String resolvedValue = metadata.getValue(value);
			resolved.add(resolvedValue != null ? resolvedValue : value);
		}

		return Collections.unmodifiableList(resolved);
	}

	/**
	 * Converts one server internal value to the client form chosen by the attribute's metadata
	 * type; types not listed keep the internal value.
	 */
	private static String getValue(TaskAttribute attribute, SbmField field,
			FieldValue value,
			SbmRepositoryConfiguration config)
			throws DatatypeConfigurationException {
		String internalValue = value.getInternalValue().getValue();
		String type = attribute.getMetaData().getType();

		if ("dateTime".equals(type)) {
			// Date-time values become epoch-millisecond strings; an empty value becomes null.
			internalValue = internalStringFromXMLDatetimeString(internalValue);
		} else if ("date".equals(type)) {
			// Date values become epoch milliseconds at local midnight of that day.
			internalValue = internalStringFromXMLDateString(internalValue);
		} else if ("timeSpan".equals(type)
				|| "sbm.type.time".equals(type)) {
			// empty and negative time values are treated as unset
			if (!StringUtils.isEmpty(internalValue)) {
				// For example, "-1" becomes null and is then dropped, while "3600" is kept. A
				// non-numeric value throws NumberFormatException.
				long longValue = Long.parseLong(internalValue);
				internalValue = longValue < 0 ? null : internalValue;
			}
		} else if ("integer".equals(type) || "sbm.type.summation".equals(type)) {
			// The blank sentinel for integers becomes empty, so setAttributeValue drops it.
			if (EMPTY_INTEGER_VALUE.equals(internalValue)) {
				internalValue = "";
			}
		} else if ("double".equals(type) || "sbm.type.precision".equals(type)) {
			// Matches "4294967295", "4294967295.0" and "4294967295.000". It does not match
			// "4294967295.", because at least one zero must follow the point.
			if (internalValue != null && EMPTY_FLOAT_PATTERN.matcher(internalValue).matches()) {
				internalValue = "";
			}
		} else if ("person".equals(type)) {
			if (!StringUtils.isEmpty(internalValue)) {
				// A user id with no configured user yields an empty value, which is then dropped.
				SbmUser user = config.getUserByUserId(internalValue);
				internalValue = user != null ? user.getLoginId() : "";
			}
		} else if (StringUtils.equals("singleSelect", type)
				|| StringUtils.equals("multiSelect", type)) {
			// Select attributes hold the display value; storeValueMappings keeps the internal
			// value alongside it.
			internalValue = value.getDisplayValue().getValue();
		}

		return internalValue;
	}

	/**
	 * Creates an attribute for every field of the type except those without an attribute type.
	 */
	private static void initializeCustomFields(TaskData taskData, String taskKind,
			SbmRepositoryConfiguration config) {
		SbmArtifactType type = config.getTypeByTaskKind(taskKind);

		for (SbmField field : type.getFields()) {
			// skip blank types
			if (field.getAttributeType() == null) {
				continue;
			}
			createAttribute(taskData.getRoot(), field);
		}
	}

	/**
	 * Creates attributes only for the fields that both appear in the report row and are known to
	 * the type with an attribute type.
	 */
	private static void initializeCustomFieldsFromReport(TaskData taskData, SbmRepositoryConfiguration config,
			ReportResult reportResult) {
		String taskKind = getAttributeValue(taskData, TaskAttribute.TASK_KIND);
		SbmArtifactType type = config.getTypeByTaskKind(taskKind);

		for (FieldWithValue fwv : reportResult.getFieldValue()) {
			String dbName = SbmSoapUtils.getFieldId(fwv.getField().getValue());
			SbmField field = type.getField(dbName);
			if (field == null) {
				continue;
			}
			if (field.getAttributeType() == null) {
				continue;
			}

			createAttribute(taskData.getRoot(), field);
		}
	}

	/**
	 * Copies the field's type, label, read-only flag and kind into the new attribute's metadata.
	 * getValue, needsValueMappings and the date helpers depend on that type.
	 */
	private static void createAttribute(TaskAttribute root, SbmField field) {
		TaskAttribute attribute = root.createAttribute(field.getAttributeKey());
		TaskAttributeMetaData metadata = attribute.getMetaData();

		metadata.setType(field.getAttributeType());
		metadata.setLabel(field.getDisplayName());
		metadata.setReadOnly(field.isReadOnly());
		metadata.setKind(field.getKind());
	}

	private static void setInactiveAttribute(TaskData taskData, JAXBElement<String> wrappedValue) {
		if (wrappedValue != null) {
			// Boolean.parseBoolean ignores case, so "TRUE" gives "0"; any other text, including
			// "false", gives "1".
			String translatedValue = Boolean.parseBoolean(wrappedValue.getValue()) ? "0" : "1";
			setAttribute(taskData, "ACTIVEINACTIVE", translatedValue);
		}
	}

	private static void setPersonAttribute(TaskData taskData, String attributeId,
			JAXBElement<UserIdentifier> userValue) {
		if (userValue != null) {
			setStringAttribute(taskData, attributeId, userValue.getValue().getLoginId());
		}
	}

	/**
	 * Each file becomes an attachment attribute named from PREFIX_ATTACHMENT plus its id, filled
	 * through TaskAttachmentMapper and written back by applyTo.
	 */
	private static void setFileAttachments(TaskData taskData, List<FileAttachment> fileAttachments) {
		for (FileAttachment attachment : fileAttachments) {
			TaskAttribute tad = taskData.getRoot().createAttribute(
					TaskAttribute.PREFIX_ATTACHMENT + attachment.getId().toString());
			tad.setValue(String.valueOf(attachment.getId().toString()));

			TaskAttachmentMapper mapper = TaskAttachmentMapper.createFrom(tad);
			mapper.setAttachmentId(attachment.getId().toString());
			mapper.setFileName(attachment.getFileName().getValue().toString());
			mapper.setUrl(attachment.getUrl().getValue().toString());
			// The server's modification time is used as the attachment's creation date.
			mapper.setCreationDate(attachment.getModificationDateTime().toGregorianCalendar().getTime());
			// length is unknown
			mapper.setLength(-1L);

			mapper.applyTo(tad);
		}
	}

	/**
	 * Notes are shown as text attachments whose description holds the note text. Their length is
	 * the character count of that text, not a byte count.
	 */
	private static void setNoteAttachments(TaskRepository taskRepository, TaskData taskData,
			List<Note> noteAttachments) {
		for (Note note : noteAttachments) {
			TaskAttribute tad = taskData.getRoot().createAttribute(
					TaskAttribute.PREFIX_ATTACHMENT + note.getId().toString());
			tad.setValue(String.valueOf(note.getId().toString()));

			TaskAttachmentMapper mapper = TaskAttachmentMapper.createFrom(tad);
			mapper.setAttachmentId(note.getId().toString());
			mapper.setFileName(note.getTitle().getValue());
			mapper.setCreationDate(note.getModificationDateTime().toGregorianCalendar().getTime());
			mapper.setLength((long) note.getNote().getValue().length());
			// the note text is stored as the description
			mapper.setDescription(note.getNote().getValue());
			mapper.setContentType("text/plain");
			mapper.setAuthor(repositoryPersonFromUserIdentifier(taskRepository, note.getAuthor()));
			mapper.applyTo(tad);
		}
	}

	private static void setStringAttribute(TaskData taskData, String attributeId,
			JAXBElement<String> wrappedValue) {
		if (wrappedValue != null) {
			setAttribute(taskData, attributeId, wrappedValue.getValue());
		}
	}

	private static void setDateAttribute(TaskData taskData, String attributeKey,
			JAXBElement<XMLGregorianCalendar> dateValue) {
		if (dateValue != null) {
			XMLGregorianCalendar dateCal = dateValue.getValue();
			if (dateCal != null) {
				setAttribute(taskData, attributeKey, internalStringFromXMLGregorianCalendar(dateCal));
			}
		}
	}

	/**
	 * A null value is ignored, so the attribute keeps whatever it held before.
	 */
	private static void setAttribute(TaskData taskData, String attributeId, String value) {
		if (value != null) {
			taskData.getRoot().getMappedAttribute(attributeId).setValue(value);
		}
	}

	private static String getAttributeValue(TaskData taskData, String attributeId) {
		return getAttribute(taskData, attributeId).getValue();
	}

	/**
	 * For select-type attributes, the display values are translated back to internal values before
	 * sending.
	 */
	private static List<String> getResolvedAttributeValues(TaskData taskData, String attributeId) {
		TaskAttribute attribute = getAttribute(taskData, attributeId);

		List<String> values = attribute.getValues();

		if (needsValueMappings(attribute)) {
			values = resolveValueMappings(attribute);
		}

		return values;
	}

	private static TaskAttribute getAttribute(TaskData taskData, String attributeId) {
		return taskData.getRoot().getMappedAttribute(attributeId);
	}

	/**
	 * True only when the attribute exists and holds at least one value.
	 */
	private static boolean hasAttributeAndValue(TaskData taskData, String attributeId) {
		TaskAttribute attr = taskData.getRoot().getMappedAttribute(attributeId);
		if (attr != null && attr.hasValue()) {
			return true;
		}

		return false;
	}

	/**
	 * An empty string gives null; otherwise the XML date-time is converted to epoch milliseconds.
	 */
	private static String internalStringFromXMLDatetimeString(String xmlFormat) throws DatatypeConfigurationException {
		XMLGregorianCalendar xmlCal = xmlGregorianCalendarFromXmlString(xmlFormat);
		return (xmlCal == null) ? null : internalStringFromXMLGregorianCalendar(xmlCal);
	}

	private static String internalStringFromXMLDateString(String xmlFormat) throws DatatypeConfigurationException {
		XMLGregorianCalendar xmlCal = xmlGregorianCalendarFromXmlString(xmlFormat);
		if (xmlCal == null) {
			return null;
		}

		// XMLGregorianCalendar months run from 1 and GregorianCalendar months from 0, so month 3
		// becomes index 2. The zone of the XML value is not used; the result is midnight in the
		// default zone.
		GregorianCalendar gCal = new GregorianCalendar(xmlCal.getYear(), xmlCal.getMonth() - 1, xmlCal.getDay());
		return String.valueOf(gCal.getTimeInMillis());
	}

	private static XMLGregorianCalendar xmlGregorianCalendarFromXmlString(String xmlFormat)
			throws DatatypeConfigurationException {
		// An empty string gives null instead of a parse error.
		return StringUtils.isEmpty(xmlFormat) ? null : DatatypeFactory.newInstance().newXMLGregorianCalendar(xmlFormat);
	}

	/**
	 * Turns an epoch-millisecond string into XML lexical date-time form, using the default zone; a
	 * blank input gives null.
	 */
	public static String xmlDatetimeStringFromInternalString(String internalFormat) {
		XMLGregorianCalendar xmlCal = xmlGregorianCalendarFromInternalString(internalFormat);
		return xmlCal == null ? null : xmlCal.toXMLFormat();
	}

	private static String xmlDateStringFromInternalString(String internalFormat) {
		XMLGregorianCalendar xmlCal = xmlGregorianCalendarFromInternalString(internalFormat);
		// The time of day is dropped, leaving only the year-month-day form.
		return xmlCal == null ? null : DateFormatUtils.ISO_DATE_FORMAT.format(xmlCal.toGregorianCalendar());
	}

	private static XMLGregorianCalendar xmlGregorianCalendarFromInternalString(String internalFormat) {
		// NOTE assuming this is actually milliseconds since the epoch.
		try {
			GregorianCalendar gCal = new GregorianCalendar();
			// A blank input gives null. A non-numeric input makes Long.valueOf throw
			// NumberFormatException, which is not caught here.
			if (StringUtils.isBlank(internalFormat)) {
				return null;
			}
			gCal.setTimeInMillis(Long.valueOf(internalFormat));

			return DatatypeFactory.newInstance().newXMLGregorianCalendar(gCal);
		} catch (DatatypeConfigurationException e) {
			// Ignoring datatype configuration exception so that callers have no checked exceptions.
			return null;
		}
	}

	/**
	 * Any zone in the XML value is accounted for by toGregorianCalendar, so the result is an
	 * absolute instant.
	 */
	private static String internalStringFromXMLGregorianCalendar(XMLGregorianCalendar calendar) {
		// NOTE assuming this is actually milliseconds since the epoch.
		return String.valueOf(calendar.toGregorianCalendar().getTimeInMillis());
	}

	/**
	 * Returns null when the note has no author. Otherwise it creates a person keyed by login id
	 * and named with the user's display name.
	 */
	private static IRepositoryPerson repositoryPersonFromUserIdentifier(TaskRepository taskRepository,
			JAXBElement<UserIdentifier> wrappedValue) {

		if (wrappedValue == null) {
			return null;
		}

		UserIdentifier userId = wrappedValue.getValue();

		IRepositoryPerson result = taskRepository.createPerson(userId.getLoginId().getValue().toString());

		result.setName(userId.getDisplayName().getValue());

		return result;
	}

	private SbmTaskDataUtil() {
		// utility
	}

}
