/*
 * Lists a dispute's attachments in a RecyclerView, whether they are local files or server copies,
 * each row with a preview or type icon, a name and a remove button. The items list, context and
 * activity are static, so all instances share them, and each new adapter starts the list empty.
 * Rows are added through addItem or addAll and taken out through removeItem or clearItems. A
 * remove tap first tells the DisputeItem listener and then drops the row. Rows of type 1 use a
 * progress layout and are not bound, and showProgress decides whether the last row is of that
 * type.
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
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.AppUtils;
import media.image.ImageLoader;
import quadanor.vcredit.Acivity.EditDispute;
import quadanor.vcredit.R;

public class DisputeEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Click handlers call its onRemoveAttachment and onAttachmentClick.
     */
    public DisputeItem editListener;

    public static ArrayList<Attachment> items ;
    public static Context context;
    public static Activity activity;


    /**
     * Read by getItemViewType, and clearItems sets it back to false. While it is true, the last
     * attachment in items is shown as a progress row instead of its details.
     */
    public boolean showProgress = false;

    public DisputeEditAdapter(Context context, Activity activity, DisputeItem editListener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.editListener = editListener;
        this.activity = activity;
    }
    /**
     * The remove and open clicks of an attachment row.
     */
    public interface DisputeItem {
        /**
         * Called with the position from the row's last bind and with the Attachment itself, before
         * the adapter removes that row.
         */
        void onRemoveAttachment(View view, int position, Attachment attachment);

        /**
         * Called with the row's current adapter position, after the tapped view has already been
         * disabled.
         */
        void onAttachmentClick(View view, int position);
    }




    @Override
    public int getItemCount() {
        try {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    // The last row is reported as type 1 while a progress row is shown
    @Override
    public int getItemViewType(int i) {
        try {
            if (i == (items.size() - 1) && showProgress) {
                return 1;
            } else return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mh = null;
        try {
            // The types match getItemViewType: 0 builds a detail row and 1 a progress row. Any
            // other value, or an inflation failure for type 0, returns null.
            switch (viewType) {
                case 0:
                    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                    try {
                        View layout = mInflater.inflate(R.layout.item_editdisputedetail, parent, false);
                        mh = new DetailViewHolder(layout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 1:
                    LayoutInflater mInflater1;
                    mInflater1 = LayoutInflater.from(parent.getContext());
                    View v2 = mInflater1.inflate(R.layout.item_progress, parent, false);
                    mh = new ProgressViewHolder(v2);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mh;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {

            // The attachment is read before the type check, so a progress row still needs an entry
            // in items; only type 0 rows are bound any further.
            final Attachment attachment = items.get(position);
            if (getItemViewType(position) == 0) {
                    final DetailViewHolder tempHolder = (DetailViewHolder) holder;

                    float dp = activity.getResources().getDisplayMetrics().density;

                    tempHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String filepath;
                    String nameh;
                    // A local attachment's name comes from File.getName, a remote one's from the
                    // text after the last slash. For example, files/77/scan.jpg gives scan.jpg,
                    // and a path with no slash gets lastIndexOf -1 and so keeps the whole path.
                    if(attachment.isLocal) {
                        filepath = attachment.path;
                        File file = new File(filepath);
                        tempHolder.nameText.setText(file.getName());
                        nameh = file.getName();
                    }
                    else {
                        filepath = attachment.path;
                        int index = filepath.lastIndexOf('/');
                        nameh = filepath.substring(index + 1, filepath.length());
                        tempHolder.nameText.setText(nameh);
                    }


                    tempHolder.playIcon.setVisibility(View.GONE);
                    tempHolder.documentIcon.setVisibility(View.GONE);
                    tempHolder.imageView.setVisibility(View.VISIBLE);

                    // The type is first read through a file Uri built from the path, for remote
                    // paths too, and then guessed from the path. If both lookups give null,
                    // contains throws, and the catch leaves the row with only the resets above.
                    String mimeType = AppUtils.getMimeType(context,Uri.fromFile(new File(filepath)));
                    if(mimeType ==null)
                        mimeType = AppUtils.getMimeTypeFromName(attachment.path);

                    // Local files show their own image, remote ones their thumbnail
                    if(mimeType.contains("image")) {
                        if(attachment.isLocal)
                            ImageLoader.loadImage(context,attachment.path,tempHolder.imageView);
                        else
                            ImageLoader.loadImage(context,attachment.thumbnail,tempHolder.imageView);
                        tempHolder.playIcon.setVisibility(View.GONE);
                    }
                    else if(mimeType.contains("video")){
                        if(attachment.isLocal)
                            ImageLoader.loadImage(context,attachment.path,tempHolder.imageView);
                        else
                            ImageLoader.loadImage(context,attachment.thumbnail,tempHolder.imageView);
                        tempHolder.playIcon.setVisibility(View.VISIBLE);
                    }
                    else if(mimeType.contains("audio")){

                        // Unlike the image and video cases, audio hides the thumbnail and shows
                        // its icon in the document view, with the play overlay.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_audio);
                        ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);
                        tempHolder.playIcon.setVisibility(View.VISIBLE);
                        tempHolder.documentIcon.setVisibility(View.VISIBLE);
                        tempHolder.imageView.setVisibility(View.GONE);
                    }
                    else {

                        // Application types choose the icon from the name's extension text and
                        // fall back to the report icon; e.g. contract.pdf gives ic_pdf and
                        // archive.zip stays ic_report.
                        if (mimeType.contains("application")) {

                            tempHolder.playIcon.setVisibility(View.GONE);
                            tempHolder.imageView.setVisibility(View.GONE);
                            tempHolder.documentIcon.setVisibility(View.VISIBLE);
                            Drawable defaultDocumentDrawable = context.getResources().getDrawable(R.drawable.ic_report);
                            Drawable drawable = defaultDocumentDrawable;
                            if (nameh.contains(".pdf")) {
                                drawable = context.getResources().getDrawable(R.drawable.ic_pdf);

                            }
                            else if(nameh.contains(".doc") || nameh.contains(".docx")){
                                drawable = context.getResources().getDrawable(R.drawable.ic_doc);
                            }
                            else if(nameh.contains(".ppt") || nameh.contains(".ppt")){
                                drawable = context.getResources().getDrawable(R.drawable.ic_ppt);
                            }
                            else if(nameh.contains(".txt")){
                                drawable = context.getResources().getDrawable(R.drawable.ic_txt);
                            }

                            ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);
                        }
                        else if(mimeType.contains("text")){
                            tempHolder.playIcon.setVisibility(View.GONE);
                            tempHolder.imageView.setVisibility(View.GONE);
                            tempHolder.documentIcon.setVisibility(View.VISIBLE);
                            Drawable defaultDocumentDrawable = context.getResources().getDrawable(R.drawable.ic_report);
                            Drawable drawable = defaultDocumentDrawable;
                            if (nameh.contains(".txt")) {
                                drawable = context.getResources().getDrawable(R.drawable.ic_txt);

                            }

                            ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);
                        }
                        else {
                            // Any other type hides the thumbnail and shows the report icon, and
                            // the play overlay stays hidden from the reset above.
                            tempHolder.imageView.setVisibility(View.GONE);
                            tempHolder.documentIcon.setVisibility(View.VISIBLE);
                            Drawable defaultDocumentDrawable = context.getResources().getDrawable(R.drawable.ic_report);
                            Drawable drawable = defaultDocumentDrawable;
                            ImageLoader.loadDrawable(context, drawable, tempHolder.documentIcon);
                        }

                    }

                    // The listener hears of the removal first, with the bound position. removeItem
                    // then finds the row by its Attachment object, so the removal does not depend
                    // on that position still being current.
                    tempHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ((DisputeItem) editListener).onRemoveAttachment(view, position, attachment);
                            removeItem(attachment);

                        }
                    });

            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Holds the views of one detail row. A tap on the row disables that view before handing it to
     * the listener, so later taps on it are ignored while it stays disabled. This adapter never
     * enables it again, and a recycled holder keeps that state.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText ;
        public ImageView imageView;
        public ImageView removeButton, playIcon, documentIcon;

        public DetailViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvFileNames);
            imageView = itemView.findViewById(R.id.ivImage);
            documentIcon = itemView.findViewById(R.id.ivDocument);
            ContentLoadingProgressBar pbUpload = (ContentLoadingProgressBar)itemView.findViewById(R.id.prg);
            removeButton = itemView.findViewById(R.id.ivRemove);
            playIcon = itemView.findViewById(R.id.ivPlay);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    view.setEnabled(false);
                    ((DisputeItem) editListener).onAttachmentClick(view,getAdapterPosition());

                }
            });

        }
    }

    /**
     * Holds the item_progress layout; nothing is bound to it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {


        public ProgressViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Finds the attachment with indexOf, which uses the Attachment's equals, then removes it and
     * announces the removal. It then asks for the rows from the removed index onward to be
     * rebound, passing the new list size as the count. An attachment that is not in the list is
     * ignored, and the listener is not called here.
     */
    public void removeItem(Attachment entity) {
        try {
            int index = items.indexOf(entity);
            if(index>-1) {
                items.remove(index);
                notifyItemRemoved(index);
                int size = items.size();
                // Rebind the rows after the removed one so their positions are current
                notifyItemRangeChanged(index, size);
            }
        } catch (Exception ex) {
            ex.printStackTrace();;
        }
    }

    /**
     * Removes row 0 until no rows are left. Unlike a remove tap, these removals are not reported
     * to the DisputeItem listener.
     */
    public void clearItems(){
        try {
            showProgress = false;
            while (getItemCount()>0){
                removeItem(items.get(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();;
        }
    }

    /**
     * Appends and announces the insert at the new last index, e.g. position 2 when the list held
     * two items.
     */
    public void addItem(Attachment attachment){
        items.add(attachment);
        notifyItemInserted(items.size() - 1);
    }
    /**
     * Appends one item at a time with one insert notice each, so adding three to a list of two
     * announces positions 2, 3 and 4. A null list throws here, because this method has no catch.
     */
    public void addAll(List<Attachment> att){
        for (Attachment attachment:att){
            items.add(attachment);
            notifyItemInserted(items.size() - 1);
        }

    }
}
