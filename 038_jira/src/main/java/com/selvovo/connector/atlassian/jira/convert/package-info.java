@NonNullByDefault
package com.selvovo.connector.atlassian.jira.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
