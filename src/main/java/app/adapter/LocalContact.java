/*
 * Holds one contact's name, mobile number and selection flag, and ContactAdapter changes selected
 * in place.
 */
package app.adapter;

public class LocalContact {
    public  boolean selected;
    public  String name;
    public  String mobile;

    public LocalContact(String name, String mobile, boolean selected) {
        this.selected = selected;
        this.name = name;
        this.mobile = mobile;
    }
}
