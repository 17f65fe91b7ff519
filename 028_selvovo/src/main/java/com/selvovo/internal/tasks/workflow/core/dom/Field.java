/*
 * Wraps one task attribute as a field for scripts: values live in a local list of Value objects,
 * while options, label, read-only and required flags are read from and written to the attribute
 * and its metadata. Each mutator validates first and then marks the field dirty. Options cannot be
 * changed on people fields, and a verified field accepts only values that are among its current
 * options. The constructor stores the first-load required and read-only state on the attribute, so
 * later Field instances for the same attribute see that state rather than script changes.
 */
package com.selvovo.internal.tasks.workflow.core.dom;

import com.selvovo.internal.tasks.workflow.core.WorkflowCorePlugin;
import com.selvovo.tasks.workflow.core.WorkflowCoreUtil;
import com.selvovo.tasks.workflow.core.WorkflowTaskAttributeMapper;
import com.selvovo.tasks.workflow.core.dom.IField;
import com.selvovo.tasks.workflow.core.dom.IValue;
import com.selvovo.tasks.workflow.core.dom.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

/**
 * @see IField
 */
public class Field implements IField {

	private final String fieldID;

	private final List<IValue> values = new ArrayList<IValue>();

	/**
	 * Set by each successful mutator; only code in this package can read or clear it.
	 */
	private boolean isDirty = false;

	private final TaskAttribute taskAttribute;

	private boolean visible = true;

	/**
	 * Tracks option edits made through this instance; optionsChanged() also stores a marker in the
	 * attribute metadata.
	 */
	private boolean optionsChanged;

	/**
	 * whether the field was required when it was first loaded
	 */
	private final boolean isRequiredOnServer;

	/**
	 * whether the field was read-only when it was first loaded
	 */
	private final boolean isReadOnlyOnServer;

	public Field(TaskAttribute taskAttribute,
			List<String> initialValues) {
		this.taskAttribute = taskAttribute;
		// The stored first-load state is used when present; only when none is stored is the
		// current state taken and saved, so a Field rebuilt after setRequired or setReadOnly still
		// sees the state the attribute had on load.
		Boolean initialRequiredState = WorkflowCoreUtil
				.getInitialRequiredState(taskAttribute);
		if (initialRequiredState == null) {
			isRequiredOnServer = WorkflowCoreUtil.isRequired(taskAttribute);
			WorkflowCoreUtil.setInitialRequiredState(taskAttribute,
					isRequiredOnServer);
		} else {
			isRequiredOnServer = initialRequiredState;
		}

		Boolean initialReadOnlyState = WorkflowCoreUtil
				.getInitialReadOnlyState(taskAttribute);
		if (initialReadOnlyState == null) {
			isReadOnlyOnServer = taskAttribute.getMetaData().isReadOnly();
			WorkflowCoreUtil.setInitialReadOnlyState(taskAttribute,
					isReadOnlyOnServer);
		} else {
			isReadOnlyOnServer = initialReadOnlyState;
		}

		fieldID = taskAttribute.getId();

		// copy the options provided by the attribute mapper into the attribute
		Map<String, String> options = taskAttribute.getTaskData()
				.getAttributeMapper().getOptions(taskAttribute);
		// A null map leaves the attribute's options untouched; otherwise they are replaced by the
		// mapper's options, in the map's iteration order.
		if (options != null) {
			taskAttribute.clearOptions();
			for (Iterator<Map.Entry<String, String>> entries = options
					.entrySet().iterator(); entries.hasNext();) {
				Map.Entry<String, String> entry = entries.next();
				taskAttribute.putOption(entry.getKey(), entry.getValue());
			}
		}

		// Null entries are skipped, so initial values ["a", null, "b"] give two values.
		for (String s : initialValues) {
			if (s != null) {
				this.values.add(new Value(s));
			}
		}
	}

	@Override
	public IValue[] getValues() {
		return values.toArray(new IValue[values.size()]);
	}

