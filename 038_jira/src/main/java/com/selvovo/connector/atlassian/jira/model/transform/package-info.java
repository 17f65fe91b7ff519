/**
 * Makes types in this package non-null by default unless annotated Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.model.transform;

import org.eclipse.jdt.annotation.NonNullByDefault;
