/*
 * Declares u1866, an interface with no members of its own.
 */
package kotlin.text;

public interface u1866 extends u17a4 {
}
