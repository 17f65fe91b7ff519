/**
 * Eclipse null analysis treats unannotated types here as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.crud.suspender;

import org.eclipse.jdt.annotation.NonNullByDefault;
