/*
 * Gives navigator rows for TasktopServer elements the shared active icon and returns no image for
 * any other element; the icon is looked up once and then reused.
 */
package com.selvovo.internal.client.auth.ui.navigator;

import com.selvovo.commons.repository.ui.navigator.AbstractServerLabelProvider;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.client.auth.core.server.TasktopServer;

import org.eclipse.swt.graphics.Image;

public class TasktopServerLabelProvider extends AbstractServerLabelProvider {

    private Image tasktopIcon;

    @Override
    public Image getImage(Object element) {
        if (element instanceof TasktopServer) {
            // Looked up on the first request only; later calls return the cached image.
            if (tasktopIcon == null) {
                tasktopIcon = TasktopCommonsImages.getImage(TasktopCommonsImages.TASKTOP_ACTIVE);
            }
            return tasktopIcon;
        } else {
            return null;
        }
    }

}
