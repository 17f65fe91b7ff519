// Stand-in for Jira's EventPublisher (atlassian-event: hands each published event to the registered listeners @EventListener methods taking its type); the Jira server is not served.
package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventPublisher {
	private final List<Object> listeners = new ArrayList<Object>();

	public synchronized void register(Object listener) {
		listeners.add(listener);
	}

	public synchronized void unregister(Object listener) {
		listeners.remove(listener);
	}

	public void publish(Object event) {
		List<Object> copy;
		synchronized (this) {
			copy = new ArrayList<Object>(listeners);
		}
		for (Object listener : copy) {
			for (Method m : listener.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventListener.class) && m.getParameterTypes().length == 1
						&& m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(listener, event);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(e.getCause());
					}
				}
			}
		}
	}
}

