package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * One answer of a survey, with the percentage of users who chose it (set from the server).
 */
public class SurveyAnswer
{
	private int id;
	private String answer;
	private int percent;

	public SurveyAnswer() { }

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public int getPercent()
	{
		return percent;
	}

	public void setPercent(int percent)
	{
		this.percent = percent;
	}
}
