/*
 * Plain data holder for an exercise: id, score, name, description and url, each with a setter.
 * Every field but name also has a getter.
 */
package com.taldania.student.model;

public final class Exercise {

	private int exerciseId;

	private double score;

	private String name;
	private String description;
	private String url;

	public final int getExerciseId() {
		return exerciseId;
	}

	public final void setScore(double score) {
		this.score = score;
	}

	public final void setExerciseId(int exerciseId) {
		this.exerciseId = exerciseId;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final double getScore() {
		return score;
	}

}
