/**
 * Turns off default non-null assumptions, so only explicit annotations state null contracts.
 */
@NonNullByDefault(false)
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
