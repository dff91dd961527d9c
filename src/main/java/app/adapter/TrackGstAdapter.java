/*
 * Shows TrackGst entries with number, company and person name, and passes row taps and remove-icon
 * taps to TrackGstActionListener. The items list is static, so all instances share one list, and
 * each constructor call resets it to empty. Callers add rows with addItems and take them out with
 * removeItem or clear. The adapter only changes the list and notifies RecyclerView, and what a
 * remove tap does is left to the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quadanor.vcredit.R;

public class TrackGstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and static, so code outside the adapter can read or replace it, and getItemCount
     * treats null as empty.
     */
    public static List<TrackGst> items;

    //interface/listener for click events
    public TrackGstActionListener listener;

    //contructor for get the view and update list
    public TrackGstAdapter(Context mContext, TrackGstActionListener listener) {
        new ArrayList<>();
        // The click handlers call this listener's onItemClick and onRemoveClick.
        this.listener = listener;
        items = new ArrayList<>();
    }

    // set the  binding data for recyclerview item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final TrackGst item = items.get(position);
            final TrackGstHolder viewHolder = (TrackGstHolder) holder;

            viewHolder.gstNo.setText(item.gstNo);
            viewHolder.companyName.setText(item.companyName);
            viewHolder.personName.setText(item.personName);

            // onclick event for view the item
            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because removeItem announces only the
                    // removed row, so rows below it are not rebound and their bind-time positions
                    // would no longer match. getAdapterPosition can return
                    // RecyclerView.NO_POSITION (-1) while the holder is being removed, and that
                    // value is passed on as it is.
                    listener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });
            // onclick event for delete icon
            viewHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemoveClick(v, viewHolder.getAdapterPosition());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returned as null if inflating item_gettrackgst or building the holder throws.
        TrackGstHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            try {
                View v = inflater.inflate(R.layout.item_gettrackgst, parent, false);
                viewHolder = new TrackGstHolder(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return viewHolder;
    }

    //Add items in array list
    public void addItems(List<TrackGst> items) {
        // Sends one insert notice per item. With 2 existing and 3 new items, the notified
        // positions are 2, 3 and 4.
        for (TrackGst item : items) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }


    //set the item count in adapter
    @Override
    public int getItemCount() {
        try {
            return items != null ? items.size() : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    //remove item from array list
    public void removeItem(TrackGst item) {
        try {
            // indexOf removes the first element equal to item, and an item that is not in the list
            // changes nothing.
            int position = items.indexOf(item);
            if (position > -1) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public TrackGst getItem(int position) {
        return items.get(position);
    }


    /**
     * The row and delete-icon clicks.
     */
    public  interface TrackGstActionListener {
        void onItemClick(View view, int position);

        void onRemoveClick(View view, int position);
    }

    public class TrackGstHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public TextView gstNo;
        public TextView companyName;
        public TextView personName;
        public ImageView removeIcon;

        public TrackGstHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            gstNo = itemView.findViewById(R.id.tvGstNo);
            companyName = itemView.findViewById(R.id.tvCompanyname);
            personName = itemView.findViewById(R.id.tvPersonname);
            //set the remove icon for remove the item
            removeIcon = itemView.findViewById(R.id.ivRemove);
        }
    }

    // set item clear from array list
    public void clear() {
        try {
            int count = getItemCount();
            // Takes the current first item and removes it, reading the count again each time, so n
            // items give n removals at position 0.
            while (count > 0) {
                TrackGst item = getItem(0);
                removeItem(item);
                count = getItemCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
