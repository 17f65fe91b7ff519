/*
 * Edits a task attribute that stores a duration as a decimal string of milliseconds, showing it as
 * hours:minutes text. createControl fills a text widget with formatTime of the stored value and,
 * when editable, parses every keystroke with parseTime, writes the result through setValue and
 * toggles an error decoration. While that write runs, suppressRefresh makes shouldAutoRefresh
 * return false, so the model's change notification does not call refresh and reformat the text the
 * user is typing.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Preconditions;
import com.google.common.math.DoubleMath;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * An editor for durations. Parses strings in the form hours:minutes or the number of hours as a decimal.
 * 
 */
public class DurationAttributeEditor extends AbstractAttributeEditor {
	/**
	 * Shared formatter that pads to two integer digits, so 5 minutes prints "05"; hours use it
	 * too, so 3 hours prints "03".
	 */
	private static NumberFormat minuteFormat = NumberFormat.getInstance();

	static {
		minuteFormat.setMinimumIntegerDigits(2);
	}

	private Text text;

	/**
	 * True only inside the modify listener's write, read by shouldAutoRefresh.
	 */
	private boolean suppressRefresh;

	public DurationAttributeEditor(TaskDataModel dataModel, TaskAttribute taskAttribute) {
		super(dataModel, taskAttribute);
	}

	@Override
	public void createControl(@Nullable Composite parent, @Nullable FormToolkit toolkit) {
		Preconditions.checkNotNull(toolkit);
		String value = formatTime(getTaskAttribute().getValue());
		text = toolkit.createText(parent, value, SWT.RIGHT);
		text.setToolTipText(getDescription());
		// Read-only attributes get no modify listener, so the widget never writes back.
		if (getTaskAttribute().getMetaData().isReadOnly()) {
			text.setEditable(false);
			text.setData(FormToolkit.KEY_DRAW_BORDER, Boolean.FALSE);
		} else {
			final ControlDecoration decoration = createErrorDecoration();
			text.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(@Nullable ModifyEvent e) {
					// Set before setValue and attributeChanged so the resulting auto-refresh is
					// skipped; cleared in finally even when parsing throws.
					suppressRefresh = true;
					try {
						long millis = parseTime(text.getText());
						setValue(millis);
						decoration.hide();
						attributeChanged();
					} catch (NumberFormatException e1) {
						// Unparseable text leaves the attribute at its last valid value and only
						// shows the decoration.
						decoration
								.setDescriptionText("Enter a duration in hours:minutes or the number of hours as a decimal");
						decoration.show();
						return;
					} finally {
						suppressRefresh = false;
					}
				}
			});
		}

		toolkit.adapt(text, false, false);
		setControl(text);
	}

	protected ControlDecoration createErrorDecoration() {
		// Attaches to text, so it must run after text is created; the dispose listener below frees
		// the decoration along with the widget.
		final ControlDecoration decoration = new ControlDecoration(text, SWT.BOTTOM | SWT.LEFT);
		decoration.setMarginWidth(2);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		decoration.setImage(fieldDecoration.getImage());
		decoration.hide();
		text.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(@Nullable DisposeEvent e) {
				decoration.dispose();
			}
		});
		return decoration;
	}

	@Override
	public void refresh() {
		// Guards calls made before createControl or after the widget is disposed.
		if (text != null && !text.isDisposed()) {
			text.setText(formatTime(getTaskAttribute().getValue()));
		}
	}

	protected void setValue(long millis) throws NumberFormatException {
		getTaskAttribute().setValue(Long.toString(millis));
	}

	@Override
	protected boolean shouldAutoRefresh() {
		return !suppressRefresh;
	}

	/**
	 * returns the text control
	 */
	public Text getText() {
		return text;
	}

	/**
	 * Empty or blank text gives 0, and a leading "-" is rejected. With a colon both sides are
	 * whole numbers: "1:30" gives 3600000 + 1800000 = 5400000. If that fails, as for "1.5", the
	 * text is read as decimal hours: 1.5 * 60 = 90 minutes, again 5400000. "1:x" fails both ways
	 * and throws NumberFormatException to the caller.
	 */
	static long parseTime(String timeString) throws NumberFormatException {
		timeString = timeString.trim();
		if (timeString.startsWith("-")) {
			throw new NumberFormatException("Negative durations are not supported");
		}
		if (timeString.length() == 0) {
			return 0;
		}
		try {
			int colon = timeString.indexOf(':');
			if (colon != -1) {
				long hours = Long.parseLong(timeString.substring(0, colon));
				long minutes = Long.parseLong(timeString.substring(colon + 1));
				return TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes);
			}
		} catch (NumberFormatException e) {
			// ignore, try to parse as float
		}
		// Negative results are clamped to zero hours.
		float hours = Math.max(0.0f, Float.parseFloat(timeString));
		// round to minutes
		int minutes = DoubleMath.roundToInt(hours * 60, RoundingMode.HALF_EVEN);
		return TimeUnit.MINUTES.toMillis(minutes);
	}

	/**
	 * Splits off whole hours, then rounds the remaining whole seconds to minutes: 5400000 gives
	 * hours 1, remainder 1800 s, 30 minutes, "01:30". A 90 s remainder is 1.5 and rounds half-even
	 * to 2.
	 */
	static String formatTime(long millis) {
		long hours = TimeUnit.MILLISECONDS.toHours(millis);
		millis -= TimeUnit.HOURS.toMillis(hours);
		int minutes = DoubleMath.roundToInt(TimeUnit.MILLISECONDS.toSeconds(millis) / 60.0, RoundingMode.HALF_EVEN);
		return minuteFormat.format(hours) + ":" + minuteFormat.format(minutes);
	}

	/**
	 * A non-numeric stored value displays as "00:00"; a null value fails the null check with
	 * NullPointerException instead of falling back.
	 */
	static String formatTime(String millis) {
		try {
			return formatTime(Long.parseLong(Preconditions.checkNotNull(millis)));
		} catch (NumberFormatException e) {
			return formatTime(0);
		}
	}
}
