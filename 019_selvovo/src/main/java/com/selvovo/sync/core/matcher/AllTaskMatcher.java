/*
 * Matcher that accepts every task whatever the task data or incoming module, logging one debug
 * line per call.
 */
package com.selvovo.sync.core.matcher;

import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import org.eclipse.mylyn.tasks.core.data.TaskData;

public class AllTaskMatcher extends TaskMatcher {
    private static final Logger logger = Logger.getLogger(AllTaskMatcher.class);

    @Override
    public boolean matches(TaskData data, SyncMatchModule module) {
        logger.debug("AllTaskMatcher matches task " + SyncLogUtil.logIdentity(data));
        return true;
    }

}
