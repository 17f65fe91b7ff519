@NonNullByDefault
package com.selvovo.connector.versionone.crud.worklog;

import org.eclipse.jdt.annotation.NonNullByDefault;
