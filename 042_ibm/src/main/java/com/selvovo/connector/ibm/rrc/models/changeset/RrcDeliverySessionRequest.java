/*
 * Gson request body that describes a deliver operation from a source to a target. Each property is
 * serialised under its full vvc deliver URI. Each holds a one-element list of type and value
 * objects, with the state fixed at UNINITIALIZED and the operation at deliver.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class RrcDeliverySessionRequest {
	/**
	 * Serialised under the JSON key "null", so the session becomes the value of that single
	 * top-level key.
	 */
	@SerializedName(value = "null")
	private final RrcDeliverySession session;

	public RrcDeliverySessionRequest(String source, String target) {
		this.session = new RrcDeliverySession(source, target);
	}

	private class RrcDeliverySession {
		@SerializedName(value = "http://jazz.net/ns/vvc/deliver#state")
		private final List<RrcDeliverySessionLiteral> state;

		@SerializedName(value = "http://jazz.net/ns/vvc/deliver#source")
		private final List<RrcDeliverySessionLiteral> source;

		@SerializedName(value = "http://jazz.net/ns/vvc/deliver#target")
		private final List<RrcDeliverySessionLiteral> target;

		@SerializedName(value = "http://jazz.net/ns/vvc/deliver#operation")
		private final List<RrcDeliverySessionLiteral> operation;

		private RrcDeliverySession(String source, String target) {
			this.state = Arrays.asList(new RrcDeliverySessionLiteral("UNINITIALIZED"));
			this.source = Arrays.asList(new RrcDeliverySessionLiteral(source));
			this.target = Arrays.asList(new RrcDeliverySessionLiteral(target));
			this.operation = Arrays.asList(new RrcDeliverySessionLiteral("deliver"));
		}

	}

	private class RrcDeliverySessionLiteral {
		/**
		 * This is an instance field, so Gson writes "type": "literal" beside every value.
		 */
		private final String type = "literal";
		private final String value;

		private RrcDeliverySessionLiteral(String value) {
			this.value = value;
		}
	}
}
