/*
 * Shows file-status rows in a RecyclerView, each with report type, month and date text. The status
 * list is static, so every instance shares it, and each new adapter starts it empty. Rows are
 * appended with addAll and removed only all at once, by clearItems.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quadanor.vcredit.R;

public class FileStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static List<FileStatus> statuses;

    /**
     * Keeps neither the context nor the callback; it only resets the shared list.
     */
    public FileStatusAdapter(Context context, FileStatusCallback callback) {
        this.statuses = new ArrayList<>();
    }

    /**
     * Declares no methods.
     */
    public interface FileStatusCallback {}

    @Override
    public int getItemCount() {
        try {
            return statuses == null ? 0 : statuses.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null if inflation throws.
        StatusViewHolder mh = null;
        try {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            try {
                View layout = mInflater.inflate(R.layout.item_getfilestatus, parent, false);
                mh = new StatusViewHolder(layout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mh;
    }

    /**
     * Appends in order with one insert notice per item; e.g. two statuses added to three give
     * positions 3 and 4. A null list throws here.
     */
    public void addAll(List<FileStatus> list){

        for (FileStatus status:list){
            statuses.add(status);
            notifyItemInserted(statuses.size() - 1);
        }

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {

            FileStatus comment = statuses.get(position);

            StatusViewHolder tempHolder = (StatusViewHolder)holder;

            // The date field, which the constructor sets from its monthint argument, fills
            // dateText.
            tempHolder.typeText.setText(comment.reportType);
            tempHolder.monthText.setText(comment.month);
            tempHolder.dateText.setText(comment.date);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {


        public TextView monthText ;
        public TextView typeText;
        public TextView dateText;

        public StatusViewHolder(View itemView) {
            super(itemView);

            LinearLayout mainLayout = itemView.findViewById(R.id.llMain);
            monthText = itemView.findViewById(R.id.tvGMonth);
            typeText = itemView.findViewById(R.id.tvRtype);
            dateText = itemView.findViewById(R.id.tvFDate);

        }
    }

    /**
     * Each pass takes element 0. FileStatus does not override equals, so indexOf finds that same
     * object at 0, and the list shrinks by one row per pass.
     */
    public void clearItems() {
        try {
            while (getItemCount()>0){
                FileStatus entity = statuses.get(0);
                try {
                    int index = statuses.indexOf(entity);
                    if(index>-1) {
                        statuses.remove(index);
                        notifyItemRemoved(index);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();;
        }
    }
}
