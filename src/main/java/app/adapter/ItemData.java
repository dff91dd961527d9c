/*
 * Plain row data with a label, an image URL and a value; the constructor's message argument is not
 * stored.
 */
package app.adapter;

public class ItemData {
    public String label,imageUrl,value;

    public ItemData() {
    }

    public ItemData(String label, String imageUrl, String message, String value) {
        this.label = label;
        this.imageUrl = imageUrl;
        this.value = value;
    }
}
