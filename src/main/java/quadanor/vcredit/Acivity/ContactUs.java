/*
 * Lets the user write a subject and a message, attach up to three picked images, and pass all of
 * it to a mail app they choose. Tapping one of three attachment slots stores the slot number in
 * selectedSlot and opens an image picker. onActivityResult then copies the picked image to a temp
 * file and puts it in that slot, and the slot's remove button clears it again. Submitting runs
 * validateInput first and, only if both fields are filled, calls sendEmail. Coming back from the
 * mail chooser (request code 100) closes the screen.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import media.image.ImageLoader;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.AppUtils;
import app.utils.PreferenceStore;
import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class ContactUs extends AppCompatActivity implements View.OnClickListener {

    public TextInputLayout subjectLayout, problemLayout;
    public EditText subjectEdit, problemEdit;
    public Button submitButton;
    public RelativeLayout attachLayout1, attachLayout2, attachLayout3;
    public ImageView removeButton1, removeButton2, removeButton3, attachmentImage1, attachmentImage2, attachmentImage3;
    /**
     * A null value means the slot is empty; sendEmail attaches only the non-null files, in slot
     * order 1, 2, 3.
     */
    public File attachmentFile1, attachmentFile2, attachmentFile3;
    /**
     * Holds the slot (1 to 3) whose picker is open, so onActivityResult knows where the returned
     * image goes; 0 until a slot is tapped.
     */
    public int selectedSlot = 0;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        setupViews();

    }

    @Override
    public void onBackPressed() {
        ActivityHelper.onBack();
        AppUtils.onFinish(this);
        finish();

    }

    /**
     * Binds the toolbar, fields, attachment slots and submit button. Everything sits in one try
     * block, so if a view lookup or cast fails, the stack trace is printed and the listeners after
     * it are never attached.
     */
    public void setupViews() {

        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Contact Us");
            }
            subjectLayout = (TextInputLayout) findViewById(R.id.textInputSubject);
            problemLayout = (TextInputLayout) findViewById(R.id.textInputText);
            subjectEdit = (EditText) findViewById(R.id.etSubject);
            problemEdit = (EditText) findViewById(R.id.etProblem);
            removeButton1 = (ImageView) findViewById(R.id.ivRemove1);
            removeButton2 = (ImageView) findViewById(R.id.ivRemove2);
            removeButton3 = (ImageView) findViewById(R.id.ivRemove3);
            attachmentImage1 = (ImageView) findViewById(R.id.ivImage1);
            attachmentImage2 = (ImageView) findViewById(R.id.ivImage2);
            attachmentImage3 = (ImageView) findViewById(R.id.ivImage3);
            attachLayout1 = (RelativeLayout) findViewById(R.id.cvImage1);
            attachLayout1 = (RelativeLayout) findViewById(R.id.cvImage1);
            attachLayout2 = (RelativeLayout) findViewById(R.id.cvImage2);
            attachLayout3 = (RelativeLayout) findViewById(R.id.cvImage3);
            attachLayout1.setOnClickListener(this);
            attachLayout2.setOnClickListener(this);
            attachLayout3.setOnClickListener(this);
            removeButton1.setOnClickListener(this);
            removeButton2.setOnClickListener(this);
            removeButton3.setOnClickListener(this);

            TextView tvFaq = (TextView) findViewById(R.id.tvFaq);
            submitButton = (Button) findViewById(R.id.btnNext);
            // Sends only after validation passes, so an empty subject or message stops here with
            // an inline error.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateInput()) {
                        sendEmail();
                    }
                }
            });
            subjectEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Greys the submit button while the subject is empty and uses the primary colour
                // otherwise. This runs only on a text change, so the colour is not set before the
                // first edit, and the message field has no effect on it.
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (subjectEdit.getText().toString().length() == 0) {
                        submitButton.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                    } else {
                        submitButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Slot taps and remove taps share this one handler; the view id picks the branch.
        switch (view.getId()) {
            case R.id.cvImage1:
                // The slot must be recorded before pickImage, because the result comes back
                // asynchronously and is routed only by selectedSlot.
                selectedSlot = 1;
                pickImage();
                break;
            case R.id.cvImage2:
                selectedSlot = 2;
                pickImage();
                break;
            case R.id.cvImage3:
                selectedSlot = 3;
                pickImage();
                break;
            // Clearing the file alone drops it from the next send; the view is also hidden and
            // blanked so the screen matches the state.
            case R.id.ivRemove1:
                attachmentFile1 = null;
                removeButton1.setVisibility(View.GONE);
                attachmentImage1.setImageDrawable(null);
                break;
            case R.id.ivRemove2:
                attachmentFile2 = null;
                removeButton2.setVisibility(View.GONE);
                attachmentImage2.setImageDrawable(null);
                break;
            case R.id.ivRemove3:
                attachmentFile3 = null;
                removeButton3.setVisibility(View.GONE);
                attachmentImage3.setImageDrawable(null);
                break;
        }
    }

    /**
     * Checks the subject and then the message, and returns at the first empty one. Only one error
     * shows at a time: with both empty, only the subject gets an error and focus. A field that
     * passes has its error cleared.
     */
    public boolean validateInput() {

        if (ExceptionFormatter.isEmpty(subjectEdit)) {
            subjectLayout.setFocusable(true);
            subjectLayout.setErrorEnabled(true);
            subjectLayout.setError(getResources().getString(R.string.enter_issue));
            subjectEdit.requestFocus();
            return false;
        } else {
            subjectLayout.setErrorEnabled(false);
        }

        if (ExceptionFormatter.isEmpty(problemEdit)) {
            problemLayout.setFocusable(true);
            problemLayout.setErrorEnabled(true);
            problemLayout.setError(getResources().getString(R.string.enter_describe_message));
            problemEdit.requestFocus();
            return false;
        } else {
            problemLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Builds attachment URIs, finds activities that handle a mailto link, and offers each one a
     * SEND_MULTIPLE intent carrying the subject, the text and every attachment. Any exception is
     * printed and nothing is launched.
     */
    @SuppressLint("IntentReset")
    public void sendEmail() {
        try {

            final ArrayList<Uri> attachments = new ArrayList<>();
            if (attachmentFile1 != null) {
                // From API 24 the file is shared through FileProvider with the authority package
                // name plus ".quadanor.vcredit.provider"; older versions get a plain file URI.
                Uri emailTempPDF = (Build.VERSION.SDK_INT >= 24) ?
                        FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".quadanor.vcredit.provider", attachmentFile1) : Uri.fromFile(attachmentFile1);
                attachments.add(emailTempPDF);
            }

            if (attachmentFile2 != null) {
                Uri emailTempPDF = (Build.VERSION.SDK_INT >= 24) ?
                        FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".quadanor.vcredit.provider", attachmentFile2) : Uri.fromFile(attachmentFile2);
                attachments.add(emailTempPDF);
            }

            if (attachmentFile3 != null) {
                Uri emailTempPDF = (Build.VERSION.SDK_INT >= 24) ?
                        FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".quadanor.vcredit.provider", attachmentFile3) : Uri.fromFile(attachmentFile3);
                attachments.add(emailTempPDF);
            }

            // The recipient comes from the stored "contactemail" preference and falls back to an
            // empty string. This SENDTO intent is used only to look up mail-capable activities and
            // is never started.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", PreferenceStore.get().getString("contactemail", ""), null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectEdit.getText().toString());
            emailIntent.putExtra(Intent.EXTRA_TEXT, problemEdit.getText().toString());

            // One SEND_MULTIPLE intent per mail app, so the attachments can go along
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(emailIntent, 0);
            List<LabeledIntent> labeledIntents = new ArrayList<>();
            // Each handler gets its own explicit intent, aimed at its component and labelled with
            // its name and icon.
            for (ResolveInfo info : resolveInfos) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{PreferenceStore.get().getString("contactemail", "")});
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectEdit.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, problemEdit.getText().toString());
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
                labeledIntents.add(new LabeledIntent(intent, info.activityInfo.packageName, info.loadLabel(getPackageManager()), info.icon));
            }

            // With no mail handler installed there is nothing to show, so the user gets a toast
            // and the screen stays open.
            if (labeledIntents.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No email app found.", Toast.LENGTH_LONG).show();
                return;
            }
            // The last labelled intent becomes the chooser's main target and the rest go in as
            // initial intents. For example, with three mail apps, the third is the target and the
            // first two are extra entries, so all three are listed.
            Intent chooser = Intent.createChooser(labeledIntents.remove(labeledIntents.size() - 1), getResources().getString(R.string.send_email_with_attachments));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]));
            // Request code 100 makes onActivityResult close this screen once the chooser returns.
            startActivityForResult(chooser, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chooser over image pickers that also lists DeleteProfileImageActivity as an extra
     * entry, and waits for the result under request code 1.
     */
    public void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Offers a "remove image" entry next to the image pickers
            Intent d_activity = new Intent(this, DeleteProfileImageActivity.class);
            pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{d_activity});
            Intent chooserIntent = Intent.createChooser(pickIntent, "ChooseFile");
            // The extra entry is set on the chooser itself, because initial intents are read from
            // the chooser intent.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{d_activity});
            startActivityForResult(chooserIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two request codes: 1 is an image pick for the current slot, and 100 is the return
     * from the mail chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The remove entry returns RESULT_OK with this flag but no data URI, so the only
            // effect is the log line and the slot stays as it was.
            if (data.hasExtra("remove_image")) {
                Log.d("call", "");
            }
            if (data.getData() != null) {
                try {
                    // The picked content is copied into a local file so it can later be shared
                    // through FileProvider.
                    File file = AppUtils.copyToTempFile(this, data.getData());
                    // A zero-length copy is reported to the user and not stored, so the slot keeps
                    // its previous image.
                    if (file.length() == 0) {
                        Toast.makeText(getApplicationContext(), file.getName() + " is corrupted or empty!.", Toast.LENGTH_LONG).show();
                    } else {
                        // If selectedSlot is still 0 or outside 1 to 3, the copied file is not
                        // stored in any slot.
                        if (selectedSlot == 1) {
                            attachmentFile1 = file;
                            removeButton1.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getApplicationContext(), attachmentFile1, attachmentImage1);
                        } else if (selectedSlot == 2) {
                            attachmentFile2 = file;
                            removeButton2.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getApplicationContext(), attachmentFile2, attachmentImage2);
                        } else if (selectedSlot == 3) {
                            attachmentFile3 = file;
                            removeButton3.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getApplicationContext(), attachmentFile3, attachmentImage3);
                        }
                    }


                } catch (Exception e) {
                    // A failed copy or image load is sent to the remote log under this label, and
                    // the screen stays as it was.
                    ExceptionFormatter.of(e).sendLog(ExtApp.getInstance(), "Contact Us Single File Selection", "", e.getMessage(), "f");
                }
            }
        }
        // Closes the screen whatever the result code, so cancelling the chooser also leaves
        // Contact Us.
        if (requestCode == 100) {
            AppUtils.onFinish(this);
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow uses the same exit path as the back key. The call then still falls
            // through to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
