package kotlin.text;

/**
 * The interface that u1866 extends.
 */
public interface u17a4 {
}
