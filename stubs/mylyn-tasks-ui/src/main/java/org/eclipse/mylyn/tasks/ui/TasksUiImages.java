/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.TasksUiImages (not served): the task image descriptors the parts
 * name, as blank placeholder icons.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;

/**
 * Task image descriptors; in this stub every one is a blank image (16 by 16, the banner 75 by 66),
 * unlike Mylyn's drawn icons.
 */
public class TasksUiImages {

	public static final ImageDescriptor QUERY = CommonImages.blank(16, 16);

	public static final ImageDescriptor REPOSITORY = CommonImages.blank(16, 16);

	public static final ImageDescriptor REPOSITORY_SMALL = CommonImages.blank(16, 16);

	public static final ImageDescriptor BANNER_REPOSITORY = CommonImages.blank(75, 66);

	public static final ImageDescriptor CONTEXT_ATTACH = CommonImages.blank(16, 16);

	public static final ImageDescriptor TASK_NEW = CommonImages.blank(16, 16);

	public static final ImageDescriptor TASK_NEW_SUB = CommonImages.blank(16, 16);

	public static final ImageDescriptor TASK = CommonImages.blank(16, 16);

	public static final ImageDescriptor TASK_COMPLETE = CommonImages.blank(16, 16);

	public static final ImageDescriptor CATEGORY = CommonImages.blank(16, 16);

	public static final ImageDescriptor REPOSITORY_SYNCHRONIZE = CommonImages.blank(16, 16);

	public static final ImageDescriptor REPOSITORY_UPDATE_CONFIGURATION = CommonImages.blank(16, 16);
}
