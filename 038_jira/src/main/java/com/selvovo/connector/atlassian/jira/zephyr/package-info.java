@NonNullByDefault
package com.selvovo.connector.atlassian.jira.zephyr;

import org.eclipse.jdt.annotation.NonNullByDefault;
