package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (its ad network can't be reached here): an ad.
 */
public interface Ad {
}
