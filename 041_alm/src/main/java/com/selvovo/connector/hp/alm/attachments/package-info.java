@NonNullByDefault
package com.selvovo.connector.hp.alm.attachments;

import org.eclipse.jdt.annotation.NonNullByDefault;
