/*
 * Holds two static methods, औ and ᜐ, that each take an int and do nothing.
 */
package kotlin.jvm.internal;

public class u17a4 {
    public static void औ(int i){
    }
    public static void ᜐ(int i){
    }
}
