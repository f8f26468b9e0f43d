/*
 * STAND-IN for the ad SDK's ad error (shrunk name); the ad service is not part of this project.
 */
package com.facebook.ads;

public class h {
	private final String message;

	public h(String message) {
		this.message = message;
	}

	/** The error message. */
	public String b() {
		return message;
	}
}
