package model.data;

/**
 * Plain public holder with no validation; count defaults to 0.
 */
public class Details {
    public String url;
    public int count;
    public String name;
    public String path;
}