	/**
	 * Gives an empty string when there are no values; getString and the typed getters depend on
	 * this.
	 */
	private String getFirstValue() {
		if (values.size() > 0) {
			return values.get(0).getString();
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * True when there are no values or when every value reports itself empty.
	 */
	@Override
	public boolean isEmpty() {
		for (IValue value : values) {
			if (!value.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the values without option checks and without marking the field dirty; a null list
	 * or null element fails the assertion.
	 */
	void setValuesInternal(List<String> values) {
		Assert.isNotNull(values);
		this.values.clear();
		for (String value : values) {
			Assert.isNotNull(value);
			this.values.add(new Value(value));
		}
	}

	@Override
	public void setValues(IValue[] values) throws ValidationException {
		for (IValue value : values) {
			ensureLegalValue(value.getString());
		}
		this.values.clear();
		this.values.addAll(Arrays.asList(values));
		setDirty(true);
	}

	@Override
	public String[] getOptions() {
		Set<String> options = taskAttribute.getOptions().keySet();
		return options.toArray(new String[options.size()]);
	}

	@Override
	public String getOptionLabel(String option) {
		return taskAttribute.getOption(option);
	}

	@Override
	public void addOption(String id) throws ValidationException {
		addOption(id, id);
	}

	@Override
	public void addOption(String id, String displayName)
			throws ValidationException {
		ensureCanChangeOptions();
		// On a verified field the options are rebuilt in repository order: keys already present
		// keep their current label, and the new id is inserted at its repository position.
		// Example: repository A, B, C and current A, C; adding B gives A, B, C. If the id is
		// already present, its current label stays and displayName is not used.
		if (isVerified()) {
			// note: we keep the order of the options from the repository
			// configuration
			Map<String, String> originalOptions = getOptionsFromRepositoryConfiguration();
			if (!originalOptions.keySet().contains(id)) {
				throw new ValidationException(
						NLS.bind(
								Messages.Field_Field_X_cannot_be_added_as_an_option_for_the_verified_field_Y,
								id, fieldID));
			}
			Map<String, String> currentOptions = new LinkedHashMap<String, String>(
					taskAttribute.getOptions());
			taskAttribute.clearOptions();
			for (String key : originalOptions.keySet()) {
				if (currentOptions.containsKey(key)) {
					taskAttribute.putOption(key, currentOptions.get(key));
				} else if (key.equals(id)) {
					taskAttribute.putOption(id, displayName);
				}
			}
		} else {
			taskAttribute.putOption(id, displayName);
		}
		setDirty(true);
		optionsChanged();
	}

	@Override
	public void removeOption(String id) throws ValidationException {
		ensureCanChangeOptions();

		// Copied into an insertion-ordered map so the remaining options keep their order when
		// written back; an unknown id leaves the options as they were but still marks the field
		// dirty and options changed.
		Map<String, String> options = new LinkedHashMap<String, String>(
				taskAttribute.getOptions());
		options.remove(id);
		taskAttribute.clearOptions();
		for (Map.Entry<String, String> entry : options.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			taskAttribute.putOption(key, value);
		}

		// On a verified field, the first value equal to the removed id, as judged by Value.equals,
		// is also dropped.
		if (isVerified()) {
			values.remove(new Value(id));
		}
		setDirty(true);
		optionsChanged();
	}

	@Override
	public void clearOptions() throws ValidationException {
		ensureCanChangeOptions();
		taskAttribute.clearOptions();
		setDirty(true);
		optionsChanged();
	}

	@Override
	public boolean isVerified() {
		return WorkflowCoreUtil.isVerified(taskAttribute);
	}

	@Override
	public boolean isWorkflowField() {
		String kind = taskAttribute.getMetaData().getKind();
		return TaskAttribute.KIND_DEFAULT.equals(kind);
	}

	/**
	 * The metadata marker is stored on the attribute and so outlives this object, while the flag
	 * belongs to this instance only.
	 */
	private void optionsChanged() {
		setOptionsChanged(true);
		taskAttribute.getMetaData().putValue(
				WorkflowCorePlugin.KEY_WORKFLOW_OPTIONS,
				Boolean.toString(true));
	}

	@Override
	public boolean isVisible() {
		// An attribute with no kind reports invisible whatever setVisible stored; setVisible
		// itself accepts only default-kind fields.
		if (taskAttribute.getMetaData().getKind() == null) {
			// not a workflow field
			return false;
		}
		return visible;
	}

	@Override
	public void setVisible(boolean visible) throws ValidationException {
		ensureWorkflowField();
		this.visible = visible;
	}

	@Override
	public boolean isReadOnly() {
		return taskAttribute.getMetaData().isReadOnly();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws ValidationException {
		ensureWorkflowField();
		// Checked against the load-time state, so a script may make a field read-only and back
		// again, but cannot unlock one that was read-only on load.
		if (isReadOnlyOnServer) {
			throw new ValidationException(
					NLS.bind(
							Messages.Field_Field_X_is_marked_as_read_only,
							fieldID));
		}
		taskAttribute.getMetaData().setReadOnly(readOnly);
		setDirty(true);
	}

	@Override
	public String getId() {
		return fieldID;
	}

	@Override
	public String getLabel() {
		String label = taskAttribute.getMetaData().getLabel();
		// Drops a trailing required marker, e.g. "Priority *" becomes "Priority".
		if (label != null && label.endsWith(" *")) { //$NON-NLS-1$
			label = label.substring(0, label.length() - 2);
		}
		return label;
	}

	boolean isDirty() {
		return isDirty;
	}

	void setDirty(boolean b) {
		this.isDirty = b;
	}

	private void ensureWorkflowField() throws ValidationException {
		if (!isWorkflowField()) {
			String taskId = taskAttribute.getTaskData().getTaskId();
			throw new ValidationException(
					NLS.bind(
							Messages.Field_Field_X_is_not_a_workflow_field_for_the_task_Y,
							fieldID, taskId));
		}
	}

	private void ensureCanChangeOptions() throws ValidationException {
		// Option edits are refused for people-kind attributes; the message names the field and the
		// task.
		if (TaskAttribute.KIND_PEOPLE.equals(taskAttribute.getMetaData()
				.getKind())) {
			String taskId = taskAttribute.getTaskData().getTaskId();
			throw new ValidationException(NLS.bind(
					Messages.Field_Field_X_is_a_person_field, fieldID, taskId));
		}
	}

	private void ensureLegalValue(String value) {
		// Only verified fields restrict values, and the check uses the attribute's current
		// options, so an option removed by a script can no longer be set.
		if (isVerified() && !taskAttribute.getOptions().keySet().contains(value)) {
			throw new ValidationException(
					NLS.bind(
							Messages.Field_X_is_not_an_option_for_the_verified_field_Y,
							value, fieldID));
		}
	}

	private Map<String, String> getOptionsFromRepositoryConfiguration() {
		WorkflowTaskAttributeMapper attributeMapper = (WorkflowTaskAttributeMapper) taskAttribute
				.getTaskData().getAttributeMapper();
		return attributeMapper
				.getOptionsFromRepositoryConfiguration(taskAttribute);
	}

	@Override
	public void setRequired(boolean required) throws ValidationException {
		// Any call throws when the field was required on load; otherwise the flag is written
		// straight into the metadata.
		if (isRequiredOnServer) {
			throw new ValidationException(
					NLS.bind(
							Messages.Field_Field_X_is_required_on_server,
							fieldID));
		}
		taskAttribute.getMetaData().putValue(
				"tasktop.task.meta.required", Boolean.toString(required)); //$NON-NLS-1$
		setDirty(true);
	}

	@Override
	public boolean isRequired() {
		return WorkflowCoreUtil.isRequired(taskAttribute);
	}

	@Override
	public int getInt() {
		// An empty field gives 0; otherwise only the first value is parsed, so a non-numeric first
		// value throws NumberFormatException, as in getLong and getDouble.
		if (isEmpty())
			return 0;
		return Integer.parseInt(getFirstValue());
	}

	@Override
	public long getLong() {
		if (isEmpty())
			return 0l;
		return Long.parseLong(getFirstValue());
	}

	@Override
	public double getDouble() {
		if (isEmpty())
			return 0d;
		return Double.parseDouble(getFirstValue());
	}

	/**
	 * An empty field yields "", which gives false, as does any text other than "true" in any
	 * letter case.
	 */
	@Override
	public boolean getBoolean() {
		// Boolean.valueOf has the same behavior as parseBoolean
		return Boolean.valueOf(getFirstValue());
	}

	@Override
	public String getString() {
		return getFirstValue();
	}

	@Override
	public void setValue(IValue value) throws ValidationException {
		setString(value.getString());
	}

	@Override
	public void setInt(int value) throws ValidationException {
		setString(Integer.toString(value));
	}

	@Override
	public void setLong(long value) throws ValidationException {
		setString(Long.toString(value));
	}

	@Override
	public void setDouble(double value) throws ValidationException {
		setString(Double.toString(value));
	}

	@Override
	public void setBoolean(boolean value) throws ValidationException {
		setString(Boolean.toString(value));
	}

	@Override
	public void setString(String value) throws ValidationException {
		// An empty string skips the option check, so even a verified field can be cleared;
		// afterwards the field holds exactly one value.
		if (!value.isEmpty()) {
			ensureLegalValue(value);
		}
		Assert.isNotNull(value);
		values.clear();
		values.add(new Value(value));
		setDirty(true);
	}

	@Override
	public void addValue(IValue value) throws ValidationException {
		addString(value.getString());
	}

	@Override
	public void addInt(int value) throws ValidationException {
		addString(Integer.toString(value));
	}

	@Override
	public void addLong(long value) throws ValidationException {
		addString(Long.toString(value));
	}

	@Override
	public void addDouble(double value) throws ValidationException {
		addString(Double.toString(value));
	}

	@Override
	public void addBoolean(boolean value) throws ValidationException {
		addString(Boolean.toString(value));
	}

	@Override
	public void addString(String value) throws ValidationException {
		// Unlike setString, an empty string is checked as well, so adding "" to a verified field
		// fails unless "" is an option.
		ensureLegalValue(value);
		Assert.isNotNull(value);
		values.add(new Value(value));
		setDirty(true);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getId()).append(" (").append(getLabel()).append(") : ");
		sb.append(values);
		return sb.toString();
	}

	@Override
	public boolean hasMultipleValues() {
		if (values.size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean areOptionsChanged() {
		return optionsChanged;
	}

	public void setOptionsChanged(boolean optionsChanged) {
		this.optionsChanged = optionsChanged;
	}

	@Override
	public boolean isRequiredOnServer() {
		return isRequiredOnServer;
	}

	@Override
	public boolean isReadOnlyOnServer() {
		return isReadOnlyOnServer;
	}

}
