/*
 * Wraps an XMLEventReader so that a JAXB unmarshaller reading through it can stamp each ModelNode
 * with its position in the XML source. Each event taken via nextEvent or nextTag updates the
 * current location. The listener pushes every object about to be unmarshalled and gives ModelNode
 * targets that location. It pops objects as they finish and checks that they nest correctly. The
 * listener from getListener must be registered on the unmarshaller that reads from this reader.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.sync.core.persistence.ModelNode;

import java.util.Stack;

import javax.xml.bind.Unmarshaller;
import javax.xml.stream.Location;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * Tracks the location of read XML events and attaches it to unmarshalled model nodes. Doesn't handle namespaces.
 */
public class ModelNodeEventReader extends EventReaderDelegate {

	/**
	 * Objects currently being unmarshalled, innermost on top; afterUnmarshal throws
	 * IllegalStateException if a finishing object is not the top one.
	 */
	private final Stack<Object> pojoStack = new Stack<Object>();
	/**
	 * Location of the most recent event read, null until an event with a location arrives.
	 */
	private Location currentLocation;

	private final Unmarshaller.Listener listener = new Unmarshaller.Listener() {
		@Override
		public void afterUnmarshal(Object target, Object parent) {
			if (pojoStack.isEmpty() || target != pojoStack.peek()) {
				throw new IllegalStateException();
			}
			pojoStack.pop();
		}

		@Override
		public void beforeUnmarshal(Object target, Object parent) {
			// Pushed before the location check, so non-ModelNode objects are tracked for nesting
			// as well.
			pojoStack.push(target);
			if (currentLocation != null) {
				if (target instanceof ModelNode) {
					((ModelNode) target).setLocation(currentLocation);
				}
			}
		}
	};

	public Unmarshaller.Listener getListener() {
		return listener;
	}

	public ModelNodeEventReader(XMLEventReader reader) {
		super(reader);

	}

	@Override
	public XMLEvent nextEvent() throws XMLStreamException {
		return observe(super.nextEvent());
	}

	@Override
	public XMLEvent nextTag() throws XMLStreamException {
		return observe(super.nextTag());
	}

	private XMLEvent observe(XMLEvent event) {
		Location location = event.getLocation();
		if (location != null) {
			// Only events obtained through nextEvent or nextTag reach this method; an event
			// without a location keeps the previous one.
			currentLocation = new com.selvovo.sync.core.util.Location(location);
		}
		return event;
	}

}
