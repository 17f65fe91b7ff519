/**
 * Treats types in this package as non-null by default under Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.condition;

import org.eclipse.jdt.annotation.NonNullByDefault;
