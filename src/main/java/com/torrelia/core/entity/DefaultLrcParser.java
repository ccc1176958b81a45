/*
 * Singleton parser that turns LRC text into LrcRow objects sorted by time.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析 "[mm:ss.xx]歌词" 格式的歌词文本
 */
public class DefaultLrcParser {
	private static final DefaultLrcParser instance = new DefaultLrcParser();
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private DefaultLrcParser() {
	}

	public static DefaultLrcParser getIstance() {
		return instance;
	}

	/** 一行可带多个时间标签；没有时间标签的行（如 [ti:..]）被忽略。结果按时间排序 */
	public List<LrcRow> getLrcRows(String str) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		for (String line : str.split("\\r?\\n")) {
			Matcher m = TAG.matcher(line);
			List<String[]> tags = new ArrayList<String[]>();
			int end = 0;
			// Tags count only while they follow one another from the start of the line, so a
			// bracket that comes after the lyric text stays part of the text.
			while (m.find() && m.start() == end) {
				tags.add(new String[] { m.group(1), m.group(2), m.group(3), line.substring(m.start() + 1, m.end() - 1) });
				end = m.end();
			}
			String content = line.substring(end).trim();
			for (String[] t : tags) {
				long ms = (Long.parseLong(t[0]) * 60 + Long.parseLong(t[1])) * 1000;
				if (t[2] != null) {
					// The fraction is padded and cut to three digits and read as milliseconds.
					// [01:02.5] gives (1*60+2)*1000 + 500 = 62500, and .05 gives 50.
					ms += Long.parseLong((t[2] + "00").substring(0, 3));
				}
				rows.add(new LrcRow(t[3], ms, content));
			}
		}
		// Collections.sort is stable, so rows with the same time keep the order they had in the
		// text.
		Collections.sort(rows);
		return rows;
	}
}
