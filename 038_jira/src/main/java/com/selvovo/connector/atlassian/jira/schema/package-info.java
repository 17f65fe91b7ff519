@NonNullByDefault
package com.selvovo.connector.atlassian.jira.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
