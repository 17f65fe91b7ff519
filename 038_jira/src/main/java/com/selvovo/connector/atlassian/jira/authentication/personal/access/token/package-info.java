/**
 * Fields, parameters and returns in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.authentication.personal.access.token;

import org.eclipse.jdt.annotation.NonNullByDefault;
