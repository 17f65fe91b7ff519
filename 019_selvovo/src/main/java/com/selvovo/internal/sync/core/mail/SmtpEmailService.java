/*
 * Sends an EmailMessage over SMTP using JavaMail, with server, port, protocol, sender address,
 * credentials and the secure flag taken from the EmailServiceConfiguration held in a mutable
 * field. sendMail checks the configuration and message, builds a MimeMessage (plain text, or a
 * multipart holding HTML and optionally plain text), then openTransport writes STARTTLS and auth
 * settings into the session properties and connects before sending. Failures surface as
 * SyncException with a status; safeSendMail logs them instead. configure must be called, directly
 * or through the constructor, before sending can succeed.
 */
package com.selvovo.internal.sync.core.mail;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.eclipse.core.runtime.Assert;

public class SmtpEmailService implements EmailService {

	private static final String MAIL = "mail."; //$NON-NLS-1$
	private static final String SMTP = "smtp.";
	private static final String SMTPS = "smtps.";
	private static final String SMTP_STARTTLS_ENABLE = MAIL + SMTP + "starttls.enable";
	private static final String SMTPS_STARTTLS_ENABLE = MAIL + SMTPS + "starttls.enable";
	private static final String SMTP_AUTH = MAIL + SMTP + "auth";
	private static final String SMTPS_AUTH = MAIL + SMTPS + "auth";
	private static final String EMPTY = "";
	private static final String SMTP_CONNECTION_TIMEOUT = MAIL + SMTP + "connectiontimeout";
	private static final String SMTPS_CONNECTION_TIMEOUT = MAIL + SMTPS + "connectiontimeout";

	private static final String SMTP_TIMEOUT = MAIL + SMTP + "timeout";
	private static final String SMTPS_TIMEOUT = MAIL + SMTPS + "timeout";

	/**
	 * Milliseconds as a string, since JavaMail reads these properties as strings; used for both
	 * the connect and the read timeout of smtp and smtps.
	 */
	private static final String ONE_MINUTE = "60000";

	private static final Logger logger = Logger.getLogger(SmtpEmailService.class);

	/**
	 * Null until configure is called and again after clearConfiguration; sendMail rejects a null
	 * value with a configuration error.
	 */
	private EmailServiceConfiguration configuration;

	public SmtpEmailService() {
		configuration = null;
	}

	public SmtpEmailService(EmailServiceConfiguration configuration) {
		configure(configuration);
	}

	@Override
	public void configure(EmailServiceConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void clearConfiguration() {
		this.configuration = null;
	}

	@Override
	public boolean hasRequiredConfiguration() {
		if (this.configuration != null && this.configuration.hasRequiredConfiguration()) {
			return true;		}
		return false;
	}

	private Transport openTransport(Session session) throws MessagingException {

		// Create and connect to transport

		Properties properties = session.getProperties();
		properties.put(SMTP_STARTTLS_ENABLE, EMPTY);
		properties.put(SMTP_AUTH, EMPTY);
		properties.put(SMTPS_STARTTLS_ENABLE, EMPTY);
		properties.put(SMTPS_AUTH, EMPTY);

		// One flag sets STARTTLS under both the smtp and smtps keys, so whichever protocol the
		// configuration names finds its setting.
		if (this.configuration.isSecure()) {
			properties.put(SMTP_STARTTLS_ENABLE, Boolean.toString(true));
			properties.put(SMTPS_STARTTLS_ENABLE, Boolean.toString(true));
		} else {
			properties.put(SMTP_STARTTLS_ENABLE, Boolean.toString(false));
			properties.put(SMTPS_STARTTLS_ENABLE, Boolean.toString(false));
		}

		String username = null;
		String password = null;
		URLName urlName = null;
		// Authentication is on only when the username has non-blank content; a username of only
		// spaces counts as absent and the connection is made without credentials.
		if (this.configuration.getUsername() != null && this.configuration.getUsername().trim().length() != 0) {
			properties.put(SMTP_AUTH, Boolean.toString(true));
			properties.put(SMTPS_AUTH, Boolean.toString(true));
			username = this.configuration.getUsername();
			password = this.configuration.getPassword();
			urlName = new URLName(this.configuration.getProtocol(), this.configuration.getServerUrl(), this.configuration.getPort(), null,
					this.configuration.getUsername(), this.configuration.getPassword());
		} else {
			properties.put(SMTP_AUTH, Boolean.toString(false));
			properties.put(SMTPS_AUTH, Boolean.toString(false));
			username = null;
			password = null;
			urlName = new URLName(this.configuration.getProtocol(), this.configuration.getServerUrl(), this.configuration.getPort(), null, null, null);
		}

		Transport sharedTransport = session.getTransport(urlName);

		// Plain connections on port 25 connect without an explicit port
		if (!this.configuration.isSecure() && this.configuration.getPort() == 25) {
			sharedTransport.connect(this.configuration.getServerUrl(), username, password);
		} else {
			sharedTransport.connect(this.configuration.getServerUrl(), this.configuration.getPort(), username, password);
		}

		return sharedTransport;
	}
	
	/**
	 * Session.getDefaultInstance returns one JVM-wide session whose properties come from its first
	 * call; later calls get that same session, and openTransport writes into its properties on
	 * each send.
	 */
	private Session getSession() {
		// Create session
		Properties properties = new Properties();
		properties.setProperty(SMTP_CONNECTION_TIMEOUT, ONE_MINUTE);
		properties.setProperty(SMTP_TIMEOUT, ONE_MINUTE);
		properties.setProperty(SMTPS_CONNECTION_TIMEOUT, ONE_MINUTE);
		properties.setProperty(SMTPS_TIMEOUT, ONE_MINUTE);
		return Session.getDefaultInstance(properties);
	}

	@Override
	public void sendMail(EmailMessage message) throws SyncException {
		Assert.isNotNull(message);
		
		// Checked before the message, so an unconfigured service reports the configuration error
		// even when the message is also incomplete.
		if (this.configuration == null || !this.configuration.hasRequiredConfiguration()) { 
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, Messages.EmailSender_Mail_server_not_configured));
		}
		


