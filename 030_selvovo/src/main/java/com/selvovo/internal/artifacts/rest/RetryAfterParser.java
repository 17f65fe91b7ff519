/*
 * Turns a REST response into an ApiLimitExceededException with the response's status phrase and,
 * when the Retry-After header parses, a retry delay in seconds. The header is tried first as a
 * whole number of seconds, then as an HTTP date measured against now(), and a time in the past
 * counts as zero.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ApiLimitExceededException;
import com.selvovo.artifacts.rest.RestResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Parses the HTTP Retry-After header.
 * 
 */
public class RetryAfterParser {
    /**
     * Read once at construction; when it is null, asException skips parsing and builds the
     * exception without a delay.
     */
    @Nullable
    private final String retryAfterHeader;
    private final String reasonPhrase;

    public RetryAfterParser(RestResponse<?> response) {
        retryAfterHeader = response.getHeader("Retry-After");
        reasonPhrase = computeReasonPhrase(response);
    }

    /**
     * Returns an exception that conveys the proper retry delay.
     * 
     * @return a new exception, never <code>null</code>.
     */
    public ApiLimitExceededException asException() {
        if (retryAfterHeader != null) {
            Long retryDelay = parseRetryAfterHeader();
            if (retryDelay != null) {
                return new ApiLimitExceededException(reasonPhrase, retryDelay);
            }
        }
        return new ApiLimitExceededException(reasonPhrase);
    }

    /**
     * Parse the Retry-After header.
     * 
     * @return the parsed delay to retry and default to returning <code>null</code>.
     */
    @Nullable
    private Long parseRetryAfterHeader() {
        // Seconds are tried first, so a value like "120" never reaches the date parser; both paths
        // give milliseconds.
        Long millisecondsUntilRetry = parseAsSeconds();
        if (millisecondsUntilRetry == null) {
            millisecondsUntilRetry = parseAsDate();
        }

        if (millisecondsUntilRetry == null) {
            return null;
        }

        // A past date, or a negative number such as -5 (giving -5000 ms), becomes a zero delay.
        if (millisecondsUntilRetry < 0) {
            millisecondsUntilRetry = 0l;
        }

        // Truncates toward zero: 1500 ms yields 1 second, and 999 ms yields 0.
        return TimeUnit.MILLISECONDS.toSeconds(millisecondsUntilRetry);
    }

    @Nullable
    private Long parseAsSeconds() {
        try {
            return TimeUnit.SECONDS.toMillis(Long.parseLong(retryAfterHeader));
        } catch (NumberFormatException e) {
            return null; // Not a number
        }
    }

    @Nullable
    private Long parseAsDate() {
        // A new formatter on each call means no SimpleDateFormat state is shared; Locale.US keeps
        // English day and month names parseable whatever the default locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US); // RFC 822, RFC
                                                                                                      // 1123
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date after = dateFormat.parse(retryAfterHeader);
            return after.getTime() - now().getTime();
        } catch (ParseException e) {
            return null; // Not a date
        }
    }

    /**
     * Returns the current time. Package visible.
     */
    Date now() {
        // Package-visible and not final, so code in this package can override it to fix the
        // reference time used by parseAsDate.
        return new Date();
    }

    private String computeReasonPhrase(RestResponse<?> response) {
        String httpPhrase = response.getStatusPhrase();
        // A null or empty status phrase falls back to "Too many requests".
        return Strings.isNullOrEmpty(httpPhrase) ? "Too many requests" : httpPhrase;
    }
}
