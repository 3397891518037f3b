/*
 * Resolves a display link from the first non-empty of three URLs, else fallback; enabled is not
 * consulted.
 */
package model.data;

public class UrlHolder {

    public String primaryUrl;
    public String secondaryUrl;
    public String tertiaryUrl;
    public String fallback;
    public boolean enabled = false;

    /**
     * Empty strings count as absent: primary "" and secondary "b" returns "b". fallback is
     * returned unchecked, so it may be null or empty.
     */
    public String getDisplayUrl() {
        if (primaryUrl != null && !primaryUrl.isEmpty()) {
            return primaryUrl;
        } else if (secondaryUrl != null && !secondaryUrl.isEmpty()) {
            return secondaryUrl;
        } else if (tertiaryUrl != null && !tertiaryUrl.isEmpty()) {
            return tertiaryUrl;
        } else {
            return fallback;
        }
    }
}
