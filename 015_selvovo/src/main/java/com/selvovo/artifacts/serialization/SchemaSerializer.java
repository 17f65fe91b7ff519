/*
 * JSON serializer for Schema with default Gson settings; it extends Serializer directly, so
 * checkValid is unavailable.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;

@NoExtend
public class SchemaSerializer extends Serializer<Schema> {

    public static SchemaSerializer instance() {
        return new SchemaSerializer();
    }

    private SchemaSerializer() {
        super(Schema.class);
    }
}
