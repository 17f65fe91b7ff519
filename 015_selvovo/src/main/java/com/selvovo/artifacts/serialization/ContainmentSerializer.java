/*
 * JSON serializer for Containment on the entity base with default Gson settings; the private
 * constructor leaves instance() as the only entry point.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.annotations.NoExtend;

@NoExtend
public class ContainmentSerializer extends AbstractEntitySerializer<Containment> {

	public static ContainmentSerializer instance() {
		return new ContainmentSerializer();
	}

	private ContainmentSerializer() {
		super(Containment.class);
	}
}
