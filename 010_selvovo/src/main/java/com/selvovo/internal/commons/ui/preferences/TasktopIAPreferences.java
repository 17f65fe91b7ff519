package com.selvovo.internal.commons.ui.preferences;

import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class TasktopIAPreferences {

	static class Preference {

		private final String id;

		private final String label;

		private final String tooltip;

		private final String taskID;

		private final ImageDescriptor imageDescriptor;

		public Preference(String id, String label, String tooltip, ImageDescriptor imageDescriptor, String taskID) {
			this.id = id;
			this.label = label;
			this.tooltip = tooltip;
			this.imageDescriptor = imageDescriptor;
			this.taskID = taskID;
		}

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public String getTooltip() {
			return tooltip;
		}

		public ImageDescriptor getImageDescriptor() {
			return imageDescriptor;
		}

		public String getTaskID() {
			return taskID;
		}

	}

	public static abstract class PreferenceActions {
		private IPropertyChangeListener listener;

		public abstract void enable();

		public abstract void disable();

		private void setListener(IPropertyChangeListener listener) {
			this.listener = listener;
		}

		private IPropertyChangeListener getListener() {
			return this.listener;
		}
	}

	private static SortedMap<String, Preference> preferences = new TreeMap<String, Preference>();

	private static Map<String, PreferenceActions> actionss = new HashMap<String, PreferenceActions>();
	
	private static Set<String> ignoredAttributes;

	/**
	 * Returns an unmodifiable view of all defined preferences, sorted by id.
	 */
	static SortedMap<String, Preference> getPreferences() {
		return Collections.unmodifiableSortedMap(preferences);
	}

	/**
	 * Defines a preference with the given id and label. A preference that is already defined is left unchanged.
	 * 
	 * @param id
	 *            the preference id
	 * @param label
	 *            the preference label
	 */
	public static void definePreference(String id, String label) {
		definePreference(id, label, null, null, null);
	}

	public static void definePreference(String id, String label, String taskID) {
		definePreference(id, label, taskID, null, null);
	}

	public static void definePreference(String id, String label, String taskID, String tooltip,
			ImageDescriptor imageDescriptor) {
		// The first definition of an id wins. Later calls with other labels or tooltips have no
		// effect.
		if (!preferences.containsKey(id)) {
			preferences.put(id, new Preference(id, label, tooltip, imageDescriptor, taskID));
		}
	}

	/**
	 * You would use this method when you want to register some actions to be performed as part of a feature. When the
	 * preference is enabled, the enable() action is run. When the preference is disabled, the disable() action is run.
	 * 
	 * @param id
	 *            the preference id
	 * @param actions
	 *            the actions to run when the preference changes
	 */
	public static void setActions(final String id, final PreferenceActions actions) {
		// Runs the matching action once right away, so the feature starts in step with the stored
		// value. Without the bundle getValue is false, so disable() runs.
		if (getValue(id)) {
			actions.enable();
		} else {
			actions.disable();
		}

		IPropertyChangeListener listener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Only a FALSE-to-TRUE or TRUE-to-FALSE change on this id triggers an action.
				// Events whose old or new value is not a Boolean object, or which repeat the same
				// value, are ignored.
				if (event.getProperty().equals(id)) {
					if (event.getOldValue().equals(Boolean.FALSE) && event.getNewValue().equals(Boolean.TRUE)) {
						actions.enable();
					} else if (event.getOldValue().equals(Boolean.TRUE) && event.getNewValue().equals(Boolean.FALSE)) {
						actions.disable();
					}
				}
			}

		};
		addPropertyChangeListener(listener);
		// The listener is kept on the actions so that disable(id) can later detach exactly this
		// instance.
		actions.setListener(listener);
		actionss.put(id, actions);
	}

	/**
	 * Runs the disable() action registered for the preference, stops listening for its changes and unregisters the
	 * actions.
	 * 
	 * @param id
	 *            the preference id
	 */
	public static void disable(final String id) {
		// The actions run disable() while still registered. The listener and the map entry are
		// dropped only afterwards.
		if (actionss.get(id) != null) {
			actionss.get(id).disable();
			removePropertyChangeListener(actionss.get(id).getListener());
			actionss.remove(id);
		}
	}

	public static void addPropertyChangeListener(IPropertyChangeListener listener) {
		if (isIAPresent()) {
			getPreferenceStore().addPropertyChangeListener(listener);
		}
	}

	public static void removePropertyChangeListener(IPropertyChangeListener listener) {
		if (isIAPresent()) {
			getPreferenceStore().removePropertyChangeListener(listener);
		}
	}

	/**
	 * Returns false rather than reading the store when the internal access bundle is not
	 * installed.
	 */
	public static boolean getValue(String id) {
		if (isIAPresent()) {
			return getPreferenceStore().getBoolean(id);
		} else {
			return false;
		}
	}

	public static boolean getDefaultValue(String id) {
		if (isIAPresent()) {
			return getPreferenceStore().getDefaultBoolean(id);
		} else {
			return false;
		}
	}

	public static void setValue(String id, boolean value) {
		getPreferenceStore().setValue(id, value);
	}

	public static void setDefaultValue(String id, boolean defaultValue) {
		getPreferenceStore().setDefault(id, defaultValue);
	}

	public static boolean isIAPresent() {
		if (Platform.getBundle("com.selvovo.internalaccess") != null) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	private static IPreferenceStore getPreferenceStore() {
		return TasktopCommonsPlugin.getDefault().getPreferenceStore();
	}

	static void setIgnoredAttributes(String text) {
		// The same set object is reused and refilled, so views returned earlier by
		// getIgnoredAttributes see the new contents.
		if (ignoredAttributes == null) {
			ignoredAttributes = new HashSet<String>();
		}
		ignoredAttributes.clear();
		ignoredAttributes.addAll(parseAttributeList(text));
	}

	public static Set<String> getIgnoredAttributes() {
		// Loaded lazily from the store on first use. After that, only setIgnoredAttributes changes
		// it.
		if (ignoredAttributes == null) {
			ignoredAttributes = new HashSet<String>();
			String prefString = getPreferenceStore().getString("com.selvovo.resources.ignored.incomings");
			ignoredAttributes.addAll(parseAttributeList(prefString));
		}
		return Collections.unmodifiableSet(ignoredAttributes);
	}

	private static List<String> parseAttributeList(String text) {
		// Splits on a comma plus any following spaces, e.g. "a, b,c" gives [a, b, c]. Spaces
		// before a comma are kept, and null text throws.
		return Arrays.asList(text.split(", *")); //$NON-NLS-1$
	}
}
