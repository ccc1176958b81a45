/*
 * Pairs an emoji's text token with the drawable that displays it.
 */
package com.torrelia.core.emoji;

/**
 * 表情: value is the text written into the message, res its picture.
 */
public class EmojiEnitity {
	public String value;
	public int res;

	public EmojiEnitity(String value, int res) {
		this.value = value;
		this.res = res;
	}
}
