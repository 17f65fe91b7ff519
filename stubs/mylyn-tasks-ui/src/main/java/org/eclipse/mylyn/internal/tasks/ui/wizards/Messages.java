/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.wizards.Messages (not served): the texts
 * of Mylyn's task wizards that the parts show.
 */
package org.eclipse.mylyn.internal.tasks.ui.wizards;

public class Messages {

	public static String TaskAttachmentPage_Attachment_Details = "Attachment Details"; //$NON-NLS-1$

	public static String TaskAttachmentPage_Comment = "Comment"; //$NON-NLS-1$

	private Messages() {
	}
}
