@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
