package app.adapter;

/**
 * Row of the submitted-dispute lists (GetSubmittedAdapter, SubmittedAdapter). The no-argument
 * constructor is the loading footer. Values read under two names are assigned to both. postedBy
 * ("Posted By" of a submitted row) is the creator, else the submitted list's source.
 */
public class DisputeItem2 {
    public String id;
    public String disputeId;
    public String gstNo;
    public String companyName;
    public String personName;
    public String dTypeName;
    public String dealTypeName;
    public String dateTime;
    public String status;
    public String createdBy;
    public String postedBy;
    public String commentCount;
    public String totalComments;
    public String totalViews;

    public DisputeItem2() {

    }

    public DisputeItem2(String did, String gstNo, String companyName, String personName, String dTypeName, String damount,
                        String addTime, String status, String createBy, String commentCount, String viewCount, String source) {
        this.id = did;
        this.disputeId = did;
        this.gstNo = gstNo;
        this.companyName = companyName;
        this.personName = personName;
        this.dTypeName = dTypeName;
        this.dealTypeName = dTypeName;
        this.dateTime = addTime;
        this.status = status;
        this.createdBy = createBy;
        this.postedBy = createBy.isEmpty() ? source : createBy;
        this.commentCount = commentCount;
        this.totalComments = commentCount;
        this.totalViews = viewCount;
    }
}
