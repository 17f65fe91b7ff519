/**
 * Disables the package's non-null default, so unannotated types carry no null contract.
 */
@NonNullByDefault(false)
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import org.eclipse.jdt.annotation.NonNullByDefault;
