/*
 * Parse model for "Message" rows that carry text or a file from one user to another, with read and
 * upload flags and links to a Call and a Connection. Setters stage fields until save, and getters
 * read locally loaded data, except isRead, which may fetch.
 */
package app.messaging.model;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Message")
public class Message extends ParseObject {
    /**
     * Plain Java field, not written with put, so it lives only on this instance and is never saved
     * to the server.
     */
    public String cachedMessage;

    public Message() {
        super("_Automatic");
    }

    public static ParseQuery<Message> query() {
        return new ParseQuery<>(Message.class);
    }

    public void setMessageFile(boolean value) {
        put("isMessageFile", value);
    }

    public void setRead(boolean value) {
        put("read", value);
    }

    public Call getCall() {
        return (Call) getParseObject("call");
    }

    public String getMessage() {
        return getString("message");
    }

    public ParseFile getMessageFile() {
        // Yields null when messageFile is unset or is not a ParseFile.
        Object file = get("messageFile");
        return file instanceof ParseFile ? ((ParseFile) file) : null;
    }

    public Connection getConnection() {
        // The pointer to the connection is stored under the key "Connections".
        return (Connection) getParseObject("Connections");
    }

    public boolean isRead() {
        try {
            return fetchIfNeeded().getBoolean("read");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public User getToUser() {
        return (User) getParseObject("toUser");
    }

    public User getFromUser() {
        return (User) getParseObject("fromUser");
    }

    public boolean isFileUploaded() {
        return getBoolean("fileUploaded");
    }

    public boolean isMessageFile() {
        return getBoolean("isMessageFile");
    }

    public void setToUser(User value) {
        put("toUser", value);
    }

    public void setFromUser(User value) {
        put("fromUser", value);
    }

    public void setToUserId(String value) {
        put("toUserId", value);
    }

    public void setFromUserId(String value) {
        put("fromUserId", value);
    }
}
