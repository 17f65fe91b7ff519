/*
 * Builds a request processor that serializes request payloads to XML with XmlSerializer.
 */
package com.selvovo.connector.ibm.rrc.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.xml.XmlSerializer;

public class RrcXmlRequestProcessor extends RequestProcessor {

    public RrcXmlRequestProcessor() {
        super(new XmlSerializer());
    }
}
