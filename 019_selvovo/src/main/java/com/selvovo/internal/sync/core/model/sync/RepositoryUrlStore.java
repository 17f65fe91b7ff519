package com.selvovo.internal.sync.core.model.sync;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.util.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

/**
 * Stores URLs in use for accessing Repositories presented by adapters during sync.
 */
public class RepositoryUrlStore implements Iterable<String> {

    /**
     * Builder helper class.
     */
    public static final class Builder {
        /**
         * Already passed through trimSlash; the built store shares this value.
         */
        private final String currentUrl;

        private final Set<String> previousUrls;

        public Builder(String currentUrl) {
            // Every URL stored or looked up goes through the same trimSlash, so all comparisons
            // use the trimmed form.
            this.currentUrl = StringUtil.trimSlash(Preconditions.checkNotNull(currentUrl));
            this.previousUrls = new HashSet<String>();
        }

        /**
         * @return true if the URL was added, false if it is already in the store
         * @throws IllegalArgumentException
         *             if url is equal to the current URL
         */
        public boolean addPreviousUrl(String previousUrl) {
            String cleanPreviousUrl = StringUtil.trimSlash(Preconditions.checkNotNull(previousUrl));

            // Compared after trimming, so an input that only trims to the current URL is also
            // rejected. The message shows the untrimmed input.
            if (currentUrl.equals(cleanPreviousUrl)) {
                throw new IllegalArgumentException(NLS.bind(Messages.RepositoryUrlStore_previousUrlEqualToTheCurrentUrl,
                        previousUrl, currentUrl));
            }

            // An input that trims to an already stored URL returns false and is stored only once.
            return previousUrls.add(cleanPreviousUrl);
        }

        public RepositoryUrlStore build() {
            return new RepositoryUrlStore(this);
        }
    }

    private final String currentUrl;

    private final Set<String> previousUrls;

    private RepositoryUrlStore(Builder builder) {
        this.currentUrl = builder.currentUrl;
        // Copied so that calling addPreviousUrl on the builder after build() leaves existing
        // stores unchanged.
        this.previousUrls = new HashSet<String>(builder.previousUrls);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public Iterator<String> iterator() {
        // Iterates only the previous URLs, never the current one, in HashSet order with no fixed
        // sequence.
        return previousUrls.iterator();
    }

    /**
     * @return the number of previous repository urls
     */
    public int size() {
        // Does not count the current URL, so a store with no previous URLs has size 0.
        return previousUrls.size();
    }

    /**
     * @return true if the current or any of the previous urls are equal to the specified url
     */
    public boolean containsUrl(String url) {
        // Null yields false instead of the NullPointerException the builder throws.
        if (url == null) {
            return false;
        }

        String cleanUrl = StringUtil.trimSlash(url);

        if (currentUrl.equals(cleanUrl)) {
            return true;
        }

        return previousUrls.contains(cleanUrl);
    }

    /**
     * @return true if the specified url is a previous url
     */
    public boolean containsPreviousUrl(String previousUrl) {
        if (previousUrl == null) {
            return false;
        }

        String cleanUrl = StringUtil.trimSlash(previousUrl);

        return previousUrls.contains(cleanUrl);
    }

}
