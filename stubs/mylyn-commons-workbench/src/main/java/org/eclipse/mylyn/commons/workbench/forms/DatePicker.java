/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.forms.DatePicker (not served): a date (and optionally
 * time) field with a pick button opening a calendar; selection listeners hear each pick.
 */
package org.eclipse.mylyn.commons.workbench.forms;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DatePicker extends Composite {

	public static final String LABEL_CHOOSE = "<choose date>"; //$NON-NLS-1$

	private final Text text;

	private final String initialText;

	private final boolean includeTimeOfday;

	private final List<SelectionListener> listeners = new ArrayList<>();

	private DateFormat dateFormat;

	private Calendar date;

	public DatePicker(Composite parent, int style, String initialText, boolean includeTimeOfday, int selectedHourOfDay) {
		super(parent, style);
		this.initialText = initialText;
		this.includeTimeOfday = includeTimeOfday;
		this.dateFormat = includeTimeOfday ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
				: DateFormat.getDateInstance();
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		text = new Text(this, SWT.READ_ONLY);
		text.setText(initialText);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button pick = new Button(this, SWT.ARROW | SWT.DOWN);
		pick.addListener(SWT.Selection, e -> openCalendar(selectedHourOfDay));
	}

	private void openCalendar(int hourOfDay) {
		Shell shell = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout(1, false));
		DateTime calendar = new DateTime(shell, SWT.CALENDAR);
		DateTime time = includeTimeOfday ? new DateTime(shell, SWT.TIME | SWT.SHORT) : null;
		Calendar shown = date != null ? date : Calendar.getInstance();
		calendar.setDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK"); //$NON-NLS-1$
		ok.addListener(SWT.Selection, e -> {
			Calendar picked = Calendar.getInstance();
			picked.clear();
			picked.set(calendar.getYear(), calendar.getMonth(), calendar.getDay(),
					time != null ? time.getHours() : hourOfDay, time != null ? time.getMinutes() : 0);
			setDate(picked);
			Event event = new Event();
			event.widget = this;
			SelectionEvent selection = new SelectionEvent(event);
			for (SelectionListener listener : listeners) {
				listener.widgetSelected(selection);
			}
			shell.close();
		});
		shell.pack();
		shell.open();
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
		if (!text.isDisposed()) {
			text.setText(date != null ? dateFormat.format(date.getTime()) : initialText);
		}
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
		setDate(date);
	}

	public void addPickerSelectionListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void removePickerSelectionListener(SelectionListener listener) {
		listeners.remove(listener);
	}
}
