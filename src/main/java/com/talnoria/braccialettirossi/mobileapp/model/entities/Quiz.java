/*
 * Holds one quiz question with its answer choices, timer, score and scheduling data. answered and
 * blocked are boxed per-user flags that stay null until set. orderNumber carries the position the
 * data gives the quiz.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * A quiz: the question, its answers (correctAnswer is an index into them), the seconds of its
 * timer and the points it gives. answered comes from unlocked_resources.
 */
public class Quiz
{
	private int id;
	private Long unlockTime;
	private String question;
	private int timer;
	private int score;
	/**
	 * Stored and returned as the same array, with no copy, so a caller that changes its elements
	 * changes the quiz. With three answers, correctAnswer 2 names the last one and 3 would fall
	 * outside the array.
	 */
	private String[] answers;
	private int correctAnswer;
	/**
	 * Boxed, so it stays null until set, and unboxing it while null throws a NullPointerException.
	 */
	private Boolean answered;
	private Boolean blocked;
	private int orderNumber;

	public Quiz() { }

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

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public int getTimer()
	{
		return timer;
	}

	public void setTimer(int timer)
	{
		this.timer = timer;
	}

	public int getScore()
	{
		return score;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public String[] getAnswers()
	{
		return answers;
	}

	/**
	 * Keeps the caller's array itself; correctAnswer is not checked against its length.
	 */
	public void setAnswers(String[] answers)
	{
		this.answers = answers;
	}

	public int getCorrectAnswer()
	{
		return correctAnswer;
	}

	public void setCorrectAnswer(int correctAnswer)
	{
		this.correctAnswer = correctAnswer;
	}

	public Boolean getAnswered()
	{
		return answered;
	}

	public void setAnswered(Boolean answered)
	{
		this.answered = answered;
	}

	public Boolean getBlocked()
	{
		return blocked;
	}

	public void setBlocked(Boolean blocked)
	{
		this.blocked = blocked;
	}

	public int getOrderNumber()
	{
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber)
	{
		this.orderNumber = orderNumber;
	}
}
