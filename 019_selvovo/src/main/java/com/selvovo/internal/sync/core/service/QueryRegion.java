package com.selvovo.internal.sync.core.service;

/**
 * A page of query results: the offset of its first result and the most results it holds (null for no limit).
 */
public class QueryRegion {

	private final Integer offset;

	private final Integer size;

	public QueryRegion(Integer offset, Integer size) {
		this.offset = offset;
		this.size = size;
	}

	public Integer getOffset() {
		return offset;
	}

	public Integer getSize() {
		return size;
	}
}
