/*
 * Shows ItemData rows, each a label and an image loaded from imageUrl, in a RecyclerView and
 * reports taps to a SupportedByCallback. Rows arrive through addItems and leave through
 * clearItems, with each change notified per row. onCreateViewHolder and onBindViewHolder then
 * inflate and fill one layout for every position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import media.image.ImageLoader;
import quadanor.vcredit.R;

public class SupportedByAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SupportedByCallback {
        void onItemClick(View view, int position);

    }
  /**
   * context and items belong to each adapter instance; constructing a new adapter does not affect
   * the list of another.
   */
  public Context context;
  public SupportedByCallback callback;
  public List<ItemData> items;

    /**
     * Starts with an empty list, which addItems fills later.
     */
    public SupportedByAdapter(Context context, SupportedByCallback callback) {
        this.context = context;
        this.callback = callback;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // getItemViewType is not overridden, so RecyclerView's default of 0 makes this the
            // case used for every row. Any failure returns a null holder.
            switch (viewType) {
                case 0:
                    try {
                        View view = inflater.inflate(R.layout.item_getsupportedbylist, parent, false);
                        holder = new SupportedByHolder(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The position from bind time is used both for the lookup and in the click callback.
            final ItemData item = items.get(position);
            switch (getItemViewType(position)) {
                case 0:
                    SupportedByHolder supportedbyHolder = (SupportedByHolder) holder;
                    supportedbyHolder.title.setText(item.label);
                    ImageLoader.load(context,item.imageUrl,supportedbyHolder.image);
                    // A tap calls the callback's onItemClick.
                    supportedbyHolder.container.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {
                            callback.onItemClick(v, position);
                        }


                    });

                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends items one at a time and notifies each new last index, so adding three items to an
     * empty list reports insertions at 0, 1 and 2.
     */
    public void addItems(List<ItemData> items) {
        for (ItemData item : items) {
            SupportedByAdapter.this.items.add(item);
            SupportedByAdapter.this.notifyItemInserted(SupportedByAdapter.this.items.size() - 1);
        }
    }

  public void clearItems() {
    try {
        // Removes the head entry until none remain. Each removal is notified at position 0,
        // because the item is read from index 0 before indexOf looks it up.
        while (getItemCount() > 0) {
            ItemData item = getItem(0);
            try {
                int position = items.indexOf(item);
                if (position > -1) {
                    items.remove(position);
                   notifyItemRemoved(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}
    public ItemData getItem(int position) {
        return items.get(position);
    }
    @Override
    public int getItemCount() {
        int count = 0;
        try {
            // Null-safe count: a null list reads as zero rows.
            count = items != null ? items.size() : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }
    public class SupportedByHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView title;
        public ImageView image;
        public SupportedByHolder(View itemView) {
            super(itemView);
            CardView admin = (CardView) itemView.findViewById(R.id.admin);
            // llMain is the tap target bound in onBindViewHolder; ivImage and tvTitle receive the
            // image and the label.
            container = (LinearLayout) itemView.findViewById(R.id.llMain);
            image = (ImageView) itemView.findViewById(R.id.ivImage);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
