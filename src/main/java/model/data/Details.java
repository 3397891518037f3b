package model.data;

/**
 * Plain public holder with no validation; icon defaults to 0.
 */
public class Details {
    public String title;
    public int icon;
    public String type;
    public String credits;
}
