/*
 * Contract for delivering a Notification; failures surface as SyncException.
 */
package com.selvovo.sync.core.notifications;

import com.selvovo.internal.sync.core.SyncException;

public interface NotificationService {

    void sendNotification(Notification request) throws SyncException;

}
