/*
 * Turns a flat list of per-repository person synchronization records into
 * RepositoryPersonSynchronizationPair values. Records are grouped by synchronization id and then
 * by repository URL. Persons in the first repository are matched to persons in the second through
 * their mapped person id, and unmatched persons on either side become one-sided pairs. The
 * repositoryUrlPairs set decides which URL fills slot 1 and which fills slot 2. It lives on the
 * instance, so an orientation decided in one group or call is reused by later groups and later
 * calls on the same sorter.
 */
package com.selvovo.internal.sync.core;

import static com.google.common.base.Objects.equal;
import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronization;
import com.selvovo.sync.core.util.Pair;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RepositoryPersonSynchronizationPairSorter {
    /**
     * Holds the canonical orientations seen so far: (A, B) means A fills slot 1 and B fills slot
     * 2, and the entries (A, null) and (null, B) pin lone records to those same slots.
     */
    Set<Pair<String, String>> repositoryUrlPairs = Sets.newHashSet();

    /**
     * Consume the RepositoryPersonSynchronizations and return RepositoryPersonSynchronizationPairs.
     */
    public List<RepositoryPersonSynchronizationPair> buildRepositoryPersonSynchronizationPairs(
            List<RepositoryPersonSynchronization> repositoryPersonSynchronizations) {
        List<RepositoryPersonSynchronizationPair> resultingPairs = Lists.newArrayList();

        // Create a map of synchronizationIds to RepositoryPersonSynchronization
        Map<String, Collection<RepositoryPersonSynchronization>> listBySyncId = Multimaps.index(
                repositoryPersonSynchronizations, new Function<RepositoryPersonSynchronization, String>() {
                    @Override
                    public String apply(RepositoryPersonSynchronization sync) {
                        return sync.getSynchronizationId();
                    }
                }).asMap();
        checkArgument(listBySyncId.size() > 0);
        for (Collection<RepositoryPersonSynchronization> synchronizations : listBySyncId.values()) {
            if (synchronizations.size() > 0) {
                // Group the synchronizations of this synchronizationId by repository URL.
                Map<String, Collection<RepositoryPersonSynchronization>> listByRepositoryId = Multimaps.index(
                        synchronizations, new Function<RepositoryPersonSynchronization, String>() {
                            @Override
                            public String apply(RepositoryPersonSynchronization sync) {
                                return sync.getRepositoryUrl();
                            }
                        }).asMap();
                addRepositoryPairs(listByRepositoryId.keySet());
                // Only the first two URLs in encounter order are read. With a single URL the
                // second map is empty, so every record becomes a one-sided pair.
                Iterator<String> i = listByRepositoryId.keySet().iterator();
                String repositoryUrl1 = i.next();
                String repositoryUrl2 = i.hasNext() ? i.next() : null;
                Map<String, RepositoryPersonSynchronization> personToRepository1Map = createPersonIdToRepositoryPersonSynchronizationMap(listByRepositoryId
                        .get(repositoryUrl1));
                Map<String, RepositoryPersonSynchronization> personToRepository2Map = null;
                if (repositoryUrl2 != null) {
                    personToRepository2Map = createPersonIdToRepositoryPersonSynchronizationMap(listByRepositoryId
                            .get(repositoryUrl2));
                } else {
                    personToRepository2Map = Maps.newHashMap();
                }

                // Find pairs between repositories using the mappedPersonId.
                for (Map.Entry<String, RepositoryPersonSynchronization> entry : personToRepository1Map.entrySet()) {
                    RepositoryPersonSynchronization sync1 = entry.getValue();
                    // sync2 stays null when sync1 has no mapped person id, or when the second
                    // repository has no record for that id; either way the result is a one-sided
                    // pair.
                    RepositoryPersonSynchronization sync2 = (sync1.getMappedPersonId() != null) ? personToRepository2Map
                            .get(sync1.getMappedPersonId()) : null;
                    resultingPairs.add(newRepositoryPersonSynchronizationPair(sync1, sync2));
                    if (sync2 != null) {
                        // Removing the matched record keeps it out of the leftover loop. If two
                        // first-repository persons map to the same person, only the one reached
                        // first in hash order gets the match.
                        personToRepository2Map.remove(sync1.getMappedPersonId());
                    }
                }

                // Deal with left over items from repository 2
                for (String person2 : personToRepository2Map.keySet()) {
                    RepositoryPersonSynchronization sync2 = personToRepository2Map.get(person2);
                    resultingPairs.add(newRepositoryPersonSynchronizationPair(null, sync2));
                }
            }
        }

        return resultingPairs;
    }

    /**
     * Add all the possible repository url pairs to a set for later sorting
     */
    private void addRepositoryPairs(Collection<String> repositoryUrls) {
        // When two URLs exist, it also stores (first, null) and (null, second) taken from the
        // canonical pair. For example, a canonical (B, A) adds (B, null) and (null, A), so a later
        // lone record from A lands in slot 2.
        checkArgument(repositoryUrls.size() > 0);
        Iterator<String> urlIterator = repositoryUrls.iterator();
        String repositoryUrl1 = urlIterator.next();
        String repositoryUrl2 = urlIterator.hasNext() ? urlIterator.next() : null;
        Pair<String, String> pair = getRepositoryPair(repositoryUrl1, repositoryUrl2);
        if (repositoryUrl2 != null) {
            repositoryUrlPairs.add(new Pair<String, String>(pair.getFirst(), null));
            repositoryUrlPairs.add(new Pair<String, String>(null, pair.getSecond()));
        }
    }

    /**
     * Get the canonical repository pair for this pair of repositories.
     */
    private Pair<String, String> getRepositoryPair(String repositoryUrl1, String repositoryUrl2) {
        // Returns the stored orientation if either the pair or its reverse is already known.
        // Otherwise the given order becomes canonical and is stored, so the first caller decides.
        checkArgument(repositoryUrl1 != null || repositoryUrl2 != null);
        Pair<String, String> pair = new Pair<String, String>(repositoryUrl1, repositoryUrl2);
        if (repositoryUrlPairs.contains(pair)) {
            return pair;
        }
        Pair<String, String> reverse = new Pair<String, String>(repositoryUrl2, repositoryUrl1);
        if (repositoryUrlPairs.contains(reverse)) {
            return reverse;
        }
        repositoryUrlPairs.add(pair);
        return pair;
    }

    private RepositoryPersonSynchronizationPair newRepositoryPersonSynchronizationPair(
            RepositoryPersonSynchronization sync1, RepositoryPersonSynchronization sync2) {
        // Suppose the canonical pair is (B, A), sync1 comes from A and sync2 from B.
        // getRepositoryPair(A, B) returns (B, A), which does not match (A, B), so the pair is
        // built as (sync2, sync1) with B in slot 1.
        checkArgument(sync1 != null || sync2 != null);
        String repositoryUrl1 = (sync1 != null) ? sync1.getRepositoryUrl() : null;
        String repositoryUrl2 = (sync2 != null) ? sync2.getRepositoryUrl() : null;
        Pair<String, String> repositoryPair = getRepositoryPair(repositoryUrl1, repositoryUrl2);
        if (equal(repositoryPair.getFirst(), repositoryUrl1) && equal(repositoryPair.getSecond(), repositoryUrl2)) {
            return new RepositoryPersonSynchronizationPair(sync1, sync2);
        } else {
            // Reverse the pair order if out of alignment.
            return new RepositoryPersonSynchronizationPair(sync2, sync1);
        }
    }

    /**
     * Create a map from personId to a RepositoryPersonSynchronization. If several synchronizations share a personId,
     * the first one that has a mappedPersonId is kept; if none has one, the last one is used.
     */
    private Map<String, RepositoryPersonSynchronization> createPersonIdToRepositoryPersonSynchronizationMap(
            Collection<RepositoryPersonSynchronization> repositoryPersonSynchronizationsByRepository) {
        Map<String, RepositoryPersonSynchronization> map = Maps.newHashMap();
        for (RepositoryPersonSynchronization sync : repositoryPersonSynchronizationsByRepository) {
            RepositoryPersonSynchronization existing = map.get(sync.getPersonId());
            // Replaces the stored record only while it lacks a mapped person id, so once a record
            // with one is stored it is never replaced.
            if (existing == null || existing.getMappedPersonId() == null) {
                map.put(sync.getPersonId(), sync);
            }
        }
        return map;
    }
}
