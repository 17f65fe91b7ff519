@NonNullByDefault
package com.selvovo.connector.atlassian.jira.options.zephyr;

import org.eclipse.jdt.annotation.NonNullByDefault;
