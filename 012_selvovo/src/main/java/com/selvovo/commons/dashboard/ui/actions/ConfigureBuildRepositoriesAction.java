/*
 * An action that opens a "new repository" dialog through a class looked up by name at run time. It
 * passes the builds repository category id to that dialog. run() hands the work to the UI thread.
 * isEnabled() reports true only when the builds UI bundle is installed and the repository UI class
 * can be loaded.
 */
package com.selvovo.commons.dashboard.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.TasktopCommonsImages;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ConfigureBuildRepositoriesAction extends Action {
	public ConfigureBuildRepositoriesAction() {
		setText(Messages.ConfigureBuildRepositoriesAction_Connect_to_a_Build_Repository);
		setToolTipText(getText());
		setImageDescriptor(TasktopCommonsImages.DASHBOARD_REPOSITORIES);
	}

	@Override
	public void run() {
		// asyncExec queues the work on the UI thread and returns at once, so run() never waits for
		// the dialog.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					final String ID_REPOSITORY_CATEGORY_BUILDS = "org.eclipse.mylyn.builds.ui.category.Builds"; //$NON-NLS-1$

					// Because the class is loaded by name, a missing class throws here and is
					// caught below rather than failing when this class is linked.
					Class<?> forName = Class.forName("org.eclipse.mylyn.commons.repositories.ui.RepositoryUi"); //$NON-NLS-1$
					Method declaredMethod = forName.getDeclaredMethod("openNewRepositoryDialog", //$NON-NLS-1$
							IWorkbenchWindow.class, String.class);
					// The null target works only because the method is static. The category id is
					// its second argument.
					declaredMethod.invoke(null, PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
							ID_REPOSITORY_CATEGORY_BUILDS);
				} catch (Throwable t) {
					// Catching Throwable covers a missing class or method,
					// InvocationTargetException from the dialog, and linkage errors. Each is
					// logged and not rethrown.
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.dashboard.ui", //$NON-NLS-1$
							"Unable to configure build repositories", t)); //$NON-NLS-1$
				}
			}
		});
	}

	@Override
	public boolean isEnabled() {
		try {
			// Does the Bundle exist? If so, continue to try to load the class
			if (Platform.getBundle("org.eclipse.mylyn.builds.ui") == null) {
				return false;
			}
			Class.forName("org.eclipse.mylyn.commons.repositories.ui.RepositoryUi");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
