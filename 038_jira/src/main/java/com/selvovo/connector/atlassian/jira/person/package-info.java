@NonNullByDefault
package com.selvovo.connector.atlassian.jira.person;

import org.eclipse.jdt.annotation.NonNullByDefault;
