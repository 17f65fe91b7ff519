package com.selvovo.connector.versionone;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.UriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list of URL elements across as few URLs as possible, each within the length budget, in
 * the original element order.
 */
public class VersionOneUrlElementAccumulator {

    public static final String ELEMENTS = "{elements}";

    private final String baseUrl;
    private final List<String> elements;
    private final String delimiterEncoded;
    private final int maxUrlLength;

    /*
     * Tracks the index of the next URL element to add.
     */
    private int curElementIndex = 0;

    /**
     * Constructs an object that accumulates URL elements into a base URL until a max URL length is reached.
     * 
     * @param repositoryLocation
     *            location of the repository corresponding to this instance of the connector (used to determine the
     *            maximum URL length)
     * @param baseUrl
     *            pattern containing the substitution token that is substituted for the elements.
     * @param elements
     *            elements to add in the baseUrl
     * @param delimiter
     *            delimiter used to separate elements
     * @param maxUrlLength
     *            maximum allowed URL length
     */
    public VersionOneUrlElementAccumulator(String repositoryLocation, String baseUrl, List<String> elements,
            String delimiter, int maxUrlLength) {
        Preconditions.checkState(baseUrl.contains(ELEMENTS), "The base URL must contain the pattern %s", ELEMENTS);

        this.baseUrl = baseUrl;
        this.elements = elements;
        this.delimiterEncoded = UriUtil.replaceFormParameters("{delimiter}", delimiter);
        // The budget excludes the repository location because the built URLs are appended to it.
        this.maxUrlLength = maxUrlLength - repositoryLocation.length();
    }

    public boolean hasMoreUrls() {
        return curElementIndex < elements.size();
    }

    /**
     * Returns a URL in the sequence of biggest URLs we can construct
     * until the last URL is constructed, at which point {@link #hasMoreUrls()} will return false.
     */
    public String getNextUrl() {
        List<String> nextUrlElements = new ArrayList<String>();
        // The placeholder text is replaced, so its length does not count toward the URL.
        int nextUrlChars = baseUrl.length() - ELEMENTS.length();

        String candidateElement = null;
        while (curElementIndex < elements.size()) {
            candidateElement = elements.get(curElementIndex);

            // The delimiter is counted only between elements, never before the first.
            if (!nextUrlElements.isEmpty()) {
                nextUrlChars += delimiterEncoded.length();
            }

            String encodedCandidateElement = UriUtil
                    .replaceFormParameters("{element}", candidateElement);
            nextUrlChars += encodedCandidateElement.length();
            // The element that overflows is not consumed. curElementIndex still points at it, so
            // it starts the next URL.
            if (nextUrlChars > maxUrlLength) {
                break;
            }

            nextUrlElements.add(encodedCandidateElement);
            curElementIndex++;
        }

        // Assert that this next URL has at least one URL element.
        Preconditions
                .checkState(
                        !nextUrlElements.isEmpty(),
                        "Unable to add at least one URL element ('%s') to '%s' because the combined URL length exceeds the threshold of %s chars",
                        candidateElement, baseUrl, maxUrlLength);

        return baseUrl.replace(ELEMENTS, Joiner.on(delimiterEncoded).join(nextUrlElements));
    }
}
