package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's load error.
 */
public class AdError {
}
