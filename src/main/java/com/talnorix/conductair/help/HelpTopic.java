package com.talnorix.conductair.help;

/**
 * One help topic: its title and its text.
 */
public class HelpTopic {
	private final String title;
	private final String content;

	/**
	 * Both values are stored as given, null included.
	 */
	public HelpTopic(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
