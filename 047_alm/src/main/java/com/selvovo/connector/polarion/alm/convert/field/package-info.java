@NonNullByDefault
package com.selvovo.connector.polarion.alm.convert.field;

import org.eclipse.jdt.annotation.NonNullByDefault;
