/*
 * Backs a RecyclerView of dispute attachments held in one static list that every instance reads
 * and each constructor replaces. Binding takes the file name from the path and looks up a mime
 * type through AppUtils. From that type and the name's extension it picks a thumbnail, play
 * overlay or document icon. The progress row is a blank Attachment that showProgress appends while
 * setting showingProgress, so getItemViewType reports the last position as type 1. removeProgress
 * or clearAttachments clears the flag again. A row tap disables that row and passes its adapter
 * position to the AttachmentClickListener.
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

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.image.ImageLoader;

import app.utils.AppUtils;

import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.R;

/**
 * Shows dispute attachments with a preview chosen by file type, plus an optional trailing progress
 * row. The list is static, so a new adapter resets the shared list that EditDispute reads.
 */
public class DisputeAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every instance reads this one list, but the add, remove and clear methods below notify only
     * the adapter they are called on.
     */
    public static ArrayList<Attachment> attachments;
    public Context context;
    public Activity activity;
    /**
     * Marks the last entry as the progress row for getItemViewType; showProgress sets it, and
     * removeProgress and clearAttachments reset it.
     */
    public boolean showingProgress = false;
    public AttachmentClickListener listener;

    public DisputeAttachmentAdapter(Context context, Activity activity, AttachmentClickListener listener) {
        new ArrayList<>();
        this.context = context;
        this.activity = activity;
        this.attachments = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        try {
            if (attachments != null) {
                return attachments.size();
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Type 0 inflates an attachment row and type 1 a progress row. Any other type, or a
            // failed inflation, prints the exception and returns null.
            switch (viewType) {
                case 0:
                    try {
                        View view = layoutInflater.inflate(R.layout.item_getdisputedetail, parent, false);
                        holder = new AttachmentHolder(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    View view = layoutInflater.inflate(R.layout.item_progress, parent, false);
                    holder = new ProgressHolder(view);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The entry is read before the type check, so the progress entry is fetched as well,
            // but nothing is bound for it.
            Attachment attachment = attachments.get(position);
            if (getItemViewType(position) == 0) {
                AttachmentHolder attachmentHolder = (AttachmentHolder) holder;
                float scale = activity.getResources().getDisplayMetrics().density;

                attachmentHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                final String path = attachment.path;
                // Keeps the text after the last slash, so "uploads/case/bill.pdf" gives
                // "bill.pdf". A path with no slash makes lastIndexOf return -1, so the whole path
                // is used. A null path throws here, and the catch below abandons the rest of the
                // binding.
                final String name = path.substring(path.lastIndexOf('/') + 1, path.length());
                String mime_type;
                // Reused holders may still show the play or document icon from an earlier row, so
                // both are hidden before the type branches show what they need.
                attachmentHolder.playView.setVisibility(View.GONE);
                attachmentHolder.documentView.setVisibility(View.GONE);

                String absPath = path;

                // a locally saved copy of the file is preferred for finding its mime type
                if (AppUtils.hasLocalCopy(name))
                    absPath = AppUtils.getLocalPath(name);

                // Type is looked up from the local copy when there is one. If that yields null,
                // the lookup falls back to the path. If both are null, the type is treated as
                // unknown and the row shows the generic document icon.
                mime_type = AppUtils.getMimeType(context, Uri.fromFile(new File(absPath)));
                if (mime_type == null)
                    mime_type = AppUtils.getMimeTypeFromPath(attachment.path);
                if (mime_type == null)
                    mime_type = "";
                // Branches test substrings in this order: image, video, audio, then the name for
                // ".pdf", then application and text. For "video/mp4" only the second branch runs.
                // Both media branches load the preview from attachment.url, not from the local
                // path used for the type lookup.
                if (mime_type.contains("image")) {
                    ImageLoader.loadImage(context, attachment.url, attachmentHolder.imageView);
                    attachmentHolder.playView.setVisibility(View.GONE);
                } else if (mime_type.contains("video")) {
                    ImageLoader.loadImage(context, attachment.url, attachmentHolder.imageView);
                    attachmentHolder.playView.setVisibility(View.VISIBLE);
                } else if (mime_type.contains("audio")) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_audio);
                    ImageLoader.loadDrawable(context, drawable, attachmentHolder.documentView);
                    attachmentHolder.imageView.setVisibility(View.VISIBLE);
                    attachmentHolder.documentView.setVisibility(View.VISIBLE);
                    attachmentHolder.playView.setVisibility(View.VISIBLE);
                } else if (name.contains(".pdf")) {
                    attachmentHolder.playView.setVisibility(View.GONE);
                    attachmentHolder.imageView.setVisibility(View.VISIBLE);
                    attachmentHolder.documentView.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_report);
                    if (name.contains(".pdf"))
                        drawable = context.getResources().getDrawable(R.drawable.ic_pdf);
                    ImageLoader.loadDrawable(context, drawable, attachmentHolder.documentView);
                } else if (mime_type.contains("application")) {
                    attachmentHolder.playView.setVisibility(View.GONE);
                    attachmentHolder.imageView.setVisibility(View.VISIBLE);
                    attachmentHolder.documentView.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_report);
                    // The extension picks the icon, with the generic report icon as fallback.
                    // "plan.docx" matches ".doc" and shows the doc icon, "deck.ppt" shows the
                    // slides icon, "a.txt" the text icon, and "data.xls" keeps the report icon.
                    if (name.contains(".pdf"))
                        drawable = context.getResources().getDrawable(R.drawable.ic_pdf);
                    else if (name.contains(".doc") || name.contains(".docx"))
                        drawable = context.getResources().getDrawable(R.drawable.ic_doc);
                    else if (name.contains(".ppt") || name.contains(".ppt"))
                        drawable = context.getResources().getDrawable(R.drawable.ic_ppt);
                    else if (name.contains(".txt"))
                        drawable = context.getResources().getDrawable(R.drawable.ic_txt);
                    ImageLoader.loadDrawable(context, drawable, attachmentHolder.documentView);
                } else if (mime_type.contains("text")) {
                    attachmentHolder.playView.setVisibility(View.GONE);
                    attachmentHolder.imageView.setVisibility(View.VISIBLE);
                    attachmentHolder.documentView.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_report);
                    if (name.contains(".txt"))
                        drawable = context.getResources().getDrawable(R.drawable.ic_txt);
                    ImageLoader.loadDrawable(context, drawable, attachmentHolder.documentView);
                } else {
                    // Unknown or empty types, such as the "" set above, show the generic report
                    // icon, and the play overlay stays hidden from the reset.
                    attachmentHolder.imageView.setVisibility(View.VISIBLE);
                    attachmentHolder.documentView.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_report);
                    ImageLoader.loadDrawable(context, drawable, attachmentHolder.documentView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // while loading, the last row is a progress row
    @Override
    public int getItemViewType(int position) {
        try {
            // Example: three attachments plus the progress entry give size 4, so position 3
            // returns 1 while showingProgress is true and 0 once it is cleared. A null list throws
            // here and falls through to 0.
            if (position == attachments.size() - 1 && showingProgress) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public class AttachmentHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView documentView;
        public ImageView playView;

        public AttachmentHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            documentView = itemView.findViewById(R.id.ivDocument);
            ContentLoadingProgressBar prg = itemView.findViewById(R.id.prg);
            playView = itemView.findViewById(R.id.ivPlay);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is disabled before the listener runs, which blocks repeat
                    // taps on it; no method in this adapter enables it again.
                    v.setEnabled(false);
                    // The position is read at tap time, so it reflects earlier insertions and
                    // removals. It may be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed, and the listener receives that value as is.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Appends after the current last entry, which is the progress entry while the progress row is
     * shown. Each insertion is notified separately, so two existing entries plus three new ones
     * notify positions 2, 3 and 4.
     */
    public void addAttachments(List<Attachment> itemsList) {
        for (Attachment item : itemsList) {
            attachments.add(item);
            notifyItemInserted(attachments.size() - 1);
        }
    }

    public void clearAttachments() {
        try {
            showingProgress = false;
            while (getItemCount() > 0) {
                Attachment item = attachments.get(0);
                try {
                    // indexOf finds the first equal entry, which is index 0 here. Each pass
                    // removes and notifies the head until getItemCount reaches zero.
                    int i = attachments.indexOf(item);
                    if (i > -1) {
                        attachments.remove(i);
                        notifyItemRemoved(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        try {
            // The flag is set before the insert, so the new last position is already typed as
            // progress when RecyclerView binds it.
            showingProgress = true;
            Attachment item = new Attachment();
            attachments.add(item);
            notifyItemInserted(attachments.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeProgress() {
        try {
            // The flag is cleared before the removal, and the last entry is removed whatever it
            // holds. On an empty list get(-1) throws, and only the flag change remains.
            showingProgress = false;
            int i = attachments.size() - 1;
            Attachment item = attachments.get(i);
            if (item != null) {
                attachments.remove(i);
                notifyItemRemoved(i);
                int size = attachments.size();
                notifyItemRangeChanged(i, size, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AttachmentClickListener {
        void onItemClick(View v, int position);
    }
}
