/**
 * Turns off Eclipse's default non-null analysis for this package, so unannotated types are treated
 * as unspecified.
 */
@NonNullByDefault(false)
package com.selvovo.connector.atlassian.jira.exception;

import org.eclipse.jdt.annotation.NonNullByDefault;
