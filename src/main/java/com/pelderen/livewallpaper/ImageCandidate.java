/*
 * Pairs two public ints, dim and resId, set by the constructor and still mutable afterwards.
 */
package com.pelderen.livewallpaper;

public class ImageCandidate {
	public ImageCandidate(int dim, int resId) {
		super();
		this.dim = dim;
		this.resId = resId;
	}
	
	public int dim;
	public int resId;
}
