/*
 * Model of an order row: the Cursor constructor reads fixed column positions, and toContentValues
 * writes only the fields that have been set, so one object serves both reads and partial writes.
 * material and lockUser live only in memory: neither is read from a Cursor or written to
 * ContentValues, though toString prints lockUser.
 */
package com.taldania.student.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldania.student.util.StringUtils;

public final class Order {

	private int orderId;
	private int type;
	private int status;
	private String node;
	private String grade;
	private String fee;
	private long time;

	private Material material;

	private String lockUser;

	public Order() {

	}

	/**
	 * Used by Material to stand for an order known only by its id.
	 */
	public Order(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * Positions: 0 id, 2 type, 3 status, 4 time, 5 node, 6 fee, 7 grade; column 1 is not read.
	 */
	public Order(Cursor cursor) {
		this.orderId = cursor.getInt(0);
		this.type = cursor.getInt(2);
		this.node = cursor.getString(5);
		this.time = cursor.getLong(4);
		this.status = cursor.getInt(3);
		this.grade = cursor.getString(7);
		this.fee = cursor.getString(6);
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setMaterial(Material material) {
		this.material = material;
	}

	public final void setNode(String node) {
		this.node = node;
	}

	public final long getTime() {
		return time;
	}

	public final void setGrade(String grade) {
		this.grade = grade;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final void setFee(String fee) {
		this.fee = fee;
	}

	public final void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public final String getNode() {
		return node;
	}

	public final void setLockUser(String lockUser) {
		this.lockUser = lockUser;
	}

	public final int getOrderId() {
		return orderId;
	}

	public final String getGrade() {
		return grade;
	}

	public final String getFee() {
		return fee;
	}

	public final Material getMaterial() {
		return material;
	}

	/**
	 * Unlike Material, a type of 0 is left out here: id, type, status and time go in only when
	 * positive, and strings only when non-empty. For example, orderId 7, status 2, type 0 and time
	 * 0 give _id=7 and status=2, with no type or time entry.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		if (orderId > 0)
			values.put("_id", orderId);
		if (!StringUtils.isEmpty(fee))
			values.put("fee", fee);
		if (!StringUtils.isEmpty(grade))
			values.put("grade", grade);
		if (!StringUtils.isEmpty(node))
			values.put("node", node);
		if (type > 0)
			values.put("type", type);
		if (status > 0)
			values.put("status", status);
		if (time > 0)
			values.put("time", time);
		return values;
	}

	public final String getLockUser() {
		return lockUser;
	}

	@Override
	public final String toString() {
		// Prints every field except material.
		StringBuffer sb = new StringBuffer();
		sb.append("FEE=" + fee).append(",STATUS=" + status)
				.append(",TIME=" + time).append(",TYPE=" + type)
				.append(",NODE=" + node).append(",ID=" + orderId)
				.append(",GRADE=" + grade).append(",LOCKUSER=" + lockUser);
		return sb.toString();
	}
}
