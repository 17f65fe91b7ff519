/*
 * Builds the usage metrics email for the inherited email-sending machinery, addressed to the
 * notification addresses registered for the USAGE_METRICS type. The injected generator supplies
 * the subject and HTML body, and EmailMessageBuilder adds the instance name. When no address is
 * registered, an empty plain-text message is returned instead.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.mail.EmailMessage;
import com.selvovo.internal.sync.core.mail.EmailMessageBuilder;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.internal.sync.core.service.event.UsageMetricsEmailGenerator;
import com.selvovo.sync.core.persistence.NotificationType;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.Collection;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;

public class SendUsageMetricsEmailAction extends BaseEmailSendingAction {
	private final IModelPersistenceService modelPersistenceService;
	private final UsageMetricsEmailGenerator emailGenerator;

	@Inject
	SendUsageMetricsEmailAction(EmailService emailService, IModelPersistenceService modelPersistenceService,
			UsageMetricsEmailGenerator emailGenerator) {
		super(emailService, "Usage Metrics"); //$NON-NLS-1$
		this.modelPersistenceService = Preconditions.checkNotNull(modelPersistenceService);
		this.emailGenerator = emailGenerator;
	}

	@Override
	protected EmailMessage createMessage() throws CoreException {

		// Addresses are read from the persisted model each time a message is built, so changes to
		// the notification settings take effect on the next send.
		Collection<String> addresses = modelPersistenceService.getModel().getNotificationEmailAddresses(
				NotificationType.USAGE_METRICS);

		// for pathological cases in which there are no addresses to receive metrics, return an empty message
		if (addresses.isEmpty()) {
			// The subject, body and recipient list are all empty, and the generator is not called
			// at all.
			return EmailMessage.createPlainTextMessage("", "", addresses); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The subject and body are generated by two separate calls on the same generator.
		return EmailMessageBuilder.createHtmlMessageWithInstanceName(emailGenerator.createMetricsEmailSubject(),
				emailGenerator.createMetricsEmailBody(), addresses);
	}

}
