/*
 * Orders strings by String.compareTo, which is case-sensitive, so "Zeta" comes before "alpha".
 */
package org.altatro.screenrecord;

import java.util.Comparator;

final class StringComparator implements Comparator<String> {

	final DirectoryPicker picker;
	StringComparator(DirectoryPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final int compare(String o1, String o2) {
		return o1.compareTo(o2);
	}
}
