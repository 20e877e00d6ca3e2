package kotlin.jvm.functions;

/** Test helper: the function interface that a compiled one-argument lambda implements. */
public interface Function1<P1, R> {
    R invoke(P1 p1);
}
