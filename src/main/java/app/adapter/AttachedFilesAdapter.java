/*
 * Shows a list of picked local files in a RecyclerView, each row with a thumbnail or type icon,
 * the file name and a remove button. The file list, context and activity are static, so every
 * instance shares them, and each new adapter replaces the list with an empty one. Files enter
 * through addFile and leave through removeFile or clearFiles. Removal also drops the same index
 * from AddDispute.uploadedFiles and tells the live AddDispute screen to forget the file's name and
 * thumbnail, so that list must stay in the same order as this one. Row taps go to the
 * ItemClickListener given at construction.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.AppUtils;
import media.image.ImageLoader;
import quadanor.vcredit.Acivity.AddDispute;
import quadanor.vcredit.R;

public class AttachedFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps on a row's main layout, with the row's adapter position at the moment of the
     * tap.
     */
    public ItemClickListener clickListener;
    public static List<File> files;
    public static Context context;
    public static Activity activity;

    /**
     * Read only by getItemViewType, and clearFiles sets it back to false. onCreateViewHolder
     * inflates item_files whatever type is reported, so this flag does not change how a row looks
     * here.
     */
    public boolean showProgress = false;

    public AttachedFilesAdapter(Context context, Activity activity, ItemClickListener itemClickListener) {
        this.context = context;
        files = new ArrayList<>();
        this.clickListener = itemClickListener;
        this.activity = activity;
    }

    /**
     * Finds the row with indexOf, which uses File.equals and so compares paths; a different File
     * object with the same path also matches. When it is found, the list entry, the RecyclerView
     * row and the entry at the same index of AddDispute.uploadedFiles are removed, in that order.
     * The name and thumbnail cleanup on AddDispute.instance runs even when the file was not in the
     * list.
     */
    public void removeFile(File file){
        try {
            int index = files.indexOf(file);
            if (index>-1) {
                files.remove(index);
                notifyItemRemoved(index);
                AddDispute.uploadedFiles.remove(index);
            }
            if(AddDispute.instance!=null) {
                AddDispute.instance.removeFileName(file.getName());
                AddDispute.instance.removeThumbnail(file.getName());
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Removes row 0 through removeFile until no rows are left, so AddDispute is updated for each
     * file as well. A list of three files takes three removeFile calls, each at index 0.
     */
    public void clearFiles(){
        try {
            showProgress = false;
            while (getItemCount()>0){
                removeFile(files.get(0));
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Implemented by the caller. It receives the tapped view and getAdapterPosition, which is
     * RecyclerView.NO_POSITION (-1) when the row no longer has a position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int adapterPosition);
    }

    @Override
    public int getItemCount() {
        try {
            // A null list counts as zero rows.
            return files == null ? 0 : files.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Appends to the end and announces the insert at the last index. Both branches give
     * files.size() - 1, e.g. position 0 for the first file and 2 for the third. There is no
     * duplicate check, so the same file can be listed twice, and removeFile then takes out the
     * first match.
     */
    public void addFile(File file){
        try {
            files.add(file);
            if(files.size()>1)
                notifyItemInserted(files.size()-1);
            else
                notifyItemInserted(0);
        }catch (Exception ex){ex.printStackTrace();}
    }

    // The last row is reported as type 1 while a progress row is shown
    @Override
    public int getItemViewType(int i) {
        try {
            if (i == (files.size() - 1) && showProgress) {
                return 1;
            } else return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null if inflation throws, since both catches only print the exception.
        FileViewHolder mh = null;
        try {
                    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                    try {
                        View layout = mInflater.inflate(R.layout.item_files, parent, false);
                        mh = new FileViewHolder(layout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mh;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {

            // Every holder is a FileViewHolder, because onCreateViewHolder builds no other kind.
            FileViewHolder tempHolder = (FileViewHolder)holder;
            final File file = files.get(position);
            float dp = activity.getResources().getDisplayMetrics().density;

            tempHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String filepath = file.getAbsolutePath();

            // Holders are recycled, so the overlay icons are hidden and the thumbnail shown first,
            // and each branch changes only what it needs.
            tempHolder.playIcon.setVisibility(View.GONE);
            tempHolder.documentIcon.setVisibility(View.GONE);
            tempHolder.imageView.setVisibility(View.VISIBLE);

            // The type is read from the file's Uri first and, when that gives null, guessed from
            // the file name. The checks below use contains, so image/png matches "image". If both
            // lookups give null, the contains call throws, and the catch leaves the row with only
            // the resets above applied.
            String mimeType = AppUtils.getMimeType(context,Uri.fromFile(file));
            if(mimeType ==null)
                mimeType = AppUtils.getMimeTypeFromName(file.getName());

            // Images and videos both load the file itself into the thumbnail; only video shows the
            // play overlay.
            if(mimeType.contains("image")) {

                ImageLoader.loadImage(context,filepath,tempHolder.imageView);
                tempHolder.playIcon.setVisibility(View.GONE);
            }
            else if(mimeType.contains("video")){
                ImageLoader.loadImage(context,filepath,tempHolder.imageView);
                tempHolder.playIcon.setVisibility(View.VISIBLE);
            }
            else if(mimeType.contains("audio")){

                // Audio has no picture, so the audio icon is loaded into the thumbnail view and
                // the play overlay is shown over it.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_audio);
                ImageLoader.loadDrawable(context, drawable, tempHolder.imageView);
                tempHolder.playIcon.setVisibility(View.VISIBLE);
                tempHolder.documentIcon.setVisibility(View.GONE);
                tempHolder.imageView.setVisibility(View.VISIBLE);
            }
            else {

                // Any name containing .pdf gets the PDF icon before the application or text checks
                // run, e.g. scan.pdf whose type came back as application/octet-stream.
                if (file.getName().contains(".pdf")) {

                    tempHolder.playIcon.setVisibility(View.GONE);
                    tempHolder.imageView.setVisibility(View.GONE);
                    tempHolder.documentIcon.setVisibility(View.VISIBLE);
                    Drawable defaultDocumentDrawable = context.getResources().getDrawable(R.drawable.ic_report);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_pdf);
                    ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);

                }
                else if(mimeType.contains("application")){

                    tempHolder.playIcon.setVisibility(View.GONE);
                    tempHolder.imageView.setVisibility(View.GONE);
                    tempHolder.documentIcon.setVisibility(View.VISIBLE);
                    // Other application types pick an icon from the path's extension text and fall
                    // back to the report icon. For example, /sdcard/notes.doc gives ic_doc and
                    // /sdcard/data.zip keeps ic_report.
                    Drawable defaultDocumentDrawable = context.getResources().getDrawable(R.drawable.ic_report);
                    Drawable drawable = defaultDocumentDrawable;
                    if (filepath.contains(".pdf")) {
                        drawable = context.getResources().getDrawable(R.drawable.ic_pdf);

                    }
                    else if(filepath.contains(".doc") || filepath.contains(".docx")){
                        drawable = context.getResources().getDrawable(R.drawable.ic_doc);
                    }
                    else if(filepath.contains(".ppt") || filepath.contains(".ppt")){
                        drawable = context.getResources().getDrawable(R.drawable.ic_ppt);
                    }
                    else if(filepath.contains(".txt")){
                        drawable = context.getResources().getDrawable(R.drawable.ic_txt);
                    }
                    ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);
                }
                else if(mimeType.contains("text")){

                    tempHolder.playIcon.setVisibility(View.GONE);
                    tempHolder.imageView.setVisibility(View.GONE);
                    tempHolder.documentIcon.setVisibility(View.VISIBLE);
                    // Text types show the txt icon only when the path contains .txt; e.g. data.csv
                    // typed text/csv keeps the report icon.
                    Drawable defaultDocumentDrawable = context.getResources().getDrawable(R.drawable.ic_report);
                    Drawable drawable = defaultDocumentDrawable;
                    if (filepath.contains(".txt")) {
                        drawable = context.getResources().getDrawable(R.drawable.ic_txt);

                    }

                    ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);
                }
                else {
                    // For any other type the thumbnail view stays visible beside the report icon,
                    // whereas the document branches above hide it.
                    tempHolder.imageView.setVisibility(View.VISIBLE);
                    tempHolder.documentIcon.setVisibility(View.VISIBLE);
                    Drawable defaultDocumentDrawable = context.getResources().getDrawable(R.drawable.ic_report);
                    Drawable drawable = defaultDocumentDrawable;
                    ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);
                }
            }
            // The click removes the File captured at bind time, not a position, so it still finds
            // the right row after earlier rows have been removed.
            tempHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeFile(file);
                }
            });
            tempHolder.nameText.setText(file.getName());
            // A TextView needs the selected state before a marquee ellipsize will scroll a long
            // name.
            tempHolder.nameText.setSelected(true);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once per holder and sends taps on mainLayout to clickListener,
     * together with the holder's current adapter position.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText ;
        public ImageView imageView;
        public ImageView removeButton, playIcon, documentIcon;
        public RelativeLayout mainLayout ;

        public FileViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.mainlayout);
            nameText = itemView.findViewById(R.id.tvFileNames);
            imageView = itemView.findViewById(R.id.ivImage);
            removeButton = itemView.findViewById(R.id.ivRemove);
            documentIcon = itemView.findViewById(R.id.ivDocument);
            playIcon = itemView.findViewById(R.id.ivPlay);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view,getAdapterPosition());
                }
            });

        }
    }


}
