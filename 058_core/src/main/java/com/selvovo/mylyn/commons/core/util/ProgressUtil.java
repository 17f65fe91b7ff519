package com.selvovo.mylyn.commons.core.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;

/**
 * Turns a platform progress monitor (possibly null) into a Mylyn operation monitor.
 */
public class ProgressUtil {

	public static IOperationMonitor convert(IProgressMonitor monitor) {
		return OperationUtil.convert(monitor);
	}

	public static IOperationMonitor convert(IProgressMonitor monitor, String taskName, int work) {
		return OperationUtil.convert(monitor, taskName, work);
	}
}
