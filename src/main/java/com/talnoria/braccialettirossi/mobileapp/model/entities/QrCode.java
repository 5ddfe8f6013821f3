package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * A QR code of the season and the points it gives. scanned comes from unlocked_resources rows of
 * type "qr_code".
 */
public class QrCode
{
	private int code;
	private int score;
	private Boolean scanned;

	public QrCode() { }

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public int getScore()
	{
		return score;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public Boolean getScanned()
	{
		return scanned;
	}

	public void setScanned(Boolean scanned)
	{
		this.scanned = scanned;
	}
}
