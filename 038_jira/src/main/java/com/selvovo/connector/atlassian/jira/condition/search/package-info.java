/**
 * Makes types in this package non-null by default for Eclipse null analysis, unless annotated
 * otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.condition.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
