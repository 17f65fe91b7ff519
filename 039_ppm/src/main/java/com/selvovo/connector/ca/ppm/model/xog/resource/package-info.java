@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.resource;

import org.eclipse.jdt.annotation.NonNullByDefault;
