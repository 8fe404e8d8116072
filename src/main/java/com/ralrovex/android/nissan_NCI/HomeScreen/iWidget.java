package com.ralrovex.android.nissan_NCI.HomeScreen;

/**
 * Home Screen widget.
 */
public interface iWidget
{

	/**
	 * Each Widget will handle their individual commands
	 */
	public abstract void operate();

}
