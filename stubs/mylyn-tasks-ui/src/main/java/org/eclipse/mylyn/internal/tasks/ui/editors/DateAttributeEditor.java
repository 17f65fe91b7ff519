/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.DateAttributeEditor (not served): a date (and
 * optionally time) picker for a date attribute.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DateAttributeEditor extends AbstractAttributeEditor {

	private boolean showTime = true;

	private DateTime date;

	private DateTime time;

	public DateAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	public boolean getShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		Composite composite = toolkit.createComposite(parent);
		composite.setLayout(new RowLayout());
		date = new DateTime(composite, SWT.DATE | SWT.DROP_DOWN);
		if (showTime) {
			time = new DateTime(composite, SWT.TIME | SWT.SHORT);
		}
		show(getValue());
		date.addListener(SWT.Selection, e -> changed());
		if (time != null) {
			time.addListener(SWT.Selection, e -> changed());
		}
		date.setEnabled(!isReadOnly());
		setControl(composite);
	}

	private void show(Date value) {
		Calendar c = Calendar.getInstance();
		// A null date shows as the current date and time in this stub, whereas Mylyn's date editor
		// shows an empty date.
		if (value != null) {
			c.setTime(value);
		}
		date.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (time != null) {
			time.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		}
	}

	private void changed() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(date.getYear(), date.getMonth(), date.getDay());
		if (time != null) {
			c.set(Calendar.HOUR_OF_DAY, time.getHours());
			c.set(Calendar.MINUTE, time.getMinutes());
		}
		setValue(c.getTime());
	}

	public Date getValue() {
		return getAttributeMapper().getDateValue(getTaskAttribute());
	}

	public void setValue(Date value) {
		getAttributeMapper().setDateValue(getTaskAttribute(), value);
		attributeChanged();
	}
}
