package app.adapter;

/**
 * A comment push notification, stored in SQLite by DatabaseHelper and listed by
 * NotificationAdapter2. Values read under two names are assigned to both by the constructors.
 */
public class CommentNotification {
    public int id;
    public String did;
    public String referenceId;
    public String gstId;
    public String gstNumber;
    public String companyName;
    public String title;
    public String message;
    public String status;
    public String readStatus;
    public String unread;
    public long viewTime;
    public long dateTime;

    public CommentNotification() {

    }

    public CommentNotification(int id, String did, String gstId, String gstNumber, String companyName, String message,
                               String status, long viewTime) {
        this(did, gstId, gstNumber, companyName, message, status, viewTime);
        this.id = id;
    }

    public CommentNotification(String did, String gstId, String gstNumber, String companyName, String message,
                               String status, long viewTime) {
        this.did = did;
        this.referenceId = did;
        this.gstId = gstId;
        this.gstNumber = gstNumber;
        this.companyName = companyName;
        this.title = companyName;
        this.message = message;
        this.status = status;
        this.readStatus = status;
        this.unread = status;
        this.viewTime = viewTime;
        this.dateTime = viewTime;
    }

    /** A copy with the second names filled in (DatabaseHelper's list readers set the first names only). */
    public CommentNotification withAliases() {
        return new CommentNotification(id, did, gstId, gstNumber, companyName, message, status, viewTime);
    }

    public void setRead(String status) {
        this.status = status;
        this.readStatus = status;
        this.unread = status;
    }
}
