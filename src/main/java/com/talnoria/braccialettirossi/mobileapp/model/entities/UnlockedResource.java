/*
 * Record of one unlocked resource. It pairs the resource id and type string with a survey answer
 * id and flags for new, answered, shared, scanned and correct answer, all set and read through
 * accessors that do no checks.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

public class UnlockedResource
{
	private int resourceId;
	private String resourceType;
	/**
	 * These flags are boxed Boolean and stay null until set, so a caller that tests one with a
	 * plain if must guard against null first or the unboxing will throw.
	 */
	private Boolean isNew;
	private Boolean answered;
	private Boolean shared_FB;
	private Boolean shared_TW;
	private Boolean scanned;
	/**
	 * This is a plain int, so it starts at 0 when never set.
	 */
	private int surveyAnswerId;
	private Boolean correctAnswer;

	public UnlockedResource() { }

	public int getResourceId()
	{
		return resourceId;
	}

	public void setResourceId(int resourceId)
	{
		this.resourceId = resourceId;
	}

	public String getResourceType()
	{
		return resourceType;
	}

	public void setResourceType(String resourceType)
	{
		this.resourceType = resourceType;
	}

	public Boolean getIsNew()
	{
		return isNew;
	}

	public void setIsNew(Boolean isNew)
	{
		this.isNew = isNew;
	}

	public Boolean getAnswered()
	{
		return answered;
	}

	public void setAnswered(Boolean answered)
	{
		this.answered = answered;
	}

	public Boolean getCorrectAnswer()
	{
		return correctAnswer;
	}

	public void setCorrectAnswer(Boolean correctAnswer)
	{
		this.correctAnswer = correctAnswer;
	}

	public Boolean getShared_FB()
	{
		return shared_FB;
	}

	public void setShared_FB(Boolean shared_FB)
	{
		this.shared_FB = shared_FB;
	}

	public Boolean getShared_TW()
	{
		return shared_TW;
	}

	public void setShared_TW(Boolean shared_TW)
	{
		this.shared_TW = shared_TW;
	}

	public Boolean getScanned()
	{
		return scanned;
	}

	public void setScanned(Boolean scanned)
	{
		this.scanned = scanned;
	}

	public int getSurveyAnswerId() {
		return surveyAnswerId;
	}

	public void setSurveyAnswerId(int surveyAnswerId) {
		this.surveyAnswerId = surveyAnswerId;
	}

	@Override
	public String toString() {
		// Lists every field for logging. The correctAnswer field is printed under the label
		// correct_answer.
		return "UnlockedResource [resourceId=" + resourceId + ", resourceType="
				+ resourceType + ", isNew=" + isNew + ", answered=" + answered
				+ ", shared_FB=" + shared_FB + ", shared_TW=" + shared_TW
				+ ", scanned=" + scanned + ", surveyAnswerId="
				+ surveyAnswerId + ", correct_answer=" + correctAnswer
				+ "]";
	}
}
