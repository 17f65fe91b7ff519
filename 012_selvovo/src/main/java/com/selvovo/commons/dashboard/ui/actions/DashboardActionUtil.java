/*
 * Looks up dashboard actions by string id. The id-to-action map is read from an extension point on
 * the first getAction call and kept in a static field for every later call. The public constants
 * are the ids callers pass to getAction.
 */
package com.selvovo.commons.dashboard.ui.actions;

import com.selvovo.internal.commons.dashboard.ui.actions.DashboardActionExtensionPointReader;

import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * Root dashboard actions.
 */
public class DashboardActionUtil {

	/**
	 * Each constant here is a lookup key for getAction. An id with no registered action makes
	 * getAction return null.
	 */
	public static final String BACKUP_IMPORT_WIZARD_ID = "backupImportWizard"; //$NON-NLS-1$
	public static final String BOOKMARKS_ID = "openAndRevealBookmarks"; //$NON-NLS-1$
	public static final String DEFAULT_BROWSER_ID = "defaultBrowser"; //$NON-NLS-1$
	public static final String GMAIL_WIZARD_ID = "gmailWizard"; //$NON-NLS-1$
	public static final String GOOGLE_CALENDAR_ID = "googleCalendar"; //$NON-NLS-1$
	public static final String CONFIGURE_CALENDAR_ID = "configureCalendars"; //$NON-NLS-1$
	public static final String INSTANT_SEARCH_ID = "instantSearch"; //$NON-NLS-1$
	public static final String LINK_FOLDERS_ID = "addLinkedFolder"; //$NON-NLS-1$
	public static final String LOCATE_ON_DESKTOP_ID = "locateOnDesktop"; //$NON-NLS-1$
	public static final String NEW_BORWSER_TAB_ID = "openBrowserTab"; //$NON-NLS-1$
	public static final String NEW_BROWSER_WINDOW_ID = "openPlainBrowserWindow"; //$NON-NLS-1$
	public static final String NEW_FOCUSED_BROWSER_WINDOW_ID = "openFocusedBrowserWindow"; //$NON-NLS-1$
	public static final String OPEN_CALENDAR_TRIM_ID = "openCalendarPopup"; //$NON-NLS-1$
	public static final String OPEN_NOTES_ID = "openNotesView"; //$NON-NLS-1$
	public static final String OUTLOOK_EMAIL_ID = "outlookEmail"; //$NON-NLS-1$
	public static final String OUTLOOK_QUERY_ID = "outlookQuery"; //$NON-NLS-1$
	public static final String OUTLOOK_VIEW_ID = "outlookView"; //$NON-NLS-1$
	public static final String SYSTEM_TRAY_ID = "openSystemTrayMenu"; //$NON-NLS-1$
	public static final String TIME_TRACKING_ID = "timeTracking"; //$NON-NLS-1$
	public static final String PLANNING_ID = "planning"; //$NON-NLS-1$
	public static final String PLANNING_DOCUMENTATION_ID = "planningDocumentation"; //$NON-NLS-1$
	public static final String WEB_SEARCH_ID = "openWebSearchPopup"; //$NON-NLS-1$
	public static final String OUTLOOK_DISABLE_WARNINGS = "outlookWarnings"; //$NON-NLS-1$
	public static final String RESTORE_DEFAULTS_ID = "resetPerspectiveConfiguration"; //$NON-NLS-1$
	public static final String SETUP_FIREFOX_ID = "setupFirefox"; //$NON-NLS-1$
	public static final String OPEN_ERROR_LOG = "openErrorLog"; //$NON-NLS-1$
	public static final String OPEN_RECOMMENDED_SETTINGS_WIZARD = "openRecommendedSettingsWizard"; //$NON-NLS-1$
	public static final String CONFIGURE_REPOSITORIES_WIZARD = "configureTaskRepositoriesWizard"; //$NON-NLS-1$

	/**
	 * Null until the first getAction call. After that it keeps whatever map the extension point
	 * reader returned.
	 */
	private static Map<String, IAction> actions;

	/**
	 * Returns the action registered under id, or null when no entry matches, following standard
	 * Map.get behaviour.
	 */
	public static IAction getAction(String id) {
		// Lazy load: the extension point is read only once, on first use, and never refreshed
		// after that.
		if (actions == null) {
			actions = DashboardActionExtensionPointReader.getActions();
		}
		return actions.get(id);
	}
}
