@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.options.tee;

import org.eclipse.jdt.annotation.NonNullByDefault;
