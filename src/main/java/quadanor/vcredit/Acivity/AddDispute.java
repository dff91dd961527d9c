/*
 * Runs a three-page form for filing a dispute against a business identified by its 15-character
 * GSTIN, then uploads the form and any attached files in one multipart request. Page one is filled
 * by verifyGstin, whose server reply populates and locks the party fields. loadDropdownData
 * fetches the business type, dispute type and business sector lists that back the spinners and
 * picker dialogs, and choosing from them sets the three ID fields. Picker results return through
 * onActivityResult into addFile, which appends to the static uploadedFiles list and has JPEG
 * thumbnails written into thumbFiles and thumbPaths. submitDispute reads every field and those
 * static lists, builds the multipart body and wraps it in ProgressRequestBody so upload progress
 * reaches a listener, while the step field and goToStep decide which page is visible.
 */
package quadanor.vcredit.Acivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import id.zelory.compressor.Compressor;
import com.indian.filepicker.activity.AudioPickActivity;
import com.indian.filepicker.activity.ImagePickActivity;
import com.indian.filepicker.activity.NormalFilePickActivity;
import com.indian.filepicker.activity.VideoPickActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.indian.filepicker.filter.entity.AudioFile;
import com.indian.filepicker.filter.entity.ImageFile;
import com.indian.filepicker.filter.entity.NormalFile;
import com.indian.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.AddDisputeDismissDialogRunnable;
import app.callbacks.AddDisputeResponseCallback;
import app.callbacks.AddDisputeShowWaitRunnable;
import app.callbacks.AddDisputeUploadProgressListener;
import app.adapter.AttachedFilesAdapter;
import app.adapter.TextListAdapter;
import app.api.ApiCallbacks;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Every field is public, and submitDispute is a static method that reaches the form through the
 * AddDispute passed to it rather than through this, so renaming or hiding a field also affects
 * that method.
 */
public class AddDispute extends AppCompatActivity {
    /**
     * Assigned in onCreate, so it holds the most recently created instance of this activity.
     */
    public static AddDispute instance;
    /**
     * Static lists that onCreate replaces with empty ones after initViews. uploadedFiles receives
     * each accepted file from addFile, and saveCompressedImage swaps a large image for its
     * compressed copy. thumbFiles receives each thumbnail written by saveThumbnail. submitDispute
     * sends both lists as file parts.
     */
    public static ArrayList<File> uploadedFiles, thumbFiles;
    /**
     * Kept index-aligned with thumbFiles: entry i holds the original file name whose thumbnail is
     * thumbFiles entry i. removeThumbnail relies on that alignment to delete the file and both
     * entries together.
     */
    public static ArrayList<String> thumbPaths;

    /**
     * Set true only after verifyGstin gets a 200 reply whose data carries neither apierror nor
     * gsterror. It is set false on either error. validateGstForm refuses to leave page one while
     * it is false.
     */
    public boolean gstVerified = false;
    public RelativeLayout mainLayout;
    /**
     * Written as 1, 2 or 3 by the two contact buttons and the agent button just before
     * openContactPicker. The contact result in onActivityResult writes the number into
     * contactNumber, contactNumber2 or agentNumber to match; any other value writes nowhere.
     */
    public int pickTarget = 0;
    /**
     * The visible form page, 1 to 3. goToStep sets it, and onBackPressed reads it to go back one
     * page, or to ask before discarding when on page one.
     */
    public int step = 1;
    /**
     * Created fresh by showProgressDialog on the UI thread each time a submission starts. Its
     * Cancel button cancels apiCall.call when one is set.
     */
    public ProgressDialog progressDialog = null;

    public NestedScrollView scrollView;
    public TextInputLayout gstInputLayout, cityLayout, stateLayout, agentNumberLayout, agentDetailLayout, contactLayout2, contactLayout, addressLayout;
    public TextInputLayout policeStationLayout, advocateLayout, disputeTypeLayout, businessSectorLayout, disputeDetailLayout;
    public TextInputLayout companyLayout, emailLayout, businessTypeLayout, filesLayout, disputeAmountLayout;
    public Spinner natureSpinner, disputeTypeSpinner, businessTypeSpinner;
    public RelativeLayout form1Layout, form2Layout, form3Layout;
    public TextView subtitleView;
    public Button chooseFileButton, gstNextButton, disputeNextButton, submitButton;
    public TextView fileNamesView;
    public ArrayList<String> selectedFileNames;
    public EditText personName, address, state, city, contactNumber, contactNumber2, email, businessSector, businessType;
    public EditText disputeType, disputeAmount, disputeDetail, agentDetail, agentNumber, gstNumber, adharNumber, companyName, policeStationName, advocateName;
    public Toolbar toolbar;
    public LinearLayout imagesLayout, videoLayout, audioLayout, pdfLayout;
    public ImageView selectContactButton, selectContactButton2, selectAgentButton;
    public RecyclerView filesRecycler;
    public CountryCodePicker countryCodePicker;
    public RadioGroup policeStationRadio;
    public AttachedFilesAdapter filesAdapter;

    /**
     * True from the start of verifyGstin until its success or failure callback runs. The GSTIN
     * text watcher starts no new lookup while it is true, so editing the number during a lookup
     * does not queue a second request.
     */
    public boolean gstLookupInProgress = false;

    /**
     * Sends the final multipart submission. Its call field is what the progress dialog's Cancel
     * button cancels.
     */
    public ApiCallbacks apiCall = new ApiCallbacks();
    /**
     * Sums the byte lengths of every uploaded file each time submitDispute runs. The shown code
     * only adds to it and never resets it.
     */
    public long totalFileSize = 0;
    /**
     * Reset to false at the start of each submitDispute and set true once there is at least one
     * file to attach.
     */
    public boolean hasUploadFiles = false;
    /**
     * Sent as "policecomplain". The default "2" is the same value the No radio button sets, and
     * Yes sets "1".
     */
    public String policeComplaint = "2";
    /**
     * When true, leaving the screen through the discard confirmation or the final back branch
     * broadcasts "refreshhome" with message "true".
     */
    public boolean needsHomeRefresh = false;

    /**
     * Carries the small form-style calls, verifyGST and getCombo. Each is given a method name and
     * a parameter string, unlike the multipart submission made through apiCall.
     */
    public ApiClient combinedRequest = new ApiClient();
    /**
     * Built by the show*Dialog methods once getCombo succeeds, so they are null before that, and
     * the field tap handlers check for null. verifyGstin nulls the sector and type dialogs when
     * the server supplies those values, which keeps a tap from reopening them.
     */
    public AlertDialog businessSectorDialog, disputeTypeDialog, businessTypeDialog;

    /**
     * Each JSON list runs parallel to the names list of the same kind, so index i in both
     * describes one entry. Spinner and dialog positions are turned into IDs by reading the JSON
     * entry at the same index.
     */
    public ArrayList<JSONObject> businessTypeJson, disputeTypeJson, businessSectorJson;
    public List<String> businessTypeNames, disputeTypeNames, businessSectorNames;
    /**
     * Sent as dtype, btype and bnid. They stay empty strings until a dialog, a spinner or the GST
     * reply sets them, and spinner position 0 clears them again.
     */
    public String disputeTypeId = "", businessTypeId = "", businessSectorId = "";
    /**
     * Compared with a whole-megabyte size found by integer division. For example, 21,000,000 bytes
     * / 1,048,576 = 20, so that file still passes 20 <= 20.
     */
    public int maxFileSizeMb = 20;
    /**
     * pickMedia refuses to open a picker once this many files are attached and passes the
     * remaining count as MaxNumber. onActivityResult checks the count again for each returned
     * file.
     */
    public int maxFileCount = 100;

    /**
     * Trims before testing, so a field holding only spaces counts as blank.
     */
    private static boolean isBlank(EditText text) {
        return text.getText().toString().trim().isEmpty();
    }

