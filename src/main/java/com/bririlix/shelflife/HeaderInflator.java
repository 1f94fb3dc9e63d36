package com.bririlix.shelflife;

/**
 * Interface for fragments that inflate their own header.
 */
public interface HeaderInflator {
	/**
	 * Inflating proper header for the given fragment
	 */
	public void inflateHeader();
}
