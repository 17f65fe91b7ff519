package com.selvovo.internal.client.associations.core;

import com.selvovo.commons.core.util.TasktopCommonsUtil;

import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.tasks.core.ITask;

@SuppressWarnings("restriction")
public class PrivateLinksUtil {

    private static final String PRIVATE_LINKS_PROTOCOL = "local://";

    public static boolean isPrivate(String url) {
        if (url != null && url.startsWith(PRIVATE_LINKS_PROTOCOL)) {
            return true;
        }

        return false;
    }

    public static String getPrivateUrl(ITask task) {
        StringBuilder sb = new StringBuilder();
        sb.append(PRIVATE_LINKS_PROTOCOL);
        sb.append(task.getHandleIdentifier());
        return sb.toString();
    }

    public static ITask getTask(String url) {
        // Unlike isPrivate, url must not be null here; a url without the prefix gives null.
        if (url.startsWith(PRIVATE_LINKS_PROTOCOL)) {
            String handle = url.substring(PRIVATE_LINKS_PROTOCOL.length());
            return ((TaskList) (Object) TasktopCommonsUtil.getTaskList()).getTask(handle);
        }

        return null;
    }

}
