package kotlin.jvm.internal;

import java.util.List;

/**
 * A type reference: its classifier, its type arguments and whether it is marked nullable.
 */
public class u127d implements kotlin.reflect.u2d1 {
    final kotlin.reflect.u13f4_2 classifier;
    final List<kotlin.reflect.u127d> arguments;
    final boolean isMarkedNullable;

    public u127d(kotlin.reflect.u13f4_2 classifier, List<kotlin.reflect.u127d> arguments, boolean isMarkedNullable) {
        this.classifier = classifier;
        this.arguments = arguments;
        this.isMarkedNullable = isMarkedNullable;
    }
}
