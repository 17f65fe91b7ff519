package com.selvovo.internal.server.oslc.adapter.core.service.web.domain;

import com.selvovo.htl.server.core.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the preview page with its table rows, empty by default.
 */
public class SectionAttributeHolder {
	private final Section section;
	private final List<TableRow> tableRows = new ArrayList<TableRow>();

	public SectionAttributeHolder(Section section) {
		this.section = section;
	}

	public Section getSection() {
		return section;
	}

	public List<TableRow> getTableRows() {
		return tableRows;
	}

}
