/*
 * Holds a user's mobile number and role text for UserListAdapter rows.
 */
package app.adapter;

public class UserItem {
    public String mobileNo;
    public String userType;

    public UserItem(String registrationId, String mobile , String usertype){
        this.mobileNo = mobile;
        this.userType = usertype;
    }

    public UserItem(){}
}
