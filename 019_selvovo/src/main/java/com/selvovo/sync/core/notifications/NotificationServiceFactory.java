/*
 * Looks up the NotificationService bound in the sync module's Guice injector. Returns null when
 * that injector is not available yet, so callers must check the result.
 */
package com.selvovo.sync.core.notifications;

import com.google.inject.Injector;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.sync.core.Nullable;

public class NotificationServiceFactory {

	public static @Nullable NotificationService getNotificationService() {
		Injector syncModuleInjector = SyncModuleContainer.getSynchronizerInjector();
		return (syncModuleInjector != null ? syncModuleInjector.getInstance(NotificationService.class) : null);
	}
}
