/*
 * Model of one material item that links to an Order through question_id and converts to and from
 * database rows. The Cursor constructor reads columns by position, and toContentValues writes
 * named columns, leaving out unset values. The setters and getters carry the same fields between
 * the two.
 */
package com.taldania.student.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldania.student.util.StringUtils;

public final class Material {

	private String content;
	private String localUrl;
	private String thumbUrl;
	private int type;
	private int id;
	private int role;
	private long time;

	public final String getThumbUrl() {
		return thumbUrl;
	}

	public final void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public final void setOrder(Order order) {
		this.order = order;
	}

	public final void setRole(int role) {
		this.role = role;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final int getRole() {
		return role;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getContent() {
		return content;
	}

	public final int getId() {
		return id;
	}

	public final String getLocalUrl() {
		return localUrl;
	}

	public final Order getOrder() {
		return order;
	}

	/**
	 * Set by setOrder or the Cursor constructor; while it is null, toContentValues leaves
	 * question_id out.
	 */
	private Order order;

	public Material() {

	}

	/**
	 * Any type other than 1 treats the content as a local path and copies it into localUrl. A new
	 * material always starts with role 1.
	 */
	public Material(int type, String content) {
		this.type = type;
		this.content = content;
		if (type != 1)
			this.localUrl = content;
		this.role = 1;
	}

	/**
	 * Reads by index: 0 id, 1 type, 2 content, 3 local url, 4 role, 5 order id, 6 time, 7 thumb
	 * url, so the query must select columns in that order.
	 */
	public Material(Cursor cursor) {
		this.id = cursor.getInt(0);
		this.type = cursor.getInt(1);
		this.content = cursor.getString(2);
		int orderId = cursor.getInt(5);
		// The Order holds only its id; its other fields keep their defaults.
		this.order = new Order(orderId);
		this.role = cursor.getInt(4);
		this.time = cursor.getLong(6);
		this.localUrl = cursor.getString(3);
		this.thumbUrl = cursor.getString(7);
	}

	/**
	 * Leaves out unset fields: id, role and time only when positive, strings only when non-empty.
	 * type goes in whenever it is 0 or more, so a default 0 is written. For example, id 0 and role
	 * 1 give no _id entry but a role entry of 1.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		if (id > 0)
			values.put("_id", id);
		// The content column is keyed context.
		if (!StringUtils.isEmpty(content))
			values.put("context", content);
		if (!StringUtils.isEmpty(localUrl))
			values.put("local_url", localUrl);
		if (order != null)
			values.put("question_id",
					order.getOrderId());
		if (!StringUtils.isEmpty(thumbUrl))
			values.put("thumb_url", thumbUrl);
		if (type >= 0)
			values.put("type", type);
		if (role > 0)
			values.put("role", role);
		if (time > 0)
			values.put("time_id", time);
		return values;
	}

	public final long getTime() {
		return time;
	}

	/**
	 * Debug text that leaves out the thumb url and the order.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ID=" + id).append(",TYPE=" + type)
				.append(",CONTEXt=" + content).append(",LOCALURL=" + localUrl)
				.append(",ROLE=" + role).append(",createTime=" + time);
		return sb.toString();
	}
}
