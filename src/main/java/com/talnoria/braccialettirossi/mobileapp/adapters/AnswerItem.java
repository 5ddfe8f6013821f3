/*
 * Holds one answer row's number label and text; the constructor takes number first.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single answer dataset
 */
public class AnswerItem {

	public String text;
	public String number;
	
	public AnswerItem(String number, String text) {
		this.text = text;
		this.number = number;
	}
	
}
