package app.adapter;

/**
 * A support-chat message (HelpCommentAdapter). addTime has the form "dd-MM-yy HH:mm"; time is its
 * time part. The no-argument constructor is the progress row.
 */
public class HelpMessage {
    public String date;
    public String mobile;
    public String detail;
    public String addTime;
    public String time;
    public String side;
    public String status;
    public long timestamp;

    public HelpMessage() {

    }

    public HelpMessage(String dateHeader, String scid, String mobileNo, String detail, String addTime, String side,
                       String status, long timestamp) {
        this.date = dateHeader;
        this.mobile = mobileNo;
        this.detail = detail;
        this.addTime = addTime;
        this.time = addTime.substring(addTime.indexOf(' ') + 1);
        this.side = side;
        this.status = status;
        this.timestamp = timestamp;
    }
}
