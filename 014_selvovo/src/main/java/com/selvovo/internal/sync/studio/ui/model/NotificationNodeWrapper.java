/*
 * A fixed, childless tree node that shows the localized notifications label with an alert icon; it
 * has no parent and carries no data of its own.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

public class NotificationNodeWrapper extends SyncUiObject {

	public NotificationNodeWrapper() {
		// The same fixed ordinal is stored on the base class for every instance.
		setOrdinal(3);
	}

	@Override
	public String getLabel() {
		return Messages.NotificationNodeWrapper_Configure_notifications;
	}

	@Override
	public ImageDescriptor getImage() {
		return TasktopSyncServerImages.ALERT;
	}

	@Override
	public List<NotificationNodeWrapper> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public ServerUiObject getParent() {
		return null;
	}
}
