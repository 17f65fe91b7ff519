/*
 * Carries a notification's summary, detailed message and recipient list. The constructor rejects
 * null for any of the three through Guava's checkNotNull, so the getters never return null.
 */
package com.selvovo.sync.core.notifications;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jdt.annotation.NonNull;

public class Notification {
    private final String summary;
    private final String detailedMessage;
    private final Collection<String> recipients;

    public Notification(String summary, String detailedMessage, Collection<String> recipients) {
        this.summary = Preconditions.checkNotNull(summary);
        this.detailedMessage = Preconditions.checkNotNull(detailedMessage);
        // Wraps the caller's collection in a read-only view rather than copying it, so later
        // changes the caller makes still show through getRecipients.
        this.recipients = Collections.unmodifiableCollection(Preconditions.checkNotNull(recipients));
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

    public @NonNull
    String getSummary() {
        return summary;
    }

    public @NonNull
    Collection<String> getRecipients() {
        return recipients;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("recipients=\n\t").append(recipients).append("\nsummary=\n\t")
                .append(summary).append("\n\tdetailedMessage=").append(detailedMessage).toString();
    }
}
