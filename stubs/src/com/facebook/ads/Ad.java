// Stand-in for Facebook Audience Network's ad type: the ad network can't be had here.
package com.facebook.ads;

/**
 * Lacks the real interface's methods, such as destroy().
 */
public interface Ad {
}
