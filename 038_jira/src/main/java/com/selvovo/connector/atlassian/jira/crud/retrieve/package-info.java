/**
 * Makes unannotated types in this package non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import org.eclipse.jdt.annotation.NonNullByDefault;
