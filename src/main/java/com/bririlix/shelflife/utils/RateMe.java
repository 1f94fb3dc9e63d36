package com.bririlix.shelflife.utils;

/**
 * Rating prompt support. No rating dialog is shown by the app, so only the listener for the
 * user's choice is here.
 */
public class RateMe {

	/**
	 * Receives the button the user chose in a rating dialog.
	 */
	public interface OnRMMUserChoiceListener {
		void handlePositive();

		void handleNeutral();

		void handleNegative();
	}
}
