package kotlin.jvm.internal;

import java.util.List;

import kotlin.reflect.KVariance;

/**
 * A type parameter reference: its container, name, variance and reification, and the upper
 * bounds set after it is made.
 */
public class u2d1 implements kotlin.reflect.u1600 {
    final Object container;
    final String name;
    final KVariance variance;
    final boolean isReified;
    List<kotlin.reflect.u2d1> upperBounds;

    public u2d1(Object container, String name, KVariance variance, boolean isReified) {
        this.container = container;
        this.name = name;
        this.variance = variance;
        this.isReified = isReified;
    }

    public void ᜐ(List<kotlin.reflect.u2d1> upperBounds) {
        this.upperBounds = upperBounds;
    }
}
