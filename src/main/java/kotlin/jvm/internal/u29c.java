package kotlin.jvm.internal;

/**
 * A function object; u1e83 renders it by the first interface its class implements.
 */
public interface u29c {
}
