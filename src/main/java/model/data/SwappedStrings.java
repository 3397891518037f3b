/*
 * Getters are instance methods over static fields, so every instance reports the same
 * last-assigned values.
 */
package model.data;

public class SwappedStrings {
    public static String right;
    public static String left;

    public String getRight() {
        return right;
    }

    public String getLeft() {
        return left;
    }
}
