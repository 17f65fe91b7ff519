/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin (bundle org.eclipse.mylyn.tasks.ui, not
 * served): the tasks UI activator. It builds the served Mylyn tasks core (repository manager, task list, activity
 * and task data managers, repository model, job factory) once, reads connectors from the extension point
 * org.eclipse.mylyn.tasks.ui.repositories (elements connectorCore and connectorUi) when a platform runs, then restores
 * the saved task repositories (repositories.xml.zip in the data directory) and task list (tasks.xml.zip), and keeps
 * repository-model listeners.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.core.IRepositoryModelListener;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.RepositoryTemplateManager;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.data.SynchronizationManger;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataStore;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorContributor;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorDescriptor;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class TasksUiPlugin extends AbstractUIPlugin {

	public static final String ID_PLUGIN = "org.eclipse.mylyn.tasks.ui"; //$NON-NLS-1$

	private static final String EXTENSION_REPOSITORIES = "org.eclipse.mylyn.tasks.ui.repositories"; //$NON-NLS-1$

	private static final String EXTENSION_CONTRIBUTORS = "org.eclipse.mylyn.tasks.core.repositoryConnectorContributor"; //$NON-NLS-1$

	private static TasksUiPlugin INSTANCE;

	private static Core core;

	private static final Map<String, AbstractRepositoryConnectorUi> connectorUis = new ConcurrentHashMap<>();

	private static boolean extensionsRead;

	private final Set<IRepositoryModelListener> modelListeners = new CopyOnWriteArraySet<>();

	private FormColors formColors;

	/** The served tasks core, wired together once. */
	private static final class Core {
		final TaskRepositoryManager repositoryManager = new TaskRepositoryManager();

		final TaskList taskList = new TaskList();

		final TaskActivityManager activityManager = new TaskActivityManager(repositoryManager, taskList);

		final RepositoryModel repositoryModel = new RepositoryModel(taskList, repositoryManager);

		final TaskDataManager taskDataManager = new TaskDataManager(new TaskDataStore(repositoryManager),
				repositoryManager, taskList, activityManager, new SynchronizationManger(repositoryModel));

		final TaskJobFactory jobFactory = new TaskJobFactory(taskList, taskDataManager, repositoryManager,
				repositoryModel);

		final RepositoryTemplateManager templateManager = new RepositoryTemplateManager();

		final IBrandManager brandManager = new BrandManager();

		final org.eclipse.mylyn.internal.tasks.core.externalization.ExternalizationManager externalizationManager = new org.eclipse.mylyn.internal.tasks.core.externalization.ExternalizationManager(
				dataDirectory().getAbsolutePath());

		final org.eclipse.mylyn.internal.tasks.core.RepositoryExternalizationParticipant repositories = new org.eclipse.mylyn.internal.tasks.core.RepositoryExternalizationParticipant(
				externalizationManager, repositoryManager);

		final org.eclipse.mylyn.internal.tasks.core.externalization.TaskListExternalizationParticipant tasks = new org.eclipse.mylyn.internal.tasks.core.externalization.TaskListExternalizationParticipant(
				repositoryModel, taskList, new org.eclipse.mylyn.internal.tasks.core.externalization.TaskListExternalizer(
						repositoryModel, repositoryManager), externalizationManager, repositoryManager);

		Core() {
			externalizationManager.addParticipant(repositories);
			repositoryManager.addListener(repositories);
			externalizationManager.addParticipant(tasks);
			taskList.addChangeListener(tasks);
		}
	}

	public TasksUiPlugin() {
		INSTANCE = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		INSTANCE = this;
		core();
		readExtensions();
		// the saved repositories, once their connectors are known, then the task list with its queries
		core().externalizationManager.load(core().repositories, new org.eclipse.core.runtime.NullProgressMonitor());
		core().externalizationManager.load(core().tasks, new org.eclipse.core.runtime.NullProgressMonitor());
		for (IRepositoryModelListener listener : modelListeners) {
			listener.loaded();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// what waits to be saved (the repositories and the task list are saved some time after a change) is saved now
		core().externalizationManager.stop();
		if (formColors != null) {
			formColors.dispose();
			formColors = null;
		}
		super.stop(context);
	}

	/** The started plug-in, or null when none was started. */
	public static TasksUiPlugin getDefault() {
		return INSTANCE;
	}

	private static synchronized Core core() {
		if (core == null) {
			core = new Core();
			File dir = dataDirectory();
			core.taskDataManager.setDataPath(dir.getAbsolutePath());
		}
		return core;
	}

	/** As Mylyn keeps it: in the workspace's metadata when the platform runs with one, else in the user's home. */
	private static File dataDirectory() {
		File home = Platform.isRunning() && Platform.getInstanceLocation() != null
				&& Platform.getInstanceLocation().getURL() != null
						? new File(Platform.getInstanceLocation().getURL().getFile(), ".metadata/.mylyn") //$NON-NLS-1$
						: new File(System.getProperty("user.home"), ".mylyn"); //$NON-NLS-1$ //$NON-NLS-2$
		return new File(System.getProperty("mylyn.tasks.data", home.getAbsolutePath())); //$NON-NLS-1$
	}

	private static synchronized void readExtensions() {
		if (extensionsRead) {
			return;
		}
		extensionsRead = true;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return;
		}
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXTENSION_REPOSITORIES);
		// the connectors before the connector UIs: a connector UI may reach its connector when it is made
		java.util.Arrays.sort(elements, java.util.Comparator.comparing(e -> !"connectorCore".equals(e.getName()))); //$NON-NLS-1$
		for (IConfigurationElement element : elements) {
			try {
				if ("connectorCore".equals(element.getName())) { //$NON-NLS-1$
					AbstractRepositoryConnector connector = (AbstractRepositoryConnector) element
							.createExecutableExtension("class"); //$NON-NLS-1$
					core().repositoryManager.addRepositoryConnector(connector);
				} else if ("connectorUi".equals(element.getName())) { //$NON-NLS-1$
					AbstractRepositoryConnectorUi connectorUi = (AbstractRepositoryConnectorUi) element
							.createExecutableExtension("class"); //$NON-NLS-1$
					addRepositoryConnectorUi(connectorUi);
					String icon = element.getAttribute("brandingIcon"); //$NON-NLS-1$
					if (icon != null) {
						brandingIcons.put(connectorUi.getConnectorKind(),
								imageDescriptorFromPlugin(element.getContributor().getName(), icon));
					}
				}
			} catch (CoreException e) {
				Platform.getLog(org.osgi.framework.FrameworkUtil.getBundle(TasksUiPlugin.class)).log(e.getStatus());
			}
		}
		// connectors that contributors hand in, each with the connector UI its adapter factory gives
		for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_CONTRIBUTORS)) {
			try {
				RepositoryConnectorContributor contributor = (RepositoryConnectorContributor) element
						.createExecutableExtension("class"); //$NON-NLS-1$
				for (RepositoryConnectorDescriptor descriptor : contributor.getDescriptors()) {
					AbstractRepositoryConnector connector = descriptor.createRepositoryConnector();
					if (core().repositoryManager.getRepositoryConnector(connector.getConnectorKind()) == null) {
						core().repositoryManager.addRepositoryConnector(connector);
						Object connectorUi = Platform.getAdapterManager().loadAdapter(connector,
								AbstractRepositoryConnectorUi.class.getName());
						if (connectorUi instanceof AbstractRepositoryConnectorUi) {
							addRepositoryConnectorUi((AbstractRepositoryConnectorUi) connectorUi);
						}
					}
				}
			} catch (CoreException e) {
				Platform.getLog(org.osgi.framework.FrameworkUtil.getBundle(TasksUiPlugin.class)).log(e.getStatus());
			}
		}
	}

	public static void addRepositoryConnectorUi(AbstractRepositoryConnectorUi connectorUi) {
		connectorUis.put(connectorUi.getConnectorKind(), connectorUi);
	}

	public static AbstractRepositoryConnectorUi getConnectorUi(String kind) {
		readExtensions();
		return kind != null ? connectorUis.get(kind) : null;
	}

	public static AbstractRepositoryConnector getConnector(String kind) {
		readExtensions();
		return core().repositoryManager.getRepositoryConnector(kind);
	}

	public static TaskRepositoryManager getRepositoryManager() {
		return core().repositoryManager;
	}

	public static TaskList getTaskList() {
		return core().taskList;
	}

	public static TaskActivityManager getTaskActivityManager() {
		return core().activityManager;
	}

	public static TaskDataManager getTaskDataManager() {
		return core().taskDataManager;
	}

	public static TaskJobFactory getTaskJobFactory() {
		return core().jobFactory;
	}

	public static RepositoryModel getRepositoryModel() {
		return core().repositoryModel;
	}

	/** Saves the task repositories (repositories.xml.zip) and the task list (tasks.xml.zip) in the data directory. */
	public static org.eclipse.mylyn.internal.tasks.core.externalization.ExternalizationManager getExternalizationManager() {
		return core().externalizationManager;
	}

	public static IBrandManager getBrandManager() {
		return core().brandManager;
	}

	public static RepositoryTemplateManager getRepositoryTemplateManager() {
		return core().templateManager;
	}

	public String getDataDirectory() {
		return dataDirectory().getAbsolutePath();
	}

	public void addModelListener(IRepositoryModelListener listener) {
		modelListeners.add(listener);
	}

	public void removeModelListener(IRepositoryModelListener listener) {
		modelListeners.remove(listener);
	}

	/** The branding icon of a connector kind: the one its connectorUi names (brandingIcon), else a blank placeholder. */
	public org.eclipse.swt.graphics.Image getBrandingIcon(String repositoryType) {
		return org.eclipse.mylyn.commons.ui.CommonImages.getImage(brandingIcons.computeIfAbsent(repositoryType,
				kind -> org.eclipse.mylyn.commons.ui.CommonImages.blank(16, 16)));
	}

	private static final Map<String, org.eclipse.jface.resource.ImageDescriptor> brandingIcons = new ConcurrentHashMap<>();

	public synchronized FormColors getFormColors(Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}
}
