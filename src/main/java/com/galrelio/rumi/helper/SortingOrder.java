/*
 * Orders RssFeedStructure items by title using case-sensitive String.compareTo.
 */
package com.galrelio.rumi.helper;

import java.util.Comparator;

public class SortingOrder implements Comparator<RssFeedStructure> {
	@Override
	public int compare(RssFeedStructure object1, RssFeedStructure object2) {
		return object1.getTitle().compareTo(object2.getTitle());
	}
}
