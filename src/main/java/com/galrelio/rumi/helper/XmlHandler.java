package com.galrelio.rumi.helper;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an RSS feed into one RssFeedStructure per item. Text may arrive in several characters()
 * calls, so it is gathered until the element ends.
 */
public class XmlHandler extends DefaultHandler {
	private final StringBuilder text = new StringBuilder();
	private List<RssFeedStructure> items;
	private RssFeedStructure item;

	/**
	 * Fetches and parses the feed at url. A feed that can't be fetched or parsed throws.
	 */
	public List<RssFeedStructure> getLatestArticles(String url) throws Exception {
		items = new ArrayList<RssFeedStructure>();
		InputStream in = new URL(url).openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} finally {
			in.close();
		}
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("item")) {
			item = new RssFeedStructure();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (item == null) {
			return;
		}
		if (qName.equals("title")) {
			item.setTitle(text.toString());
		} else if (qName.equals("description")) {
			item.setDescription(text.toString());
		} else if (qName.equals("pubDate")) {
			item.setPubDate(text.toString());
		} else if (qName.equals("item")) {
			items.add(item);
			item = null;
		}
	}
}
