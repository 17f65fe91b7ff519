/**
 * Makes every type in this package non-null by default under JDT null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.schema.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
