@NonNullByDefault
package com.selvovo.connector.atlassian.jira.user;

import org.eclipse.jdt.annotation.NonNullByDefault;
