/*
 * Immutable holder for one list row: an icon reference, HTML title and description that
 * EntryAdapter renders, plus link and extra strings, all set once in the constructor.
 */
package org.zalbetro.tuvi;

public class ListEntry {

	private final String icon;
	private final String title;
	private final String description;
	private final String link;
	private final String extra;

	public ListEntry(String icon, String title, String description, String link, String extra) {
		this.icon = icon;
		this.title = title;
		this.description = description;
		this.link = link;
		this.extra = extra;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getExtra() {
		return extra;
	}

	public String getLink() {
		return link;
	}
}
