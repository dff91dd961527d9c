/*
 * Holds one file-status row's report type, date text and month text, shown as text by
 * FileStatusAdapter.
 */
package app.adapter;

public class FileStatus {

    public String reportType;
    public String date;
    public String month;

    public FileStatus(){}
    public FileStatus(String monthint, String month,String fileName, String reportType) {
        this.date = monthint;
        this.month = month;
        this.reportType = reportType;
    }




}
