// Stand-in for the ad network SDK: no ad server exists here, so no load ever delivers an ad and nothing is shown.
package com.facebook.ads;

/** Ad listener: loaded, error, clicked, impression. */
public interface e {
    void a(b ad);

    void a(b ad, d adError);

    void b(b ad);

    void c(b ad);
}
