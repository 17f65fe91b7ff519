/**
 * Unannotated types here count as non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.model.xray;

import org.eclipse.jdt.annotation.NonNullByDefault;
