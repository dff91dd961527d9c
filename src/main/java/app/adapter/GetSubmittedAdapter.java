/*
 * Feeds a RecyclerView from a list of DisputeItem2 rows. Each row is drawn as a dispute card,
 * except the final row while showingProgress is set, which is drawn as a loading row. Callers page
 * data in with addItems, bracket a fetch with showProgress and removeLastItem, and reset with
 * clearItems; getItemViewType reads the flag and the list size that these keep in step. Binding
 * picks an eye icon from the DatabaseHelper's record of viewed disputes, and the card's three
 * click areas pass the bind-time position to the listener. items and context are static, so all
 * instances share them and each new adapter replaces both.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;

import app.utils.AppUtils;

import quadanor.vcredit.R;

/**
 * Adapter for submitted disputes, with an optional progress row at the end. The listener passed in
 * is a GetSubmittedListener, whose methods the click handlers call.
 */
public class GetSubmittedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static: shared by every instance of this adapter and reset to an empty list by each
     * constructor call, so creating a second adapter also replaces the list the first one reads.
     */
    public static List<DisputeItem2> items;
    /**
     * True only between showProgress and removeLastItem or clearItems; while true, getItemViewType
     * treats the last element as the loading row.
     */
    public boolean showingProgress = false;
    public static Context context;
    /**
     * Local store queried during every card bind to choose which eye icon the card shows.
     */
    public DatabaseHelper presenter;
    public GetSubmittedListener listener;
    public interface GetSubmittedListener{
        void onItemClick(View view, int position);
        void onCommentClick(View view, int position);
        void onReportClick(View view, int position);
    }


    /**
     * Looks up the card's views once per inflated layout, so each bind only sets text, visibility,
     * icons and listeners.
     */
    public class GetSubmittedHolder extends RecyclerView.ViewHolder {
        public TextView gstNo;
        public TextView totalViews, totalComments;
        public LinearLayout commentLayout;
        public LinearLayout reportLayout;
        public LinearLayout mainLayout;
        public TextView companyName;
        public TextView personName;
        public TextView statusText;
        public TextView createdBy;
        public TextView dealTypeName;
        public TextView dateTime;
        public ImageView moreIcon;
        public GetSubmittedHolder(@NonNull View itemView) {
            super(itemView);
            commentLayout = itemView.findViewById(R.id.llComment);
            mainLayout = itemView.findViewById(R.id.llMain);
            reportLayout = itemView.findViewById(R.id.llReport);
            createdBy = itemView.findViewById(R.id.tvCreateBy);
            statusText = itemView.findViewById(R.id.tvStatus);
            gstNo = itemView.findViewById(R.id.tvGstNo);
            companyName = itemView.findViewById(R.id.tvCompanyname);
            TextView amountText = itemView.findViewById(R.id.tvAmount);
            dealTypeName = itemView.findViewById(R.id.tvDTypeName);
            personName = itemView.findViewById(R.id.tvPersonname);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            totalViews = itemView.findViewById(R.id.tvTotalViews);
            totalComments = itemView.findViewById(R.id.tvTotalComment);
            moreIcon = itemView.findViewById(R.id.ivMore);
        }

    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View v) {
            super(v);
        }
    }

    /**
     * viewType 0 builds a card holder and 1 a loading holder; any other value, or a failed
     * inflate, leaves the result null because exceptions are only printed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0:
                    try {
                        View v1 = inflater.inflate(R.layout.item_home_getsubmitted, parent, false);
                        viewHolder = new GetSubmittedHolder(v1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new ProgressHolder(v2);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // The element is read before the type check, so the progress placeholder is fetched
            // too; an index past the end throws and the outer catch skips the whole bind.
            final DisputeItem2 item = items.get(position);

            switch (getItemViewType(position)) {
                case 0:
                    final GetSubmittedHolder userVh = (GetSubmittedHolder) holder;

                    // disputes already viewed get the plain eye icon
                    if (presenter!=null && presenter.getDisputeViews().size()!=0) {
                        // Only reached when the view table has entries; a non-null record for this
                        // dispute id selects the plain icon, otherwise the coloured one.
                        if (presenter.getDisputeViewByDid(item.disputeId)!=null){
                            userVh.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_eye));
                        }else{
                            userVh.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_eye_colorprimary));
                        }
                    }else{
                        userVh.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_eye_colorprimary));
                    }
                    userVh.gstNo.setText(item.gstNo);
                    // The text "null", in any letter case, hides the view instead of showing that
                    // word; a real null field throws here, and the outer catch abandons the rest
                    // of the bind, so no listeners are attached.
                    if (!item.companyName.equalsIgnoreCase("null")){
                        userVh.companyName.setVisibility(View.VISIBLE);
                        userVh.companyName.setText(item.companyName);
                    }else{
                        userVh.companyName.setVisibility(View.GONE);
                    }
                    if (!item.personName.equalsIgnoreCase("null")) {
                        userVh.personName.setVisibility(View.VISIBLE);
                        userVh.personName.setText(item.personName);
                    }else{
                        userVh.personName.setVisibility(View.GONE);
                    }
                    // Only "open" and "resolved", in any letter case, set a background; other
                    // statuses leave whatever background the reused view already has.
                    if (item.status.equalsIgnoreCase("open")){
                        userVh.statusText.setBackground(context.getResources().getDrawable(R.drawable.round_background));
                    }else if (item.status.equalsIgnoreCase("resolved")){
                        userVh.statusText.setBackground(context.getResources().getDrawable(R.drawable.round_background_green));
                    }
                    userVh.createdBy.setText(item.createdBy);
                    userVh.dealTypeName.setText(item.dealTypeName);
                    userVh.statusText.setText(item.status);
                    userVh.dateTime.setText(item.dateTime);
                    userVh.dealTypeName.setText(item.dealTypeName);
                    userVh.totalComments.setText(item.totalComments);
                    userVh.totalViews.setText(item.totalViews);
                    // Listeners are re-attached on every bind and capture this bind's position,
                    // not the holder's current one.
                    userVh.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabled before the callback so repeated taps do not fire it again;
                            // nothing in this adapter re-enables the view.
                            view.setEnabled(false);
                            // The creator is written to shared AppUtils state before onItemClick,
                            // so it is already in place when the listener runs.
                            AppUtils.selectedCreator = item.createdBy;
                            listener.onItemClick(view,position);
                        }
                    });
                    userVh.commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setEnabled(false);
                            listener.onCommentClick(view,position);
                        }
                    });
                    userVh.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unlike the row and comment areas, the report area stays enabled
                            // after a tap.
                            listener.onReportClick(view,position);
                        }
                    });
                break;
                case 1:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * activity is not kept; context is stored in the static field and also handed to the
     * DatabaseHelper.
     */
    public GetSubmittedAdapter(Context context, Activity activity, GetSubmittedListener getSubmittedListener) {
        this.listener = getSubmittedListener;
        this.context = context;
        items = new ArrayList<>();
        presenter = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        try {
            // Null-safe count; while progress is shown it includes the placeholder row.
            return items != null ? items.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // the last row is the loading indicator while progress is shown
            if (position == items.size() - 1 && showingProgress)
                return 1;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Appends one element at a time with one insert notice each, so three items give notices at
     * the next three positions. While the loading row is shown, call removeLastItem first, because
     * getItemViewType treats whichever element is last as the loading row.
     */
    public void addItems(List<DisputeItem2> items) {
        for (DisputeItem2 item : items) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    /**
     * Appends an empty DisputeItem2 as the placeholder and sets the flag, so getItemViewType
     * reports type 1 for it and the bind draws nothing into it.
     */
    public void showProgress() {
        try {
            showingProgress = true;
            DisputeItem2 progress = new DisputeItem2();
            items.add(progress);
            notifyItemInserted(items.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the last element whether or not it is the placeholder. With 6 rows, pos is 5, and
     * after removal the range notice gets start 5 and count 5. On an empty list getItem(-1) throws
     * and is caught, with the flag already cleared.
     */
    public void removeLastItem() {
        try {
            showingProgress = false;

            int pos = items.size() - 1;
            DisputeItem2 item = getItem(pos);

            if (item != null) {
                items.remove(pos);
                notifyItemRemoved(pos);
                int itemCount = items.size();
                notifyItemRangeChanged(pos, itemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the head element one at a time with a removal notice each, so 4 rows give 4 notices.
     * indexOf matches by equals, so for the head itself pos is 0 under a normal equals.
     */
    public void clearItems() {
        try {
            showingProgress = false;
            while (getItemCount() > 0) {
                int index = 0;
                DisputeItem2 item = getItem(index);
                try {
                    int pos = items.indexOf(item);
                    if (pos > -1) {
                        items.remove(pos);
                        notifyItemRemoved(pos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the element in place and redraws only that row; an index outside the list throws to
     * the caller, as nothing here catches it.
     */
    public void updateItem(int index, DisputeItem2 i){
        items.set(index, i);
        notifyItemChanged(index);
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list, including -1.
     */
    public DisputeItem2 getItem(int pos) {
        return items.get(pos);
    }
}
