/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.selvovo.internal.sync.core.persistence.event;

public class ImportSyncEventsEvent {

}
