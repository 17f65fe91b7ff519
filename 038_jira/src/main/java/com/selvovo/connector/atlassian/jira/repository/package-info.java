/**
 * Makes Eclipse null analysis treat unannotated types in this package as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.atlassian.jira.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
