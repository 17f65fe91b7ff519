@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.subobject;

import org.eclipse.jdt.annotation.NonNullByDefault;
