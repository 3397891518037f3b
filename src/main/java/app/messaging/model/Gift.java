/*
 * Parse model for "Gift" rows, reading a credit cost and an attached file.
 */
package app.messaging.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Gift")
public class Gift extends ParseObject {
    public Gift() {
        super("_Automatic");
    }

    public static ParseQuery<Gift> query() {
        return new ParseQuery<>(Gift.class);
    }

    public int getCredits() {
        return getInt("Credits");
    }

    /**
     * Returns null instead of throwing when the field is absent or holds something other than a
     * ParseFile.
     */
    public ParseFile getFile() {
        Object file = get("file");
        return file instanceof ParseFile ? ((ParseFile) file) : null;
    }
}
