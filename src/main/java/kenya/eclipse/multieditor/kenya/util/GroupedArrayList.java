package kenya.eclipse.multieditor.kenya.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list made of named groups: the elements of each group follow those of the groups added
 * before it, whenever they are added.
 */
public class GroupedArrayList extends ArrayList {

	/** The group keys, in the order they were added. */
	private final ArrayList fKeys;

	/** The number of elements of each group, at the index of its key. */
	private final int[] fSizes;

	/**
	 * @param groupCount
	 *            the number of groups
	 */
	public GroupedArrayList(int groupCount) {
		fKeys = new ArrayList(groupCount);
		fSizes = new int[groupCount];
	}

	/**
	 * Adds an empty group after the existing ones.
	 * 
	 * @param key
	 *            the name of the group
	 */
	public void addGroup(String key) {
		fKeys.add(key);
	}

	/**
	 * Adds the items at the end of a group.
	 * 
	 * @param key
	 *            the name of the group
	 * @param items
	 *            the items
	 */
	public void addAllToGroup(String key, Object[] items) {
		int group = fKeys.indexOf(key);
		int end = 0;
		for (int i = 0; i <= group; i++) {
			end += fSizes[i];
		}
		addAll(end, Arrays.asList(items));
		fSizes[group] += items.length;
	}
}
