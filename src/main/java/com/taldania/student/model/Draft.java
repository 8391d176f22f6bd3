/*
 * Data holder for a draft: id, status, count, title and a Material. Every field is set through a
 * setter, and only the material is read back.
 */
package com.taldania.student.model;

public final class Draft {

	private int draftId;
	private int status;
	private int count;
	private String title;
	private Material material;

	public final Material getMaterial() {
		return material;
	}

	public final void setDraftId(int draftId) {
		this.draftId = draftId;
	}

	public final void setMaterial(Material material) {
		this.material = material;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setCount(int count) {
		this.count = count;
	}
}
