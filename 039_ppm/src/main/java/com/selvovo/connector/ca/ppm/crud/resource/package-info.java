@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.resource;

import org.eclipse.jdt.annotation.NonNullByDefault;
