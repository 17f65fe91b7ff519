@NonNullByDefault
package com.selvovo.connector.atlassian.jira.xray;

import org.eclipse.jdt.annotation.NonNullByDefault;
