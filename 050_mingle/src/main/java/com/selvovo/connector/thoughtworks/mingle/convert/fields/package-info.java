@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import org.eclipse.jdt.annotation.NonNullByDefault;
