/*
 * Plug-in activator that wires this client's UI into the Eclipse workbench and Mylyn Tasks UI. On
 * start it registers a repository model listener, a workbench window listener, a preference
 * listener and a one-shot UI job; several of these call initializeTasktopCore so core setup
 * happens whenever the task data manager becomes available. It also applies the menu bar
 * visibility preference to every open window through reflection, and re-applies it each time a
 * window opens. Stop unregisters these listeners and clears the shared instance that the static
 * helpers read through getDefault.
 */
package com.selvovo.client.ui;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.ui.update.ConfigurationReWriter;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.TasktopWorkbenchWindow;
import com.selvovo.internal.client.core.TasktopCorePlugin;
import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.mylyn.internal.tasks.core.IRepositoryModelListener;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindowConfigurer;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class TasktopUiPlugin extends AbstractUIPlugin implements IWindowListener {

	public static final String ID_VIEW_WEB_LAUNCH_CONFIGURATION = "com.selvovo.client.ui.views.favorites";
	public static final String ID_VIEW_BOOKMARKS = "com.selvovo.client.ui.views.bookmarks";
	public static final String ID_VIEW_CALENDARS = "com.selvovo.client.ui.views.calendars";
	/**
	 * Preference key in the editors plug-in's store; start sets it to "true" to turn on URL
	 * hyperlink detection in text editors.
	 */
	private static final String PREFERENCE_URLDETECTOR = "org.eclipse.ui.internal.editors.text.URLHyperlinkDetector";
	@Deprecated
	public static final String PLUGIN_ID = "com.selvovo.client.ui.plugin";
	public static final String ID_PLUGIN = "com.selvovo.client";

	// The shared instance
	private static TasktopUiPlugin INSTANCE;

	/**
	 * Boolean plug-in preference; when it is set, the next start resets the OSGi clean setting and
	 * clears the flag, so this happens once per time it is set.
	 */
	public static final String PREFERENCES_CONFIG_INI_UPDATED = "com.selvovo.client.ui.update.config.ini";

	/**
	 * Kept in a field so stop can remove the same listener instance that start added.
	 */
	private IRepositoryModelListener modelListener;

	private final class PreferenceListener implements IPropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only this one key is acted on; every other property change is ignored.
			if ("com.selvovo.monitoring.system.timing.enabled".equals(event.getProperty())) {
				updateSystemTimingEnabled();
			}
		}
	}

	/**
	 * Window classes to skip when toggling the menu bar; a window is skipped if its class is any
	 * of these or a subclass of one. Duplicate additions collapse because it is a set.
	 */
	private final Set<Class<?>> ignoredClassesForMenuBar = new HashSet<Class<?>>();

	/**
	 * The constructor
	 */
	public TasktopUiPlugin() {
		// The static getDefault and the static helpers depend on this being set before start runs.
		INSTANCE = this;
	}

	private PreferenceListener preferenceListener;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		// Runs core setup when Mylyn finishes loading its repository model, which can happen after
		// this plug-in has started.
		modelListener = new IRepositoryModelListener() {

			@Override
			public void loaded() {

				initializeTasktopCore();

			}

		};

		if (TasksUiPlugin.getDefault() != null) {
			TasksUiPlugin.getDefault().addModelListener(modelListener);
		}
		// If the task data is already available, set up core immediately rather than waiting for
		// the model listener.
		if (TasksUiPlugin.getTaskDataManager() != null) {
			initializeTasktopCore();
		}

		// Applies the saved menu bar preference; windowOpened repeats this for windows opened
		// later.
		toggleApplicationMenuBar(getDefault().getPreferenceStore().getBoolean("com.selvovo.show.menu.bar"));
		PlatformUI.getWorkbench().addWindowListener(this);

		TasktopJobUtil.registerFamilies();

		EditorsPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_URLDETECTOR, "true");

		preferenceListener = new PreferenceListener();
		getPreferenceStore().addPropertyChangeListener(preferenceListener);

		// This is for initialization of the Tasktop Plugin plumbing after window initialization.
		TasktopUIJob job = new TasktopUIJob("Initializing Tasktop") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				initializeTasktopCore();
				return Status.OK_STATUS;
			}
		};
		job.schedule();

		if (getPluginPreferences().getBoolean(PREFERENCES_CONFIG_INI_UPDATED)) {
			ConfigurationReWriter.updateOSGIClean("false");
			getPluginPreferences().setValue(PREFERENCES_CONFIG_INI_UPDATED, false);
		}

		if (TasktopCoreUtil.is4x()) {
			System.setProperty("IsEclipse4", "Yes");
		} else {
			System.setProperty("IsEclipse4", "No");
		}
	}

	/**
	 * Called from the model listener, from start and from the UI job. Core setup runs only once
	 * Tasks UI has a task data manager; otherwise only the timing setting is refreshed.
	 */
	public static void initializeTasktopCore() {
		try {
			if (TasksUiPlugin.getTaskDataManager() != null) {
				TasktopCommonsPlugin.initializeTasktopCore();
				TasktopCorePlugin.setRepositoryTemplateManager(TasksUiPlugin.getRepositoryTemplateManager());
				TasktopCorePlugin.setDataDirectory(TasksUiPlugin.getDefault().getDataDirectory());
			}
		} catch (ClassCircularityError e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, ID_PLUGIN,
					"Attempted to recursively load Tasks UI.", e));
		}

		// Update system timing enabled
		updateSystemTimingEnabled();
	}

	/**
	 * Copies the timing preference into the core plug-in. It runs both at initialization and
	 * whenever that preference changes.
	 */
	private static void updateSystemTimingEnabled() {
		if (getDefault().getPreferenceStore() != null) {
			TasktopCorePlugin.setSystemTimingEnabled(getDefault().getPreferenceStore().getBoolean(
					"com.selvovo.monitoring.system.timing.enabled"));
		}
	}

	/**
	 * Does nothing outside RCP, on macOS where the menu bar belongs to the OS, or on 3.x when the
	 * active custom window declines a menu bar. Otherwise the work is queued on the UI thread.
	 */
	public void toggleApplicationMenuBar(final Boolean showMenuBar) {
		if (!TasktopCommonsUtil.isRcp()) {
			return;
		}

		if (TasktopCommonsUtil.isMacOsX()) {
			// this method of showing the menu bar does so at the os level. don't mess with it.
			return;
		}

		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// This causes the menu bar to not show up in the main Tasktop win on eclipse 3x.  We want to just ignore.
		if (!TasktopCoreUtil.is4x() && activeWorkbenchWindow instanceof TasktopWorkbenchWindow) {
			boolean shouldShow = ((TasktopWorkbenchWindow) activeWorkbenchWindow).shouldShowMenuBar();
			if (!shouldShow) {
				return;
			}
		}

		Display display = null;
		// With no active window, which can be the case during start, the default display is used
		// to queue the work.
		if (activeWorkbenchWindow == null) {
			display = Display.getDefault();
		} else {
			display = activeWorkbenchWindow.getShell().getDisplay();
		}

		display.asyncExec(new Runnable() {
			@Override
			public void run() {

				try {
					// The configurer is private in WorkbenchWindow and is read by reflection; if
					// the field is missing, the outer catch logs the error and no window is
					// changed.
					Field configurerField = WorkbenchWindow.class.getDeclaredField("windowConfigurer");
					configurerField.setAccessible(true);
					if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getWorkbenchWindows() != null) {
						for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
							if (window instanceof WorkbenchWindow && !isWindowIgnoredForMenuBarToggle(window)) {
								WorkbenchWindow workbenchWindow = (WorkbenchWindow) window;
								try {
									WorkbenchWindowConfigurer windowConfigurer = (WorkbenchWindowConfigurer) configurerField
											.get(workbenchWindow);

									boolean prevShow = windowConfigurer.getShowMenuBar();
									// Skips the work only when the bar is already shown and should
									// stay shown. For example, prev false with show true sets it
									// and rebuilds the menus, while prev true with show false just
									// hides it.
									if (!(prevShow && showMenuBar)) {
										windowConfigurer.setShowMenuBar(showMenuBar);
										MenuManager menuManager = workbenchWindow.getMenuManager();
										IContributionItem[] menus = menuManager.getItems();
										if (showMenuBar) {
											// Dispose existing items
											for (IContributionItem menu : menus) {
												menu.dispose();
											}

											// Re-fill
											menuManager = workbenchWindow.getMenuManager();
											IContributionItem[] items = menuManager.getItems();
											Menu menu = menuManager.getMenu();
											for (IContributionItem item : items) {
												item.fill(menu, menu.getItemCount());
											}
										}
									}
								} catch (Exception e) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID,
											"Unable to change menu bar visibility", e));
								}
							}
						}
					}
				} catch (Exception e) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID,
							"Could not get access to windowConfigurer field", e));
				}
			}
		});
	}

	public boolean isWindowIgnoredForMenuBarToggle(IWorkbenchWindow window) {
		for (Class<?> ignoredClass : ignoredClassesForMenuBar) {
			if (ignoredClass.isAssignableFrom(window.getClass())) {
				return true;
			}
		}
		return false;
	}

	public void addIgnoredClassForMenuBar(Class<?> clazz) {
		ignoredClassesForMenuBar.add(clazz);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (preferenceListener != null && getPreferenceStore() != null) {
			getPreferenceStore().removePropertyChangeListener(preferenceListener);
		}
		PlatformUI.getWorkbench().removeWindowListener(this);
		if (TasksUiPlugin.getDefault() != null) {
			TasksUiPlugin.getDefault().removeModelListener(modelListener);
		}
		INSTANCE = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static TasktopUiPlugin getDefault() {
		return INSTANCE;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(ID_PLUGIN, path);
	}

	/**
	 * We don't care about these
	 */
	@Override
	public void windowActivated(IWorkbenchWindow window) {
	}

	@Override
	public void windowClosed(IWorkbenchWindow window) {
	}

	@Override
	public void windowDeactivated(IWorkbenchWindow window) {
	}

	@Override
	public void windowOpened(IWorkbenchWindow window) {
		// Applies the menu bar preference to each newly opened window, since the toggle only
		// affects windows that already exist.
		toggleApplicationMenuBar(getDefault().getPreferenceStore().getBoolean("com.selvovo.show.menu.bar"));
	}
}
