package com.selvovo.commons.tasks.core;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Lets a connector decide per task whether to read time worked, beyond the fixed TimeWorkedSupport
 * level.
 */
public interface TimeWorkedSupportExtension {
    /**
     * Returns whether reading should be done for the given taskData
     * 
     * @param taskData
     *            the taskdata in question
     * @return whether reading is suggested for the given taskData
     */
    boolean supportsRead(@NonNull TaskData taskData);
}
