/*
 * A DelegatingAppender with no behaviour of its own; ServerLogManager attaches one in the default
 * setup.
 */
package com.selvovo.server.core.logging;

public class SyncContextPersistenceAppender extends DelegatingAppender {

}
