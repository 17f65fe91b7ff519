@NonNullByDefault
package com.selvovo.connector.ca.ppm.worklog;

import org.eclipse.jdt.annotation.NonNullByDefault;
