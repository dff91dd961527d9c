package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quadanor.vcredit.Acivity.Profile;
import quadanor.vcredit.Acivity.Register;
import quadanor.vcredit.R;

/**
 * Shows FileItem rows with a label and a checkbox. Each item's checked flag is its checked
 * state. The checkbox is shown only when selectable is true.
 */
public class CheckableListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<FileItem> items = new ArrayList<>();
    public CheckListener listener;
    public boolean selectable = false;
    public String screen;

    /**
     * context and activity are not stored. The items list is kept by reference, so the caller's
     * list sees the checked changes made here.
     */
    public CheckableListAdapter(Context context, Activity activity, List<FileItem> items, boolean selectable, String screen, CheckListener listener) {
        this.listener = listener;
        this.selectable = selectable;
        this.items = items;
        this.screen = screen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Stays null if inflation throws, because both catches only print the stack trace.
        RecyclerView.ViewHolder holder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            try {

                View view = inflater.inflate(R.layout.dialog_textview, parent, false);
                holder = new CheckItemHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final CheckItemHolder checkHolder =(CheckItemHolder) holder;
            checkHolder.text.setText(items.get(position).name);
            // screen decides which form's sector field is read: "profile" or "register". Any other
            // value reads no field. A null screen throws here, and the outer catch leaves the row
            // with only its text set.
            String businessSector = "";
            if (screen.equals("profile")) {
                businessSector = Profile.instance.businessSectorEdit.getText().toString();
            }
            if (screen.equals("register")) {
                businessSector = Register.instance.etBusinessSector.getText().toString();
            }
            // the sector already entered on the form stays checked and cannot be toggled
            final boolean isClickable;
        // The match ignores case. The matching item is also marked checked in the data. The else
        // branch never clears checked, so a row stays checked after the sector changes.
        if (businessSector.equalsIgnoreCase(items.get(position).name)){
            items.get(position).checked=true;
            isClickable=false;
        }else{
            isClickable=true;
        }
        checkHolder.checkBox.setChecked(items.get(position).checked);
        if (selectable) {
            // A tap flips the checkbox. The listener is told the new state before it is written to
            // checked, so a listener reading items still sees the old value.
            checkHolder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(isClickable) {
                        boolean checked = false;
                        if (checkHolder.checkBox.isChecked()) {

                            checked = false;
                            checkHolder.checkBox.setChecked(checked);
                            listener.onCheckChanged(checked, position);
                        } else {

                            checked = true;
                            checkHolder.checkBox.setChecked(checked);
                            listener.onCheckChanged(checked, position);
                        }
                        items.get(position).checked=checked;
                    }
                }
            });

        } else {
            // Without selection, a tap goes to onItemClick. The row matching the form's sector
            // ignores taps.
            checkHolder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(isClickable) {
                        listener.onItemClick(v, position);
                    }

                }
            });
        }
        if (selectable) {
            checkHolder.checkBox.setVisibility(View.VISIBLE);

        } else {
            checkHolder.checkBox.setVisibility(View.GONE);
        }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {
        // Stays 0 if items is null, because the exception is caught.
        int count = 0;
        try {
            count = items.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    public class CheckItemHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public RelativeLayout container;
        public CheckBox checkBox;

        public CheckItemHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tvText);
            checkBox = (CheckBox) itemView.findViewById(R.id.chk);
            container = (RelativeLayout) itemView.findViewById(R.id.llMain);
        }


    }

    /**
     * onItemClick fires only in non-selectable mode and onCheckChanged only in selectable mode.
     */
    public interface CheckListener {
        void onItemClick(View view, int position);

        void onCheckChanged(boolean checked, int position);
    }


}
