@NonNullByDefault
package com.selvovo.connector.atlassian.jira.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
