// Stand-in for Facebook Audience Network's ad error: the ad network can't be had here.
package com.facebook.ads;

/**
 * No error code or message, unlike the real AdError.
 */
public class AdError {
}
