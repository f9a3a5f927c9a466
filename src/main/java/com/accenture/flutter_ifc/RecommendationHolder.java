/*
 * Shared holder for a mutable Recommendation reference, created lazily by getInstance through
 * SingletonProvider; recommendation is null until assigned.
 */
package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.recommendation.v1.Recommendation;

public final class RecommendationHolder {
    public static volatile RecommendationHolder instance;
    public static final SingletonProvider provider = new SingletonProvider();
    public Recommendation recommendation;

    public static RecommendationHolder getInstance() {
        return provider.getRecommendationHolder();
    }
}
