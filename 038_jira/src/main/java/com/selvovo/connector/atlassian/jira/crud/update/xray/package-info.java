@NonNullByDefault
package com.selvovo.connector.atlassian.jira.crud.update.xray;

import org.eclipse.jdt.annotation.NonNullByDefault;
