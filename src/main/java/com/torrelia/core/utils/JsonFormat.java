/*
 * Pretty-prints JSON text in one pass. Whitespace outside strings is dropped, and brackets and
 * commas start new indented lines. String contents, including escapes, are copied unchanged. The
 * input is not checked for validity.
 */
package com.torrelia.core.utils;

public class JsonFormat {

	/**
	 * 格式化JSON串，每层缩进 indent，用于调试日志
	 */
	public static String formatJson(String json, String indent) {
		StringBuilder sb = new StringBuilder();
		int level = 0;
		boolean inString = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				sb.append(c);
				// Copies the escaped character too, so an escaped quote does not end the string.
				if (c == '\\' && i + 1 < json.length()) {
					sb.append(json.charAt(++i));
				} else if (c == '"') {
					inString = false;
				}
				continue;
			}
			switch (c) {
			case '"':
				inString = true;
				sb.append(c);
				break;
			case '{':
			case '[':
				sb.append(c);
				// With indent "  ", {"a":1,"b":2} becomes the lines {, then   "a": 1,, then   "b":
				// 2, then }.
				newLine(sb, ++level, indent);
				break;
			case '}':
			case ']':
				// Extra closing brackets push level below zero, and newLine then adds no indent.
				newLine(sb, --level, indent);
				sb.append(c);
				break;
			case ',':
				sb.append(c);
				newLine(sb, level, indent);
				break;
			case ':':
				sb.append(": ");
				break;
			default:
				if (!Character.isWhitespace(c)) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	private static void newLine(StringBuilder sb, int level, String indent) {
		sb.append('\n');
		for (int i = 0; i < level; i++) {
			sb.append(indent);
		}
	}
}
