package app.adapter;

/**
 * An interest area in a tick list: its display name, its id, and whether it is ticked.
 */
public class FileItem
{
    public boolean checked;
    public String name;
    public String id;

    public FileItem(String name, String id, boolean checked)
    {
        this.checked = checked;
        this.name = name;
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
