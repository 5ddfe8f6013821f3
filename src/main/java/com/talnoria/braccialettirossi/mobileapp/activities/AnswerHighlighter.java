package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;

/**
 * Marks the answer row that QuizViewHandler receives (the adapter's highlight position, that is
 * QuizActivity.selectedAnswer) as the selected row.
 */
class AnswerHighlighter {

	void highlight(View row) {
		row.setSelected(true);
	}
}
