package app.adapter;

/**
 * A tracked GSTIN (TrackGstAdapter).
 */
public class TrackGst {
    public String gstId;
    public String gstNo;
    public String companyName;
    public String personName;

    public TrackGst(String gstId, String gstNo, String companyName, String personName) {
        this.gstId = gstId;
        this.gstNo = gstNo;
        this.companyName = companyName;
        this.personName = personName;
    }
}
