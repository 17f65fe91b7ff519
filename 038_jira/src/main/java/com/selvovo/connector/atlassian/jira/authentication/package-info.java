/**
 * Makes this package's types non-null by default for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
