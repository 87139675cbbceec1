/*
 * Declares only the CONTENT ad type.
 */
package com.ixlerel.dev619.app864567;

/**
 * Stand-in for the ad service's configuration, which is not rebuilt here.
 */
public final class AdConfig {
	public enum AdType {
		CONTENT
	}
}
