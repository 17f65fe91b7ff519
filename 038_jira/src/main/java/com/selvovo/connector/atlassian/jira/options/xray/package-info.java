@NonNullByDefault
package com.selvovo.connector.atlassian.jira.options.xray;

import org.eclipse.jdt.annotation.NonNullByDefault;
