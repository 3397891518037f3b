/*
 * Two public string fields with no accessors or validation.
 */
package model.data;

public class TitledText {
    public String first;
    public String second;
}
