@NonNullByDefault
package com.selvovo.connector.atlassian.jira.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
