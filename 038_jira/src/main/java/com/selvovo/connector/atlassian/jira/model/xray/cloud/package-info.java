/**
 * Treats unannotated types in this package as non-null for null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import org.eclipse.jdt.annotation.NonNullByDefault;
