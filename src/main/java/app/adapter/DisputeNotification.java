package app.adapter;

/**
 * A dispute push notification, stored in SQLite by DatabaseHelper and listed by
 * NotificationAdapter. Values read under two names are assigned to both by the constructors.
 */
public class DisputeNotification {
    public int id;
    public String did;
    public String message;
    public String title;
    public String status;
    public String readStatus;
    public long viewTime;
    public long time;

    public DisputeNotification() {

    }

    public DisputeNotification(int id, String did, String message, String status, long viewTime) {
        this(did, message, status, viewTime);
        this.id = id;
    }

    public DisputeNotification(String did, String message, String status, long viewTime) {
        this.did = did;
        this.message = message;
        this.title = message;
        this.status = status;
        this.readStatus = status;
        this.viewTime = viewTime;
        this.time = viewTime;
    }

    /** A copy with the second names filled in (DatabaseHelper's list readers set the first names only). */
    public DisputeNotification withAliases() {
        return new DisputeNotification(id, did, message, status, viewTime);
    }

    public int getId() {
        return id;
    }

    public void setRead(String status) {
        this.status = status;
        this.readStatus = status;
    }
}
