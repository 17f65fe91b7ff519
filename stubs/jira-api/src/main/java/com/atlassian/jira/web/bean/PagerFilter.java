// Stand-in for Jira's PagerFilter (a page of search results); the Jira server is not served.
package com.atlassian.jira.web.bean;

public class PagerFilter<T> {
	private final int start;
	private final int max;

	public PagerFilter(int start, int max) {
		this.start = start;
		this.max = max;
	}

	public PagerFilter(int max) {
		this(0, max);
	}

	public static PagerFilter<Object> getUnlimitedFilter() {
		return new PagerFilter<Object>(0, Integer.MAX_VALUE);
	}

	public int getStart() { return start; }
	public int getMax() { return max; }
}

