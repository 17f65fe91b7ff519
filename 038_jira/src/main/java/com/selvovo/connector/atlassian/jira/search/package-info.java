/**
 * Makes parameters, return values and fields in this package non-null unless annotated Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
