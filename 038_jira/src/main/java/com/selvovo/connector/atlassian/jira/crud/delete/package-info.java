@NonNullByDefault
package com.selvovo.connector.atlassian.jira.crud.delete;

import org.eclipse.jdt.annotation.NonNullByDefault;
