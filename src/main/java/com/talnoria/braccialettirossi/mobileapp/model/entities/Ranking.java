/*
 * Pairs a leaderboard array with the current place as a nullable Integer. Both stay null until
 * set, and the array is stored as the same reference that was passed in.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

public class Ranking
{
	private LeaderboardEntry[] classifica;
	private Integer currentPlace;

	public Ranking() { }

	public LeaderboardEntry[] getClassifica() {
		return classifica;
	}

	public void setClassifica(LeaderboardEntry[] classifica) {
		this.classifica = classifica;
	}

	public Integer getCurrentPlace() {
		return currentPlace;
	}

	public void setCurrentPlace(Integer currentPlace) {
		this.currentPlace = currentPlace;
	}
}
