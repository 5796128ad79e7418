package com.facebook.ads;

/** Stand-in for Meta Audience Network: an ad of a placement. */
public interface Ad {
    String getPlacementId();
}
