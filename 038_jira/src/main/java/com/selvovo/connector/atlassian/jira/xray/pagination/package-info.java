@NonNullByDefault
package com.selvovo.connector.atlassian.jira.xray.pagination;

import org.eclipse.jdt.annotation.NonNullByDefault;
