/*
 * Holds a mutable record of a contact or document entry. It has text fields for the name,
 * category, vendor, address, contact numbers and tax identifiers, plus status, timestamps,
 * optional files and free text. Either constructor fills it, or callers set the public fields
 * directly. The getters return fields unchanged, except getTime, which cuts a part out of status.
 */
package app.adapter;

import java.io.File;

public class DetailRecord {

    /**
     * phone, state and country start as empty strings while the other fields here start null, so a
     * default-built record gives "" only for those three.
     */
    public String title,category,vendor,address,phone="",email,website,city,state="",gstin,country="",pincode,fax,pan,landline,mobile,status;
    /**
     * Neither constructor sets note, so it stays empty until setNote or a direct write.
     */
    public String reference="",note="",subtitle="",description="";
    public String created,modified;
    public File file,thumbnail;
    public boolean deleted;
    public long timestamp;

    /**
     * Leaves every field at its declared default, for callers that set fields one by one.
     */
    public DetailRecord (){

    }

    /**
     * Takes the two files but no subtitle, description, created or modified, so those keep their
     * defaults: empty strings for subtitle and description, and null for the two date strings.
     */
    public DetailRecord(String title, String category, String vendor, String address, String status, String country, String state, String phone, long timestamp, String reference, File file, File thumbnail, String city, String website, String pincode, String fax, String mobile, String landline, String gstin, String email, String pan) {
        this.title = title;
        this.category = category;
        this.vendor = vendor;
        this.address = address;
        this.status=status;
        this.country = country;
        this.state = state;
        this.phone = phone;
        this.deleted = deleted;
        this.timestamp = timestamp;
        this.reference = reference;
        this.file = file;
        this.thumbnail = thumbnail;
        this.city = city;
        this.website = website;
        this.pincode = pincode;
        this.fax = fax;
        this.mobile = mobile;
        this.landline = landline;
        this.gstin = gstin;
        this.email = email;
        this.pan = pan;

    }

    /**
     * Takes the deleted flag, subtitle, description and the created and modified strings but no
     * files, so file and thumbnail stay null.
     */
    public DetailRecord(String title, String category, String vendor, String address, String status, String country, String state, String phone, boolean deleted, long timestamp,String subtitle,String description, String reference, String created, String modified, String city, String website, String pincode, String fax, String mobile, String landline, String gstin, String email, String pan) {
        this.title = title;
        this.category = category;
        this.vendor = vendor;
        this.address = address;
        this.status=status;
        this.country = country;
        this.state = state;
        this.phone = phone;
        this.deleted = deleted;
        this.timestamp = timestamp;
        this.subtitle=subtitle;
        this.description=description;
        this.reference = reference;
        this.created = created;
        this.modified = modified;
        this.city = city;
        this.website = website;
        this.pincode = pincode;
        this.fax = fax;
        this.mobile = mobile;
        this.landline = landline;
        this.gstin = gstin;
        this.email = email;
        this.pan = pan;


    }

    public String getStatus() {
        return status;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getCreated() {
        return created;

    }
    public String getAddress() {
        return address;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getNote() {
        return note;
    }
    public String getDescription() {
        return description;
    }

    public File getFile() {
        return file;
    }

    public String getReference() {
        return reference;
    }

    public String getTitle() {
        return title;
    }
    public String getVendor() {
        return vendor;
    }
    public String getState() {
        return state;
    }
    public String getEmail() {
        return email;
    }
    public String getWebsite() {
        return website;
    }
    public String getCity() {
        return city;
    }
    public String getGstin() {
        return gstin;
    }
    public String getPincode() {
        return pincode;
    }
    public String getFax() {
        return fax;
    }
    public String getPan() {
        return pan;
    }
    public String getLandline() {
        return landline;
    }
    public String getMobile() {
        return mobile;
    }
    public String getCountry() {
        return country;
    }

    public String getModified() {
        return modified;
    }

    public File getThumbnail() {
        return thumbnail;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Time part (HH:mm) of status, the "dd-MM-yy HH:mm" add time.
     */
    public String getTime() {
        // Returns the text after the last space, so "A B 09:15" gives "09:15". With no space,
        // lastIndexOf gives -1, the start index becomes 0 and the whole string comes back. A null
        // status throws.
        return status.substring(status.lastIndexOf(' ') + 1);
    }

    /**
     * Mobile number of the quoted comment's author (fax by constructor position).
     */
    public String getReplyMobileNo() {
        return fax;
    }

    /**
     * Source type code (A, AG, T, C) of the quoted comment's author (mobile by constructor position).
     */
    public String getReplyAddedBy() {
        return mobile;
    }
}
