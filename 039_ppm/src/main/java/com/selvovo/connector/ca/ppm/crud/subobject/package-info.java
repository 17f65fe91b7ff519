@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.subobject;

import org.eclipse.jdt.annotation.NonNullByDefault;
