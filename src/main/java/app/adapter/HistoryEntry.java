package app.adapter;

import java.util.Date;

/**
 * A saved GSTIN search (SearchHistoryAdapter). Values read under two names are assigned to both.
 */
public class HistoryEntry {
    public Date date;
    public String gstNo;
    public String gst;
    public String companyName;
    public String company;
    public String personName;
    public String person;

    public HistoryEntry(Date date, String gstNo, String companyName, String personName) {
        this.date = date;
        this.gstNo = gstNo;
        this.gst = gstNo;
        this.companyName = companyName;
        this.company = companyName;
        this.personName = personName;
        this.person = personName;
    }
}
