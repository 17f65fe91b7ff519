/**
 * Makes Eclipse null analysis treat unannotated types in this package as non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
