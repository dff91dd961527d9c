package app.adapter;

/**
 * Row of the searched-dispute list (SearchSubmittedAdapter). Values read under two names are
 * assigned to both.
 */
public class DisputeItem {
    public String gstNo;
    public String disputeId;
    public String dealType;
    public String damount;
    public String disputeText;
    public String dateTime;
    public String status;
    public String commentCount;
    public String totalComments;
    public String totalViews;
    public String createdBy = "";

    public DisputeItem() {

    }

    public DisputeItem(String gstNo, String mobileNo, String did, String type, String amount, String dispute, String date,
                       String status, String commentCount, String viewCount) {
        this.gstNo = gstNo;
        this.createdBy = mobileNo;
        this.disputeId = did;
        this.dealType = type;
        this.damount = amount;
        this.disputeText = dispute;
        this.dateTime = date;
        this.status = status;
        this.commentCount = commentCount;
        this.totalComments = commentCount;
        this.totalViews = viewCount;
    }
}
