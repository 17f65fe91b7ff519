/*
 * JSON serializer for WebLink on the entity base with default Gson settings; instances come only
 * from instance().
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.WebLink;

@NoExtend
public class WebLinkSerializer extends AbstractEntitySerializer<WebLink> {

    public static WebLinkSerializer instance() {
        return new WebLinkSerializer();
    }

    private WebLinkSerializer() {
        super(WebLink.class);
    }
}
