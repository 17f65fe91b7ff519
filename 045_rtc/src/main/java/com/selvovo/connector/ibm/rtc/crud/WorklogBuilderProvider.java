/*
 * Supplies a WorklogBuilder to code that needs one.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.types.WorklogBuilder;

interface WorklogBuilderProvider {
	WorklogBuilder getWorklogBuilder();
}
