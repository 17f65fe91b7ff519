/*
 * Creates the builders for web links, artifact links and artifact handles.
 * RrcAbstractLinksExtractor holds an implementation in a protected field, so subclasses can build
 * link values for a working copy and field.
 */
package com.selvovo.connector.ibm.rrc.operation.links;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;

import java.util.List;

public interface RrcArtifactLinkFactory  {

    WebLinkBuilder createWebLinkBuilder(final ArtifactWorkingCopy workingCopy,
                                                               final Field<List<WebLink>> field);

    ArtifactLinkBuilder createArtifactLinkBuilder(final ArtifactWorkingCopy workingCopy, final Field<?> field);

    ArtifactHandleBuilder createHandleBuilder();
}
