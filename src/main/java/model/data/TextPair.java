/*
 * Two public string fields; only second has a getter.
 */
package model.data;

public class TextPair {
    public String first;
    public String second;

    public String getSecond() {
        return second;
    }
}
