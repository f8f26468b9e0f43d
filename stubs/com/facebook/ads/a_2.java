/*
 * STAND-IN for the ad SDK's ad type (shrunk name); the ad service is not part of this project.
 */
package com.facebook.ads;

public interface a_2 {
}
