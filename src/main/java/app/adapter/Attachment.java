package app.adapter;

/**
 * An attachment of a dispute: a server URL or a file picked on the device. The no-argument
 * constructor is the progress row.
 */
public class Attachment {
    public String id;
    public String path;
    public String url;
    public String thumbnail;
    public boolean isLocal;

    public Attachment() {

    }

    public Attachment(String id, String path, String thumbnail, boolean isLocal) {
        this.id = id;
        this.path = path;
        this.url = path;
        this.thumbnail = thumbnail;
        this.isLocal = isLocal;
    }
}
