// Stand-in for MultiType-FilePicker, which no registry serves: the common part of the four
// pickers. It lists the matching files found on the device's external storage (newest first) in a
// multiple-choice list built in code, lets the user check up to "MaxNumber" of them and returns
// them, on Done, as an ArrayList of the picker's entity under the picker's result key. Back
// returns RESULT_CANCELED. The camera, recorder and folder-list options are not offered.
package com.indian.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.indian.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class BaseFilePickActivity<T extends BaseFile> extends Activity {
    private final Class<T> entityType;
    private final String resultKey;
    /** The extensions listed; none lists every file. */
    protected String[] suffixes;
    private int maxNumber;
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private TextView countView;

    /** resultKey: the key under which the caller reads the picked entities. */
    protected BaseFilePickActivity(Class<T> entityType, String resultKey, String... suffixes) {
        this.entityType = entityType;
        this.resultKey = resultKey;
        this.suffixes = suffixes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "MaxNumber" extra, this stub allows one file, whereas the library's pickers
        // fall back to a default of nine.
        maxNumber = getIntent().getIntExtra("MaxNumber", 1);

        // The files are found by walking external storage on the main thread, not through the
        // media store queries the library uses.
        collect(Environment.getExternalStorageDirectory());
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName() + "\n" + f.getParent());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        countView = new TextView(this);
        countView.setPadding(24, 24, 24, 24);
        root.addView(countView);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView emptyView = new TextView(this);
        emptyView.setText("No files found");
        emptyView.setPadding(24, 24, 24, 24);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        Button done = new Button(this);
        done.setText("Done");
        root.addView(done);
        setContentView(root);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxNumber) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(BaseFilePickActivity.this, "You can select up to " + maxNumber + " files", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        showCount();
    }

    private void showCount() {
        countView.setText(listView.getCheckedItemCount() + "/" + maxNumber);
    }

    private void finishWithSelection() {
        ArrayList<T> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                try {
                    T entity = entityType.newInstance();
                    // Only the path is set, so the entity's other fields keep their defaults. The
                    // library fills in the name, size, date and folder from the media store.
                    entity.setPath(files.get(i).getAbsolutePath());
                    picked.add(entity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(resultKey, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Walks the folder tree, skipping hidden folders and files. */
    private void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child);
            } else if (child.length() > 0 && accepts(child.getName().toLowerCase(Locale.ROOT))) {
                files.add(child);
            }
        }
    }

    private boolean accepts(String lowerName) {
        if (suffixes.length == 0) {
            return true;
        }
        for (String suffix : suffixes) {
            if (lowerName.endsWith("." + suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
