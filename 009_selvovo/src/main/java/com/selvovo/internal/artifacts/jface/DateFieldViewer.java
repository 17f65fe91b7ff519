package com.selvovo.internal.artifacts.jface;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.commons.workbench.forms.DatePicker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a Date field. Date-only fields are stored at midnight UTC and shown as local dates.
 */
class DateFieldViewer extends FieldViewer<Date> {

	private DatePicker datePicker;

	DateFieldViewer(Field<Date> field, MutableEntity entity) {
		super(field, entity);
	}

	@Override
	protected Control createFieldControl(Composite parent) {
		boolean includeTime = includeTime();
		datePicker = createDatePicker(parent, includeTime);
		// The hint is 200 pixels wide when a time is shown. The date-only branch below replaces it
		// with 150.
		GridDataFactory gridDataFactory = GridDataFactory.swtDefaults().grab(true, false).hint(200, SWT.DEFAULT);
		if (!includeTime) {
			gridDataFactory.hint(150, SWT.DEFAULT);
			datePicker.setDateFormat(DateFormat.getDateInstance());
		}
		gridDataFactory.applyTo(datePicker);

		datePicker.addPickerSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(@Nullable SelectionEvent e) {
				valueUpdated(selectedDate());
			}
		});
		return datePicker;
	}

	DatePicker createDatePicker(Composite parent, boolean includeTime) {
		return new DatePicker(parent, SWT.FLAT | SWT.BORDER, "", includeTime, 0);
	}

	@Nullable
	protected Date selectedDate() {
		Calendar date = datePicker.getDate();
		Date value = date == null ? null : date.getTime();
		if (value != null) {
			// A date-only pick arrives as local midnight and is stored as midnight UTC of the same
			// calendar day. At UTC+2 it moves two hours later in absolute time.
			if (!includeTime()) {
				value = convertLocalDateToUtcDate(value);
			}
		}
		return value;
	}

	private boolean includeTime() {
		FieldConstraints constraints = field.getConstraints();
		// Time is included unless a precision constraint of exactly DAYS is present.
		return !constraints.hasConstraint(DateTimeFieldConstraints.PRECISION)
				|| (constraints.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision() != TimeUnit.DAYS);
	}

	@Override
	protected void updateFromModel() {
		if (entity.isAttributeEmpty(field)) {
			datePicker.setDate(null);
		} else {
			// Calendar.getInstance uses the default time zone, the same zone
			// convertUtcDateToLocalDate converts into.
			Calendar calendar = Calendar.getInstance();
			Date date = entity.getAttributeChecked(field);
			if (!includeTime()) {
				date = convertUtcDateToLocalDate(date);
			}
			calendar.setTime(date);
			datePicker.setDate(calendar);
		}
	}

	/**
	 * Date values are always stored in UTC in the underlying model. So when storing date / time values, we must convert from the local
	 * ones to UTC.
	 */
	private Date convertLocalDateToUtcDate(Date value) {
		return convertDateValueToTimeZone(value, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Date values are always stored in UTC in the underlying model. So, when presenting date / time values to the user in the UI, we must
	 * convert from UTC to the current timezone.
	 */
	private Date convertUtcDateToLocalDate(Date value) {
		return convertDateValueToTimeZone(value, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
	}

	/**
	 * Converts a date value (not including a time) from one time zone to another.
	 */
	private Date convertDateValueToTimeZone(Date value, TimeZone fromTimeZone, TimeZone toTimeZone) {
		// The day is formatted in the source zone and the same text is parsed in the target zone,
		// so any time of day is dropped. Locale.US keeps the digits parseable.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateFormat.setTimeZone(fromTimeZone);
		String stringDate = dateFormat.format(value);
		dateFormat.setTimeZone(toTimeZone);
		try {
			return dateFormat.parse(stringDate);
		} catch (ParseException e) {
			// The text comes from this same pattern, so a parse failure is treated as an internal
			// error.
			throw new IllegalStateException(e);
		}
	}
}
