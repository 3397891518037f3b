/*
 * Parse model for "Calls" rows, exposing a duration and an accepted flag.
 */
package app.messaging.model;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;

@ParseClassName("Calls")
public class Call extends ParseObject {
    public Call() {
        super("_Automatic");
    }

    public String getDuration() {
        return getString("duration");
    }
    public boolean isAccepted() {
        // Blocks to fetch data that is not loaded yet; a failed fetch is printed and yields false.
        try {
            return fetchIfNeeded().getBoolean("accepted");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
