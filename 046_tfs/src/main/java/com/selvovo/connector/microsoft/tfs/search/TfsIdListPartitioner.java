package com.selvovo.connector.microsoft.tfs.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for chunking up lists of Work Item IDs to sublists of a given threshold (e.g. as a means to ensure that
 * the maximum number of work items allowed to be fetched using the REST API is adhered to).
 */
public class TfsIdListPartitioner {

	private final int partitionLimit;

	/**
	 * @param partitionLimit The pagination limit, i.e. the upper bound for the number of items to be put in a single
	 *            partition.
	 */
	public TfsIdListPartitioner(int partitionLimit) {
		// Must be positive. With zero, toIndex equals fromIndex and the partitioning loop never
		// advances.
		this.partitionLimit = partitionLimit;
	}

	/**
	 * Partitions a list into sublists whose size <b>does not</b> exceed the supplied partition limit, preserving the
	 * order of the supplied list. I.e. the order of the supplied IDs will be preserved across the returned list of
	 * sublists; concatenating the returned sublists yields a list that is identical to the supplied
	 * {@code idsToPartition} list.
	 *
	 * @param idsToPartition List of Work Item IDs which hasn't been limited to an upper bound on the number of allowed
	 *            elements.
	 * @return A list of partitions, where no partition exceeds the supplied partition limit.
	 */
	public List<List<Integer>> partitionIntoSublists(List<Integer> idsToPartition) {
		List<List<Integer>> subLists = new ArrayList<>();
		// Example: five IDs with a limit of 2 give [0,2), [2,4), [4,5). An empty input yields an
		// empty list.
		for (int fromIndex = 0; fromIndex < idsToPartition.size();) {
			int toIndex = calculateToIndex(idsToPartition, fromIndex);
			// subList returns views backed by the input list, so structural changes to the input
			// invalidate the returned partitions.
			subLists.add(idsToPartition.subList(fromIndex, toIndex));
			fromIndex = toIndex;
		}
		return subLists;
	}

	private int calculateToIndex(List<Integer> idsToPartition, int fromIndex) {
		return isWithinPartitionLimit(idsToPartition, fromIndex) ? idsToPartition.size() : fromIndex + partitionLimit;
	}

	private boolean isWithinPartitionLimit(List<Integer> idsToPartition, int fromIndex) {
		// Strictly less-than. A remainder exactly equal to the limit takes the other branch, where
		// fromIndex + partitionLimit equals the size anyway.
		return idsToPartition.size() - fromIndex < partitionLimit;
	}
}
