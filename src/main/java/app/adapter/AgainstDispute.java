package app.adapter;

/**
 * Row of the against-dispute list (CommentAdapter). The no-argument constructor is the loading
 * footer. Values read under two names are assigned to both.
 */
public class AgainstDispute {
    public String mobileNo;
    public String dispute;
    public String disputeText;
    public String disputeId;
    public String id;
    public String gstNo;
    public String companyName;
    public String personName;
    public String dTypeName;
    public String dateTime;
    public String status;
    public String commentCount;
    public String totalComment;
    public String totalViews;
    public String createBy = "";

    public AgainstDispute() {

    }

    public AgainstDispute(String mobileNo, String dispute, String did, String gstNo, String companyName, String personName,
                          String disputeTypeName, String damount, String addTime, String status, String commentCount, String viewCount) {
        this.mobileNo = mobileNo;
        this.dispute = dispute;
        this.disputeText = dispute;
        this.disputeId = did;
        this.id = did;
        this.gstNo = gstNo;
        this.companyName = companyName;
        this.personName = personName;
        this.dTypeName = disputeTypeName;
        this.dateTime = addTime;
        this.status = status;
        this.commentCount = commentCount;
        this.totalComment = commentCount;
        this.totalViews = viewCount;
    }
}
