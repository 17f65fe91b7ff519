/*
 * Splits an OAuth 1.0a request-token reply on "&" and picks out oauth_token, oauth_token_secret
 * and oauth_callback_confirmed. Each value is URL-decoded as UTF-8 and passed to a
 * JiraOAuth1aTemporaryTokenResponse builder. Unknown names are ignored, and names that never
 * appear are not set on the builder.
 */
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Parses an OAuth 1.0a request token response into its constituent parts
 */
class JiraOAuth1aAuthenticationTemporaryTokenParser {

    /**
     * Charset name for URLDecoder.decode, whose overload used here takes a name rather than a
     * Charset.
     */
    private static final String ENCODING_NAME = StandardCharsets.UTF_8.name();

    /**
     * Accepts an OAuth 1.0a request token response as a string and returns an object that holds the individual values
     */
    JiraOAuth1aTemporaryTokenResponse parseResponseFromString(final String responseString) {
        String[] nameValuePairs = responseString.split("&");
        JiraOAuth1aTemporaryTokenResponse.JiraOAuth1aTemporaryTokenResponseBuilder builder = JiraOAuth1aTemporaryTokenResponse.builder();
        try {
            for (String nameValuePairString : nameValuePairs) {
                // Skips empty pieces, such as the middle one in "a=1&&b=2".
                if (!Strings.isNullOrEmpty(nameValuePairString)) {
                    // Example:
                    // "oauth_token=ab%2Bc&oauth_token_secret=s&oauth_callback_confirmed=true" sets
                    // token "ab+c", secret "s" and confirmed TRUE. A repeated name is passed to
                    // the builder again with the later value.
                    if (nameValuePairString.startsWith("oauth_token=")) {
                        builder.oauthToken(getValueFromNameValuePairString(nameValuePairString));
                    } else if (nameValuePairString.startsWith("oauth_token_secret=")) {
                        builder.oauthTokenSecret(getValueFromNameValuePairString(nameValuePairString));
                    } else if (nameValuePairString.startsWith("oauth_callback_confirmed=")) {
                        // Boolean.valueOf gives TRUE only for "true" in any letter case; every
                        // other value gives FALSE.
                        builder.oauthCallbackConfirmed(Boolean.valueOf(getValueFromNameValuePairString(nameValuePairString)));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch exists only to satisfy the
            // checked exception.
            throw new ConnectorException("Encoding format not supported when processing token information.", e);
        }
        return builder.build();
    }

    private String getValueFromNameValuePairString(String nameValuePairString) throws UnsupportedEncodingException {
        String[] split = nameValuePairString.split("=");
        // Throws IllegalStateException, which the catch above does not handle, when the value is
        // empty ("oauth_token=" splits to one element) or contains "=".
        Preconditions.checkState(split.length == 2, "The name value pair string isn't the proper format [%s]",
                nameValuePairString);
        return URLDecoder.decode(split[1], ENCODING_NAME);
    }
}
