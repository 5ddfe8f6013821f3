/*
 * Survey question with its list of answers and the id of the chosen answer, where an answeredId of
 * 0 marks a question not yet answered. The constructor creates the list empty, callers fill it in
 * place through getAnswers, and getAnswerById searches it.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

import java.util.ArrayList;
import java.util.List;

public class Survey
{
	private int id;
	private Long unlockTime;
	private Boolean blocked;
	private String question;
	private int answeredId;
	private List<SurveyAnswer> answers;

	public Survey()
	{
		answers = new ArrayList<SurveyAnswer>();
	}

	/**
	 * Scans the list in order and returns the first answer whose id matches. When none matches, it
	 * returns a new SurveyAnswer rather than null.
	 */
	public SurveyAnswer getAnswerById(int answerId)
	{
		for (SurveyAnswer answer : answers)
		{
			if (answer.getId() == answerId)
				return answer;
		}
		return new SurveyAnswer();
	}

	public List<SurveyAnswer> getAnswers()
	{
		// Returns the live list itself, which has no setter, so callers change it in place.
		return answers;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Long getUnlockTime()
	{
		return unlockTime;
	}

	public void setUnlockTime(Long unlockTime)
	{
		this.unlockTime = unlockTime;
	}

	public Boolean getBlocked()
	{
		return blocked;
	}

	public void setBlocked(Boolean blocked)
	{
		this.blocked = blocked;
	}

	public int getAnsweredId() {
		return answeredId;
	}

	public void setAnsweredId(int answeredId) {
		this.answeredId = answeredId;
	}

	@Override
	public String toString() {
		return "Survey [id=" + id + ", unlockTime=" + unlockTime
				+ ", blocked=" + blocked + ", question=" + question
				+ ", answeredId=" + answeredId + ", answers=" + answers + "]";
	}

	/**
	 * @return true se l'utente ha risposto alla domanda, false altrimenti
	 */
	public boolean userHasAnswered(){
		// For example, an answeredId of 3 gives true, and the default 0 gives false.
		return this.answeredId!=0;
	}
}
