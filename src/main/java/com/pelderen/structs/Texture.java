/*
 * A plain holder for a width, a height, a byte array and an optional name array; release does
 * nothing.
 */
package com.pelderen.structs;

public class Texture {
	public int w, h;
	public byte[] data;
	public String[] psNames = null;
	
	public void release() {
	}
}
