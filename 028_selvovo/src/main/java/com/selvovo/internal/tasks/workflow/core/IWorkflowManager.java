package com.selvovo.internal.tasks.workflow.core;

import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.core.dom.DOM;
import com.selvovo.tasks.workflow.core.dom.IValue;

public interface IWorkflowManager {

	/**
	 * create a workflow listener
	 * 
	 * @param script
	 *            the script
	 * @throws IllegalArgumentException
	 *             if the type of workflow script is not supported
	 */
	IWorkflowListener createWorkflowListener(Script script) throws IllegalArgumentException;

	/**
	 * Listener that does nothing and lets every submit through. It can stand in wherever a
	 * listener is required but no script applies.
	 */
	public final IWorkflowListener NULL_WORKFLOW_LISTENER = new IWorkflowListener() {
		/**
		 * @return true
		 */
		@Override
		public boolean taskAboutToBeSubmitted(DOM dom, String[] changedIds) {
			// allow submit
			return true;
		}

		@Override
		public void singleValueChanged(DOM dom, String id, IValue oldValue, IValue newValue) {

		}

		@Override
		public void fieldChanged(DOM dom, String id, IValue[] oldValues, IValue[] newValues) {

		}

		@Override
		public void editorOpened(DOM dom) {

		}

		@Override
		public void dispose() {

		}
	};

}
