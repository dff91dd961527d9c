/*
 * Lists AgainstItem search results in a RecyclerView, each row showing a title, company name and
 * person name. When showingProgress is set, the last element is drawn as a loading row instead.
 * Taps on a row go to the AgainstListener with the holder's position at tap time. Callers add
 * pages with addItems, wrap a fetch in showProgress and removeLastItem, and empty the list with
 * clearItems.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quadanor.vcredit.R;

public class SearchAgainstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each adapter has its own list; the constructor starts it empty.
     */
    public List<AgainstItem> items;
    /**
     * While true, getItemViewType reports the last element as the loading row.
     */
    public boolean showingProgress = false;
    public AgainstListener listener;
    public interface AgainstListener{
        public void onItemClicked(View view, int position);
    }


    /**
     * The click listener is attached once here, so it reads getAdapterPosition at tap time; that
     * can be RecyclerView.NO_POSITION (-1) while the row is being removed or before a pending
     * layout has run.
     */
    public class AgainstHolder extends RecyclerView.ViewHolder {
        public TextView personName;
        public TextView titleText;
        public TextView companyName;
        public LinearLayout mainLayout;
        public AgainstHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            titleText = itemView.findViewById(R.id.tvTitle);
            companyName = itemView.findViewById(R.id.tvCompanyname);
            personName = itemView.findViewById(R.id.tvPersonname);
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(view,getAdapterPosition());
                }
            });
        }


    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View v) {
            super(v);
        }
    }

    /**
     * viewType 0 gives a result holder and 1 a loading holder; other values, or a failed inflate,
     * return null because exceptions are only printed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {
                case 0:
                    try {
                        View v1 = inflater.inflate(R.layout.item_search_getagainst, parent, false);
                        viewHolder = new AgainstHolder(v1);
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
            // Read before the type switch; out-of-range positions throw and are caught, leaving
            // the holder as it was.
            final AgainstItem item = items.get(position);

                switch (getItemViewType(position)) {
                case 0:
                       final AgainstHolder userVh = (AgainstHolder) holder;
                      // Fields are shown as they are, with no special case for the text "null"; a
                      // null field shows as empty text.
                      userVh.titleText.setText(item.title);
                       userVh.companyName.setText(item.companyName);
                       userVh.personName.setText(item.personName);
                    break;
                case 1:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * context and activity are not kept; only the listener is stored.
     */
    public SearchAgainstAdapter(Context context, Activity activity, AgainstListener alitener) {
        items = new ArrayList<>();
            this.listener = alitener;
    }

    @Override
    public int getItemCount() {
        try {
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
     * One insert notice per appended row. While the loading row is shown, call removeLastItem
     * first, because whichever element is last is treated as the loading row.
     */
    public void addItems(List<AgainstItem> items) {
        for (AgainstItem item : items) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    /**
     * Appends an AgainstItem built with the empty constructor, whose fields are all null, as the
     * placeholder row.
     */
    public void showProgress() {
        try {
                showingProgress = true;
                AgainstItem progress = new AgainstItem();
            items.add(progress);
            notifyItemInserted(items.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whatever element is last. On an empty list getItem throws, which is caught after
     * showingProgress has been cleared. For example, with 6 rows, pos is 5 and the range call
     * passes start 5 and count 0.
     */
    public void removeLastItem() {
        try {
            showingProgress = false;

            int pos = items.size() - 1;
            AgainstItem item = getItem(pos);

            if (item != null) {
                items.remove(pos);
                notifyItemRemoved(pos);
                int itemCount = items.size() - pos;
                notifyItemRangeChanged(pos, itemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the head repeatedly with one notice each until the list is empty, so 4 rows give 4
     * notices at index 0.
     */
    public void clearItems() {
        try {
            showingProgress = false;
            while (getItemCount() > 0) {
                int index = 0;
                AgainstItem item = getItem(index);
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
     * Throws for any index outside the list.
     */
    public AgainstItem getItem(int pos) {
        return items.get(pos);
    }
}
