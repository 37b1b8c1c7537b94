/*
 * Holds the current category name as static state that RumiFragment reads for its title, feed
 * choice and storage.
 */
package com.galrelio.rumi;

public class Global {
	public static String type = "Daily Rumi";

}
