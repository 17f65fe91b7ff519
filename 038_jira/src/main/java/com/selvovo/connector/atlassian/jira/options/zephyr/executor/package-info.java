@NonNullByDefault
package com.selvovo.connector.atlassian.jira.options.zephyr.executor;

import org.eclipse.jdt.annotation.NonNullByDefault;
