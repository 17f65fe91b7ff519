/*
 * Edits a task attribute that holds a time of day as a count of seconds since midnight. Writable
 * attributes get a combo that offers each full hour in the default locale's time format and also
 * takes free text; read-only attributes get a plain text field. getValue turns the stored seconds
 * into a formatted time, and setValue parses typed text back into seconds. The suppressRefresh
 * flag keeps model refreshes from writing into the combo while setValue runs.
 */
package com.selvovo.internal.serena.sbm.ui.editors;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AttributeEditorToolkit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TimeAttributeEditor extends AbstractAttributeEditor {

	private Text text;

	private CCombo combo;

	private boolean suppressRefresh;

	private static final int SECONDS_IN_MINUTE = 60;

	private static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * 60;

	private static final String INVALID_TIME_VALUE = "-1000";

	/**
	 * Filled once when the class loads with 24 strings, hours 0 to 23 at zero minutes; the combo
	 * items and selectComboValue share this one list.
	 */
	private static String[] presetValues;
	static {
		initializePresetValues();
	}

	private static void initializePresetValues() {
		presetValues = new String[24];

		Calendar calendar = Calendar.getInstance();

		DateFormat formatter = DateFormat.getTimeInstance();

		for (int hour = 0; hour < 24; ++hour) {
			// Only the time fields matter; the date part set here never reaches the formatted
			// text.
			calendar.set(0, 0, 0, hour, 0, 0);
			presetValues[hour] = formatter.format(calendar.getTime());
		}
	}

	public TimeAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		if (!isReadOnly()) {
			combo = new CCombo(parent, SWT.FLAT);
			combo.setVisibleItemCount(10);
			toolkit.adapt(combo, false, false);
			combo.setFont(EditorUtil.TEXT_FONT);
			combo.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
			combo.setToolTipText(getDescription());
			for (String value : presetValues) {
				combo.add(value);
			}
			// Selects the matching preset when the current value is a full hour; otherwise shows
			// the text as it is.
			selectComboValue(getValue());
			combo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					try {
						// setValue calls attributeChanged, and shouldAutoRefresh returns false
						// until finally resets the flag, so the editor's own change is not pushed
						// back into the combo while the user types.
						suppressRefresh = true;
						setValue(combo.getText());
					} finally {
						suppressRefresh = false;
					}
				}
			});
			EditorUtil.addScrollListener(combo);
			setControl(combo);

		} else {
			text = new Text(parent, SWT.FLAT | SWT.READ_ONLY);
			text.setFont(EditorUtil.TEXT_FONT);
			text.setData(FormToolkit.KEY_DRAW_BORDER, Boolean.FALSE);
			text.setToolTipText(getDescription());
			text.setText(getValue());
			setControl(text);
		}

		// Both branches leave a control set, so the validator is attached to whichever one was
		// built.
		AttributeEditorToolkit.createValidator(this, getControl(), getAttributeTypeValidator());
	}

	private IInputValidator getAttributeTypeValidator() {
		return new IInputValidator() {

			public String isValid(String newText) {

				// we reserve the empty string and blank to mean that the attribute will be unset.
				if (StringUtils.isNotBlank(newText)) {
					try {
						// make sure we can parse an integer
						int parsedValue = Integer.parseInt(newText);
						// make sure the input is not negative in nature
						if (parsedValue >= 0 && parsedValue <= 86400) {
							return null;
						} else {
							return Messages.TimeAttributeEditor_invalid_time_value;
						}
					} catch (NumberFormatException e) {
						return Messages.TimeAttributeEditor_invalid_time_value;
					}
				}

				return null;
			}
		};
	}

	@Override
	public boolean shouldAutoRefresh() {
		return !suppressRefresh;
	}

	@Override
	public void refresh() {
		if (isReadOnly()) {
			if (text != null && !text.isDisposed()) {
				text.setText(getValue());
			}
		} else {
			if (combo != null && !combo.isDisposed()) {
				selectComboValue(getValue());
			}
		}
	}

	private void selectComboValue(String value) {
		// Compares exact strings, so only identically formatted text selects a preset; for
		// example, a stored 3600 formats like preset index 1 and selects it.
		for (int i = 0; i < presetValues.length; ++i) {
			if (presetValues[i].equals(value)) {
				combo.select(i);
				return;
			}
		}
		combo.setText(value);
	}

	// Mylyn's AbstractAttributeEditor has no getValue: refresh and the controls call it
	public String getValue() {
		String value = getAttributeMapper().getValue(getTaskAttribute());
		if (StringUtils.isEmpty(value)) {
			return "";
		}

		// A non-numeric stored value throws NumberFormatException here; a negative one, such as
		// the -1000 setValue stores for unparsable text, shows as empty.
		int numSeconds = Integer.parseInt(value);
		if (numSeconds < 0) {
			return "";
		}

		Calendar calendar = Calendar.getInstance();
		// Relies on the lenient Calendar to roll seconds over into hours and minutes: 48600
		// becomes 13:30:00 before formatting.
		calendar.set(0, 0, 0, 0, 0, numSeconds);
		return DateFormat.getTimeInstance().format(calendar.getTime());
	}

	// Mylyn's AbstractAttributeEditor has no setValue: the editor's own controls call it
	public void setValue(String value) {
		String valueInSeconds = "";
		try {
			if (!StringUtils.isBlank(value)) {
				Calendar calendar = Calendar.getInstance();
				// Parses with the same default-locale time format that getValue and the presets
				// use; for example, the text for 13:30:00 gives 13*3600 + 30*60 + 0 = 48600.
				calendar.setTime(DateFormat.getTimeInstance().parse(value));

				int totalSeconds = calendar.get(Calendar.HOUR_OF_DAY) * SECONDS_IN_HOUR
						+ calendar.get(Calendar.MINUTE) * SECONDS_IN_MINUTE + calendar.get(Calendar.SECOND);
				valueInSeconds = Integer.toString(totalSeconds);
			}
		} catch (ParseException e) {
			valueInSeconds = INVALID_TIME_VALUE;
		}

		// Blank input stores an empty string, which clears the attribute; unparsable input stores
		// -1000.
		getAttributeMapper().setValue(getTaskAttribute(), valueInSeconds);
		attributeChanged();
	}

}
