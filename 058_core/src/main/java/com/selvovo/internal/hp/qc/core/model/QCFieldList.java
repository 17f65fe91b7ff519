package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.model.Item;
import com.selvovo.internal.hp.qc.core.rest.model.Lists;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Example -
 * <Lists Total="6">
 * <List Id="1" Name="Cycles" Api-link="/qcbin/rest/domains/DEFAULT/projects/PROJECT1/lists/1" Type="S">
 * <Items>
 * <Item Value="AMER\09-14" LogicalName="09-14">
 * </Item>
 * <Item Value="APAC\08-14" LogicalName="08-14">
 * </Item>
 * </Items>
 * </List>
 * ...
 * </Lists>
 */
public class QCFieldList implements Serializable {

	/**
	 * None ALM 11 lists.
	 */
	public enum QCFieldListKind {
		/**
		 * For use with lists not known to ALM 11
		 */
		Cycles, Releases, Requirement_Types,
	}

	/**
	 * valuesMap maps a logical value (the backslash-joined path) to its ALM value. values keeps
	 * the logical values in insertion order.
	 */
	private static final long serialVersionUID = -4021599870649709554L;
	// list of values with key=value
	private final Map<String, String> valuesMap = new HashMap<String, String>();

	// list of values
	private final List<String> values = new ArrayList<String>();

	// list of logical names for values in the valuesMap key=value pair
	private Map<String, String> logicalNames = new HashMap<String, String>();
	private final long listId;
	private final String listName;

	public QCFieldList(long listId, String listName) {
		this.listId = listId;
		this.listName = listName;
	}

	/**
	 * The logical name is recorded even when add skips the value as a duplicate.
	 */
	public void add(String value, String logicalValue, String logicalName) {
		add(value, logicalValue);

		if (logicalNames == null) {
			logicalNames = new HashMap<String, String>();
		}
		logicalNames.put(value, logicalName);
	}

	public void add(String value, String logicalValue) {
		// Prevent duplicates: NOTE: this is still O(n) - so, if performance
		// becomes an issue,
		// we should look at sorting the list and using a binary search instead.
		if (valuesMap.containsValue(value)) {
			return;
		}

		// A null logical value adds nothing. A null ALM value still lists the logical value but
		// gives it no mapping.
		if (logicalValue != null) {
			values.add(logicalValue);
			if (value != null) {
				valuesMap.put(logicalValue, value);
			}
		}
	}

	public long getListId() {
		return listId;
	}

	public String getListName() {
		return listName;
	}

	/**
	 * Maps a logical value to its ALM value. An unknown value, or one that maps to an empty
	 * string, is returned unchanged.
	 */
	public String getKeyForValue(String value) {
		if (valuesMap == null || valuesMap.size() == 0) {
			return value;
		} else {
			String string = valuesMap.get(value);
			if (string != null && string.length() > 0) {
				return string;
			}
		}
		return value;
	}

	/**
	 * Returns the logical value for the alm value
	 */
	public String getDisplayString(String almValue) {
		// This is the reverse of getKeyForValue and is a linear scan. When several logical values
		// share an ALM value, whichever the map yields first is returned.
		if (valuesMap == null || valuesMap.size() == 0) {
			return almValue;
		}
		for (String userString : valuesMap.keySet()) {
			String value = valuesMap.get(userString);
			if (value != null && value.equals(almValue)) {
				return userString;
			}
		}

		return almValue;
	}

	/**
	 * Returns the logical name for the alm value
	 */
	public String getLogicalName(String almValue) {
		if (logicalNames == null) {
			return null;
		}

		return logicalNames.get(almValue);
	}

	public String getKeyForLogicalName(String logicalName) {
		if (valuesMap == null) {
			return null;
		}
		for (String almValue : valuesMap.values()) {
			if (logicalName.equals(getLogicalName(almValue))) {
				return almValue;
			}
		}
		return null;
	}

	public List<String> getValues() {
		return values;
	}

	/**
	 * Returns null for a list without a name, without an id, or with an id of zero or less.
	 */
	public static QCFieldList unmarshal(Lists.List xmlList) {
		BigInteger id = xmlList.getId();
		String name = xmlList.getName();
		Lists.List.Items items = xmlList.getItems();

		if (name == null || id == null || id.longValue() <= 0) {
			return null;
		}
		QCFieldList list = new QCFieldList(id.longValue(), name);

		if (items != null) {
			List<Item> itemList = items.getItem();
			if (itemList != null) {
				for (Item item : itemList) {
					populateLeafNodes(list, item, null);
				}
			}
		}
		return list;
	}
	// <Items>
	// <Item Value="RnD" LogicalName="RnD">
	// <Item Value="Alpha" LogicalName="Alpha" />
	// <Item Value="Beta" LogicalName="Beta">
	// <Item Value="Release thing" LogicalName="Release Thing" />
	// </Item>
	// <Item Value="R1" LogicalName="R1" />
	// </Item>
	// <Item Value="PVE" LogicalName="PVE" />
	// <Item Value="MCA" LogicalName="MCA" />
	// <Item Value="Possible" LogicalName="Possible" />
	// </Items>

	private static void populateLeafNodes(QCFieldList list, Item item, String parent) {
		// Nested items get the parent path prefixed. For the example above, "Release thing"
		// becomes "RnD\Beta\Release thing". The map value stays the item's own Value.
		String value = item.getValue();
		if (parent != null) {
			value = parent + "\\" + value;
		}
		list.add(item.getValue(), value, item.getLogicalName());
		// Every node is added, not only leaves, and then its children are visited.
		if (item.getItem() == null || item.getItem().size() <= 0) {
		} else {
			for (Item child : item.getItem()) {
				populateLeafNodes(list, child, value);
			}
		}
	}
}
