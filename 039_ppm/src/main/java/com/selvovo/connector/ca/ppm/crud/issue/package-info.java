@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.issue;

import org.eclipse.jdt.annotation.NonNullByDefault;
