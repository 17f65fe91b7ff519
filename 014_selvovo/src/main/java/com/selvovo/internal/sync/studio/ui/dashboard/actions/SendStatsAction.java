/*
 * Builds the statistics summary email that the inherited email-sending machinery sends, addressed
 * to the notification addresses registered for the STATS type. The email service goes to the base
 * class together with a "Statistics" label, and the persistence service supplies the address list.
 * The body draws on the global synchronizer's stats, sync monitor, model in use and person monitor
 * service, plus the current license from the module container.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.mail.EmailMessage;
import com.selvovo.internal.sync.core.mail.EmailMessageBuilder;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.sync.core.persistence.NotificationType;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.Collection;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;

/**
 * An action to send a statistics summary email.
 */
public class SendStatsAction extends BaseEmailSendingAction {
	private final IModelPersistenceService modelPersistenceService;

	@Inject
	SendStatsAction(EmailService emailService, IModelPersistenceService modelPersistenceService) {
		super(emailService, "Statistics"); //$NON-NLS-1$
		// Fails with a NullPointerException at construction rather than later, when a message is
		// first built.
		this.modelPersistenceService = Preconditions.checkNotNull(modelPersistenceService);
	}

	@Override
	protected EmailMessage createMessage() throws CoreException {
		// Create the statistics email
		Collection<String> addresses = modelPersistenceService.getModel().getNotificationEmailAddresses(
				NotificationType.STATS);

		// for pathological cases in which there are no addresses to receive stats, return an empty message
		if (addresses.isEmpty()) {
			// The subject, body and recipient list are all empty, so a message object is still
			// returned while the synchronizer and license lookups below are skipped.
			return EmailMessage.createPlainTextMessage("", "", addresses); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Fetched once so that every statistics argument below comes from the same synchronizer
		// instance.
		Synchronizer synchronizer = SyncCore.getSynchronizer();

		return EmailMessageBuilder.createStatsEmail(Messages.SendStatsAction_Forced, addresses,
				synchronizer.getStats(), synchronizer.getSyncMonitor(), synchronizer.getSyncModelInUse(),
				synchronizer.getPersonMonitorService(), SyncModuleContainer.getSyncLicenseService().getLicense());
	}

}
