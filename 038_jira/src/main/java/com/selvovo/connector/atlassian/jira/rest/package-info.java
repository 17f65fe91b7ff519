@NonNullByDefault
package com.selvovo.connector.atlassian.jira.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
