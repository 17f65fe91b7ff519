@NonNullByDefault
package com.selvovo.connector.polarion.alm.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
