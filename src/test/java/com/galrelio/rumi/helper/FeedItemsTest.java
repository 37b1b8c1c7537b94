/*
 * Plain JUnit tests that need no Android runtime. They check SortingOrder's title order and
 * XmlHandler's gathering of split text into feed items.
 */
package com.galrelio.rumi.helper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FeedItemsTest {

	@Test
	public void sortingOrderOrdersItemsByTitle() {
		List<RssFeedStructure> items = new ArrayList<RssFeedStructure>();
		for (String title : new String[] {"b", "a", "C"}) {
			RssFeedStructure item = new RssFeedStructure();
			item.setTitle(title);
			items.add(item);
		}
		// The sort is case-sensitive: 'C' (67) comes before 'a' (97) and 'b' (98).
		Collections.sort(items, new SortingOrder());
		assertEquals("C", items.get(0).getTitle());
		assertEquals("a", items.get(1).getTitle());
		assertEquals("b", items.get(2).getTitle());
	}

	@Test
	public void xmlHandlerGathersTextThatArrivesInPieces() throws Exception {
		File feed = File.createTempFile("feed", ".xml");
		feed.deleteOnExit();
		// The entity and the CDATA section make the parser deliver the description in several
		// characters() calls. The channel title sits outside any item and is ignored.
		Files.writeString(feed.toPath(), "<rss><channel><title>Channel</title>"
				+ "<item><title>Love &amp; light</title><description>Love &amp; <![CDATA[<b>light</b>]]>"
				+ "</description><pubDate>Wed, 16 Dec 2026</pubDate></item>"
				+ "<item><title>Second</title></item></channel></rss>");
		List<RssFeedStructure> items = new XmlHandler().getLatestArticles(feed.toURI().toString());
		assertEquals(2, items.size());
		assertEquals("Love & light", items.get(0).getTitle());
		// CDATA content stays literal text, so the markup arrives unescaped.
		assertEquals("Love & <b>light</b>", items.get(0).getDescription());
		assertEquals("Wed, 16 Dec 2026", items.get(0).getPubDate());
		// An item that has only a title is still added.
		assertEquals("Second", items.get(1).getTitle());
	}
}
