/*
 * Contract for sending mail: configure or clear the settings, check they are sufficient, then
 * send. safeSendMail declares no checked SyncException.
 */
package com.selvovo.internal.sync.core.mail;

import com.selvovo.internal.sync.core.SyncException;

public interface EmailService {
	
	void configure(EmailServiceConfiguration config);
	void clearConfiguration();
	boolean hasRequiredConfiguration();
	void sendMail(EmailMessage emailMessage) throws SyncException;
	void safeSendMail(EmailMessage emailMessage);

}
