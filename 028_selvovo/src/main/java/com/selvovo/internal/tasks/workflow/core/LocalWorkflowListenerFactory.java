package com.selvovo.internal.tasks.workflow.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.IWorkflowListenerFactory;
import com.selvovo.tasks.workflow.core.Script;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Ignores the script it is given and always builds from the static current script. It goes through
 * the manager's non-local path, so it is never handed back to a local factory, which would
 * recurse.
 */
public class LocalWorkflowListenerFactory implements IWorkflowListenerFactory {

	/**
	 * a Script that is used internally to get the Default Listener.
	 */
	private static Script currentScript = null;

	public LocalWorkflowListenerFactory() {
	}

	/**
	 * The local factories ignores the external script passed in for this implementation.
	 */
	@Override
	public IWorkflowListener createListener(Script script) {
		TasktopStatusHandler.log(new Status(IStatus.WARNING, WorkflowCorePlugin.ID_PLUGIN,
				"IGNORING REPOSITORY WORKFLOW SCRIPT AND USING LOCAL")); //$NON-NLS-1$
		return ((WorkflowManager) WorkflowCorePlugin.getWorkflowManager()).createNonLocalWorkflowListener(currentScript);
	}

	/**
	 * Exposes the default listener (i.e. without creating a script)
	 */
	public IWorkflowListener createDefaultListener() {
		return createListener(null);
	}

	public static Script getCurrentScript() {
		return currentScript;
	}

	public static void setCurrentScript(Script currentScript) {
		LocalWorkflowListenerFactory.currentScript = currentScript;
	}

	/**
	 * Sets up a Script that is not the repository's script, whose content is read from the given URL on demand
	 * 
	 * @param type
	 *            the type of script
	 * @param scriptURL
	 *            the URL to the script
	 */
	public static void setDynamicScript(String type, final URL scriptURL) {
		// Content is read from the URL again on every getScriptContent call. A read failure is
		// logged and gives null content.
		currentScript = new Script(type, null) {
			@Override
			public Object getScriptContent() {
				try {
					return readScript(scriptURL);
				} catch (IOException e) {
					WorkflowCorePlugin.getDefault().log(e);
					return null;
				}
			}
		};
	}

	/**
	 * Reads the script once, at this point. Failing to open the URL throws to the caller.
	 */
	public static void setCurrentScript(String type, URL scriptURL) throws IOException {
		currentScript = new Script(type, readScript(scriptURL));
	}

	/**
	 * Every line ends in '\n', including the last. For example, "a\r\nb" gives "a\nb\n". A read
	 * error partway through is logged and the partial text is returned. The reader is closed
	 * either way.
	 */
	private static Object readScript(URL scriptURL) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(scriptURL.openStream()));
		StringBuilder scriptSource = new StringBuilder();
		try {
			String line;
			while ((line = r.readLine()) != null) {
				scriptSource.append(line).append('\n');
			}
		} catch (IOException e) {
			WorkflowCorePlugin.getDefault().log(e);
		} finally {
			r.close();
		}
		return scriptSource.toString();
	}

}
