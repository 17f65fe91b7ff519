@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