    /**
     * Static entry point for the Submit button. It locks the button, shows progress, collects
     * every field into one JSON object, adds each existing attachment and thumbnail as a file
     * part, and sends the body through apiCall wrapped in ProgressRequestBody. Any exception
     * before the send re-enables the button, runs the dismiss runnable, logs and shows the
     * message.
     */
    public static void submitDispute(AddDispute dialog) {
        try {
            // The button is disabled first so a second tap during the upload cannot start a
            // parallel submission. The catch below is what re-enables it if building the request
            // throws.
            dialog.disableSubmit();
            dialog.showProgressDialog();
            // Reset on every attempt so a retry without files does not carry over the flag from an
            // earlier one.
            dialog.hasUploadFiles = false;
            dialog.runOnUiThread(new AddDisputeShowWaitRunnable(dialog));

            // Server keys map one-to-one to form fields. Text values go in raw, except dispute and
            // agentdetail, while dtype, btype and bnid come from the selection IDs rather than
            // from the visible text.
            JsonObject params = new JsonObject();
            params.addProperty("gstno", dialog.gstNumber.getText().toString());
            params.addProperty("dtype", dialog.disputeTypeId);
            params.addProperty("adharno", dialog.adharNumber.getText().toString());
            params.addProperty("companyname", dialog.companyName.getText().toString());
            params.addProperty("personname", dialog.personName.getText().toString());
            params.addProperty("address", dialog.address.getText().toString());
            params.addProperty("city", dialog.city.getText().toString());
            params.addProperty("state", dialog.state.getText().toString());
            params.addProperty("contactno", dialog.contactNumber.getText().toString());
            params.addProperty("contactno2", dialog.contactNumber2.getText().toString());
            params.addProperty("email", dialog.email.getText().toString());
            params.addProperty("btype", dialog.businessTypeId);
            // URLEncoder with UTF-8 turns spaces into "+" and reserved characters into percent
            // codes, e.g. "late payment, 2 invoices" becomes "late+payment%2C+2+invoices". Only
            // these two free-text fields are encoded this way.
            String encodedDisputeDetail = URLEncoder.encode(dialog.disputeDetail.getText().toString(), "UTF-8");
            String encodedAgentDetail = URLEncoder.encode(dialog.agentDetail.getText().toString(), "UTF-8");
            params.addProperty("dispute", encodedDisputeDetail);
            params.addProperty("agentdetail", encodedAgentDetail);

            params.addProperty("agentnumber", dialog.agentNumber.getText().toString());
            params.addProperty("policecomplain", dialog.policeComplaint);
            params.addProperty("policestation", dialog.policeStationName.getText().toString());
            params.addProperty("advocate", dialog.advocateName.getText().toString());
            params.addProperty("damount", dialog.disputeAmount.getText().toString());
            params.addProperty("bnid", dialog.businessSectorId);

            // FORM sets the body type to multipart/form-data, which the server expects for the
            // mixed file and text parts below.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // The null check matters because the static lists are only created in onCreate. With
            // an empty list no file or thumbnail parts are added at all, and hasUploadFiles stays
            // false.
            if (uploadedFiles != null && uploadedFiles.size() > 0) {
                for (int i = 0; i < uploadedFiles.size(); i++) {
                    // Sums the byte lengths into totalFileSize before any part is built.
                    dialog.totalFileSize += uploadedFiles.get(i).length();
                }
                dialog.hasUploadFiles = true;

                // Parts are named imagePath0, imagePath1 and so on by list index. A path that no
                // longer exists is skipped but its index is still used, so deleting the second of
                // three files yields imagePath0 and imagePath2.
                for (int i = 0; i < uploadedFiles.size(); i++) {
                    String filePath = uploadedFiles.get(i).getAbsolutePath();
                    File file = new File(filePath);
                    if (filePath != null && filePath.length() > 0 && file.exists()) {
                        // Each file part is labelled multipart/form-data rather than with the
                        // file's own media type.
                        RequestBody fileBody = RequestBody.create(MediaType.get("multipart/form-data"), file);
                        // The filename in the part header is URL-encoded, so "bill copy.pdf" is
                        // sent as "bill+copy.pdf".
                        builder.addFormDataPart("imagePath" + i, URLEncoder.encode(file.getName(), "UTF-8"), fileBody);
                    }
                }

                // Thumbnails are only sent when there is at least one uploaded file. They are
                // numbered thumb0, thumb1 and so on by their own index in thumbFiles, which need
                // not match the imagePath numbering.
                for (int i = 0; i < thumbFiles.size(); i++) {
                    String thumbPath = thumbFiles.get(i).getAbsolutePath();
                    File thumbFile = new File(thumbPath);
                    if (thumbPath != null && thumbPath.length() > 0 && thumbFile.exists()) {
                        RequestBody thumbBody = RequestBody.create(MediaType.get("multipart/form-data"), thumbFile);
                        builder.addFormDataPart("thumb" + i, URLEncoder.encode(thumbFile.getName(), "UTF-8"), thumbBody);
                    }
                }
            }

            // The JSON text goes in as the plain "formData" part. The replaceAll strips one double
            // quote at the very start or end if present, and the replace turns every
            // backslash-quote pair into a bare quote; verifyGstin and loadDropdownData apply the
            // same two steps.
            builder.addFormDataPart("formData", params.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\""));
            MultipartBody requestBody = builder.build();
            // ProgressRequestBody delegates the actual bytes to requestBody and reports counts to
            // AddDisputeUploadProgressListener. The reply is handled by
            // AddDisputeResponseCallback.
            dialog.apiCall.send(dialog, new ProgressRequestBody(
                    requestBody,
                    new AddDisputeUploadProgressListener(dialog)
            ), true, true, "https://api.example:8443/ws/dispute/", new AddDisputeResponseCallback(dialog));

        } catch (Exception e) {
            // Reached for failures while reading fields, encoding names or building parts, not for
            // failures during the upload itself. It undoes the disabled button and the progress
            // dialog so the user can try again.
            e.printStackTrace();
            dialog.enableSubmit();
            dialog.runOnUiThread(new AddDisputeDismissDialogRunnable(dialog));
            new ErrorReporter().sendLog(
                    ExtApp.getAppContext(),
                    "Add Dispute",
                    "",
                    e.getMessage(),
                    "f"
            );
            // The empty-string prefix makes a null exception message show as "null" instead of
            // failing inside Toast.
            Toast.makeText(dialog.getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    // Request body wrapper that reports how many bytes have been uploaded
    public static class ProgressRequestBody extends RequestBody {
        /**
         * Supplies the content type, length and bytes; the wrapper only counts bytes on their way
         * to the network sink.
         */
        public final RequestBody delegate;
        /**
         * Declared as the empty ProgressListener interface, but CountingSink casts it to
         * AddDisputeUploadProgressListener on every write. Passing any other implementation fails
         * with ClassCastException on the first write.
         */
        public final ProgressListener progressListener;

        public ProgressRequestBody(RequestBody body, ProgressListener listener) {
            delegate = body;
            progressListener = listener;
        }

        /**
         * Passes the delegate's type through unchanged, so the multipart boundary in the header
         * matches the one the delegate writes.
         */
        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        /**
         * An IOException is mapped to -1, which OkHttp treats as an unknown length. The same value
         * then reaches the progress listener as the total.
         */
        @Override
        public long contentLength() {
            try {
                return delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Wraps the network sink in a CountingSink and buffers it, so every byte the delegate
         * writes passes through the counter. An IOException is printed and not rethrown, so the
         * caller sees a normal return.
         */
        @Override
        public void writeTo(BufferedSink sink) {
            try {
                CountingSink countingSink = new CountingSink(sink);
                BufferedSink bufferedSink = Okio.buffer(countingSink);
                delegate.writeTo(bufferedSink);
                // The flush pushes the last buffered bytes through the CountingSink before
                // returning. Without it the final segment would be neither counted nor sent.
                bufferedSink.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * ForwardingSink passes every write to the wrapped sink. This subclass adds a running byte
         * total and a progress callback after each one.
         */
        public final class CountingSink extends ForwardingSink {
            /**
             * A new CountingSink is made on each writeTo, so a body written a second time starts
             * counting from zero.
             */
            public long bytesWritten = 0L;

            public CountingSink(Sink w) {
                super(w);
            }

            /**
             * Called once per chunk the buffer hands down.
             */
            @Override
            public void write(Buffer source, long byteCount) {
                try {
                    // Forwards first and counts afterwards, so the total only includes bytes the
                    // underlying sink accepted.
                    super.write(source, byteCount);
                    // Reports (bytes so far, total length) after each chunk. For chunks of 8,192
                    // and 4,096 bytes, the listener sees 8192 and then 12288, both against the
                    // same total.
                    bytesWritten += byteCount;
                    ((AddDisputeUploadProgressListener) progressListener)
                            .onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Has no methods, so the only way to report progress is the cast to
         * AddDisputeUploadProgressListener in CountingSink.
         */
        public interface ProgressListener {
        }
    }



    /**
     * Looks up the typed GSTIN through the verifyGST call. On a reply it clears the form, then
     * fills each party field it receives and locks it with makeReadOnly, or clears and unlocks it
     * with editableLayout when absent. Afterwards it matches the sector and type IDs against the
     * loaded lists and runs validateGstForm. Error replies, empty data and exceptions show
     * showErrorDialog messages and are logged through ErrorReporter.
     */
    public final void verifyGstin() {


        try {
            // Set before anything else so the GSTIN text watcher ignores further edits until a
            // callback clears it.
            gstLookupInProgress = true;
            // A local dialog rather than progressDialog. Both callbacks capture it and dismiss it.
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.getting_gst_detail));
            dialog.show();

            // Only gstno is sent; the server reply supplies every other field.
            JsonObject searchParameters = new JsonObject();
            searchParameters.addProperty("gstno", gstNumber.getText().toString());

            String gstParameters = searchParameters.toString()
                    .replaceAll("^\"|\"$", "")
                    .replace("\\\"", "\"");

            combinedRequest.send(
                    this,
                    true,
                    "https://api.example:8443/ws/dispute/",
                    "verifyGST",
                    gstParameters,
                    new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                            try {
                                // Clears pages one and two first, so details from a previously
                                // looked-up GSTIN never remain beside new ones. It also clears
                                // dispute type, amount, detail and agent fields already typed on
                                // page two.
                                resetForm();
                                gstLookupInProgress = false;
                                dialog.dismiss();
                                // HTTP status 200 is checked here, and the responseCode inside the
                                // body is checked separately below. Both must be 200 to reach the
                                // field-filling code.
                                if (response.code() == 200) {
                                    String responseBody = response.body().toString();
                                    Log.d("onResponse", "" + response.body().toString());
                                    // An empty body is only logged, and the user sees no dialog.
                                    if (!responseBody.isEmpty()) {
                                        JSONObject responseJson = new JSONObject(responseBody);
                                        // A body without responseData matches no branch below, so
                                        // nothing is shown or logged.
                                        if (responseJson.has("responseData")) {
                                            String responseData = responseJson.getString("responseData");
                                            String responseCode = responseJson.getString("responseCode");
                                            String responseMessage = responseJson.has("responseMessage") ?
                                                    responseJson.getString("responseMessage") : "";

                                            // responseCode is the server's own status string
                                            // inside the JSON, not the HTTP status.
                                            if (responseCode.equals("200")) {
                                                // The literal "[]" means no match. Any other value
                                                // is read as an object, and an array with items
                                                // makes getJSONObject throw, which ends in the
                                                // server-down dialog in the catch below.
                                                if (!responseData.equals("[]")) {
                                                    JSONObject resultData = responseJson.getJSONObject("responseData");

                                                    // Check for API error
                                                    if (resultData.has("apierror")) {
                                                        // Either error key leaves the GSTIN unverified,
                                                        // shows the server's text both under the field and
                                                        // in a dialog, disables the page-one fields and
                                                        // clears the form again before returning.
                                                        gstVerified = false;
                                                        gstInputLayout.setErrorEnabled(true);
                                                        gstInputLayout.setError(resultData.getString("apierror"));
                                                        scrollView.scrollTo(0, (int) gstInputLayout.getY());
                                                        showErrorDialog(resultData.getString("apierror"));
                                                        disableFields();
                                                        resetForm();
                                                        new ErrorReporter().sendLog(
                                                                ExtApp.getAppContext(),
                                                                "verifyGST",
                                                                gstParameters,
                                                                "apierror",
                                                                "f");
                                                        return;
                                                    }

                                                    // Check for GST error
                                                    if (resultData.has("gsterror")) {
                                                        gstVerified = false;
                                                        gstInputLayout.setErrorEnabled(true);
                                                        gstInputLayout.setError(resultData.getString("gsterror"));
                                                        scrollView.scrollTo(0, (int) gstInputLayout.getY());
                                                        showErrorDialog(resultData.getString("gsterror"));
                                                        disableFields();
                                                        resetForm();
                                                        new ErrorReporter().sendLog(
                                                                ExtApp.getAppContext(),
                                                                "verifyGST",
                                                                gstParameters,
                                                                "gsterror",
                                                                "f");
                                                        return;
                                                    }

                                                    // If no errors, proceed with filling data
                                                    gstVerified = true;
                                                    Log.d("ERRRORRRR", "" + resultData.toString());

                                                    // Company Name
                                                    if (resultData.has("companyname") && !resultData.getString("companyname").isEmpty()) {
                                                        // Every field below follows the same rule: a
                                                        // present, non-empty value is written and locked,
                                                        // while a missing or empty one is cleared and
                                                        // unlocked for the user to type.
                                                        String companyNameValue = resultData.getString("companyname");
                                                        companyName.setText(companyNameValue);
                                                        makeReadOnly(companyName);
                                                    } else {
                                                        companyName.setText("");
                                                        editableLayout(companyName);
                                                    }

                                                    // Person Name
                                                    if (resultData.has("personname") && !resultData.getString("personname").isEmpty()) {
                                                        String personNameValue = resultData.getString("personname");
                                                        personName.setText(personNameValue);
                                                        makeReadOnly(personName);
                                                    } else {
                                                        personName.setText("");
                                                        editableLayout(personName);
                                                    }

                                                    // Address
                                                    if (resultData.has("address") && !resultData.getString("address").isEmpty()) {
                                                        String addressValue = resultData.getString("address");
                                                        address.setText(addressValue);
                                                        makeReadOnly(address);
                                                    } else {
                                                        address.setText("");
                                                        editableLayout(address);
                                                    }

                                                    // City
                                                    if (resultData.has("city") && !resultData.getString("city").isEmpty()) {
                                                        String cityValue = resultData.getString("city");
                                                        city.setText(cityValue);
                                                        makeReadOnly(city);
                                                    } else {
                                                        city.setText("");
                                                        editableLayout(city);
                                                    }

                                                    // State
                                                    if (resultData.has("state") && !resultData.getString("state").isEmpty()) {
                                                        String stateValue = resultData.getString("state");
                                                        state.setText(stateValue);
                                                        makeReadOnly(state);
                                                    } else {
                                                        state.setText("");
                                                        editableLayout(state);
                                                    }

                                                    // Contact No
                                                    if (resultData.has("contactno") && !resultData.getString("contactno").isEmpty()) {
                                                        // A supplied contact number also unlocks and shows
                                                        // the second contact field and moves the picker icon
                                                        // to it. Without one, the second field is hidden and
                                                        // the picker icon for the first field is shown.
                                                        String contactNoValue = resultData.getString("contactno");
                                                        contactNumber.setText(contactNoValue);
                                                        makeReadOnly(contactNumber);
                                                        // Enable second contact field when first is filled
                                                        editableLayout(contactNumber2);
                                                        contactLayout2.setVisibility(View.VISIBLE);
                                                        selectContactButton2.setVisibility(View.VISIBLE);
                                                        selectContactButton.setVisibility(View.GONE);
                                                    } else {
                                                        contactNumber.setText("");
                                                        contactLayout2.setVisibility(View.GONE);
                                                        selectContactButton2.setVisibility(View.GONE);
                                                        selectContactButton.setVisibility(View.VISIBLE);
                                                        editableLayout(contactNumber);
                                                    }

                                                    // Email
                                                    if (resultData.has("email") && !resultData.getString("email").isEmpty()) {
                                                        String emailValue = resultData.getString("email");
                                                        email.setText(emailValue);
                                                        makeReadOnly(email);
                                                    } else {
                                                        email.setText("");
                                                        editableLayout(email);
                                                    }

                                                    // Business Sector Dropdown
                                                    if (resultData.has("bnid") && !resultData.getString("bnid").isEmpty()) {
                                                        // When the server supplies a sector ID the field is
                                                        // locked and its dialog dropped, so tapping it opens
                                                        // nothing. The visible text is filled later by
                                                        // matching the ID against businessSectorJson.
                                                        makeReadOnly(businessSector);
                                                        businessSectorDialog = null;
                                                    } else {
                                                        editableLayout(businessSector);
                                                    }

                                                    // Business Type
                                                    if (resultData.has("btypeid") && !resultData.getString("btypeid").isEmpty()) {
                                                        // Same rule for the business type: a supplied ID
                                                        // locks the field and drops its dialog.
                                                        makeReadOnly(businessType);
                                                        businessTypeDialog = null;
                                                    } else {
                                                        editableLayout(businessType);
                                                    }

                                                    // Uses the same condition as the sector check above,
                                                    // so the sector field ends in the same locked or
                                                    // editable state.
                                                    if (resultData.has("bnid") && !resultData.getString("bnid").isEmpty()) {
                                                        makeReadOnly(businessSector);
                                                    } else {
                                                        editableLayout(businessSector);
                                                    }

                                                    // getString throws when bnid or btypeid is absent,
                                                    // which skips the list matching and the validation
                                                    // below and ends in the server-down dialog. The
                                                    // fields filled above keep their values.
                                                    businessSectorId = resultData.getString("bnid");
                                                    businessTypeId = resultData.getString("btypeid");

                                                    // Set spinner selections
                                                    if (businessSectorNames.size() != 0) {
                                                        // Runs only when businessSectorNames is non-empty.
                                                        // If getCombo has not finished, that list is still
                                                        // null and the size check throws into the catch
                                                        // below, so loadDropdownData must complete before a
                                                        // lookup reply can set the sector and type.
                                                        for (int i = 0; i < businessSectorJson.size(); i++) {
                                                            try {
                                                                if (businessSectorJson.get(i).getString("bnid").equals(businessSectorId)) {
                                                                    natureSpinner.setSelection(i);
                                                                    businessSector.setText(businessSectorNames.get(i));
                                                                    break;
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // The business type is matched the same way, inside
                                                        // the same sector-list check, so it is skipped when
                                                        // the sector list is empty. A JSON entry without
                                                        // btypeid is logged and the search moves on.
                                                        for (int i = 0; i < businessTypeJson.size(); i++) {
                                                            try {
                                                                if (businessTypeJson.get(i).getString("btypeid").equals(businessTypeId)) {
                                                                    businessTypeSpinner.setSelection(i);
                                                                    businessType.setText(businessTypeNames.get(i));
                                                                    break;
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    // Log success and validate form
                                                    new ErrorReporter().sendLog(
                                                            ExtApp.getAppContext(),
                                                            "verifyGST",
                                                            gstParameters,
                                                            "",
                                                            "s");
                                                    // Shows the first remaining problem, such as a blank
                                                    // address, as soon as the lookup fills the page. Its
                                                    // result is ignored here, and the page only changes
                                                    // when the Next button validates again.
                                                    validateGstForm();

                                                } else {
                                                    // A responseData of "[]" is reported as "no data
                                                    // found" and logged with "No Data".
                                                    new ErrorReporter().sendLog(
                                                            ExtApp.getAppContext(),
                                                            "verifyGST",
                                                            gstParameters,
                                                            "No Data",
                                                            "f");
                                                    showErrorDialog(getResources().getString(R.string.no_data_found));
                                                }
                                            } else {
                                                // A body status other than "200" shows the same
                                                // no-data message, while the server's
                                                // responseMessage goes only to the log.
                                                new ErrorReporter().sendLog(
                                                        ExtApp.getAppContext(),
                                                        "verifyGST",
                                                        gstParameters,
                                                        responseMessage,
                                                        "f");
                                                showErrorDialog(getResources().getString(R.string.no_data_found));
                                            }
                                        }
                                    } else {
                                        new ErrorReporter().sendLog(
                                                ExtApp.getAppContext(),
                                                "verifyGST",
                                                gstParameters,
                                                "onResponse response empty",
                                                "f");
                                    }
                                } else {
                                    // Any HTTP status other than 200 is reported as a server-down
                                    // message and logged with the status number.
                                    showErrorDialog(getResources().getString(R.string.server_may_be_down));
                                    new ErrorReporter().sendLog(
                                            ExtApp.getAppContext(),
                                            "verifyGST",
                                            gstParameters,
                                            "onResponse " + response.code(),
                                            "f");
                                }
                            } catch (Exception e) {
                                // Parse errors, missing keys and null bodies all land here with
                                // the same server-down message.
                                showErrorDialog(getResources().getString(R.string.server_may_be_down));
                                e.printStackTrace();
                                new ErrorReporter().sendLog(
                                        ExtApp.getAppContext(),
                                        "verifyGST",
                                        gstParameters,
                                        "onResponse Exception -" + e.getMessage(),
                                        "f");
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<String> call, Throwable t) {
                            try {
                                // A network-level failure also clears the form and releases the
                                // lookup flag, so the user can edit the GSTIN and trigger another
                                // lookup.
                                resetForm();
                                gstLookupInProgress = false;
                                dialog.dismiss();
                                showErrorDialog(getResources().getString(R.string.something_went_wrong));
                                Log.d("onFailure", "" + t.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ErrorReporter().sendLog(
                                        ExtApp.getAppContext(),
                                        "verifyGST",
                                        gstParameters,
                                        "onFailure Exception -" + e.getMessage(),
                                        "f");
                            }
                        }
                    });

        } catch (Exception e) {
            // Covers failures while building or sending the request, before any callback exists.
            // The GSTIN is not included in this log entry.
            new ErrorReporter().sendLog(
                    ExtApp.getAppContext(),
                    "verifyGST",
                    "",
                    "Exception -" + e.getMessage(),
                    "f");
            e.printStackTrace();
        }
    }

    /**
     * Disables the ten page-one fields. initViews calls it at the end and the GST error branches
     * call it, while makeReadOnly and editableLayout both turn fields back on.
     */
    public void disableFields() {
        companyName.setEnabled(false);
        personName.setEnabled(false);
        email.setEnabled(false);
        address.setEnabled(false);
        state.setEnabled(false);
        city.setEnabled(false);
        contactNumber.setEnabled(false);
        contactNumber2.setEnabled(false);
        businessSector.setEnabled(false);
        businessType.setEnabled(false);
    }

    /**
     * Non-cancelable, so only the Dismiss button closes it. The title is the GST error string for
     * every message passed in.
     */
    public void showErrorDialog(String error) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AddDispute.this);

            AlertDialog mDialog = dialog.create();
            // A window feature must be requested before the dialog is first shown, so this call
            // sits before show().
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(false);
            mDialog.setTitle(getResources().getString(R.string.gst_error));
            mDialog.setMessage(error);
            mDialog.setIcon(android.R.drawable.ic_dialog_alert);
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.dismiss),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
            );
            mDialog.show();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(),
                "ADD DISPUTE - ErrorDialog ",
                "",
                e.getMessage(),
                "f"
            );
        }
    }

    /**
     * Results are routed by request code: 101 for the contact picker and for the return from the
     * app settings screen, 256 images, 512 videos, 768 audio and 1024 PDFs, the last four matching
     * pickMedia. The four media branches share one rule: each file must be non-empty, no larger
     * than maxFileSizeMb whole megabytes, and fit under maxFileCount.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Also runs when returning from the settings screen opened after a permanent storage
        // denial, asking again if the permission is still missing. It runs after a contact pick
        // too, where it does nothing once the permission is held.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(AddDispute.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }
        if (requestCode == 256) {
            // -1 is the value of RESULT_OK.
            if (resultCode == -1) {
                String fileNames = "";
                // The extra key is the one the image picker library uses for its result list.
                List<ImageFile> imagesListPaths = data.getParcelableArrayListExtra("ResultPickImage");
                for (int i = 0; i < imagesListPaths.size(); i++) {
                    StringBuilder  nameList = new StringBuilder();
                    try {
                        String path = imagesListPaths.get(i).getPath();
                        File file = new File(path);
                        Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                        if (fileNames.isEmpty()) {
                            fileNames = file.getName();
                        } else {
                            fileNames = fileNames + "\n" + nameList.append(",").append(file.getName()).toString();
                        }
                        // Zero-length files are skipped without any message.
                        if (file.length() != 0) {
                            long fileSizeInBytes = file.length();
                            // Dividing bytes by 1,048,576 gives whole megabytes rounded down, e.g.
                            // 3,500,000 bytes gives 3.
                            long fileSizeInKB = fileSizeInBytes / (1024 * 1024);
                            long fileSizeInMB = fileSizeInKB;

                            Log.d("countFilesize", "" + fileSizeInMB);
                            // A file that is too large or arrives once the count limit is reached
                            // is dropped without a message in this branch. An accepted file clears
                            // any error shown under the files field.
                            if (fileSizeInMB <= maxFileSizeMb && uploadedFiles.size()<maxFileCount) {

                                filesLayout.setError("");
                                filesLayout.setErrorEnabled(false);
                                // Passing true leaves fileNamesView untouched. The "image" type
                                // decides whether addFile compresses the file and makes a
                                // thumbnail.
                                addFile(true, file, file.getName(), "image");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "Add Dispute Multiple File Selection",
                            "",
                            e.getMessage(),
                            "f"
                        );
                    }
                }
            }
        }
        // Videos follow the image rules. The "video" type gets a Glide thumbnail in addFile but no
        // compression.
        if (requestCode == 512) {
            if (resultCode == -1) {
                String fileNames = "";
                List<VideoFile> videoMediaTypes = data.getParcelableArrayListExtra("ResultPickVideo");
                for (int i = 0; i < videoMediaTypes.size(); i++) {
                    StringBuilder nameList = new StringBuilder();
                    try {
                        String path = videoMediaTypes.get(i).getPath();
                        File file = new File(path);
                        Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                        if (fileNames.isEmpty()) {
                            fileNames = file.getName();
                        } else {
                            fileNames = fileNames + "\n" + nameList.append(",").append(file.getName()).toString();
                        }
                        if (file.length() != 0) {
                            long fileSizeInBytes = file.length();
                            long fileSizeInKB = fileSizeInBytes / (1024 * 1024);
                            long fileSizeInMB = fileSizeInKB;
                            Log.d("countFilesize", "" + fileSizeInMB);
                            if (fileSizeInMB <= maxFileSizeMb && uploadedFiles.size()<maxFileCount) {

                                filesLayout.setError("");
                                filesLayout.setErrorEnabled(false);
                                addFile(true, file, file.getName(), "video");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "Add Dispute Multiple File Selection",
                            "",
                            e.getMessage(),
                            "f"
                        );
                    }
                }
            }
        }

        // Audio follows the same rules, but unlike the other three branches it reports a rejected
        // file with a toast naming it.
        if (requestCode == 768) {
            if (resultCode == -1) {
                String fileNames = "";
                List<AudioFile> audioFiles = data.getParcelableArrayListExtra("ResultPickAudio");
                for (int i = 0; i < audioFiles.size(); i++) {
                    StringBuilder nameList = new StringBuilder();
                    try {
                        String path = audioFiles.get(i).getPath();
                        File file = new File(path);
                        Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                        if (fileNames.isEmpty()) {
                            fileNames = file.getName();
                        } else {
                            fileNames = fileNames + "\n" + nameList.append(",").append(file.getName()).toString();
                        }
                        if (file.length() != 0) {
                            long fileSizeInBytes = file.length();
                            long fileSizeInKB = fileSizeInBytes / (1024 * 1024);
                            long fileSizeInMB = fileSizeInKB;
                            Log.d("countFilesize", "" + fileSizeInMB);
                            if (fileSizeInMB <= maxFileSizeMb && uploadedFiles.size()<maxFileCount) {
                                filesLayout.setError("");
                                filesLayout.setErrorEnabled(false);
                                addFile(true, file, file.getName(), "audio");
                            }else {
                                // Shown for either failed condition, the size limit or the count
                                // limit.
                                Toast.makeText(getApplicationContext(),file.getName() +" is larger than 20 MB!.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "Add Dispute Multiple File Selection",
                            "",
                            e.getMessage(),
                            "f"
                        );
                    }
                }
            }
        }

        // PDFs returned by the normal file picker follow the same acceptance rules under the "pdf"
        // type, which gets neither compression nor a thumbnail.
        if (requestCode == 1024) {
            if (resultCode == -1) {
                String fileNames = "";
                List<NormalFile> pdfFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                for (int i = 0; i < pdfFiles.size(); i++) {
                    StringBuilder nameList = new StringBuilder();
                    try {
                        String path = pdfFiles.get(i).getPath();
                        File file = new File(path);
                        Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                        if (fileNames.isEmpty()) {
                            fileNames = file.getName();
                        } else {
                            fileNames = fileNames + "\n" + nameList.append(",").append(file.getName()).toString();
                        }
                        if (file.length() != 0) {
                            long fileSizeInBytes = file.length();
                            long fileSizeInKB = fileSizeInBytes / (1024 * 1024);
                            long fileSizeInMB = fileSizeInKB;

                            Log.d("countFilesize", "" + fileSizeInMB);

                            if (fileSizeInMB <= maxFileSizeMb && uploadedFiles.size()<maxFileCount) {
                                filesLayout.setError("");
                                filesLayout.setErrorEnabled(false);
                                addFile(true, file, file.getName(), "pdf");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "Add Dispute Multiple File Selection",
                            "",
                            e.getMessage(),
                            "f"
                        );
                    }
                }
            }
        }

        // Reads the picked phone number only when the contact picker reported success. A cancelled
        // pick leaves all three number fields as they were.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                Uri resultUri = data.getData();
                // Asks for the phone row's DATA column, which holds the number, and the display
                // name.
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DATA,ContactsContract.Contacts.DISPLAY_NAME};
                Cursor mCursor = getContentResolver().query(resultUri, projection, null, null, null);
                // An empty cursor makes getString throw below. The catch swallows it, and no field
                // changes.
                mCursor.moveToFirst();
                int numberColumn = mCursor.getColumnIndex(projection[0]);
                String number = mCursor.getString(numberColumn);
                // Spaces are removed first, so "98765 43210" becomes "9876543210" and needs no
                // further change.
                number = number.replaceAll(" ","");
                // Only numbers longer than ten characters are normalised, e.g. "+919876543210"
                // after the spaces are removed.
                if(number.length()>10){
                    number = normalizePhone(number);
                }
                // Writes to the field chosen by whichever button opened the picker.
                if(pickTarget ==1){
                    contactNumber.setText(number);
                }
                if(pickTarget ==2){
                    contactNumber2.setText(number);
                }
                if(pickTarget ==3){
                    agentNumber.setText(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Steps backwards through the pages instead of leaving: page 3 goes to 2, and page 2 goes to
     * 1. On page 1 the user is asked before the activity closes, and the last branch covers any
     * other step value.
     */
    @Override
    public void onBackPressed() {
        if (step == 3) {
            goToStep(2);
        } else if (step == 2) {
            goToStep(1);
        } else if (step == 1) {
            confirmDiscard();
        } else {
            // Tells the home screen to reload before this screen closes.
            if (needsHomeRefresh) {
                Intent intent = new Intent("refreshhome");
                intent.putExtra("message", "true");
                LocalBroadcastManager.getInstance(AddDispute.this).sendBroadcast(intent);
            }
            AppUtils.hideKeyboard(AddDispute.this);
            finish();
            ActivityHelper.afterFinish();
        }
    }

    /**
     * Handles the answer to the storage request made with code 100. A grant calls
     * requestStoragePermission again, which finds it held and does nothing. A denial shows either
     * a rationale dialog that asks again, or, once the system will no longer ask, a dialog that
     * opens this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                AlertDialog.Builder builder;
                // True after an earlier denial where the user did not choose "don't ask again", so
                // the request can still be repeated from here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //Show an explanation to the user asynchronously -- don't block
                    //this thread waiting for the user's response! After the user
                    //sees the explanation, try again to request the permission.
                    builder
                        = new AlertDialog.Builder(
                        AddDispute.this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission");
                    DialogInterface.OnClickListener grantListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(AddDispute.this,
                                new String[]
                                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    };

                    builder.setPositiveButton("Grant", grantListener);
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.hideKeyboard(AddDispute.this);
                            finish();
                        }
                    };
                    builder.setNegativeButton("Cancel", cancelListener);
                    builder.show();


                } else {
                    // Reached when the system will not show the request dialog again, so the only
                    // way left is the settings screen.
                    builder
                        = new AlertDialog.Builder(
                        AddDispute.this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    DialogInterface.OnClickListener grantListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", AddDispute.this.getPackageName(), null);
                            settingsIntent.setData(uri);
                            // Started with code 101, so onActivityResult re-checks the permission
                            // when the user comes back. Cancel in either dialog closes the
                            // activity instead.
                            AddDispute.this.startActivityForResult(settingsIntent, 101);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage",
                                Toast.LENGTH_LONG).show();
                        }
                    };
                    builder.setPositiveButton("Grant", grantListener);
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.hideKeyboard(AddDispute.this);
                            finish();
                        }
                    };
                    builder.setNegativeButton("Cancel", cancelListener);
                    builder.show();
                }
            }
        }
    }

    /**
     * Asks before discarding. Yes optionally broadcasts the home refresh and finishes, and No only
     * closes the dialog. setCancelable(false) stops a back press or outside tap from dismissing
     * it.
     */
    public void confirmDiscard() {
        String message;
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AddDispute.this);
            AlertDialog mDialog = dialog.create();
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(false);
            mDialog.setTitle(getResources().getString(R.string.alert));
            message = getResources().getString(R.string.are_you_sure_want_to_discard_changes);
            mDialog.setMessage(message);
            mDialog.setIcon(android.R.drawable.ic_dialog_alert);

            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same broadcast as in onBackPressed, sent here because confirming the
                        // discard closes the activity directly.
                        if (needsHomeRefresh) {
                            Intent intent = new Intent("refreshhome");
                            intent.putExtra("message", "true");
                            LocalBroadcastManager.getInstance(AddDispute.this).sendBroadcast(intent);
                        }
                        AddDispute.this.finish();
                        dialog.dismiss();
                    }
                }
            );

            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
            );
            mDialog.show();
        } catch (Exception ex) {
            Log.d("", "Show Dialog: " + ex.getMessage());
        }
    }


    /**
     * Shown by initViews instead of loading the dropdown lists when there is no network. Its only
     * button closes the activity, because the form cannot be completed without those lists.
     */
    public void showNoInternetDialog() {
        String message;
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AddDispute.this);
            AlertDialog mDialog = dialog.create();
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(false);
            mDialog.setTitle(getResources().getString(R.string.internet_connetion));
            message = getResources().getString(R.string.no_internet_msg);
            mDialog.setMessage(message);
            mDialog.setIcon(android.R.drawable.ic_dialog_alert);
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.dismiss),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AddDispute.this.finish();
                        dialog.dismiss();
                    }
                }
            );

            mDialog.show();
        } catch (Exception ex) {
            Log.d("", "Show Dialog: " + ex.getMessage());
        }
    }

    /**
     * Registers one picked file: skips it when a file of the same name was already added,
     * otherwise appends it to uploadedFiles, the adapter and selectedFileNames. A large image is
     * then compressed, and an image or video gets a thumbnail written later by Glide. Every
     * exception is printed and swallowed, so a failure after the list append still leaves the file
     * attached.
     */
    public void addFile(boolean isFileName, File file, String fileName, String type) {
        try {

            boolean showThumb = false;
            // Created on first use, because nothing sets it earlier.
            if (selectedFileNames == null) {
                selectedFileNames = new ArrayList<>();
            }
            // Despite its name, this flag turns false when the name is already in
            // selectedFileNames. Two different files both called "scan.pdf" from different folders
            // therefore count as one, and the second is ignored.
            boolean isFileSizeOk = true;
            for (int i = 0; i < selectedFileNames.size(); i++) {
                if (selectedFileNames.get(i).equals(fileName)) {
                    isFileSizeOk = false;
                    break;
                }
            }
            // 256,000 bytes is the compression threshold, e.g. a 307,200-byte image is compressed
            // while a 200,000-byte one is sent as is.
            if (file.length() > 256000) {
                showThumb = true;
            }
            if (isFileSizeOk) {
                uploadedFiles.add(file);
                filesAdapter.addFile(file);
                selectedFileNames.add(fileName);

                // Every call in the shown code passes true, so this branch does not run from those
                // callers.
                if (!isFileName) {
                    fileNamesView.setText(fileName);
                }

                // Only images over the threshold are shrunk to at most 600 by 800 and saved as
                // JPEG by saveCompressedImage. That call replaces the original in uploadedFiles,
                // while the adapter still holds the original.
                if (showThumb && type.equals("image")) {
                    File finalFile = file;
                    Compressor compressor = new Compressor(this);
                    compressor.setMaxWidth(600);
                    compressor.setMaxHeight(800);
                    Bitmap thumB64 = compressor.compressToBitmap(file);

                    String path = AppUtils.getTempFolderPath();
                    File myDir = new File(path);
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }
                    // Checks for a thumb_-prefixed name, while saveCompressedImage writes under
                    // the base name with ".jpg" and no prefix. A name without a dot makes
                    // lastIndexOf return -1, substring throw, and the file stay uncompressed but
                    // attached.
                    File file1 = new File(myDir, "thumb_" + finalFile.getName());
                    if (!file1.exists()) {
                        String thumbNameWithoutExtension = finalFile.getName().substring(0, finalFile.getName().lastIndexOf("."));
                        // E.g. "IMG_20.png" becomes "IMG_20.jpg", and a second picked file with
                        // the same base name would overwrite it.
                        String thumbFileName = thumbNameWithoutExtension + ".jpg";
                        String name = finalFile.getName();
                        saveCompressedImage(thumB64, thumbFileName, finalFile);
                    }
                }
                // Glide decodes a bitmap from the file, which for a video is a frame. The
                // SimpleTarget callback runs later, so a submission made before it fires goes out
                // without this thumbnail.
                if (type.equals("image") || type.equals("video")) {
                    RequestBuilder<Bitmap> thumbRequest = Glide.with(this).asBitmap();
                    thumbRequest.load(Uri.fromFile(file));
                    thumbRequest.into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            try {
                                String path = AppUtils.getTempFolderPath();
                                File myDir = new File(path);
                                if (!myDir.exists()) {
                                    myDir.mkdirs();
                                }
                                File file1 = new File(myDir, "thumb_" + file.getName());
                                if (!file1.exists()) {
                                    // E.g. "clip.mp4" is saved as "thumb_clip.jpg", and the
                                    // original name "clip.mp4" is recorded beside it in
                                    // thumbPaths.
                                    String thumbNameWithoutExtension = file.getName().substring(0, file.getName().lastIndexOf("."));
                                    String thumbFileName = thumbNameWithoutExtension + ".jpg";
                                    saveThumbnailFor(AddDispute.this, bitmap, "thumb_" + thumbFileName, file.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the compressed bitmap into the temp folder as JPEG at quality 60 and then swaps it in
     * for the original file. A failed write leaves uploadedFiles unchanged.
     */
    public final void saveCompressedImage(Bitmap b64, String b64Name, File file) {
        File file2 = null;
        String path = AppUtils.getTempFolderPath();
        File myDir = new File(path);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file1 = new File(myDir, b64Name);
        // A stale file of the same name is deleted first so the stream below always starts from an
        // empty file.
        if (file1.exists()) {
            file1.delete();
        }
        try {
            OutputStream out = null;
            file2 = new File(myDir, b64Name);
            out = new FileOutputStream(file2);
            b64.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
            // File.remove matches by path, so it removes the exact original added in addFile. The
            // compressed copy is appended at the end, which changes the file's index and therefore
            // its imagePath number in submitDispute.
            uploadedFiles.remove(file);
            uploadedFiles.add(file2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static bridge used from the Glide callback, forwarding unchanged to saveThumbnail on the
     * given instance.
     */
    public static void saveThumbnailFor(AddDispute dispute, Bitmap bitmap, String saveName, String originalName) {
        dispute.saveThumbnail(bitmap, saveName, originalName);
    }

    /**
     * Scales the bitmap so its longer side is 300 pixels, writes it as JPEG at quality 100 under
     * b64Name in the temp folder, and records it with the original file's name.
     */
    public final void saveThumbnail(Bitmap b64, String b64Name, String originalName) {
        File file2 = null;
        String path = AppUtils.getTempFolderPath();
        File myDir = new File(path);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file1 = new File(myDir, b64Name);
        if (file1.exists()) {
            file1.delete();
        }
        try {
            OutputStream out = null;
            // Reassigns the parameter, so the scaled copy is what gets compressed below.
            b64 = scaleBitmap(b64, 300); // Scale the bitmap
            file2 = new File(myDir, b64Name);
            out = new FileOutputStream(file2);
            b64.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Both lists are appended only after the stream closes without error, which keeps
            // thumbFiles and thumbPaths the same length.
            thumbFiles.add(file2);
            thumbPaths.add(originalName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each entry directly inside the temp folder. onCreate calls it so compressed copies
     * and thumbnails from an earlier session are not mixed with new ones. File.delete fails on a
     * non-empty subfolder, so such folders stay.
     */
    public void clearTempFiles() {
        try {
            String path = AppUtils.getTempFolderPath();
            File myDir = new File(path);

            if (myDir.isDirectory()) {
                // list() returns null when the folder cannot be read, and the loop then throws
                // into the catch, which only prints the exception.
                String[] children = myDir.list();

                for (int i = 0; i < children.length; i++) {
                    new File(myDir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks page one in a fixed order and stops at the first failure, showing its error,
     * scrolling to it and focusing its field. Each field that passes has its error cleared. The
     * order is: GSTIN present, at least 15 trimmed characters, verified, exactly 15 raw
     * characters, then company, optional email format, address, state, city, contact, optional
     * second contact, sector and type.
     */
    public boolean validateGstForm() {
        EditText reQuestFocus = null;

        if (isBlank(gstNumber)) {
            gstInputLayout.setFocusable(true);
            gstInputLayout.setErrorEnabled(true);
            gstInputLayout.setError(getResources().getString(R.string.enter_gstin));
            scrollView.scrollTo(0, (int) gstInputLayout.getY());
            reQuestFocus = gstNumber;
            reQuestFocus.requestFocus();
            return false;
        } else {
            gstInputLayout.setErrorEnabled(false);
        }

        // Uses the trimmed length, while the exact-length check below uses the raw text. A
        // 15-character GSTIN followed by a space passes here but fails there with 16.
        if (gstNumber.getText().toString().trim().length() < 15) {
            gstInputLayout.setFocusable(true);
            gstInputLayout.setErrorEnabled(true);
            gstInputLayout.setError(getResources().getString(R.string.enter_valid_gstin));
            scrollView.scrollTo(0, (int) gstInputLayout.getY());
            reQuestFocus = gstNumber;
            reQuestFocus.requestFocus();
            return false;
        } else {
            gstInputLayout.setErrorEnabled(false);
        }
        // Blocks page two until verifyGstin has accepted the number, even when every other field
        // is filled by hand.
        if (!gstVerified) {
            gstInputLayout.setFocusable(true);
            gstInputLayout.setErrorEnabled(true);
            gstInputLayout.setError(getResources().getString(R.string.enter_valid_gstin));
            scrollView.scrollTo(0, (int) gstInputLayout.getY());
            reQuestFocus = gstNumber;
            reQuestFocus.requestFocus();
            return false;
        } else {
            gstInputLayout.setErrorEnabled(false);
        }

        // The raw text must be exactly 15 characters, so the trailing-space case described above
        // is caught here.
        if (gstNumber.getText().length() != 15) {
            gstInputLayout.setFocusable(true);
            gstInputLayout.setErrorEnabled(true);
            gstInputLayout.setError(getResources().getString(R.string.enter_valid_gstin));
            scrollView.scrollTo(0, (int) gstInputLayout.getY());
            reQuestFocus = gstNumber;
            reQuestFocus.requestFocus();
            return false;
        } else {
            gstInputLayout.setErrorEnabled(false);
        }
        if (isBlank(companyName)) {
            companyLayout.setFocusable(true);
            companyLayout.setErrorEnabled(true);
            companyLayout.setError(getResources().getString(R.string.enter_company_name));
            scrollView.scrollTo(0, (int) companyLayout.getY());
            reQuestFocus = companyName;
            reQuestFocus.requestFocus();
            return false;
        } else {
            companyLayout.setErrorEnabled(false);
        }
        // Email is optional: a blank field passes, and only non-blank text is checked with
        // AppUtils.isValidEmail.
        if (!isBlank(email) && !AppUtils.isValidEmail(email.getText().toString())) {
            emailLayout.setFocusable(true);
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.enter_valid_email_address));
            scrollView.scrollTo(0, (int) emailLayout.getY());
            reQuestFocus = email;
            reQuestFocus.requestFocus();
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        if (isBlank(address)) {
            addressLayout.setFocusable(true);
            addressLayout.setErrorEnabled(true);
            addressLayout.setError(getResources().getString(R.string.enter_address));
            scrollView.scrollTo(0, (int) addressLayout.getY());
            reQuestFocus = address;
            reQuestFocus.requestFocus();
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }
        if (isBlank(state)) {
            stateLayout.setFocusable(true);
            stateLayout.setErrorEnabled(true);
            stateLayout.setError(getResources().getString(R.string.enter_state));
            scrollView.scrollTo(0, (int) stateLayout.getY());
            reQuestFocus = state;
            reQuestFocus.requestFocus();
            return false;
        } else {
            stateLayout.setErrorEnabled(false);
        }
        if (isBlank(city)) {
            cityLayout.setFocusable(true);
            cityLayout.setErrorEnabled(true);
            cityLayout.setError(getResources().getString(R.string.enter_city));
            scrollView.scrollTo(0, (int) cityLayout.getY());
            reQuestFocus = city;
            reQuestFocus.requestFocus();
            return false;
        } else {
            cityLayout.setErrorEnabled(false);
        }

        // Blank or fewer than 10 trimmed characters fails, e.g. "98765" fails. The picker icon is
        // shown so the user can pick a number from contacts instead.
        if (isBlank(contactNumber) || contactNumber.getText().toString().trim().length() < 10) {
            selectContactButton.setVisibility(View.VISIBLE);
            contactLayout.setFocusable(true);
            contactLayout.setErrorEnabled(true);
            contactLayout.setError(getResources().getString(R.string.enter_mobile_number));
            scrollView.scrollTo(0, (int) contactLayout.getY());
            reQuestFocus = contactNumber;
            reQuestFocus.requestFocus();
            return false;
        } else {
            contactLayout.setErrorEnabled(false);
        }
        // optional contact number
        if (!isBlank(contactNumber2) && contactNumber2.getText().toString().length() < 10) {
            selectContactButton2.setVisibility(View.VISIBLE);
            contactLayout2.setFocusable(true);
            contactLayout2.setErrorEnabled(true);
            contactLayout2.setError(getResources().getString(R.string.enter_optional_number));
            scrollView.scrollTo(0, (int) contactLayout2.getY());
            reQuestFocus = contactNumber2;
            reQuestFocus.requestFocus();
            return false;
        } else {
            // An empty or valid second number passes. The error text is cleared as well as
            // disabled, so no old message stays behind.
            contactLayout2.setErrorEnabled(false);
            contactLayout2.setError("");
        }

        // Sector and type have no key listener, so their text only comes from the dialogs, the
        // spinners or the GST reply matching.
        if (isBlank(businessSector)) {
            businessSectorLayout.setFocusable(true);
            businessSectorLayout.setErrorEnabled(true);
            businessSectorLayout.setError(getResources().getString(R.string.select_business_sector));
            scrollView.scrollTo(0, (int) businessSectorLayout.getY());
            reQuestFocus = businessSector;
            reQuestFocus.requestFocus();
            return false;
        } else {
            businessSectorLayout.setErrorEnabled(false);
        }
        if (isBlank(businessType)) {
            businessTypeLayout.setFocusable(true);
            businessTypeLayout.setErrorEnabled(true);
            businessTypeLayout.setError(getResources().getString(R.string.select_business_type));
            scrollView.scrollTo(0, (int) businessTypeLayout.getY());
            reQuestFocus = businessType;
            reQuestFocus.requestFocus();
            return false;
        } else {
            businessTypeLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Fetches the three option lists with the getCombo call and an empty parameter object. On
     * success it rebuilds each JSON and names list, binds it to its spinner and builds its picker
     * dialog. Failures are only logged, which leaves the lists null and the dialogs unbuilt.
     */
    public final void loadDropdownData() {
        try {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Please Wait ...");
            dialog.show();
            JsonObject searchParameters = new JsonObject();

            // An empty JsonObject prints as "{}", and the same quote cleanup as in verifyGstin
            // leaves it unchanged.
            String gstParameters = searchParameters.toString()
                    .replaceAll("^\"|\"$", "")
                    .replace("\\\"", "\"");

            combinedRequest.send(
                    this,
                    true,
                    "https://api.example:8443/ws/dispute/",
                    "getCombo",
                    gstParameters,
                    new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                            try {
                                dialog.dismiss();
                                // HTTP 200 is required before the body's own responseCode is read.
                                if (response.code() == 200) {
                                    String responseBody = response.body().toString();
                                    Log.d("onResponse", "" + response.body().toString());
                                    JSONObject responseJson = new JSONObject(responseBody.toString());
                                    String responseCode = responseJson.getString("responseCode");
                                    String responseMessage = responseJson.has("responseMessage") ?
                                        responseJson.getString("responseMessage") : "";

                                    // Only a body status of "200" fills the lists; any other value
                                    // is logged with its message.
                                    if (responseCode.equals("200")) {
                                        String responseData = responseJson.getString("responseData");
                                        JSONObject resultData = new JSONObject(responseData);

                                        // All six lists are replaced with new ones, so positions
                                        // always index the current reply. Code that still holds
                                        // the old lists keeps reading the old entries.
                                        businessTypeJson = new ArrayList<>();
                                        disputeTypeJson = new ArrayList<>();
                                        businessSectorJson = new ArrayList<>();
                                        businessTypeNames = new ArrayList<>();
                                        disputeTypeNames = new ArrayList<>();
                                        businessSectorNames = new ArrayList<>();

                                        // Process Business Type
                                        JSONArray businessTypeArray = resultData.getJSONArray("btype");
                                        // Each "btype" entry must have btypename. Its btypeid is
                                        // read later by index when a spinner or dialog item is
                                        // chosen.
                                        for (int i = 0; i < businessTypeArray.length(); i++) {
                                            businessTypeJson.add(businessTypeArray.getJSONObject(i));
                                            businessTypeNames.add(businessTypeArray.getJSONObject(i).getString("btypename"));
                                        }

                                        // Both helpers catch their own exceptions, so a failure in
                                        // one list's spinner or dialog does not stop the dispute
                                        // type and sector lists from loading.
                                        setupBusinessTypeSpinner(businessTypeNames);
                                        showBusinessTypeDialog(businessTypeNames, getResources().getString(R.string.business_type));

                                        // Process Dispute Type
                                        JSONArray disputeTypeArray = resultData.getJSONArray("dtype");
                                        // "dtype" entries supply dtypename here and dtypeid later,
                                        // by the same index rule.
                                        for (int i = 0; i < disputeTypeArray.length(); i++) {
                                            disputeTypeJson.add(disputeTypeArray.getJSONObject(i));
                                            disputeTypeNames.add(disputeTypeArray.getJSONObject(i).getString("dtypename"));
                                        }

                                        setupDisputeTypeSpinner(disputeTypeNames);
                                        showDisputeTypeDialog(disputeTypeNames, getResources().getString(R.string.dispute_type));

                                        // Process Business Sector
                                        JSONArray businessSectorArray = resultData.getJSONArray("bnature");
                                        // "bnature" entries supply bnname here and bnid later.
                                        // verifyGstin searches this list to show the sector the
                                        // server returned.
                                        for (int i = 0; i < businessSectorArray.length(); i++) {
                                            businessSectorJson.add(businessSectorArray.getJSONObject(i));
                                            businessSectorNames.add(businessSectorArray.getJSONObject(i).getString("bnname"));
                                        }

                                        setupBusinessSectorSpinner(businessSectorNames);
                                        showBusinessSectorDialog(businessSectorNames, getResources().getString(R.string.business_sector));

                                        // Logs a successful load with the sent parameters.
                                        new ErrorReporter().sendLog(
                                                ExtApp.getAppContext(),
                                                "getCombo",
                                                gstParameters,
                                                "",
                                                "s"
                                        );

                                    } else {
                                        // A body status other than "200" is logged with code and
                                        // message, and nothing is shown to the user.
                                        new ErrorReporter().sendLog(
                                                ExtApp.getAppContext(),
                                                "getCombo",
                                                gstParameters,
                                                responseCode + " - " + responseMessage,
                                                "f"
                                        );
                                    }
                                } else {
                                    // For codes outside 200 to 299 Retrofit returns a null body()
                                    // and keeps the payload in errorBody, so this branch then
                                    // reaches the catch below, which logs the exception message.
                                    String responseBody = response.body().toString();
                                    Log.d("onResponse", "" + response.body().toString());
                                    JSONObject responseJson = new JSONObject(responseBody.toString());
                                    String responseCode = responseJson.getString("responseCode");
                                    String responseMessage = responseJson.getString("responseMessage");

                                    new ErrorReporter().sendLog(
                                            ExtApp.getAppContext(),
                                            "getCombo",
                                            gstParameters,
                                            responseCode + " - " + responseMessage,
                                            "f"
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ErrorReporter().sendLog(
                                        ExtApp.getAppContext(),
                                        "getCombo",
                                        gstParameters,
                                        "onResponse - Exception" + e.getMessage(),
                                        "f"
                                );
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<String> call, Throwable t) {
                            try {
                                // A network failure only closes the dialog and logs. The lists
                                // stay null, so the type, dispute and sector fields open nothing
                                // when tapped.
                                dialog.dismiss();
                                Log.d("onFailure", "" + t.getMessage());
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(
                                        ExtApp.getAppContext(),
                                        "getCombo",
                                        gstParameters,
                                        e.getMessage(),
                                        "f"
                                );
                                e.printStackTrace();
                            }
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds every view, wires the buttons, text watchers, pickers and radio group, starts the
     * dropdown load and sets up the attachment grid. It runs from onCreate before the static file
     * lists exist, so nothing here may touch uploadedFiles directly; only the listeners it
     * registers do, later. Any exception is logged and the rest of the setup is skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        try {
            // Request storage permission
            getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
            // Asks for storage access before the form is built. The answer arrives later in
            // onRequestPermissionsResult.
            requestStoragePermission();

            TextView titleView = findViewById(R.id.tvTitle);
            subtitleView = findViewById(R.id.tvSubTitle);
            toolbar = findViewById(R.id.toolbar);
            // Page one starts visible, so its subtitle is set here.
            subtitleView.setText("GSTIN Detail");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            selectContactButton = findViewById(R.id.ivSelectContactNumber);
            selectContactButton2 = findViewById(R.id.ivSelectContactNumber2);
            selectAgentButton = findViewById(R.id.ivSelectAgentNumber);
            countryCodePicker = findViewById(R.id.ccp);
            mainLayout = findViewById(R.id.mainlayout);
            scrollView = findViewById(R.id.nestScroll);
            // step 1 GSTIN Input
            form1Layout = findViewById(R.id.form1);
            form2Layout = findViewById(R.id.form2);
            form3Layout = findViewById(R.id.form3);

            TextView fileCountView = findViewById(R.id.tvCountSize);

            fileNamesView = (TextView) findViewById(R.id.tvFileNames);
            gstInputLayout = findViewById(R.id.textInputGstNo);
            emailLayout = findViewById(R.id.textInputEmail);
            companyLayout = findViewById(R.id.textInputCompanyName);
            disputeTypeLayout = findViewById(R.id.textInputDisputeType);
            businessTypeLayout = findViewById(R.id.textInputBusinessType);
            filesLayout = findViewById(R.id.textInputFiles);
            businessSectorLayout = findViewById(R.id.textInputBusinesssector);
            disputeTypeLayout = findViewById(R.id.textInputDisputeType);
            disputeAmountLayout = findViewById(R.id.textInputDisputeAmount);
            agentDetailLayout = findViewById(R.id.textInputAgntDetail);
            agentNumberLayout = findViewById(R.id.textInputAgntMobile);
            policeStationRadio = findViewById(R.id.radioGroupFilePoliceStation);
            policeStationLayout = findViewById(R.id.textInputPoliceStationName);
            advocateLayout = findViewById(R.id.textInputAdvocateName);
            disputeDetailLayout = findViewById(R.id.textInputDisputeDetail);
            cityLayout = findViewById(R.id.textInputCity);
            stateLayout = findViewById(R.id.textInputState);
            natureSpinner = (Spinner) findViewById(R.id.spNature);
            chooseFileButton = findViewById(R.id.btnChooseFile);
            imagesLayout = (LinearLayout) findViewById(R.id.llImages);
            videoLayout = (LinearLayout) findViewById(R.id.llVideo);
            audioLayout = (LinearLayout) findViewById(R.id.llAudio);
            pdfLayout = (LinearLayout) findViewById(R.id.llPdf);
            agentDetail = (EditText) findViewById(R.id.etAgntDetail);
            agentNumber = (EditText) findViewById(R.id.etAgntMobile);
            gstNumber = (EditText) findViewById(R.id.etGstNo);
            AppUtils.configureInput(gstNumber);
            disputeAmount = (EditText) findViewById(R.id.etDAmount);
            contactLayout = findViewById(R.id.textInputContactNo);
            contactLayout2 = findViewById(R.id.textInputContactNo2);
            contactNumber = (EditText) findViewById(R.id.etContactNo);
            contactNumber2 = (EditText) findViewById(R.id.etContactNo2);
            disputeDetail = (EditText) findViewById(R.id.etDispute);
            personName = (EditText) findViewById(R.id.etPersonname);
            email = (EditText) findViewById(R.id.etEmail);
            companyName = (EditText) findViewById(R.id.etCompanyName);
            addressLayout = findViewById(R.id.textInputAddress);
            address = (EditText) findViewById(R.id.etAddress);
            state = (EditText) findViewById(R.id.etState);
            city = (EditText) findViewById(R.id.etCity);
            AppUtils.configureInput(city);
            adharNumber = (EditText) findViewById(R.id.etAdharNo);
            businessSector = (EditText) findViewById(R.id.etBusinessSector);
            businessType = (EditText) findViewById(R.id.etBusinessType);
            disputeType = (EditText) findViewById(R.id.etDisputeType);
            policeStationName = (EditText) findViewById(R.id.etPoliceStationName);
            advocateName = (EditText) findViewById(R.id.etAdvocateName);
            filesRecycler = (RecyclerView) findViewById(R.id.rlData);
            businessTypeSpinner = (Spinner) findViewById(R.id.spBType);
            disputeTypeSpinner = (Spinner) findViewById(R.id.spDType);
            gstNextButton = (Button) findViewById(R.id.btnFrom1Next);
            disputeNextButton = (Button) findViewById(R.id.btnFrom2Next);
            submitButton = (Button) findViewById(R.id.btnFrom3Next);

            // step 1 gst next button
            gstNextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Page two opens only when validateGstForm passes.
                        if (validateGstForm()) {
                            goToStep(2);

                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "Button Next GST ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }
            });
            // forms next buttons
            disputeNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Page three opens only when validateDisputeForm passes.
                        if (validateDisputeForm()) {
                            goToStep(3);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "Button Next DISPUTE ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }

                }
            });
            // submit button
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checks the network before submitting, so an offline tap shows the
                        // no-internet message without disabling the button.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            submitDispute(AddDispute.this);
                        } else {
                            AppUtils.showNoInternet(AddDispute.this);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "Button SUBMIT DISPUTE ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }

                }
            });
            // GST Detail TextWatchers   *****************************************************
            gstNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
                // Step 1 GSTIN Validation
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Fires when the text length becomes exactly 15 and no lookup is running.
                        // A 16th character does not trigger it, while deleting back down to 15
                        // does, which starts a fresh lookup.
                        if (!gstLookupInProgress && s.length() == 15) {
                            // A GSTIN equal to MainActivity.gstNo is refused with an alert. After
                            // dismissal validateGstForm runs to mark the field.
                            if (MainActivity.gstNo.equals(gstNumber.getText().toString())) {
                                AppUtils.showAlert(
                                        AddDispute.this,
                                        "",
                                        getResources().getString(R.string.you_cant_create_disppute_against_you),
                                        getResources().getString(R.string.dismiss),
                                        "",
                                        false,
                                        new AppUtils.ConfirmListener() {
                                            @Override
                                            public void onConfirm(int button, AlertDialog dlg) {
                                                dlg.dismiss();
                                                validateGstForm();
                                            }
                                        });
                            } else {
                                // Without a network, verifyGstin is skipped and the no-internet
                                // message is shown. The keyboard is hidden in both cases.
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    verifyGstin();
                                } else {
                                    AppUtils.showNoInternet(AddDispute.this);
                                }
                                AppUtils.hideKeyboard(AddDispute.this);
                            }
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(
                            ExtApp.getAppContext(),
                            "ADD DISPUTE - GST SEARCH -onTextChanged",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }
            });
            // GSTIN END Text Watcher *************************

            businessSector.setKeyListener(null);
            // With a null key listener the field cannot be typed into, so its value comes only
            // from the sector dialog or spinner.
            businessSector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (businessSectorDialog != null && !businessSectorDialog.isShowing()) {
                        businessSectorDialog.show();
                    }
                }
            });
            // Returning true consumes every touch, so the field never takes focus or fires its
            // click listener from a touch. The isShowing check keeps the down and up events of one
            // tap from opening the dialog twice.
            businessSector.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (businessSectorDialog != null && !businessSectorDialog.isShowing()) {
                            businessSectorDialog.show();
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - etBusinessSector -dialog",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            businessType.setKeyListener(null);
            // The click path has no isShowing check, unlike the touch path below it.
            businessType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (businessTypeDialog != null) {
                            businessTypeDialog.show();

                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - businessDialog -dialog",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }
                });
            // Same touch handling as the sector field, opening the business type dialog.
            businessType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (businessTypeDialog != null && !businessTypeDialog.isShowing()) {
                            businessTypeDialog.show();
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - etBusinessType -dialog",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // Step 2 detail fields


            disputeDetail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // At 1,000 characters or more a helper note appears; input is not cut off,
                        // and the note goes away below that length.
                        if (s.length() >= 1000) {
                            disputeDetailLayout.setHelperTextEnabled(true);
                            disputeDetailLayout.setHelperText(getResources().getString(R.string.dispute_detail_length_limit));

                        } else {
                            disputeDetailLayout.setHelperTextEnabled(false);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - etDispute -onTextChanged ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            address.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Address gets the same kind of helper note at 100 characters.
                        if (s.length() >= 100) {
                            addressLayout.setHelperTextEnabled(true);
                            addressLayout.setHelperText(getResources().getString(R.string.address_lenght_limit));
                        } else {
                            addressLayout.setHelperTextEnabled(false);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - etAddress -onTextChanged ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            agentDetail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Uses an error rather than helper text at 1,000 characters, so the layout
                        // shows its error state but the text is still accepted.
                        if (s.length() >= 1000) {
                            agentDetailLayout.setErrorEnabled(true);
                            agentDetailLayout.setError(getResources().getString(R.string.agent_detail_length_limit));

                        } else {
                            agentDetailLayout.setErrorEnabled(false);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - etAgntDetail -onTextChanged ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Like the sector and type fields, the dispute type is set only through its dialog or
            // spinner.
            disputeType.setKeyListener(null);
            disputeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (disputeTypeDialog != null) {
                            disputeTypeDialog.show();

                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - etDisputeType  -disputeDialog ",
                            "",
                            e.getMessage(),
                            "f"
                        );

                        e.printStackTrace();
                    }

                }
            });
            disputeType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (disputeTypeDialog != null && !disputeTypeDialog.isShowing()) {
                            disputeTypeDialog.show();
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - etDisputeType  -disputeDialog ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // Yes shows the police station and advocate fields, and No hides them. Either choice
            // clears both fields and their errors. validateDisputeForm only checks these fields
            // while they are visible.
            policeStationRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // "1" is sent as policecomplain when a complaint has been filed. Scrolling
                    // brings the newly shown advocate field into view.
                    if (checkedId == R.id.rbYes) {
                        policeComplaint = "1";
                        policeStationLayout.setVisibility(View.VISIBLE);
                        advocateLayout.setVisibility(View.VISIBLE);
                        policeStationLayout.setErrorEnabled(false);
                        policeStationLayout.setError("");
                        advocateLayout.setErrorEnabled(false);
                        advocateLayout.setError("");
                        policeStationName.setText("");
                        advocateName.setText("");
                        scrollView.scrollTo(0, (int) advocateLayout.getY());
                    }
                    // Hiding and emptying both fields keeps page two from sending station or
                    // advocate text for a "2" answer.
                    if (checkedId == R.id.rbNo) {
                        policeComplaint = "2";

                        policeStationLayout.setVisibility(View.GONE);
                        advocateLayout.setVisibility(View.GONE);
                        policeStationLayout.setErrorEnabled(false);
                        policeStationLayout.setError("");
                        advocateLayout.setErrorEnabled(false);
                        advocateLayout.setError("");
                        policeStationName.setText("");
                        advocateName.setText("");
                    }
                }
            });



            // The option lists are needed for sector, type and dispute type, so without a network
            // the no-internet dialog, which closes the activity, is shown instead.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadDropdownData();
            } else {
                AppUtils.printLog("No Internet Connection Found!...");
                showNoInternetDialog();
            }


            chooseFileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String[] mimeTypes = {"*/*"};
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
                        if (mimeTypes.length > 0) {
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Opens the system chooser for any file type with multiple selection
                        // allowed, using request code 1.
                        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 1);
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - btnChooseFile ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }
            });

            // The four tiles map to pickMedia types 0 to 3: images, videos, audio and PDFs.
            imagesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickMedia(0);
                }
            });
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickMedia(1);
                }
            });
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickMedia(2);
                }
            });
            pdfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickMedia(3);
                }
            });
            // Both contact picker icons start hidden. verifyGstin and validateGstForm reveal them
            // when a number is missing or too short.
            selectContactButton.setVisibility(View.GONE);
            selectContactButton2.setVisibility(View.GONE);
            selectContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pickTarget must be set before the picker opens, because the result handler
                    // reads it to choose the field.
                    pickTarget =1;
                    openContactPicker();
                }
            });
            selectContactButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTarget =2;
                    openContactPicker();
                }
            });
            selectAgentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTarget =3;
                    openContactPicker();
                }
            });

            // Tapping an attached file opens SelectdFileSlider with the tapped position passed as
            // a string extra "pos".
            filesAdapter = new AttachedFilesAdapter(getApplicationContext(), this, new AttachedFilesAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        Intent intent = new Intent(AddDispute.this, SelectdFileSlider.class);
                        intent.putExtra("pos", String.valueOf(position));
                        startActivity(intent);

                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),
                            "ADD DISPUTE - adapter - onItemClick ",
                            "",
                            e.getMessage(),
                            "f"
                        );
                        e.printStackTrace();
                    }
                }
            });
            // Attachments are laid out three per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            filesRecycler.setLayoutManager(gridLayoutManager);
            filesRecycler.setItemAnimator(new DefaultItemAnimator());
            filesRecycler.setAdapter(filesAdapter);
            filesAdapter.notifyDataSetChanged();

            // Page-one fields stay disabled until a GST lookup unlocks them through makeReadOnly
            // or editableLayout.
            disableFields();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(),
                "ADD DISPUTE - layout init() ",
                "",
                e.getMessage(),
                "f"
            );
            e.printStackTrace();
        }
    }

    /**
     * Picks from phone entries rather than whole contacts, so the returned URI points to one phone
     * row that onActivityResult can query for its DATA column. Code 101 is shared with the return
     * from the settings screen.
     */
    public void openContactPicker() {
        try {
            Uri uri = Uri.parse("content://contacts");
            Intent intentContK = new Intent(Intent.ACTION_PICK, uri);
            // Setting the phone content type replaces the data URI built above, since setType
            // clears any data set earlier.
            intentContK.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intentContK, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the page-one and page-two text fields and hides both contact picker icons. The
     * GSTIN, the three selection IDs, uploadedFiles and the thumbnail lists are left as they are.
     */
    public void resetForm() {
        try {
            companyName.setText("");
            personName.setText("");
            address.setText("");
            city.setText("");
            state.setText("");
            contactNumber.setText("");
            contactNumber2.setText("");
            email.setText("");
            businessSector.setText("");
            businessType.setText("");

            disputeType.setText("");
            disputeAmount.setText("");
            disputeDetail.setText("");
            agentDetail.setText("");
            agentNumber.setText("");

            // Removing the child views and then notifying the adapter makes the grid rebind from
            // the adapter's own data, so attached files reappear rather than being dropped.
            filesRecycler.removeAllViews();
            selectContactButton.setVisibility(View.GONE);
            selectContactButton2.setVisibility(View.GONE);

            filesAdapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks page two in order and stops at the first failure: dispute type, amount and detail are
     * required, the agent number must have at least 10 characters when given, and the police
     * station and advocate names are required only while their fields are visible.
     */
    public boolean validateDisputeForm() {
        EditText reQuestFocus = null;

        // The dispute type text can only come from the dialog or spinner, so a non-blank value
        // means a type was chosen.
        if (isBlank(disputeType)) {
            disputeTypeLayout.setFocusable(true);
            disputeTypeLayout.setErrorEnabled(true);
            disputeTypeLayout.setError(getResources().getString(R.string.select_dispute_type));
            scrollView.scrollTo(0, (int) disputeTypeLayout.getY());
            reQuestFocus = disputeType;
            reQuestFocus.requestFocus();
            return false;
        } else {
            disputeTypeLayout.setErrorEnabled(false);
        }
        if (isBlank(disputeAmount)) {
            disputeAmountLayout.setFocusable(true);
            disputeAmountLayout.setErrorEnabled(true);
            disputeAmountLayout.setError(getResources().getString(R.string.enter_dispute_amount));
            scrollView.scrollTo(0, (int) disputeAmountLayout.getY());
            reQuestFocus = disputeAmount;
            reQuestFocus.requestFocus();
            return false;
        } else {
            disputeAmountLayout.setErrorEnabled(false);
        }
        if (isBlank(disputeDetail)) {
            disputeDetailLayout.setFocusable(true);
            disputeDetailLayout.setErrorEnabled(true);
            disputeDetailLayout.setError(getResources().getString(R.string.enter_dispute_detail));
            scrollView.scrollTo(0, (int) disputeDetailLayout.getY());
            reQuestFocus = disputeDetail;
            reQuestFocus.requestFocus();
            return false;
        } else {
            disputeDetailLayout.setErrorEnabled(false);
        }
        // Agent Number
        if (!isBlank(agentNumber) && agentNumber.getText().toString().length() < 10) {
            agentNumberLayout.setFocusable(true);
            agentNumberLayout.setErrorEnabled(true);
            agentNumberLayout.setError(getResources().getString(R.string.enter_mobile_number));
            scrollView.scrollTo(0, (int) agentNumberLayout.getY());
            reQuestFocus = agentNumber;
            reQuestFocus.requestFocus();
            return false;
        } else {
            // An empty agent number or one of ten or more characters clears the error.
            agentNumberLayout.setErrorEnabled(false);
        }
        // POlice station/advocate
        if ((policeStationLayout.getVisibility() == View.VISIBLE) && policeStationName.getText().toString().trim().isEmpty()) {
            // Only reached with the field visible, which means Yes was chosen on the radio group.
            policeStationLayout.setFocusable(true);
            policeStationLayout.setErrorEnabled(true);
            policeStationLayout.setError(getResources().getString(R.string.enter_police_station));
            scrollView.scrollTo(0, (int) policeStationLayout.getY());
            reQuestFocus = policeStationName;
            reQuestFocus.requestFocus();
            return false;
        } else {
            policeStationLayout.setErrorEnabled(false);
        }

        // The advocate name follows the same visibility rule and shows the same message resource
        // as the police station check.
        if ((advocateLayout.getVisibility() == View.VISIBLE) && advocateName.getText().toString().trim().isEmpty()) {
            advocateLayout.setFocusable(true);
            advocateLayout.setErrorEnabled(true);
            advocateLayout.setError(getResources().getString(R.string.enter_police_station));
            scrollView.scrollTo(0, (int) advocateLayout.getY());
            reQuestFocus = advocateName;
            reQuestFocus.requestFocus();
            return false;
        } else {
            advocateLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Wrapped in try so the call can be made from the submission error path without further
     * checks.
     */
    public void disableSubmit() {
        try {
            submitButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableSubmit() {
        try {
            submitButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the submission progress dialog on the UI thread, so callers off the main
     * thread can use it. It cannot be dismissed by back or outside taps, only by its Cancel
     * button.
     */
    public void showProgressDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(AddDispute.this);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    // Cancel stops the running upload through apiCall.call when there is one, then
                    // closes the dialog.
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (apiCall.call != null) {
                                apiCall.call.cancel();
                            }
                            dialog.dismiss();
                        }
                    });
                    progressDialog.show();
                }
            });
        } catch (Exception ex) {
            Log.d("", "Show Dialog: " + ex.getMessage());
        }
    }

    /**
     * Fits the bitmap inside a square of maxSize while keeping its aspect ratio, scaling up as
     * well as down. E.g. with 300, 1200x800 gives ratio 1.5 and 300x200, and 600x900 gives height
     * 300 and width 200.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width, height;

        // Only a wider-than-tall image takes this branch; square images go to the else branch and
        // become maxSize by maxSize.
        if (aspectRatio > 1) {
            width = maxSize;
            height = (int) (maxSize / aspectRatio);
        } else {
            height = maxSize;
            width = (int) (maxSize * aspectRatio);
        }

        // The final true asks for bilinear filtering while scaling, which gives smoother
        // thumbnails.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Binds the business type names to their spinner. Choosing any position except 0 copies that
     * entry's btypeid and name into the form, while position 0 clears the ID, so the first list
     * entry acts as an empty choice.
     */
    public void setupBusinessTypeSpinner(List<String> BusinessType) {
        try {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, BusinessType);
            businessTypeSpinner.setAdapter(spinnerArrayAdapter);

            businessTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Position indexes businessTypeJson and businessTypeNames together, both
                        // filled by the same getCombo reply.
                        if (position != 0) {
                            businessTypeId = businessTypeJson.get(position).getString("btypeid");
                            businessType.setText(businessTypeNames.get(position));
                        } else {
                            businessTypeId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not show, a list dialog of business type names; the field's tap handlers
     * show it. Choosing an item sets the ID and text, closes the dialog and clears the field
     * error. Unlike the spinner, every position including 0 can be chosen here.
     */
    public void showBusinessTypeDialog(List<String> businessTypeNames, String label) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddDispute.this);
            View layoutView = getLayoutInflater().inflate(R.layout.dialog_layout, null);

            dialogBuilder.setView(layoutView);
            TextView headerTitle = (TextView) layoutView.findViewById(R.id.title);
            headerTitle.setText(label);
            RecyclerView recyclerView = (RecyclerView) layoutView.findViewById(R.id.rvData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            TextListAdapter adapter = new TextListAdapter(getApplicationContext(), this, businessTypeNames, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    try {
                        businessTypeId = businessTypeJson.get(position).getString("btypeid");
                        businessType.setText(businessTypeNames.get(position));
                        // The field is read when the item is tapped, by which time it holds the
                        // dialog created at the end of this method.
                        businessTypeDialog.dismiss();
                        businessTypeLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);



            ImageView close = (ImageView) layoutView.findViewById(R.id.ivClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    businessTypeDialog.dismiss();
                }
            });
            TextView view_more = (TextView) layoutView.findViewById(R.id.tvMore);
            view_more.setVisibility(View.GONE);
            // Assigned last, after the click listeners that refer to it have been created.
            businessTypeDialog = dialogBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds dispute type names to their spinner with the same position-0 rule as the business type
     * spinner, writing dtypeid into disputeTypeId.
     */
    public void setupDisputeTypeSpinner(List<String> disputeTypes) {
        try {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, disputeTypes);
            disputeTypeSpinner.setAdapter(spinnerArrayAdapter);

            disputeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (position != 0) {
                            disputeTypeId = disputeTypeJson.get(position).getString("dtypeid");
                            disputeType.setText(disputeTypeNames.get(position));
                        } else {
                            disputeTypeId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dispute type list dialog the same way as the business type one. A tapped row sets
     * disputeTypeId from dtypeid at that position and fills the field.
     */
    public void showDisputeTypeDialog(List<String> disputeTypeNames, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddDispute.this);
            View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(view);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(title);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            TextListAdapter adapter = new TextListAdapter(getApplicationContext(), this, disputeTypeNames, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    try {
                        disputeTypeId = disputeTypeJson.get(position).getString("dtypeid");
                        disputeType.setText(disputeTypeNames.get(position));
                        disputeTypeDialog.dismiss();
                        disputeTypeLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            ImageView closeButton = (ImageView) view.findViewById(R.id.ivClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disputeTypeDialog.dismiss();
                }
            });
            TextView showMoreButton = (TextView) view.findViewById(R.id.tvMore);
            showMoreButton.setVisibility(View.GONE);
            // Like the other list dialogs, it is only built here, and the field's tap handlers
            // show it.
            disputeTypeDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens one of four pickers after checking the attachment limit. Each picker is told how many
     * more files it may return.
     */
    public void pickMedia(int mediaType) {
        try {
            // E.g. with maxFileCount 100 and 97 files attached, remaining is 3 and the picker
            // allows at most three.
            int remaining = maxFileCount - uploadedFiles.size();
            if (uploadedFiles.size() >= maxFileCount) {
                Toast.makeText(this, "You Can't select more than " + maxFileCount + " files", Toast.LENGTH_LONG).show();
                return;
            }
            // Request codes 256, 512, 768 and 1024 tell onActivityResult which result list key to
            // read. Images allow the camera, videos do not, audio allows the recorder, and the
            // file picker is limited to the "pdf" suffix.
            if (mediaType == 0) {
                Intent intent = new Intent(this, ImagePickActivity.class);
                intent.putExtra("MaxNumber", remaining);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("isNeedFolderList", true);
                intent.putExtra("IsNeedCamera", true);
                startActivityForResult(intent, 256);
            } else if (mediaType == 1) {
                Intent intent = new Intent(this, VideoPickActivity.class);
                intent.putExtra("isNeedFolderList", true);
                intent.putExtra("IsNeedCamera", false);
                intent.putExtra("MaxNumber", remaining);
                startActivityForResult(intent, 512);
            } else if (mediaType == 2) {
                Intent intent = new Intent(this, AudioPickActivity.class);
                intent.putExtra("IsNeedRecorder", true);
                intent.putExtra("MaxNumber", remaining);
                startActivityForResult(intent, 768);
            } else if (mediaType == 3) {
                Intent intent = new Intent(this, NormalFilePickActivity.class);
                intent.putExtra("MaxNumber", remaining);
                intent.putExtra("Suffix", new String[]{"pdf"});
                startActivityForResult(intent, 1024);
            }
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(),
                "ADD DISPUTE - btnChooseFile ",
                "",
                e.getMessage(),
                "f"
            );
            e.printStackTrace();
        }
    }

    /**
     * Binds sector names to natureSpinner with the same position-0 rule, writing bnid into
     * businessSectorId. verifyGstin moves this spinner to a matching sector after a lookup.
     */
    public void setupBusinessSectorSpinner(List<String> BusinessType) {
        try {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, BusinessType);
            natureSpinner.setAdapter(spinnerArrayAdapter);
            natureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Position 0 clears the ID but leaves the field's text as it was.
                        if (position != 0) {
                            businessSectorId = businessSectorJson.get(position).getString("bnid");
                            businessSector.setText(businessSectorNames.get(position));

                        } else {
                            businessSectorId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Builds the sector list dialog like the other two, plus a More/Less toggle that switches the
     * list between a fixed height and its full height.
     */
    public void showBusinessSectorDialog(List<String> businessTypeNames, String title) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddDispute.this);
            View layoutView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            dialogBuilder.setView(layoutView);

            TextView headerTitle = (TextView) layoutView.findViewById(R.id.title);
            headerTitle.setText(title);
            RecyclerView recyclerView = (RecyclerView) layoutView.findViewById(R.id.rvData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            TextListAdapter adapter = new TextListAdapter(getApplicationContext(), this, businessTypeNames, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    try {
                        businessSectorId = businessSectorJson.get(position).getString("bnid");
                        businessSector.setText(businessSectorNames.get(position));
                        businessSectorDialog.dismiss();
                        businessSectorLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            ImageView close = (ImageView) layoutView.findViewById(R.id.ivClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    businessSectorDialog.dismiss();
                }
            });

            // The collapsed height is 400 raw pixels, not density-independent units, so it looks
            // shorter on denser screens.
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = 400;
            recyclerView.setLayoutParams(layoutParams);
            TextView view_more = (TextView) layoutView.findViewById(R.id.tvMore);
            view_more.setText(getResources().getString(R.string.more));
            view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expands only when the button text equals "More" exactly. Any other text,
                    // including a translated R.string.more, takes the collapse branch.
                    if (view_more.getText().toString().equals("More")) {
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyclerView.setLayoutParams(layoutParams);
                        view_more.setText(getResources().getString(R.string.less));
                    } else {
                        view_more.setText(getResources().getString(R.string.more));
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        layoutParams.height = 400;
                        recyclerView.setLayoutParams(layoutParams);
                    }
                }
            });

            businessSectorDialog = dialogBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the field enabled, so it does not take on disabled styling, but stops clicks and
     * focus and turns the text dark gray. Any touch listener on the field still receives events,
     * which is why verifyGstin also nulls the matching dialog.
     */
    public void makeReadOnly(EditText editText) {
        editText.setEnabled(true);
        editText.setClickable(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setTextColor(getResources().
            getColor(R.color.gray_dark));
    }

    /**
     * Reduces a picked number to its local digits. It strips '-', '+' and '^', lets the country
     * picker read the full number, then drops a leading zero or the country code. E.g.
     * "+919876543210" becomes "919876543210", and if the picker reports code "91" the result is
     * "9876543210". On any exception it returns an empty string.
     */
    public String normalizePhone(String phoneNumber) {
        int startIndex = 0;
        try {
            // The character class removes every '-', '+' and '^' anywhere in the string, not only
            // at the start.
            phoneNumber = phoneNumber.replaceAll("[-+^]*", "");
            // The picker takes its country from this full number, and getSelectedCountryCode then
            // returns that country's code.
            countryCodePicker.setFullNumber(phoneNumber);
            String countryCode = countryCodePicker.getSelectedCountryCode();
            // Tested after the strip above, so a leading '+' is already gone when this runs.
            if (phoneNumber.startsWith("+")) {
                startIndex = 1 + countryCode.length();
            } else if (phoneNumber.startsWith("0")) {
                startIndex = 1;
            } else if (phoneNumber.length() != 10) {
                startIndex = countryCode.length();
            }
            // A ten-digit number without a leading zero keeps startIndex 0 and is returned whole.
            phoneNumber = phoneNumber.substring(startIndex);
        } catch (Exception e) {
            e.printStackTrace();
            phoneNumber = "";
        }
        return phoneNumber;
    }

    /**
     * Shows exactly one of the three form layouts and its subtitle and records the page in step.
     * Page 3 also hides the keyboard, and pages 1 and 2 make the picker-only fields non-focusable
     * so taps reach their touch handlers.
     */
    public void goToStep(int newStep) {
        step = newStep;
        if (step == 3) {
            try {
                form1Layout.setVisibility(View.GONE);
                form2Layout.setVisibility(View.GONE);
                form3Layout.setVisibility(View.VISIBLE);
                subtitleView.setText(getResources().getString(R.string.proof_amp_evidence));
                AppUtils.hideKeyboard(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (step == 2) {
            form1Layout.setVisibility(View.GONE);
            form2Layout.setVisibility(View.VISIBLE);
            form3Layout.setVisibility(View.GONE);
            subtitleView.setText(getResources().getString(R.string.dispute_detail));
            // Only the business type is made non-focusable here, while the dispute type only loses
            // focus in touch mode.
            businessType.setFocusable(false);
            disputeType.setFocusableInTouchMode(false);
        } else if (step == 1) {
            form2Layout.setVisibility(View.GONE);
            form3Layout.setVisibility(View.GONE);
            form1Layout.setVisibility(View.VISIBLE);
            subtitleView.setText(getResources().getString(R.string.gst_detail));
            businessSector.setFocusable(false);
            businessSector.setFocusableInTouchMode(false);
            businessType.setFocusable(false);
            businessType.setFocusableInTouchMode(false);
        }
    }

    /**
     * Removes only the first matching name, keeping selectedFileNames in step with one removed
     * attachment so the same name can be picked again.
     */
    public void removeFileName(String fileName) {
        try {
            if (selectedFileNames != null) {
                for (int i = 0; i < selectedFileNames.size(); i++) {
                    if (selectedFileNames.get(i).equals(fileName)) {
                        selectedFileNames.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses makeReadOnly's click and focus settings and enables the view, but does not restore
     * the text color it changed.
     */
    public void editableLayout(View view) {
        view.setEnabled(true);
        view.setClickable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Finds the thumbnail recorded for an original file name, then deletes its file and removes
     * both list entries at the same index, so the two lists stay aligned.
     */
    public void removeThumbnail(String fileName) {
        try {
            if (thumbPaths != null) {
                for (int i = 0; i < thumbPaths.size(); i++) {
                    if (thumbPaths.get(i).equals(fileName)) {
                        thumbFiles.get(i).delete();
                        thumbFiles.remove(i);
                        thumbPaths.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the layout must be set before initViews looks up views, and
     * clearTempFiles must run before new thumbnails are written. The static file lists are created
     * last, after initViews has only registered the listeners that later use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dispute1);
        instance = this;
        initViews();
        clearTempFiles();
        // Creating new lists here replaces any held by an earlier instance, so every new screen
        // starts with no attachments.
        uploadedFiles = new ArrayList<>();
        thumbFiles = new ArrayList<>();
        thumbPaths = new ArrayList<>();
    }

    /**
     * The toolbar's up arrow is routed through onBackPressed, so it steps back through the pages
     * the same way as the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Slides the view in from the right to its place over 500 ms. The start offset is the view's
     * own width, or half of mainLayout's width when the view has not been measured yet.
     */
    public void slidefromRightToLeft(final View v) {
        TranslateAnimation anim = null;
        if (v.getHeight() == 0) {
            int toYDelta = mainLayout.getHeight();
            anim = new TranslateAnimation(mainLayout.getWidth() / 2, 0, 0, 0);
        } else {
            anim = new TranslateAnimation(v.getWidth(), 0, 0, 0);
        }
        anim.setDuration(500);
        // fillAfter keeps the view at the animation's end position after it finishes.
        anim.setFillAfter(true);
        v.startAnimation(anim);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for write access only when it is missing. The answer arrives in
     * onRequestPermissionsResult under request code 100.
     */
    public void requestStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(AddDispute.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddDispute.this,
                    new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
