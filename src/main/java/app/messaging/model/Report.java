/*
 * Parse model for "Report" rows; it adds no fields, only a factory for queries over that class.
 */
package app.messaging.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Report")
public class Report extends ParseObject {
    public Report() {
        super("_Automatic");
    }

    public static ParseQuery<Report> getQuery() {
        return new ParseQuery<>(Report.class);
    }
}
