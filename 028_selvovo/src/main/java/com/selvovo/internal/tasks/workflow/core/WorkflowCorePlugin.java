package com.selvovo.internal.tasks.workflow.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class WorkflowCorePlugin extends Plugin {

	/**
	 * The plug-in ID.
	 */
	public static final String ID_PLUGIN = "com.selvovo.tasks.workflow.core"; //$NON-NLS-1$

	/**
	 * The plug-in instance.
	 */
	private static WorkflowCorePlugin plugin;

	/**
	 * Meta data key flagging that the options of a field were changed
	 */
	public static final String KEY_WORKFLOW_OPTIONS = "com.selvovo.internal.tasks.workflow.options"; //$NON-NLS-1$

	/**
	 * The workflow manager
	 */
	private static final IWorkflowManager workflowManager = new WorkflowManager();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start and cleared in stop. getDefault(), and so
		// getDefault().log(...), works only while the bundle is active.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	/**
	 * obtain the plugin instance
	 */
	public static WorkflowCorePlugin getDefault() {
		return plugin;
	}

	/**
	 * The manager is created when this class loads, not in start(). Its extensions are read at
	 * that point.
	 */
	public static IWorkflowManager getWorkflowManager() {
		return workflowManager;
	}

	public void log(Exception e) {
		TasktopStatusHandler.log(new Status(IStatus.ERROR, ID_PLUGIN, e.getMessage(), e));
	}

	/**
	 * Logs the exception's own status unchanged, so its severity and plug-in ID are kept rather
	 * than rewrapped as ERROR.
	 */
	public void log(CoreException e) {
		TasktopStatusHandler.log(e.getStatus());
	}
}
