@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.issue;

import org.eclipse.jdt.annotation.NonNullByDefault;
