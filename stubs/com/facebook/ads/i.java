/*
 * STAND-IN for the ad SDK's ad listener (shrunk name); the ad service is not part of this project.
 */
package com.facebook.ads;

public interface i {
	void onError(a_2 ad, h error);

	void onAdLoaded(a_2 ad);

	void onAdClicked(a_2 ad);
}
