/*
 * Edits a duration attribute stored as a whole number of seconds, shown in the inherited text
 * field as "H:MM:SS" with an optional "Nd " day prefix. getValue splits the seconds into days,
 * hours, minutes and seconds. setValue parses the same shape back, storing -1000 for input it
 * cannot read and an empty string for blank input. The validator attached in createControl accepts
 * blank text or a non-negative integer.
 */
package com.selvovo.internal.serena.sbm.ui.editors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.mylyn.internal.tasks.ui.editors.TextAttributeEditor;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AttributeEditorToolkit;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TimeSpanAttributeEditor extends TextAttributeEditor {

	private static final int HOURS_IN_DAY = 24;

	private static final int MINUTES_IN_HOUR = 60;

	private static final int SECONDS_IN_DAY = 86400;

	private static final int SECONDS_IN_HOUR = 3600;

	private static final int SECONDS_IN_MINUTE = 60;

	private static final String INVALID_TIMESPAN_VALUE = "-1000";

	public TimeSpanAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		super.createControl(parent, toolkit);

		// Runs after the superclass has built the text control, which getText returns.
		AttributeEditorToolkit.createValidator(this, getText(), getAttributeTypeValidator());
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
						if (parsedValue >= 0) {
							return null;
						} else {
							return Messages.TimeSpanAttributeEditor_invalid_timespan_value;
						}
					} catch (NumberFormatException e) {
						return Messages.TimeSpanAttributeEditor_invalid_timespan_value;
					}
				}

				return null;
			}
		};
	}

	@Override
	public String getValue() {
		String value = getAttributeMapper().getValue(getTaskAttribute());
		if (StringUtils.isEmpty(value)) {
			return "";
		}

		int rawSeconds = Integer.parseInt(value);
		if (rawSeconds < 0) {
			return "";
		}

		// Hours wrap at 24 because whole days are shown separately: 90061 seconds gives 1 day,
		// 90061/3600 = 25, 25 % 24 = 1 hour, 1 minute and 1 second, shown as "1d 1:01:01".
		int numDays = rawSeconds / SECONDS_IN_DAY;
		int numHours = rawSeconds / SECONDS_IN_HOUR % HOURS_IN_DAY;
		int numMinutes = rawSeconds / SECONDS_IN_MINUTE % MINUTES_IN_HOUR;
		int numSeconds = rawSeconds % SECONDS_IN_MINUTE;

		if (numDays > 0) {
			return String.format("%dd %d:%02d:%02d", numDays, numHours, numMinutes, numSeconds);
		} else {
			return String.format("%d:%02d:%02d", numHours, numMinutes, numSeconds);
		}
	}

	@Override
	public void setValue(String value) {
		String valueInSeconds = "";
		try {

			int numDays = 0;
			int numHours = 0;
			int numMinutes = 0;
			int numSeconds = 0;

			// The input must not be null, since this call comes before the blank check;
			// lowercasing lets "D" work as the day suffix.
			value = value.toLowerCase().trim();
			if (!StringUtils.isBlank(value)) {

				int spacePosn = value.indexOf(' ');
				// A leading token before a space is the day count, with an optional "d": "1d
				// 1:01:01" gives 1 day and leaves "1:01:01".
				if (spacePosn > 0) {

					numDays = Integer.parseInt(value.substring(0, spacePosn).replaceFirst("d", ""));
					value = value.substring(spacePosn + 1).trim();
				} else if (value.endsWith("d")) {

					numDays = Integer.parseInt(value.replaceFirst("d", ""));
					value = "";
				}

				if (!StringUtils.isBlank(value)) {
					String[] parts = value.split(":");

					// Needs exactly three non-blank parts; "1:30" or "::5" stores -1000.
					if (parts.length == 3 && !StringUtils.isBlank(parts[0]) && !StringUtils.isBlank(parts[1])
							&& !StringUtils.isBlank(parts[2])) {

						numHours = Integer.parseInt(parts[0].trim());
						numMinutes = Integer.parseInt(parts[1].trim());
						numSeconds = Integer.parseInt(parts[2].trim());

						// For "1d 1:01:01" this gives 86400 + 3600 + 60 + 1 = 90061.
						int totalSeconds = numDays * SECONDS_IN_DAY + numHours * SECONDS_IN_HOUR + numMinutes
								* SECONDS_IN_MINUTE + numSeconds;
						valueInSeconds = Integer.toString(totalSeconds);
					} else {
						valueInSeconds = INVALID_TIMESPAN_VALUE;
					}

				} else {

					// A day count alone, such as "2d", stores 2 * 86400 = 172800.
					valueInSeconds = Integer.toString(numDays * SECONDS_IN_DAY);
				}
			}
		} catch (NumberFormatException e) {
			// Any non-numeric piece, such as in "xd", ends up here and stores -1000, which
			// getValue shows as empty.
			valueInSeconds = INVALID_TIMESPAN_VALUE;
		}

		getAttributeMapper().setValue(getTaskAttribute(), valueInSeconds);
		attributeChanged();
	}

}