		if (!message.isComplete()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL, Messages.EmailSender_Mail_message_not_complete));
		}

		Session session = getSession();
		
		MimeMessage email = new MimeMessage(session);
		try {
			// Each TO and CC string is parsed by InternetAddress, so a malformed address raises a
			// MessagingException here and is reported as a send failure.
			for (String addr : message.getTo()) {
				email.addRecipient(Message.RecipientType.TO, new InternetAddress(addr));
			}
			for (String addr : message.getCc()) {
				email.addRecipient(Message.RecipientType.CC, new InternetAddress(addr));
			}


			email.setFrom(new InternetAddress(this.configuration.getEmailAddress()));
			email.setSubject(message.getSubject());

			// With HTML present the content is a multipart, HTML part first and a plain-text part
			// only if a text body exists; otherwise the text body alone is set.
			if (message.getHtmlBody().isPresent()) {
				Multipart mp = new MimeMultipart();

				MimeBodyPart htmlPart = new MimeBodyPart();
				htmlPart.setContent(message.getHtmlBody().get(), "text/html");
				mp.addBodyPart(htmlPart);

				if (message.getBody().isPresent()) {
					MimeBodyPart textPart = new MimeBodyPart();
					textPart.setContent(message.getBody().get(), "text/plain");
					mp.addBodyPart(textPart);
				}

				email.setContent(mp);
			} else {
				email.setText(message.getBody().get());
			}

			// If the transport does not report itself connected, nothing is sent and the method
			// returns without an error.
			Transport transport = openTransport(session);
			if (transport.isConnected()) {
				// The content handlers are looked up through the context class loader (the mailcap of the mail
				// library), so it is swapped for the mail library's loader and restored afterwards.
				ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
				try {
					email.saveChanges();
					transport.sendMessage(email, email.getAllRecipients());
				} finally {
					// Runs whether or not sending fails, so the thread's loader is restored and
					// the connection closed before any exception leaves the method.
					Thread.currentThread().setContextClassLoader(originalContextClassLoader);
					transport.close();
				}
			}
		} catch (AuthenticationFailedException e) {
			// This subclass of MessagingException must be caught first; its status carries the
			// server's message text rather than the exception itself.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, Messages.EmailSender_Unable_To_Send_Mail_AuthFail, e.getMessage()));
		} catch (MessagingException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, e, Messages.EmailSender_Unable_To_Send_Mail));
		}
	}
	
	@Override
	public void safeSendMail(EmailMessage message) {
		try {
			this.sendMail(message);
		} catch (SyncException e) {
			// Only SyncException is caught; runtime failures such as the null-message assertion
			// still reach the caller.
			logger.logStatus(e.getSyncStatus(), e);
		}
		
	}
}
