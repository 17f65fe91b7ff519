package com.selvovo.server.core.events;

/**
 * Signal that the EventBus is being requested to shutdown. When sent, no further events are to be published as they will
 * be typically ignored/caught until the EventBus is reset
 * 
 */
public class EventBusShutdownEvent {

}
