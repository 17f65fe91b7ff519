/**
 * Turns off the non-null-by-default assumption for this package's types.
 */
@NonNullByDefault(false)
package com.selvovo.connector.atlassian.jira.model.zephyr;

import org.eclipse.jdt.annotation.NonNullByDefault;
