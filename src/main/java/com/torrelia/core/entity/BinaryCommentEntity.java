/*
 * Comment id paired with a list position, ordered by the id alone.
 */
package com.torrelia.core.entity;

/**
 * 评论id与其在列表中的位置，按评论id排序后用于二分查找
 */
public class BinaryCommentEntity implements Comparable<BinaryCommentEntity> {
	public int Commentid;
	public int index;

	@Override
	public int compareTo(BinaryCommentEntity another) {
		// Orders by Commentid ascending, which is the order Collections.binarySearch expects;
		// index is ignored, so two entries with the same id compare equal.
		return Commentid < another.Commentid ? -1 : (Commentid == another.Commentid ? 0 : 1);
	}
}
