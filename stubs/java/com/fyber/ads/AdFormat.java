package com.fyber.ads;

/** Stand-in for Fyber's ad formats. */
public enum AdFormat {
	OFFER_WALL,
	REWARDED_VIDEO
}
