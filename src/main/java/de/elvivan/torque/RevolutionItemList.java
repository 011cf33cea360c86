/*
 * Keeps revolutions in insertion order and refuses to add one already present; since
 * RevolutionInfo does not override equals, presence means the same object, not isEqual.
 */
package de.elvivan.torque;

import java.util.ArrayList;
import java.util.List;

public class RevolutionItemList {
	private List<RevolutionInfo> list;
	
	public RevolutionItemList() {
		list = new ArrayList<RevolutionInfo>();
	}

	public int getSize() {	return list.size(); }

	public boolean add(RevolutionInfo revInfo) {
		if (list.contains(revInfo))
			return false;
		return list.add(revInfo);
	}

	public boolean remove(RevolutionInfo revInfo) {
		return list.remove(revInfo);
	}

	public void clear() { list.clear(); }

	@Override
	public String toString() { return list.toString(); }
}
