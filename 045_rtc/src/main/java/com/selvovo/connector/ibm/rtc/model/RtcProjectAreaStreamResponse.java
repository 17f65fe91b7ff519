/*
 * Gson binding for a jazz_scm:results array of stream references. getStreamId takes the first
 * entry's rdf:resource URI and returns the resource id that OslcUtil derives from it. It returns
 * null when the array is absent or empty, and throws NullPointerException when that first entry
 * lacks rdf:resource.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RtcProjectAreaStreamResponse {

    @SerializedName("jazz_scm:results")
    @Nullable
    private List<RtcProjectAreaStream> results;

    @Nullable
    public String getStreamId() {
        if ((results == null) || results.isEmpty()) {
            return null;
        }

        return OslcUtil.getResourceIdFromUri(checkNotNull(results).get(0).getUrl());
    }

    private static class RtcProjectAreaStream {
        @SerializedName("rdf:resource")
        @Nullable
        private String url;

        public String getUrl() {
            return checkNotNull(url);
        }
    }
}
