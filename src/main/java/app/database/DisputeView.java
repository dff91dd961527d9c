/*
 * Holds the did and viewtime text of one disputeview row in public fields, filled by
 * DatabaseHelper.
 */
package app.database;

public class DisputeView {
    public String did, viewTime;

    public DisputeView(){

    }
    public DisputeView(int id, String did, String viewTime){
        this.did=did;
        this.viewTime=viewTime;
    }
    public DisputeView(String did, String viewTime) {
        this.did=did;
        this.viewTime=viewTime;
    }
}
