/*
 * One lyric line holding its start time in milliseconds, the original tag text and the lyric.
 */
package com.torrelia.core.entity;

/**
 * 一行歌词：开始时间和内容
 */
public class LrcRow implements Comparable<LrcRow> {
	/** 开始时间，毫秒 */
	private long time;
	/** 时间标签原文，如 01:02.50 */
	private String timeStr;
	private String content;

	public LrcRow(String timeStr, long time, String content) {
		this.timeStr = timeStr;
		this.time = time;
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public String getContent() {
		return content;
	}

	@Override
	public int compareTo(LrcRow another) {
		// Orders by time ascending only, so rows with the same time compare equal whatever their
		// content.
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
