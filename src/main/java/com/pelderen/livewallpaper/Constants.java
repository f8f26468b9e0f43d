/*
 * Declares one shared string constant, TMETAG, whose value equals its name.
 */
package com.pelderen.livewallpaper;

public interface Constants {
	public static final String TMETAG = "TMETAG";
}
