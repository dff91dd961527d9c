package app.adapter;

/**
 * A path with a display title. isFolder tells folders from files.
 */
public class FileItem
{
    public boolean isFolder;
    public String path;
    public String title;

    public FileItem(String path, String title, boolean isFolder)
    {
        this.isFolder = isFolder;
        this.path = path;
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
}
