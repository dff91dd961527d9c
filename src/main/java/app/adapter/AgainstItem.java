/*
 * Plain holder of one row's title, company name and person name; the empty constructor leaves all
 * three null.
 */
package app.adapter;

public class AgainstItem {
    public String title;
    public String companyName;
    public String personName;

    public AgainstItem(){

    }

    public AgainstItem(String title, String companyName, String personName) {
        this.title = title;
        this.companyName = companyName;
        this.personName = personName;
    }


}
