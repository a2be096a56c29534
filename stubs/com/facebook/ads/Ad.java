// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

/** An ad. */
public interface Ad {
}
