/*
 * Delivers synchronizer notifications by email through the injected EmailService. Each
 * notification's summary becomes the instance-prefixed subject and its detailed message the
 * plain-text body.
 */
package com.selvovo.internal.sync.core.mail;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.notifications.Notification;
import com.selvovo.sync.core.notifications.NotificationService;

import java.util.Collection;

import javax.inject.Inject;

/**
 * 
 *         Implements notification service using email as a notification mechanism.
 */
public class EmailNotificationServiceImpl implements NotificationService {

    private final EmailService emailService;

    @Inject
    public EmailNotificationServiceImpl(EmailService emailService) {
        this.emailService = Preconditions.checkNotNull(emailService);
    }

    @Override
    public void sendNotification(Notification notification) throws SyncException {
        // Null or empty recipients count as a configuration error. They raise a SyncException with
        // the configuration code rather than dropping the notification without a trace.
        final Collection<String> recipients = notification.getRecipients();
        if (recipients != null && !recipients.isEmpty()) {
            EmailMessage message = EmailMessageBuilder.createPlainTextMessageWithInstanceName(
                    notification.getSummary(), notification.getDetailedMessage(), recipients);
            // A SyncException thrown by sendMail reaches the caller unchanged.
            emailService.sendMail(message);
        } else {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
                    Messages.EmailNotificationServiceImpl_noEmailAddressesConfigured));
        }

    }

    @VisibleForTesting
    public EmailService getEmailService() {
        return emailService;
    }

}
