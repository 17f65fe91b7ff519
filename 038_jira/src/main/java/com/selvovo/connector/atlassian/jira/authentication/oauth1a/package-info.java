/**
 * Fields, parameters and returns in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import org.eclipse.jdt.annotation.NonNullByDefault;
