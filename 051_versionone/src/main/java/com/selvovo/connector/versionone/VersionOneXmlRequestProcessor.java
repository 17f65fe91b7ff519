/*
 * Request processor for a repository that is preset to use an XML serializer and inherits all
 * request handling.
 */
package com.selvovo.connector.versionone;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.xml.XmlSerializer;

public class VersionOneXmlRequestProcessor extends VersionOneRequestProcessor {

    public VersionOneXmlRequestProcessor(ArtifactRepository repository) {
        super(repository, new XmlSerializer());
    }
}
