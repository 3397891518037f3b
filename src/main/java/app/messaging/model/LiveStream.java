package app.messaging.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * A user's live stream: author is the streaming user, and streaming stays true while the stream
 * is on air. The live lists query streams with streaming true and include the author.
 */
@ParseClassName("LiveStream")
public class LiveStream extends ParseObject {
    public LiveStream() {
        // "_Automatic" takes the class name "LiveStream" from the annotation.
        super("_Automatic");
    }

    public static ParseQuery<LiveStream> getQuery() {
        return new ParseQuery<>(LiveStream.class);
    }

    public User getAuthor() {
        return (User) getParseObject("author");
    }

    public void setAuthor(User value) {
        put("author", value);
    }

    public boolean isStreaming() {
        return getBoolean("streaming");
    }

    public void setStreaming(boolean value) {
        put("streaming", value);
    }
}
