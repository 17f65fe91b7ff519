@NonNullByDefault
package com.selvovo.connector.atlassian.jira.schema.transform;

import org.eclipse.jdt.annotation.NonNullByDefault;
