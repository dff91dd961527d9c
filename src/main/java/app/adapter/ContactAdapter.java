/*
 * Lists LocalContact rows with name, mobile number and an optional checkbox, and a row tap toggles
 * the contact's selected flag, writes it back into that LocalContact and reports it through
 * ContactSelectionListener. It also works as a SectionIndexer. getSections builds the letter list
 * and sectionStarts together, and getPositionForSection reads sectionStarts, so getSections must
 * run first.
 */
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

import quadanor.vcredit.R;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements android.widget.SectionIndexer {
    /**
     * The caller's list is kept by reference, so row taps change the caller's LocalContact objects
     * too.
     */
    public List<LocalContact> contacts;

    public List<LocalContact> filteredContacts;

    public boolean showCheckboxes = false;

    /**
     * Holds the index of the first contact for each section, in the same order as the array from
     * getSections; it is null until getSections runs.
     */
    public ArrayList<Integer> sectionStarts;

    //interface/listener for selection events
    public ContactSelectionListener listener;


    //contructor for get the view and update list
    public ContactAdapter(Context mContext, Activity mActivity, List<LocalContact> contacts, boolean showCheckboxes, ContactSelectionListener listener) {
        new ArrayList<>();
        // The row click calls the listener's onContactSelected.
        this.listener = listener;
        this.showCheckboxes = showCheckboxes;
        this.contacts = contacts;
        this.filteredContacts = filteredContacts;
    }

    // set the  binding data for recyclerview item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any failure while binding, such as a position past the list end, is printed and leaves
        // the row unbound.
        try {
            final ContactAdapter.ContactHolder viewHolder = (ContactAdapter.ContactHolder) holder;

            viewHolder.name.setText(contacts.get(position).name);
            viewHolder.mobileNo.setText(contacts.get(position).mobile);
            // Holders are reused for other rows, so the checkbox is reset from the contact's
            // stored flag on every bind.
            viewHolder.checkBox.setChecked(contacts.get(position).selected);
            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap flips the checkbox and sets selected from the new state. An
                    // unchecked box becomes checked and selected becomes true, and a checked box
                    // becomes unchecked with selected left false.
                    boolean selected = false;
                    if (viewHolder.checkBox.isChecked()) {
                        viewHolder.checkBox.setChecked(false);
                    } else {
                        viewHolder.checkBox.setChecked(true);
                        selected = true;
                    }

                    // position is captured at bind time, so the flag and the callback use the
                    // row's bound index.
                    contacts.get(position).selected = selected;
                    listener.onContactSelected(selected, position, contacts.get(position));
                }
            });

            // show checkbox
            if (showCheckboxes)
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            else
                viewHolder.checkBox.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            try {
                // Inflate the layout according the viewType
                View v = inflater.inflate(R.layout.item_local_contact, parent, false);
                viewHolder = new ContactAdapter.ContactHolder(v);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        try {
            // A null contacts list throws here and is reported as zero rows.
            return contacts.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    //hold the view of recylerviewitem
    public class ContactHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView mobileNo;
        public CheckBox checkBox;
        public RelativeLayout mainLayout;

        public ContactHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            mobileNo = itemView.findViewById(R.id.tvMobileNo);
            checkBox = itemView.findViewById(R.id.chk);
            mainLayout = itemView.findViewById(R.id.llMain);
        }
    }

    public  interface ContactSelectionListener {
        void onContactSelected(boolean selected, int position, LocalContact contact);
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(26);
        sectionStarts = new ArrayList<>(26);
        for (int i = 0, size = contacts.size(); i < size; i++) {
            // Each name needs at least one character. Sections follow the order in which letters
            // first appear: for "anna", "Alex", "bob" the sections are A and B, with starts 0 and
            // 2. A letter that comes back later in an unsorted list adds no new section.
            String section = String.valueOf(contacts.get(i).name.charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                sectionStarts.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must index the list last built by getSections, or get throws.
        return sectionStarts.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
