@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
