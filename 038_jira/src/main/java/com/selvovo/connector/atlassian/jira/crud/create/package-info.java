@NonNullByDefault
package com.selvovo.connector.atlassian.jira.crud.create;

import org.eclipse.jdt.annotation.NonNullByDefault;
