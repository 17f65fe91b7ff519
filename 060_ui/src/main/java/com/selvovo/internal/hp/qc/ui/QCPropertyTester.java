/*
 * Answers Eclipse expression property tests on tasks for two properties: whether
 * QCUtil.isAgileManager holds for the task's repository, and whether the task data manager holds
 * data for the task. A test passes when the actual value equals the expected value, which counts
 * as true unless it is given as a Boolean. A receiver that is not an ITask, or any other property
 * name, always fails.
 */
package com.selvovo.internal.hp.qc.ui;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Checks to see if the specified task has certain attributes.
 * 
 * 
 */
public class QCPropertyTester extends PropertyTester {

    private static final String PROPERTY_IS_AGILE_MANGER = "isAgileManager";
    private static final String PROPERTY_HAS_TASK_DATA = "hasTaskData";

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

        if (receiver instanceof ITask) {
            ITask task = (ITask) receiver;
            if (PROPERTY_IS_AGILE_MANGER.equals(property)) {
                TaskRepository repository = TasktopCommonsUtil.getRepositoryManager().getRepository(
                        task.getConnectorKind(), task.getRepositoryUrl());

                // With no registered repository the property counts as false, so the test passes
                // only when false was expected.
                if (repository == null) {
                    return !getBoolean(expectedValue);
                }
                if (QCUtil.isAgileManager(repository) == getBoolean(expectedValue)) {
                    return true;
                }
            } else if (PROPERTY_HAS_TASK_DATA.equals(property)) {
                if (TasktopCommonsUtil.getTaskDataManager().hasTaskData(task) == getBoolean(expectedValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean getBoolean(Object expectedValue) {
        // A missing or non-Boolean expected value, such as null, counts as true, so a bare
        // property test checks for a true value.
        return (expectedValue instanceof Boolean == false) ? true : ((Boolean) expectedValue);
    }
}
