/**
 * Treats parameters, return values and fields in this package as non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.search.zephyr;

import org.eclipse.jdt.annotation.NonNullByDefault;
