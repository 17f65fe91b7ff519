/*
 * Accumulates plain text and matching StyleRanges, then pushes both into a StyledText widget in
 * one step. Each styled append records a range that starts at the current text length, so the
 * ranges line up with the final string. A Runnable can be attached to a range through TextStyle's
 * data field using reflection. applyTo adds a mouse-up listener that runs the Runnable of the
 * clicked range, and it copies the text and ranges as they stand, so all appends must come before
 * it.
 */
package com.selvovo.commons.ui.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextStyle;

public class StyledTextBuilder {

	private final StringBuilder text;
	private final List<StyleRange> styles;
	/**
	 * Shared by all instances, so a failure to attach a Runnable is logged only once per class
	 * load.
	 */
	private static boolean logged = false;

	public StyledTextBuilder() {
		this.text = new StringBuilder();
		this.styles = new ArrayList<StyleRange>();
	}

	public void append(String s) {
		this.text.append(s);
	}

	public StyleRange append(String s, Color foreground, boolean underline, int underlineStyle) {
		StyleRange style = new StyleRange();
		// Start is taken before the text is appended: after append("See "), calling this with
		// "here" gives start 4 and length 4.
		style.start = text.length();
		style.length = s.length();
		style.underlineStyle = underlineStyle;
		style.underline = underline;
		style.foreground = foreground;
		text.append(s);
		styles.add(style);
		return style;
	}

	public StyleRange append(String s, Color foreground, boolean underline, int underlineStyle, Runnable runnable) {
		StyleRange styleRange = append(s, foreground, underline, underlineStyle);
		try {
			Class<TextStyle> clazz = TextStyle.class;
			Field declaredField = clazz.getDeclaredField("data");
			// Stores the Runnable in the range's data field; if this fails, the range stays styled
			// but clicking it does nothing.
			declaredField.set(styleRange, runnable);
		} catch (Throwable t) {
			if (!logged) {
				logged = true;
				StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.ui",
						"Unable to set runnable.  Link will not work", t));
			}
		}
		return styleRange;
	}

	public void applyTo(final StyledText styledText) {
		styledText.setText(text.toString());
		styledText.setStyleRanges(styles.toArray(new StyleRange[styles.size()]));
		styledText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				StyleRange style = null;
				try {
					// getOffsetAtLocation throws IllegalArgumentException when no character is
					// under the pointer; style then stays null and the handler returns.
					style = styledText.getStyleRangeAtOffset(styledText.getOffsetAtLocation(new Point(e.x, e.y)));
				} catch (IllegalArgumentException e1) {
					// no character under event.x,event.y
				}
				try {
					if (style == null) {
						return;
					}
					Class<TextStyle> clazz = TextStyle.class;
					Field declaredField = clazz.getDeclaredField("data");
					Object object = declaredField.get(style);
					if (object instanceof Runnable) {
						((Runnable) object).run();
					}
				} catch (Throwable t) {
					//ignore
				}
			}

		});
	}
}
