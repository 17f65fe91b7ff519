@NonNullByDefault
package com.selvovo.connector.atlassian.jira.tempo;

import org.eclipse.jdt.annotation.NonNullByDefault;
