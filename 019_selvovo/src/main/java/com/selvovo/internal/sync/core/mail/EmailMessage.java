package com.selvovo.internal.sync.core.mail;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;

/**
 *         An email message.
 */
public class EmailMessage {
    /**
     * All five fields are non-null once constructed. Either body or htmlBody is present, as the
     * factories set exactly one.
     */
    private final String subject;
    private final Optional<String> body;
    private final Optional<String> htmlBody;
    private final Collection<String> to;
    private final Collection<String> cc;

    /**
     * A null body fails in Optional.of with NullPointerException. The cc list is always empty from
     * these factories.
     */
    public static EmailMessage createPlainTextMessage(String subject, String body, Collection<String> to) {
        return new EmailMessage(subject, Optional.of(body), Optional.<String> absent(), to, Collections
                .<String> emptyList());
    }

    public static EmailMessage createHtmlMessage(String subject, String htmlBody, Collection<String> to) {
        return new EmailMessage(subject, Optional.<String> absent(), Optional.of(htmlBody), to, Collections
                .<String> emptyList());
    }

    /**
     * Collections are stored as given, so later changes by the caller show through getTo and
     * getCc.
     */
    private EmailMessage(String subject, Optional<String> body, Optional<String> htmlBody, Collection<String> to,
            Collection<String> cc) {
        this.subject = Preconditions.checkNotNull(subject);
        this.body = Preconditions.checkNotNull(body);
        this.to = Preconditions.checkNotNull(to);
        this.cc = Preconditions.checkNotNull(cc);
        this.htmlBody = Preconditions.checkNotNull(htmlBody);
    }

    public String getSubject() {
        return subject;
    }

    public Optional<String> getBody() {
        return body;
    }

    public Collection<String> getTo() {
        return to;
    }

    public Collection<String> getCc() {
        return cc;
    }

    /**
     * Is this message ready to be sent?
     * 
     * @return true if the message has at least one recipient and a plain text or HTML body
     */
    public boolean isComplete() {
        // A message with only cc recipients still counts as complete. One with no body of either
        // kind never does.
        return !(to.isEmpty() && cc.isEmpty()) && (body.isPresent() || htmlBody.isPresent());
    }

    /**
     * Creates email message for test purposes
     * 
     * @param emailAddress
     *            address to send message to
     * @return email message to send for tests
     */
    public static EmailMessage createTestMessage(String emailAddress) {
        // The singleton recipient collection is immutable.
        return createPlainTextMessage("Test message from Tasktop Synchronizer",
                "This is a test message from the Tasktop Synchronizer", Collections.singleton(emailAddress));
    }

    public Optional<String> getHtmlBody() {
        return htmlBody;
    }
}
