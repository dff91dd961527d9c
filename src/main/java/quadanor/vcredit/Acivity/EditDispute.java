/*
 * Runs a three-step form that edits an existing dispute and posts it as one multipart upload:
 * GSTIN and business details, then dispute details, then evidence files. On start, loadComboData
 * loads the sector, business-type and dispute-type lists and copies the dispute's current values
 * from the launching Intent. Writing a 15-character GSTIN into gstField fires its TextWatcher,
 * which calls fetchGstDetails to fill and lock the counterparty fields and restore those values
 * and the existing attachments. Picker results, adapter callbacks and submitDispute share
 * attachment state through the static selectedFiles, thumbFiles, thumbNames and fileAdapter. Each
 * Next button is gated by its step's validate method, and back navigation walks the steps in
 * reverse.
 */
package quadanor.vcredit.Acivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.indian.filepicker.activity.AudioPickActivity;
import com.indian.filepicker.activity.ImagePickActivity;
import com.indian.filepicker.activity.NormalFilePickActivity;
import com.indian.filepicker.activity.VideoPickActivity;
import com.indian.filepicker.filter.entity.AudioFile;
import com.indian.filepicker.filter.entity.ImageFile;
import com.indian.filepicker.filter.entity.NormalFile;
import com.indian.filepicker.filter.entity.VideoFile;

import id.zelory.compressor.Compressor;

import app.adapter.Attachment;
import app.adapter.DisputeAttachmentAdapter;
import app.adapter.DisputeEditAdapter;
import app.adapter.TextListAdapter;
import app.api.ApiCallbacks;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.callbacks.DisputeSubmitCallback;
import app.callbacks.ShowWaitMessage;
import app.callbacks.UploadProgressListener;
import app.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

import retrofit2.Call;
import retrofit2.Response;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Activity holding the edit-dispute form. Many fields are public, and the attachment lists are
 * static, because submitDispute is a static method that reads them. It receives the activity as a
 * parameter rather than running as an instance method.
 */
public class EditDispute extends AppCompatActivity {
    public LinearLayout audioLayout, videoLayout, imagesLayout, pdfLayout;
    /**
     * Collects ids of server-side attachments removed in the adapter. submitDispute sends them as
     * the "dfList" array, in the order they were removed.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    public Toolbar toolbar;
    public EditText adharNumber, businessSector, businessType, agentMobile, contactNumber2, disputeAmount, disputeType, companyNameField, personNameField, emailField, cityField,
            stateField, addressField, disputeText, contactNumber, gstField, agentDetail, policeStationName, advocateName;
    public Button chooseFileButton, step1NextButton, step2NextButton, submitButton;
    public NestedScrollView scrollView;
    public RelativeLayout mainLayout, form1Layout, form2Layout, form3Layout;
    public TextView subtitleView;
    /**
     * Adapter for the three-column attachment grid. It lists both already uploaded attachments
     * (isLocal false) and newly picked files (isLocal true), and calls back into this activity
     * through the DisputeItem listener.
     */
    public static DisputeEditAdapter fileAdapter;
    /**
     * Local files that submitDispute uploads as imagePath parts. onCreate recreates the list.
     * compressThumbnail may replace a large picked image with its compressed copy, so entries are
     * not always the picked paths.
     */
    public static ArrayList<File> selectedFiles;
    /**
     * Thumbnail files written by writeThumbnail. They are kept index-aligned with thumbNames, and
     * submitDispute uploads them as thumb parts.
     */
    public static ArrayList<File> thumbFiles;
    /**
     * Original file names, one per entry in thumbFiles at the same index. removeSelectedFile finds
     * a thumbnail through this list and removes both entries together to keep the pair aligned.
     */
    public static ArrayList<String> thumbNames;
    /**
     * Names of files already added, used by addSelectedFile to reject duplicates by name. It is
     * created lazily on first use.
     */
    public ArrayList<String> selectedFileNames;
    public TextView fileNamesView;
    public TextInputLayout gstLayout, emailLayout, companyNameLayout, businessSectorLayout, businessTypeLayout, disputeTypeLayout, disputeAmountLayout, filesLayout,
            agentMobileLayout, advocateLayout, policeStationLayout, contactLayout, contactLayout2, disputeDetailLayout, agentDetailLayout, cityLayout, stateLayout, addressLayout;
    public Spinner natureSpinner, businessTypeSpinner, disputeTypeSpinner;
    /**
     * Selects the field that receives the number from the contact picker in onActivityResult: 1 is
     * contactNumber, 2 is contactNumber2, 3 is agentMobile. Any other value fills nothing.
     */
    public int pickTarget = 0;
    /**
     * Visible step, 1 to 3, set only through showStep. onBackPressed reads it to go back one step,
     * or to confirm discarding from step 1.
     */
    public int currentStep = 1;
    /**
     * gstValid is true only after a lookup returned data without apierror or gsterror, and
     * validateGstStep requires it. gstLookupInProgress stops the GSTIN TextWatcher from starting a
     * second lookup while one is pending.
     */
    public boolean gstValid = false, gstLookupInProgress = false;
    public ProgressDialog progressDialog, loadingDialog;
    public RadioGroup policeRadioGroup;
    public ApiCallbacks apiCallbacks = new ApiCallbacks();
    public ImageView contactPickButton, contactPickButton2, agentPickButton;
    public CountryCodePicker countryCodePicker;
    public long totalFileSize = 0;
    public boolean hasFiles = false;
    /**
     * "1" means a police complaint was filed and "2" means it was not. The radio group listener
     * sets it, and submitDispute sends it as "policecomplain".
     */
    public String policeComplaint = "2";
    /**
     * Dispute values read from the Intent in loadComboData. fetchGstDetails writes them back into
     * the fields after clearFormFields has emptied them.
     */
    public String contactNumber2Value = "", disputeValue = "", disputeAmountValue = "", agentNumberValue = "", agentDetailValue = "", policeComplainValue = "", policeStationValue = "", advocateValue = "";
    /**
     * When true, leaving through confirmDiscard or the final back branch broadcasts a local
     * "refreshhome" intent with message "true".
     */
    public boolean shouldRefreshHome = false;
    /**
     * Parallel to the name lists below. Index i of businessSectorNames is the "bnname" of
     * businessSectors.get(i), and the same holds for types and dispute types. The dialogs use this
     * to map a tapped row back to its id.
     */
    public ArrayList<JSONObject> businessSectors, businessTypes, disputeTypes;
    public List<String> businessSectorNames, businessTypeNames, disputeTypeNames;
    public ApiClient apiClient = new ApiClient();
    public AlertDialog businessSectorDialog, businessTypeDialog, disputeTypeDialog;
    /**
     * Ids sent in the submission as "dtype", "btype" and "bnid". Dialog selection sets them, or
     * the GST lookup and the Intent set them.
     */
    public String selectedDisputeTypeId = "", selectedBusinessTypeId = "", selectedBusinessSectorId = "";
    /**
     * Compared against the size in whole megabytes, truncated by integer division. A file of
     * 22,000,000 bytes gives 22,000,000 / 1,048,576 = 20 and is accepted. Only files of 22,020,096
     * bytes (21 MB) or more are skipped.
     */
    public int maxFileSizeMb = 20; //MB
    /**
     * Upper bound on selectedFiles. pickFiles passes the remaining slots to the picker, and
     * onActivityResult checks it again for each file.
     */
    public int maxFileCount = 100;
    /**
     * Attachment view last tapped to open the slider. onResume enables it again.
     */
    public View pendingView;
    public RecyclerView resultsList;

    /**
     * initViews runs before the static lists are created here. Its network requests answer later,
     * and the lists are recreated on each launch so files from an earlier instance of this screen
     * are not carried over.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dispute);
        initViews();
        // Empties the thumbnail directory before anything is picked, so writeThumbnail and
        // compressThumbnail start from a clean directory on each launch.
        clearThumbnailCache();
        selectedFiles = new ArrayList<>();
        thumbFiles = new ArrayList<>();
        thumbNames = new ArrayList<>();
    }

    /**
     * Binds every view, installs the listeners, starts loadComboData when online, and sets up the
     * attachment grid. It finishes by disabling the GST-derived fields until a lookup fills them.
     * Any exception is reported through ErrorReporter, and the rest of the setup after the failing
     * line is skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        try {
            getSharedPreferences("permissionStatus", MODE_PRIVATE);
            // Asks for storage permission up front. The answer arrives in
            // onRequestPermissionsResult under request code 100.
            requestStoragePermission();
            TextView myTextView = findViewById(R.id.tvTitle);
            subtitleView = findViewById(R.id.tvSubTitle);
            toolbar = findViewById(R.id.toolbar);
            // The subtitle names the current step. showStep changes it for steps 2 and 3.
            subtitleView.setText("GSTIN Detail");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            contactPickButton = findViewById(R.id.ivSelectContactNumber);
            contactPickButton2 = findViewById(R.id.ivSelectContactNumber2);
            agentPickButton = findViewById(R.id.ivSelectAgentNumber);
            countryCodePicker = findViewById(R.id.ccp);
            mainLayout = findViewById(R.id.mainlayout);
            scrollView = findViewById(R.id.nestScroll);
            form1Layout = findViewById(R.id.form1);
            form2Layout = findViewById(R.id.form2);
            form3Layout = findViewById(R.id.form3);
            TextView countSizeTV = findViewById(R.id.tvCountSize);
            fileNamesView = findViewById(R.id.tvFileNames);
            gstLayout = findViewById(R.id.textInputGstNo);
            emailLayout = findViewById(R.id.textInputEmail);
            companyNameLayout = findViewById(R.id.textInputCompanyName);
            disputeTypeLayout = findViewById(R.id.textInputDisputeType);
            businessTypeLayout = findViewById(R.id.textInputBusinessType);
            filesLayout = findViewById(R.id.textInputFiles);
            businessSectorLayout = findViewById(R.id.textInputBusinesssector);
            disputeTypeLayout = findViewById(R.id.textInputDisputeType);
            disputeAmountLayout = findViewById(R.id.textInputDisputeAmount);
            agentDetailLayout = findViewById(R.id.textInputAgntDetail);
            agentMobileLayout = findViewById(R.id.textInputAgntMobile);
            policeRadioGroup = findViewById(R.id.radioGroupFilePoliceStation);
            policeStationLayout = findViewById(R.id.textInputPoliceStationName);
            advocateLayout = findViewById(R.id.textInputAdvocateName);
            disputeDetailLayout = findViewById(R.id.textInputDisputeDetail);
            cityLayout = findViewById(R.id.textInputCity);
            stateLayout = findViewById(R.id.textInputState);
            natureSpinner = findViewById(R.id.spNature);
            chooseFileButton = findViewById(R.id.btnChooseFile);
            imagesLayout = findViewById(R.id.llImages);
            videoLayout = findViewById(R.id.llVideo);
            audioLayout = findViewById(R.id.llAudio);
            pdfLayout = findViewById(R.id.llPdf);
            agentDetail = findViewById(R.id.etAgntDetail);
            agentMobile = findViewById(R.id.etAgntMobile);
            gstField = findViewById(R.id.etGstNo);
            AppUtils.setupInputFilter(gstField);
            disputeAmount = findViewById(R.id.etDAmount);
            contactLayout = findViewById(R.id.textInputContactNo);
            contactLayout2 = findViewById(R.id.textInputContactNo2);
            contactNumber = findViewById(R.id.etContactNo);
            contactNumber2 = findViewById(R.id.etContactNo2);
            disputeText = findViewById(R.id.etDispute);
            personNameField = findViewById(R.id.etPersonname);
            emailField = findViewById(R.id.etEmail);
            companyNameField = findViewById(R.id.etCompanyName);
            addressLayout = findViewById(R.id.textInputAddress);
            addressField = findViewById(R.id.etAddress);
            stateField = findViewById(R.id.etState);
            cityField = findViewById(R.id.etCity);
            AppUtils.setupInputFilter(cityField);
            adharNumber = findViewById(R.id.etAdharNo);
            businessSector = findViewById(R.id.etBusinessSector);
            businessType = findViewById(R.id.etBusinessType);
            disputeType = findViewById(R.id.etDisputeType);
            policeStationName = findViewById(R.id.etPoliceStationName);
            advocateName = findViewById(R.id.etAdvocateName);
            resultsList = findViewById(R.id.rlData);
            businessTypeSpinner = findViewById(R.id.spBType);
            disputeTypeSpinner = findViewById(R.id.spDType);
            step1NextButton = findViewById(R.id.btnFrom1Next);
            step2NextButton = findViewById(R.id.btnFrom2Next);
            submitButton = findViewById(R.id.btnFrom3Next);
            // Step 1 advances only when validateGstStep returns true. On failure that method has
            // already shown the error and focused the field.
            step1NextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean isValid = validateGstStep();
                        if (isValid) {
                            showStep(2);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "Button Next GST ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            step2NextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean isValid = validateDisputeStep();
                        if (isValid) {
                            showStep(3);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "Button Next DISPUTE ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Submitting needs a connection. Offline, the no-internet dialog appears instead, and
            // its dismiss button finishes the activity.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            AppUtils.showConfirmDialog(EditDispute.this, "", getResources().getString(R.string.are_you_sure_want_update_dispute),
                                    "UPDATE", "CANCEL", true, new AppUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(int choice, AlertDialog dialog) {
                                            // Choice 1 is the "UPDATE" button. The dialog is
                                            // dismissed after submitDispute has only started the
                                            // upload, so the loading dialog takes over.
                                            if (choice == 1) {
                                                EditDispute.submitDispute(EditDispute.this);
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                        } else {
                            showNoInternetDialog();
                        }

                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "Button SUBMIT DISPUTE ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Only onTextChanged acts. A lookup starts when the text reaches exactly 15
            // characters, typed or set in code, such as the setText in loadComboData.
            gstField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void afterTextChanged(Editable editable) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    try {
                        // A lookup is already running, so the text change is ignored rather than
                        // firing a second verifyGST request.
                        if (gstLookupInProgress)
                            return;
                        // Lengths other than 15 do nothing here. validateGstStep reports short or
                        // long values when Next is pressed.
                        if (charSequence.length() == 15) {
                            // A GSTIN equal to MainActivity.gstNo is refused with a dismiss-only
                            // dialog and no lookup. Dismissing it re-runs validateGstStep to mark
                            // the field.
                            if (MainActivity.gstNo.equals(gstField.getText().toString())) {
                                AppUtils.showConfirmDialog(EditDispute.this, "", getResources().getString(R.string.you_cant_create_disppute_against_you),
                                        getResources().getString(R.string.dismiss), "", false, new AppUtils.ConfirmListener() {
                                            @Override
                                            public void onConfirm(int choice, AlertDialog dialog) {
                                                dialog.dismiss();
                                                validateGstStep();
                                            }
                                        });
                            } else {
                                // Without a network the lookup is skipped with a toast and the
                                // fields stay as they were. The keyboard is hidden in both cases.
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    fetchGstDetails();
                                } else
                                    AppUtils.showNoInternetToast(EditDispute.this);
                                AppUtils.hideKeyboard(EditDispute.this);
                            }
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - GST SEARCH -onTextChanged", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Removing the key listener makes the field non-typeable, so a sector can only be
            // chosen through businessSectorDialog.
            businessSector.setKeyListener(null);
            businessSector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (businessSectorDialog != null && !businessSectorDialog.isShowing())
                        businessSectorDialog.show();
                }
            });
            // The touch listener consumes every event by returning true, so the dialog opens on
            // touch. Touch events arrive for both press and release, and the isShowing check keeps
            // a second show from stacking.
            businessSector.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (businessSectorDialog != null && !businessSectorDialog.isShowing())
                            businessSectorDialog.show();
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etBusinessSector -dialog", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                    // Returning true also stops the field from taking focus or showing a cursor on
                    // touch.
                    return true;
                }
            });
            // Same non-typeable setup as the sector field. The dialog is null once a lookup locks
            // the business type, and then taps do nothing.
            businessType.setKeyListener(null);
            businessType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (businessTypeDialog != null)
                            businessTypeDialog.show();
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - businessDialog -dialog", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            businessType.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (businessTypeDialog != null && !businessTypeDialog.isShowing())
                            businessTypeDialog.show();
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etBusinessType -dialog", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            // Shows a length hint once the detail reaches 1000 characters. The watcher only
            // toggles the helper text and does not cut the text.
            disputeText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void afterTextChanged(Editable editable) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    try {
                        if (charSequence.length() >= 1000) {
                            disputeDetailLayout.setHelperTextEnabled(true);
                            disputeDetailLayout.setHelperText(getResources().getString(R.string.dispute_detail_length_limit));
                        } else {
                            disputeDetailLayout.setHelperTextEnabled(false);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etDispute -onTextChanged ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Keeps policeComplaint, and the visibility of the police station and advocate fields,
            // in step with the radio choice. Errors are cleared both ways, so a hidden field never
            // keeps a stale message. RadioGroup.check in loadComboData also fires this listener.
            policeRadioGroup
                    .setOnCheckedChangeListener(
                            new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    if (checkedId == R.id.rbYes) {
                                        policeComplaint = "1";
                                        policeStationLayout.setVisibility(View.VISIBLE);
                                        advocateLayout.setVisibility(View.VISIBLE);
                                        policeStationLayout.setErrorEnabled(false);
                                        policeStationLayout.setError("");
                                        advocateLayout.setErrorEnabled(false);
                                        advocateLayout.setError("");
                                        // After the extra fields appear, scrolls so the advocate
                                        // field is in view.
                                        scrollView.scrollTo(0, (int) advocateLayout.getY());
                                    }
                                    if (checkedId == R.id.rbNo) {
                                        policeComplaint = "2";
                                        policeStationLayout.setVisibility(View.GONE);
                                        advocateLayout.setVisibility(View.GONE);
                                        policeStationLayout.setErrorEnabled(false);
                                        policeStationLayout.setError("");
                                        advocateLayout.setErrorEnabled(false);
                                        advocateLayout.setError("");
                                    }
                                }
                            });
            // Shows a helper hint from 100 characters on. Like the detail watcher, it does not
            // change the text.
            addressField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void afterTextChanged(Editable editable) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    try {
                        if (charSequence.length() >= 100) {
                            addressLayout.setHelperTextEnabled(true);
                            addressLayout.setHelperText(getResources().getString(R.string.address_lenght_limit));
                        } else {
                            addressLayout.setHelperTextEnabled(false);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etAddress -onTextChanged ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Uses the error slot rather than the helper text, so the 1000-character notice
            // appears as an error under agent detail.
            agentDetail.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void afterTextChanged(Editable editable) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    try {
                        if (charSequence.length() >= 1000) {
                            agentDetailLayout.setErrorEnabled(true);
                            agentDetailLayout.setError(getResources().getString(R.string.agent_detail_length_limit));
                        } else {
                            agentDetailLayout.setErrorEnabled(false);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etAgntDetail -onTextChanged ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Same non-typeable setup for dispute type. disputeTypeDialog becomes null when the
            // lookup locks it because the Intent carried a dispute type id.
            disputeType.setKeyListener(null);
            disputeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (disputeTypeDialog != null)
                            disputeTypeDialog.show();

                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etDisputeType  -disputeDialog ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            disputeType.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (disputeTypeDialog != null && !disputeTypeDialog.isShowing())
                            disputeTypeDialog.show();
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etDisputeType  -disputeDialog ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            // The combo lists must be loaded before the GST lookup can match ids to names.
            // Offline, nothing loads, and the dialog shown below ends the screen on dismiss.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadComboData();
            } else {
                AppUtils.showToast("No Internet Connection Found!...");
                showNoInternetDialog();
            }
            // Opens a system chooser for any file type with multiple selection. The result comes
            // back with request code 1.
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
                        startActivityForResult(Intent.createChooser(intent, "ChooseFile"),
                                1);
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - btnChooseFile ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Each media row opens the matching picker. Type 0 is images, 1 video, 2 audio and 3
            // PDF, as handled in pickFiles.
            imagesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFiles(0);
                }
            });
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFiles(1);

                }
            });
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFiles(2);

                }
            });
            pdfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFiles(3);
                }
            });
            // Both contact pick buttons start hidden. fetchGstDetails and validateGstStep show
            // them only when the matching number is missing or invalid.
            contactPickButton.setVisibility(View.GONE);
            contactPickButton2.setVisibility(View.GONE);
            // pickTarget is set before the picker opens because onActivityResult reads it to route
            // the chosen number.
            contactPickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTarget = 1;
                    openContactPicker();
                }
            });
            contactPickButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTarget = 2;
                    openContactPicker();
                }
            });
            agentPickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTarget = 3;
                    openContactPicker();
                }
            });

            // Removal and click callbacks for the attachment grid. Removal updates the upload
            // lists, and a click opens the full-screen slider.
            fileAdapter = new DisputeEditAdapter(getApplicationContext(), EditDispute.this, new DisputeEditAdapter.DisputeItem() {
                @Override
                public void onRemoveAttachment(View view, int position, Attachment model) {
                    try {
                        // an already uploaded attachment is reported to the server as removed
                        if (!model.isLocal)
                            filePaths.add(model.id);
                        // Matches by substring of the picked path, or by the compressed copy that
                        // compressThumbnail may have swapped in, and removes only the first hit.
                        File compressed = null;
                        // Works out the compressed copy's name. For a picked file at a path ending
                        // in IMG_1.png, this gives IMG_1.jpg in the thumbnail directory, the same
                        // name compressThumbnail writes. A name without a dot gives no candidate.
                        if (model.isLocal) {
                            String pickedName = new File(model.path).getName();
                            if (pickedName.lastIndexOf(".") >= 0)
                                compressed = new File(AppUtils.getThumbnailDirectory(), pickedName.substring(0, pickedName.lastIndexOf(".")) + ".jpg");
                        }
                        // model.path is the absolute path given to the Attachment in
                        // addSelectedFile, so the first entry containing it, or equal to the
                        // compressed copy, is dropped.
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            if (selectedFiles.get(i).getPath().contains(model.path) || selectedFiles.get(i).equals(compressed)) {
                                selectedFiles.remove(i);
                                break;
                            }
                        }
                        if (model.isLocal) {
                            File file = new File(model.path);
                            // Deletes the 300 px thumbnail recorded under the original file name
                            // and removes its entries from thumbFiles and thumbNames. It is then
                            // no longer uploaded.
                            removeSelectedFile(file.getName());
                            // Frees the name in selectedFileNames so the same file can be picked
                            // again without being rejected as a duplicate.
                            removeSelectedFileName(file.getName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAttachmentClick(View view, int position) {
                    try {
                        // Remembered so onResume can enable this view again when the slider
                        // closes.
                        pendingView = view;
                        Intent intent = new Intent(EditDispute.this, DisputeViewSlider.class);
                        // The slider receives the position as a String, and false for
                        // "isDisputeOrEditDispute" to mark this screen as the caller.
                        intent.putExtra("pos", String.valueOf(position));
                        intent.putExtra("isDisputeOrEditDispute", false);
                        startActivity(intent);
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - adapter - onItemClick ", "", e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }


            });
            // Attachments are laid out three per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            resultsList.setLayoutManager(gridLayoutManager);
            resultsList.setItemAnimator(new DefaultItemAnimator());
            resultsList.setAdapter(fileAdapter);
            // Starts empty. fetchGstDetails later adds the dispute's existing attachments from
            // DisputeAttachmentAdapter.attachments.
            fileAdapter.clearItems();
            // GST-derived fields stay disabled until a lookup result passes them to lockField or
            // editableLayout, which both enable them again.
            disableFormFields();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - layout init() ", "", e.getMessage(), "f");
            e.printStackTrace();
        }
    }


    /**
     * Opens the picker for the given type. It passes the slots left before maxFileCount as
     * "MaxNumber", so 97 selected files give the picker a limit of 3. Results return under request
     * codes 256, 512, 768 and 1024, and any other type does nothing.
     */
    public void pickFiles(int type) {
        try {
            // Computed before the check. When the limit is reached the value is 0 or negative but
            // goes unused, because the toast branch runs.
            int count = maxFileCount - selectedFiles.size();
            if (selectedFiles.size() >= maxFileCount) {
                Toast.makeText(this, "You Can't select more than " + maxFileCount + " files", Toast.LENGTH_LONG).show();
            } else {
                if (type == 0) {
                    Intent intent = new Intent(EditDispute.this, ImagePickActivity.class);
                    intent.putExtra("MaxNumber", count);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("IsNeedCamera", true);
                    startActivityForResult(intent, 256);
                } else if (type == 1) {
                    Intent intent = new Intent(EditDispute.this, VideoPickActivity.class);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("MaxNumber", count);
                    startActivityForResult(intent, 512);
                } else if (type == 2) {
                    Intent intent = new Intent(EditDispute.this, AudioPickActivity.class);
                    intent.putExtra("IsNeedRecorder", true);
                    intent.putExtra("MaxNumber", count);
                    startActivityForResult(intent, 768);
                } else if (type == 3) {
                    Intent intent = new Intent(EditDispute.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", count);
                    // Restricts the general file picker to files with a pdf suffix.
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent, 1024);
                }
            }
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - btnChooseFile ", "", e.getMessage(), "f");
            e.printStackTrace();

        }
    }

    /**
     * Requesting the phone content type makes the picker return a phone-number row.
     * onActivityResult can then read the NUMBER column from it under request code 101.
     */
    public void openContactPicker() {
        try {
            Uri contacturi = Uri.parse("content://contacts");
            Intent intent = new Intent(Intent.ACTION_PICK, contacturi);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every field that a GST lookup fills, and the attachment grid, and hides both contact
     * pick buttons. It leaves gstField, the selected ids, selectedFiles and the thumbnail lists as
     * they are.
     */
    public void clearFormFields() {
        try {
            companyNameField.setText("");
            personNameField.setText("");
            addressField.setText("");
            cityField.setText("");
            stateField.setText("");
            contactNumber.setText("");
            contactNumber2.setText("");
            emailField.setText("");
            businessSector.setText("");
            businessType.setText("");
            disputeType.setText("");
            disputeAmount.setText("");
            disputeText.setText("");
            agentDetail.setText("");
            agentMobile.setText("");
            // Removes the grid's child views and also empties the adapter below, so old attachment
            // cells do not remain on screen.
            resultsList.removeAllViews();
            contactPickButton.setVisibility(View.GONE);
            contactPickButton2.setVisibility(View.GONE);
            fileAdapter.clearItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the GSTIN to "verifyGST" and builds step 1 from the reply. Fields present in the reply
     * are filled and locked. Missing ones are emptied and made editable. The Intent values and
     * existing attachments are then restored, and validateGstStep shows what is still missing.
     */
    public final void fetchGstDetails() {
        try {
            // Set before the request so the TextWatcher ignores further changes. Both onResponse
            // and onFailure clear it again.
            gstLookupInProgress = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(EditDispute.this);
                    progressDialog.setMessage(getResources().getString(R.string.getting_gst_detail));
                    progressDialog.show();
                }
            });
            // The body is a one-key JSON object such as {"gstno":"<value>"}.
            final JsonObject params = new JsonObject();
            params.addProperty("gstno", gstField.getText().toString());
            // A serialized object starts with "{" and ends with "}", so the anchored quote removal
            // leaves it as it is. Any escaped quotes become plain quotes.
            final String jsonBody = params.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            apiClient.send(this, true, "https://api.example:8443/ws/dispute/", "verifyGST", jsonBody, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // Clearing first means every branch below starts from empty fields. Fields
                        // the reply does not fill stay empty, and the attachment grid is empty
                        // until the success branch adds attachments back.
                        clearFormFields();
                        gstLookupInProgress = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        // Nested checks run in order: HTTP 200, a non-empty body, a "responseData"
                        // key, a "responseCode" of "200", and data other than "[]". Bodies without
                        // "responseData" fall through with no message.
                        if (response.code() == 200) {
                            String jsonresponse = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            if (!jsonresponse.isEmpty()) {
                                JSONObject jsonObj = new JSONObject(jsonresponse);
                                if (jsonObj.has("responseData")) {
                                    String response_data = jsonObj.getString("responseData");
                                    String response_code = jsonObj.getString("responseCode");
                                    String response_message = "";
                                    if (jsonObj.has("responseMessage"))
                                        response_message = jsonObj.getString("responseMessage");
                                    if (response_code.equals("200")) {
                                        // The data arrives as the literal string "[]" when the
                                        // GSTIN has no record, which is reported below as no data
                                        // found.
                                        if (!response_data.equals("[]")) {
                                            jsonObj = jsonObj.getJSONObject("responseData");
                                            // An "apierror" or "gsterror" key in the data means
                                            // the GSTIN was rejected. The message is shown on the
                                            // field and in a dialog, the fields are disabled and
                                            // cleared again, and gstValid stays false.
                                            if (jsonObj.has("apierror")) {
                                                gstValid = false;
                                                gstLayout.setErrorEnabled(true);
                                                gstLayout.setError(jsonObj.getString("apierror"));
                                                scrollView.scrollTo(0, (int) gstLayout.getY());
                                                showErrorDialog(jsonObj.getString("apierror"));
                                                disableFormFields();
                                                clearFormFields();
                                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "apierror", "f");

                                            } else if (jsonObj.has("gsterror")) {
                                                gstValid = false;
                                                gstLayout.setErrorEnabled(true);
                                                gstLayout.setError(jsonObj.getString("gsterror"));
                                                scrollView.scrollTo(0, (int) gstLayout.getY());
                                                showErrorDialog(jsonObj.getString("gsterror"));
                                                disableFormFields();
                                                clearFormFields();
                                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "gsterror", "f");
                                            } else {

                                                // Only this branch sets gstValid to true, which
                                                // validateGstStep requires before step 1 can pass.
                                                gstValid = true;
                                                Log.d("ERRRORRRR", "" + jsonObj.toString());
                                                // Each present, non-empty value is written and
                                                // locked so it cannot be edited. An absent or empty
                                                // value leaves the field empty and editable for the
                                                // user to fill.
                                                if (jsonObj.has("companyname") && !jsonObj.getString("companyname").isEmpty()) {
                                                    companyNameField.setText(jsonObj.getString("companyname"));
                                                    lockField(companyNameField);
                                                } else {
                                                    companyNameField.setText("");
                                                    editableLayout(companyNameField);
                                                }
                                                if (jsonObj.has("personname") && !jsonObj.getString("personname").isEmpty()) {
                                                    personNameField.setText(jsonObj.getString("personname"));
                                                    lockField(personNameField);

                                                } else {
                                                    personNameField.setText("");
                                                    editableLayout(personNameField);
                                                }
                                                if (jsonObj.has("address") && !jsonObj.getString("address").isEmpty()) {
                                                    addressField.setText(jsonObj.getString("address"));
                                                    lockField(addressField);

                                                } else {
                                                    addressField.setText("");
                                                    editableLayout(addressField);
                                                }
                                                if (jsonObj.has("city") && !jsonObj.getString("city").isEmpty()) {
                                                    cityField.setText(jsonObj.getString("city"));
                                                    lockField(cityField);

                                                } else {
                                                    cityField.setText("");
                                                    editableLayout(cityField);
                                                }
                                                if (jsonObj.has("state") && !jsonObj.getString("state").isEmpty()) {
                                                    stateField.setText(jsonObj.getString("state"));
                                                    lockField(stateField);

                                                } else {
                                                    stateField.setText("");
                                                    editableLayout(stateField);
                                                }
                                                // A number from the lookup locks the first contact,
                                                // shows the optional second contact as editable, and
                                                // shows its pick button instead of the first one.
                                                if (jsonObj.has("contactno") && !jsonObj.getString("contactno").isEmpty()) {
                                                    contactNumber.setText(jsonObj.getString("contactno"));
                                                    lockField(contactNumber);
                                                    editableLayout(contactNumber2);
                                                    contactLayout2.setVisibility(View.VISIBLE);
                                                    contactPickButton2.setVisibility(View.VISIBLE);
                                                    contactPickButton.setVisibility(View.GONE);
                                                } else {
                                                    contactNumber.setText("");
                                                    contactLayout2.setVisibility(View.GONE);
                                                    contactPickButton2.setVisibility(View.GONE);
                                                    contactPickButton.setVisibility(View.VISIBLE);
                                                    editableLayout(contactNumber);
                                                }
                                                if (jsonObj.has("email") && !jsonObj.getString("email").isEmpty()) {
                                                    emailField.setText(jsonObj.getString("email"));
                                                    lockField(emailField);


                                                } else {
                                                    emailField.setText("");
                                                    editableLayout(emailField);

                                                }
                                                // A sector from the lookup locks the field. Nulling
                                                // the dialog makes the field's click and touch
                                                // listeners skip opening it.
                                                if (jsonObj.has("bnid") && !jsonObj.getString("bnid").isEmpty()) {
                                                    lockField(businessSector);
                                                    businessSectorDialog = null;
                                                } else {
                                                    editableLayout(businessSector);
                                                }
                                                if (jsonObj.has("btypeid") && !jsonObj.getString("btypeid").isEmpty()) {
                                                    lockField(businessType);
                                                    businessTypeDialog = null;
                                                } else {
                                                    editableLayout(businessType);
                                                }
                                                if (jsonObj.has("bnid") && !jsonObj.getString("bnid").isEmpty()) {
                                                    lockField(businessSector);
                                                } else {
                                                    editableLayout(businessSector);
                                                }
                                                // selectedDisputeTypeId comes from the Intent in
                                                // loadComboData. A non-empty id locks the dispute
                                                // type, because the matching loop below fills its
                                                // name.
                                                if (!selectedDisputeTypeId.isEmpty()) {
                                                    lockField(disputeType);
                                                    disputeTypeDialog = null;
                                                } else {
                                                    editableLayout(disputeType);
                                                }

                                                // A second contact number taken from the Intent is
                                                // shown and locked. Otherwise the row is hidden,
                                                // overriding the visibility set above.
                                                if (!contactNumber2Value.isEmpty()) {
                                                    lockField(contactNumber2);
                                                    contactLayout2.setVisibility(View.VISIBLE);
                                                } else {
                                                    contactLayout2.setVisibility(View.GONE);
                                                }
                                                // Hides the second contact's pick button after the
                                                // branches above, whichever of them ran.
                                                contactPickButton2.setVisibility(View.GONE);


                                                // Both keys must exist in the reply. getString
                                                // throws for a missing key, which ends this handler
                                                // in its catch and skips the restoring steps below.
                                                selectedBusinessSectorId = jsonObj.getString("bnid");
                                                selectedBusinessTypeId = jsonObj.getString("btypeid");

                                                // Relies on loadComboData having filled the combo
                                                // lists first. Each loop finds the row whose id
                                                // matches, selects that index in its spinner and
                                                // writes the name at the same index into the text
                                                // field.
                                                if (businessSectorNames.size() != 0) {
                                                    for (int i = 0; i < businessSectors.size(); i++) {
                                                        try {
                                                            if (businessSectors.get(i).getString("bnid").equals(selectedBusinessSectorId)) {
                                                                natureSpinner.setSelection(i);
                                                                businessSector.setText(businessSectorNames.get(i));
                                                                break;
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // Unlike the sector loop above, this one is not
                                                    // guarded against an empty sector list by itself. It
                                                    // runs only when the sector names are non-empty.
                                                    for (int i = 0; i < businessTypes.size(); i++) {
                                                        try {
                                                            if (businessTypes.get(i).getString("btypeid").equals(selectedBusinessTypeId)) {
                                                                businessTypeSpinner.setSelection(i);
                                                                businessType.setText(businessTypeNames.get(i));
                                                                break;
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // selectedDisputeTypeId comes from the Intent's
                                                    // "dtypeid" extra. With no match, the dispute type
                                                    // text stays empty and validateDisputeStep will ask
                                                    // for it.
                                                    for (int i = 0; i < disputeTypes.size(); i++) {
                                                        try {
                                                            if (disputeTypes.get(i).getString("dtypeid").equals(selectedDisputeTypeId)) {
                                                                disputeTypeSpinner.setSelection(i);
                                                                disputeType.setText(disputeTypeNames.get(i));
                                                                break;
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                // Writes back the step-2 values that clearFormFields
                                                // emptied at the top of this response.
                                                if (getIntent() != null) {
                                                    contactNumber2.setText(contactNumber2Value);
                                                    disputeText.setText(disputeValue);
                                                    disputeAmount.setText(disputeAmountValue);
                                                    agentDetail.setText(agentDetailValue);
                                                    agentMobile.setText(agentNumberValue);
                                                    policeStationName.setText(policeStationValue);
                                                    agentMobile.setText(agentNumberValue);


                                                    // The existing attachments come from
                                                    // DisputeAttachmentAdapter.attachments and are added
                                                    // back to the grid that clearFormFields emptied.
                                                    // Each one removed later puts its id into filePaths.
                                                    if (DisputeDetail.getInstance() != null) {
                                                        DisputeDetail.getInstance();
                                                        ArrayList<Attachment> attachments = DisputeAttachmentAdapter.attachments;
                                                        fileAdapter.addAll(attachments);
                                                    }
                                                }

                                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "", "s");
                                                // Runs the step-1 check right away, so the first
                                                // missing required field is marked and focused.
                                                validateGstStep();
                                            }
                                        } else {
                                            // No record for this GSTIN, reported to the user as no
                                            // data found.
                                            new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "No Data", "f");
                                            showErrorDialog(EditDispute.this.getResources().getString(R.string.no_data_found));
                                        }
                                    } else {
                                        // A responseCode other than "200" is reported with the
                                        // same no-data message. The server's responseMessage goes
                                        // only to the log.
                                        new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, response_message, "f");
                                        showErrorDialog(EditDispute.this.getResources().getString(R.string.no_data_found));
                                    }

                                }
                            } else {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "onResponse response empty", "f");
                            }
                        } else {
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "onResponse " + response.code(), "f");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "onResponse Exception -" + e.getMessage(), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        clearFormFields();
                        gstLookupInProgress = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        showErrorDialog(getResources().getString(R.string.something_went_wrong));
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", jsonBody, "onFailure Exception -" + e.getMessage(), "f");

                    }


                }

            });
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", "", "Exception -" + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty body to "getCombo". It fills the three parallel id and name lists, builds
     * their selection dialogs, and copies the dispute being edited from the Intent. Setting the
     * GSTIN last can fire the TextWatcher and start fetchGstDetails, which needs these lists
     * already loaded.
     */
    public final void loadComboData() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(EditDispute.this);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.show();
                }
            });
            JsonObject obj = new JsonObject();
            // For the empty object this body is "{}". The quote removal and unescaping change
            // nothing here.
            final String jsonBody = obj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            apiClient.send(this, true, "https://api.example:8443/ws/dispute/", "getCombo", jsonBody, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> resonse) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        // On HTTP 200 the outer "responseCode" decides success. "responseData" is
                        // itself a JSON string holding the "bnature", "btype" and "dtype" arrays.
                        if (resonse.code() == 200) {
                            String jsonRes = resonse.body().toString();
                            Log.d("onResponse", "" + resonse.body().toString());
                            JSONObject jsonObject = new JSONObject(jsonRes);
                            String response_code = jsonObject.getString("responseCode");
                            String response_message = "";
                            if (jsonObject.has("responseMessage"))
                                response_message = jsonObject.getString("responseMessage");
                            if (response_code.equals("200")) {
                                String response_data = jsonObject.getString("responseData");
                                JSONObject jsonObj = new JSONObject(response_data);

                                // All six lists are replaced, not appended to, so a second load
                                // does not duplicate rows.
                                businessTypes = new ArrayList<JSONObject>();
                                disputeTypes = new ArrayList<JSONObject>();
                                businessSectors = new ArrayList<JSONObject>();

                                businessTypeNames = new ArrayList<String>();
                                disputeTypeNames = new ArrayList<String>();
                                businessSectorNames = new ArrayList<String>();

                                // Each sector object keeps its position in businessSectors, and
                                // its "bnname" goes to the same position in businessSectorNames.
                                JSONArray businessNature = jsonObj.getJSONArray("bnature");
                                for (int i = 0; i < businessNature.length(); i++) {
                                    businessSectors.add(businessNature.getJSONObject(i));
                                    businessSectorNames.add(businessNature.getJSONObject(i).getString("bnname"));
                                }

                                // Each dialog is built from the finished name list, so its row
                                // positions line up with the object list used by its item click.
                                showBusinessSectorDialog(businessSectorNames, "Busniess Sector");

                                JSONArray businessType = jsonObj.getJSONArray("btype");
                                for (int i = 0; i < businessType.length(); i++) {
                                    businessTypes.add(businessType.getJSONObject(i));
                                    businessTypeNames.add(businessType.getJSONObject(i).getString("btypename"));
                                }
                                showBusinessTypeDialog(businessTypeNames, "Busniess Type");

                                JSONArray disputeType = jsonObj.getJSONArray("dtype");
                                for (int i = 0; i < disputeType.length(); i++) {
                                    disputeTypes.add(disputeType.getJSONObject(i));
                                    disputeTypeNames.add(disputeType.getJSONObject(i).getString("dtypename"));
                                }
                                showDisputeTypeDialog(disputeTypeNames, "Dispute Type");

                                // Copies the dispute's current values from the Intent extras into
                                // fields that fetchGstDetails applies after its lookup.
                                if (getIntent() != null) {
                                    // A null or missing extra here would make the isEmpty check in
                                    // fetchGstDetails throw. That check expects an empty string
                                    // when no type is set.
                                    selectedDisputeTypeId = getIntent().getStringExtra("dtypeid");
                                    contactNumber2Value = getIntent().getStringExtra("contactno2");
                                    disputeValue = getIntent().getStringExtra("dispute");
                                    disputeAmountValue = getIntent().getStringExtra("damount");
                                    agentDetailValue = getIntent().getStringExtra("agentdetail");
                                    agentNumberValue = getIntent().getStringExtra("agentnumber");
                                    policeComplainValue = getIntent().getStringExtra("policecomplain");
                                    policeStationValue = getIntent().getStringExtra("policestation");
                                    advocateValue = getIntent().getStringExtra("advocate");

                                    // policeComplainValue must be non-null for this equals call.
                                    // "1" shows and fills the police station and advocate fields.
                                    // RadioGroup.check fires the listener, which also sets
                                    // policeComplaint.
                                    if (policeComplainValue.equals("1")) {
                                        policeStationLayout.setVisibility(View.VISIBLE);
                                        policeStationName.setText(policeStationValue);
                                        advocateLayout.setVisibility(View.VISIBLE);
                                        advocateName.setText(advocateValue);
                                        policeRadioGroup.check(R.id.rbYes);
                                    } else
                                        policeRadioGroup.check(R.id.rbNo);

                                    agentNumberValue = getIntent().getStringExtra("agentnumber");// agent mobile number ..
                                    // Setting a 15-character GSTIN here fires the TextWatcher,
                                    // which starts fetchGstDetails now that the combo lists exist.
                                    gstField.setText(getIntent().getStringExtra("gstno"));
                                    // Moves the cursor to the end of the restored GSTIN.
                                    gstField.setSelection(gstField.length());
                                    // The GSTIN of the dispute being edited is shown but cannot be
                                    // changed.
                                    lockField(gstField);


                                }

                                new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", jsonBody, "", "s");

                            } else {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", jsonBody, response_code + " - " + response_message, "f");
                            }

                        } else {
                            // Non-200 replies are expected to carry a JSON body with
                            // "responseCode" and "responseMessage". These are logged, and the
                            // lists stay unset.
                            String jsonRes = resonse.body().toString();
                            Log.d("onResponse", "" + resonse.body().toString());
                            JSONObject jsonObject = new JSONObject(jsonRes);
                            String response_code = jsonObject.getString("responseCode");
                            String response_message = jsonObject.getString("responseMessage");
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", jsonBody, response_code + " - " + response_message, "f");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", jsonBody, "onResponse - Exception" + e.getMessage(), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", jsonBody, e.getMessage(), "f");
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal error with the GST error title whatever the message. setCancelable(false)
     * means only the dismiss button closes it.
     */
    public void showErrorDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps cannot close the dialog, so the user must acknowledge the
            // error.
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.gst_error));
            dialog.setMessage(message);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - ErrorDialog ", "", e.getMessage(), "f");
        }
    }

    /**
     * Builds the sector picker once and stores it in businessSectorDialog. The field's listeners
     * show it later. The list starts 400 px tall, and "More" and "Less" switch between that and
     * full height.
     */
    public void showBusinessSectorDialog(List<String> objectlist, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialog = inflater.inflate(R.layout.dialog_layout, null);
            builder.setView(dialog);
            TextView titleTv = dialog.findViewById(R.id.title);
            titleTv.setText(title);
            final RecyclerView recyclerView = dialog.findViewById(R.id.rvData);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


            // Created before the item listener, which reads businessSectorDialog when a row is
            // tapped in order to dismiss it.
            businessSectorDialog = builder.create();

            TextListAdapter.OnItemClickListener onItemClickListener = new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    try {
                        // The tapped position indexes businessSectors directly. This relies on
                        // objectlist being businessSectorNames in the same order.
                        selectedBusinessSectorId = businessSectors.get(position).getString("bnid");
                        businessSector.setText(businessSectorNames.get(position));
                        businessSectorDialog.dismiss();
                        businessSectorLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            recyclerView.setAdapter(new TextListAdapter(getApplicationContext(), EditDispute.this, objectlist, false, onItemClickListener));

            ImageView close = (ImageView) dialog.findViewById(R.id.ivClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    businessSectorDialog.dismiss();
                }
            });


            // 400 is in pixels because LayoutParams.height takes pixels. It caps the visible list
            // until "More" is tapped.
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = 400;
            recyclerView.setLayoutParams(params);
            final TextView moreText = (TextView) dialog.findViewById(R.id.tvMore);
            moreText.setText("More");
            // The label doubles as the state. "More" expands to WRAP_CONTENT and becomes "Less",
            // and tapping "Less" restores 400 px.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreText.getText().toString().equals("More")) {
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyclerView.setLayoutParams(params);
                        moreText.setText("Less");
                    } else {
                        moreText.setText("More");
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = 400;
                        recyclerView.setLayoutParams(params);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as the sector picker, for business types. Here the list always keeps its natural
     * height because the More control is hidden.
     */
    public void showBusinessTypeDialog(List<String> objectlist, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialog = inflater.inflate(R.layout.dialog_layout, null);
            builder.setView(dialog);
            TextView titleTv = dialog.findViewById(R.id.title);
            titleTv.setText(title);
            RecyclerView recyclerView = dialog.findViewById(R.id.rvData);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));


            businessTypeDialog = builder.create();

            TextListAdapter.OnItemClickListener onItemClickListener = new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    try {
                        selectedBusinessTypeId = businessTypes.get(position).getString("btypeid");
                        businessType.setText(businessTypeNames.get(position));
                        businessTypeDialog.dismiss();
                        businessTypeLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            recyclerView.setAdapter(new TextListAdapter(getApplicationContext(), EditDispute.this, objectlist, false, onItemClickListener));

            ImageView close = (ImageView) dialog.findViewById(R.id.ivClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    businessTypeDialog.dismiss();
                }
            });

            // The More control is hidden because this list is not height-limited.
            TextView more = (TextView) dialog.findViewById(R.id.tvMore);
            more.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispute type picker built like the business type one. A tapped row sets
     * selectedDisputeTypeId from the same position in disputeTypes and clears the field error.
     */
    public void showDisputeTypeDialog(List<String> objectlist, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialog = inflater.inflate(R.layout.dialog_layout, null);
            builder.setView(dialog);
            TextView titleTv = dialog.findViewById(R.id.title);
            titleTv.setText(title);
            RecyclerView recyclerView = dialog.findViewById(R.id.rvData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            disputeTypeDialog = builder.create();
            TextListAdapter.OnItemClickListener onItemClickListener = new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // This id is what submitDispute sends as "dtype". The visible name is only
                        // shown in the field.
                        selectedDisputeTypeId = disputeTypes.get(position).getString("dtypeid");
                        disputeType.setText(disputeTypeNames.get(position));
                        disputeTypeDialog.dismiss();
                        disputeTypeLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            recyclerView.setAdapter(new TextListAdapter(getApplicationContext(), EditDispute.this, objectlist, false, onItemClickListener));

            ImageView close = (ImageView) dialog.findViewById(R.id.ivClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disputeTypeDialog.dismiss();
                }
            });
            TextView more = (TextView) dialog.findViewById(R.id.tvMore);
            more.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts a picked number down to its local part. Dashes, plus and caret characters are removed.
     * The picker then parses the number to find its country code, which is cut from the front
     * unless the number starts with 0 or is 10 digits long.
     */
    public String normalizePhoneNumber(String phoneNumber) {
        try {
            // The pattern removes every '-', '+' and '^', so "+91-1234567890" becomes
            // "911234567890" before the picker sees it.
            phoneNumber = phoneNumber.replaceAll("[-+^]*", "");
            String finalnumber = "";
            // The country code picker parses the digits. getSelectedCountryCode then returns the
            // code it settled on, which is used to decide how many leading digits to drop.
            countryCodePicker.setFullNumber(phoneNumber);
            String countryCode = countryCodePicker.getSelectedCountryCode();
            int charEscpaeCount = 0;
            // Example: "911234567890" does not start with '+' or '0' and is not 10 digits long. If
            // the picker reports "91", two characters are skipped and "1234567890" remains.
            // "01234567890" loses only the leading zero.
            if (phoneNumber.startsWith("+")) {
                charEscpaeCount = countryCode.length() + 1;
            } else if (phoneNumber.startsWith("0")) {
                charEscpaeCount = 1;
            } else if (phoneNumber.length() == 10) {
                charEscpaeCount = 0;
            } else {
                charEscpaeCount = countryCode.length();
            }
            // substring throws when the skip count is longer than the number. The catch then makes
            // the method return "".
            finalnumber = phoneNumber.substring(charEscpaeCount);

            return finalnumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is the failure result, so the target field is cleared rather than filled
        // with a partial number.
        return "";
    }

    /**
     * Handles returns from the media pickers (256, 512, 768, 1024), the contact picker (101) and
     * the app settings screen, which also uses 101. Each picked file goes through addSelectedFile
     * when it is non-empty and within the size and count limits. Files failing a check are skipped
     * without a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 also comes back from the settings screen opened after a permanent
        // denial, so the storage permission is checked again on return.
        if (requestCode == 101 && ContextCompat.checkSelfPermission(EditDispute.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }

        // The image picker returns ImageFile objects under "ResultPickImage". Each path is turned
        // into a File and checked one by one.
        if (requestCode == 256
                && resultCode == RESULT_OK) {

            // A null data Intent or list would throw here. The per-file try only covers the body
            // of the loop.
            ArrayList<ImageFile> result = data.getParcelableArrayListExtra("ResultPickImage");
            String selectedNames = "";
            for (int i = 0, l = result.size(); i < l; i++) {
                StringBuilder filenames = new StringBuilder();
                try {

                    String path = result.get(i).getPath();
                    File file = new File(path);
                    Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());

                    if (selectedNames.isEmpty()) {
                        selectedNames = file.getName();
                    } else {
                        filenames.append(",").append(file.getName());
                        selectedNames = selectedNames + "\n" + filenames.toString();
                    }
                    // Empty files, and paths the File cannot read, have length 0 and are skipped.
                    if (file.length() != 0) {
                        long temp = file.length();
                        // Integer division truncates to whole megabytes. 3,500,000 bytes gives 3,
                        // so the limit allows up to just under 21 MB.
                        long fileSizeInMB = (temp / 1048576);
                        Log.d("countFilesize", fileSizeInMB + "");
                        // The count check runs for each file, so in a batch that would pass
                        // maxFileCount the extra files are dropped.
                        if (fileSizeInMB <= maxFileSizeMb && selectedFiles.size() < maxFileCount) {
                            filesLayout.setError("");
                            filesLayout.setErrorEnabled(false);
                            // isBatchAdd is true, so fileNamesView keeps its text. The "image"
                            // type enables compression and a thumbnail in addSelectedFile.
                            addSelectedFile(true, file, file.getName(), "image");

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getInstance(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");
                }
            }

        }

        // Videos follow the same size and count checks. Their type gives them a thumbnail but no
        // compression.
        if (requestCode == 512
                && resultCode == RESULT_OK) {
            ArrayList<VideoFile> result = data.getParcelableArrayListExtra("ResultPickVideo");
            String selectedNames = "";
            for (int i = 0, l = result.size(); i < l; i++) {
                StringBuilder filenames = new StringBuilder();
                try {
                    String path = result.get(i).getPath();
                    File file = new File(path);
                    Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                    if (selectedNames.isEmpty()) {
                        selectedNames = file.getName();
                    } else {
                        filenames.append(",").append(file.getName());
                        selectedNames = selectedNames + "\n" + filenames.toString();
                    }
                    if (file.length() != 0) {
                        long temp = file.length() / 1048576;
                        Log.d("countFilesize", temp + "");
                        if (temp <= maxFileSizeMb && selectedFiles.size() < maxFileCount) {
                            filesLayout.setError("");
                            filesLayout.setErrorEnabled(false);
                            addSelectedFile(true, file, file.getName(), "video");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getInstance(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");
                }

            }
        }
        // Audio files are checked the same way. The "audio" type gets neither a thumbnail nor
        // compression.
        if (requestCode == 768
                && resultCode == RESULT_OK) {
            ArrayList<AudioFile> result = data.getParcelableArrayListExtra("ResultPickAudio");
            String selectedNames = "";
            for (int i = 0, l = result.size(); i < l; i++) {
                StringBuilder filenames = new StringBuilder();
                try {

                    String path = result.get(i).getPath();
                    File file = new File(path);
                    Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                    if (selectedNames.isEmpty()) {
                        selectedNames = file.getName();
                    } else {
                        filenames.append(",").append(file.getName());
                        selectedNames = selectedNames + "\n" + filenames.toString();
                    }
                    if (file.length() != 0) {
                        long temp = file.length() / 1048576;
                        Log.d("countFilesize", temp + "");
                        if (temp <= maxFileSizeMb && selectedFiles.size() < maxFileCount) {
                            filesLayout.setError("");
                            filesLayout.setErrorEnabled(false);
                            addSelectedFile(true, file, file.getName(), "audio");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getInstance(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");
                }
            }
        }

        // PDFs come back under "ResultPickFILE" and are added with type "pdf", so no thumbnail is
        // made.
        if (requestCode == 1024
                && resultCode == RESULT_OK) {
            // The extra's name differs from the other pickers' result keys.
            ArrayList<NormalFile> result = data.getParcelableArrayListExtra("ResultPickFILE");
            String selectedNames = "";
            for (int i = 0, l = result.size(); i < l; i++) {
                StringBuilder filenames = new StringBuilder();
                try {
                    String path = result.get(i).getPath();
                    File file = new File(path);
                    Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                    if (selectedNames.isEmpty()) {
                        selectedNames = file.getName();
                    } else {

                        selectedNames = selectedNames + "\n" + filenames.append(",").append(file.getName()).toString();
                    }
                    if (file.length() != 0) {
                        long temp = file.length() / 1048576;
                        Log.d("countFilesize", temp + "");
                        if (temp <= maxFileSizeMb && selectedFiles.size() < maxFileCount) {
                            filesLayout.setError("");
                            filesLayout.setErrorEnabled(false);
                            addSelectedFile(true, file, file.getName(), "pdf");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getInstance(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");
                }
            }

        }
        // The picked contact URI points to a phone row. Its NUMBER column is read, spaces removed,
        // and longer numbers passed to normalizePhoneNumber before it goes to the field chosen by
        // pickTarget.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Cursor cursor = null;
                try {

                    Uri contacturi = data.getData();
                    // Only the number is read. The display name is projected but not used.
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                    cursor = getContentResolver().query(contacturi, projection, null, null, null);
                    // An empty cursor would make the getString below throw. The catch swallows
                    // that and no field changes.
                    cursor.moveToFirst();
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Removes spaces so a number like "12345 67890" counts as 10 characters and is
                    // kept as it is.
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    // Only numbers longer than 10 characters are normalized, on the assumption
                    // that they carry a country code or a leading zero.
                    if (phoneNumber.length() > 10) {
                        phoneNumber = normalizePhoneNumber(phoneNumber);
                    }
                    if (pickTarget == 1)
                        contactNumber.setText(phoneNumber);
                    if (pickTarget == 2)
                        contactNumber2.setText(phoneNumber);
                    if (pickTarget == 3)
                        agentMobile.setText(phoneNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed whether the read succeeded or threw.
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    /**
     * Wraps a request body and reports the number of bytes written while it is uploaded.
     */
    public static class ProgressRequestBody extends RequestBody {
        /**
         * ProgressListener declares no methods. CountingSink casts the listener to
         * UploadProgressListener, so the object passed in must be one, as in submitDispute.
         */
        public interface ProgressListener {
        }

        /**
         * The wrapped multipart body. Content type, length and bytes all come from it.
         */
        public final RequestBody delegate;
        public final ProgressListener listener;

        public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        /**
         * An IOException is turned into -1, which OkHttp treats as an unknown length, and the same
         * value is passed as the total in progress reports.
         */
        @Override
        public long contentLength() {
            try {
                return delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Streams the delegate through a CountingSink so every chunk is counted on its way to the
         * network sink. The delegate's write errors are caught and printed rather than rethrown.
         */
        @Override
        public void writeTo(BufferedSink sink) {
            try {
                BufferedSink countingSink = Okio.buffer(new CountingSink(sink));
                delegate.writeTo(countingSink);
                // The buffer holds the last bytes until flushed. Without this, the tail of the
                // body would not reach the real sink before writeTo returns.
                countingSink.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds up the bytes forwarded so far and reports the running total against contentLength
         * after each write. For a 20,000-byte body written as 8192, 8192 and 3616 bytes, it
         * reports 8192, 16384 and 20000.
         */
        public final class CountingSink extends ForwardingSink {
            /**
             * Running total for one writeTo call. Each call makes a new sink, so a retried upload
             * starts again from zero.
             */
            public long bytesWritten = 0;

            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) {
                try {
                    super.write(source, byteCount);
                    // Counted after super.write so the report covers only bytes actually passed
                    // on.
                    bytesWritten += byteCount;
                    ((UploadProgressListener) listener).onProgress(bytesWritten, contentLength());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * The back key walks from step 3 to 2 and from 2 to 1. Step 1 asks before discarding changes.
     * The last branch runs only when currentStep holds a value other than 1 to 3.
     */
    @Override
    public void onBackPressed() {
        if (currentStep == 3)
            showStep(2);
        else if (currentStep == 2)
            showStep(1);
        else if (currentStep == 1)
            confirmDiscard();
        else {
            // Tells screens listening for "refreshhome" to reload before this one closes.
            if (shouldRefreshHome) {
                Intent intent = new Intent("refreshhome");
                intent.putExtra("message", "true");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            AppUtils.hideKeyboard(this);
            finish();
            // Closes this screen and then any screens that ActivityHelper tracks.
            ActivityHelper.finishAll();
        }
    }

    /**
     * Handles the storage request, code 100. When granted, requestStoragePermission runs again and
     * does nothing, because the check now passes. When refused, a dialog offers to ask again or to
     * open settings, and its Cancel finishes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // grantResults can be empty if the request was interrupted, which is why its
                // length is checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    AlertDialog.Builder builder;
                    // True after a normal denial, so the system prompt can be shown again from the
                    // Grant button.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        builder = new AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(EditDispute.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                AppUtils.hideKeyboard(EditDispute.this);
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        // No rationale means the system will not prompt again, so Grant sends the
                        // user to the app's settings page.
                        builder = new AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Returns under code 101, which makes onActivityResult check the
                                // permission again.
                                startActivityForResult(intent, 101);
                                Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                AppUtils.hideKeyboard(EditDispute.this);
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
                break;
        }
    }

    /**
     * Confirms leaving from step 1. Yes finishes the activity, first broadcasting "refreshhome"
     * when shouldRefreshHome is set. No keeps the form as it is.
     */
    public void confirmDiscard() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getResources().getString(R.string.alert));
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append(getResources().getString(R.string.are_you_sure_want_to_discard_changes));
            alertDialog.setMessage(stringBuffer.toString());
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            String yes = getResources().getString(R.string.yes);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (shouldRefreshHome) {
                        Intent intent = new Intent("refreshhome");
                        intent.putExtra("message", "true");
                        LocalBroadcastManager.getInstance(EditDispute.this).sendBroadcast(intent);
                    }
                    EditDispute.this.finish();
                    dialog.dismiss();
                }
            });
            String no = getResources().getString(R.string.no);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            Log.e("Show Dialog: " + ex.getMessage(), "");
        }
    }

    /**
     * The only button finishes the activity. It is shown when the form cannot load or submit
     * without a connection.
     */
    public void showNoInternetDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getResources().getString(R.string.internet_connetion));
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append(getResources().getString(R.string.no_internet_msg));
            alertDialog.setMessage(stringBuffer.toString());
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            String yes = getResources().getString(R.string.dismiss);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    EditDispute.this.finish();
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            Log.e("Show Dialog: " + ex.getMessage(), "");
        }
    }

    /**
     * Adds a picked file unless its name is already listed. It appends the file to selectedFiles,
     * shows it in the grid and records the name. Large images are then compressed in place of the
     * original, and images and videos get a 300 px thumbnail, loaded through Glide without
     * blocking the caller.
     */
    public void addSelectedFile(boolean isBatchAdd, final File file, String name, String type) {

        try {
            // Created on first use. removeSelectedFileName also checks it for null.
            if (selectedFileNames == null)
                selectedFileNames = new ArrayList<>();
            // Duplicates are found by file name only. A second file called IMG_1.jpg from another
            // folder is ignored even though its path differs.
            boolean addItem = true;
            for (int i = 0; i < selectedFileNames.size(); i++) {
                if (selectedFileNames.get(i).equals(name)) {
                    addItem = false;
                    break;
                }
            }
            // 256000 bytes, just under 250 KB. Only images above it are recompressed.
            boolean isFileMoreThanThreshold = (file.length() > 256000L);
            if (addItem) {
                // The original is added first so that compressThumbnail can remove this same File
                // and add the compressed copy in its place.
                selectedFiles.add(file);
                Attachment model = new Attachment("", file.getAbsolutePath(), "", true);

                fileAdapter.addItem(model);
                selectedFileNames.add(name);

                // Only single adds show the name. The picker branches pass true, so the label
                // keeps its text.
                if (!isBatchAdd)
                    fileNamesView.setText(name);
                if (isFileMoreThanThreshold && type.equals("image")) {
                    // The compressor fits the image within 600 by 800 pixels before it is
                    // re-encoded as JPEG by compressThumbnail.
                    Compressor compressor = new Compressor(this);
                    compressor.setMaxWidth(600);
                    compressor.setMaxHeight(800);
                    // The image is decoded before the checks below, even if the thumbnail file
                    // already exists.
                    Bitmap bitmap = compressor.compressToBitmap(file);
                    File thumbDir = new File(AppUtils.getThumbnailDirectory());
                    if (!thumbDir.exists()) thumbDir.mkdirs();
                    // This existence check uses "thumb_" plus the original name. compressThumbnail
                    // writes the compressed copy under the base name with ".jpg" and no prefix.
                    File thumbfile = new File(thumbDir, "thumb_" + file.getName());
                    if (!thumbfile.exists()) {
                        String thumbFilename = file.getName().substring(0, file.getName().lastIndexOf(".")) + ".jpg";
                        compressThumbnail(bitmap, thumbFilename, file);

                    }
                }
                // Images and videos get a small thumbnail. Glide decodes a frame or image as a
                // Bitmap and calls back later on the main thread.
                if (type.equals("image") || type.equals("video")) {

                    RequestBuilder<Bitmap> bitmapRequester = Glide.with(this).asBitmap();
                    bitmapRequester.load(Uri.fromFile(file));
                    bitmapRequester.into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            final Bitmap bitmap = resource;
                            try {
                                File thumbDir = new File(AppUtils.getThumbnailDirectory());
                                if (!thumbDir.exists()) thumbDir.mkdirs();
                                File thumbfile = new File(thumbDir, "thumb_" + file.getName());
                                // writeThumbnail is passed the original file name so thumbNames
                                // can map this thumbnail back to its attachment on removal.
                                if (!thumbfile.exists()) {
                                    // For a file name without a dot, lastIndexOf returns -1 and
                                    // substring throws. The catch then leaves that file without a
                                    // thumbnail.
                                    String thumbFilename = file.getName().substring(0, file.getName().lastIndexOf(".")) + ".jpg";
                                    writeThumbnail(bitmap, "thumb_" + thumbFilename, file.getName());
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
     * Deletes every entry in the thumbnail directory. A subdirectory that is not empty cannot be
     * deleted this way and stays.
     */
    public void clearThumbnailCache() {
        try {
            File dir = new File(AppUtils.getThumbnailDirectory());
            // If the directory does not exist yet, isDirectory is false and nothing is done.
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the fields that the GST lookup controls. The dispute-step fields are not touched
     * here.
     */
    public void disableFormFields() {

        companyNameField.setEnabled(false);
        personNameField.setEnabled(false);
        emailField.setEnabled(false);
        addressField.setEnabled(false);
        stateField.setEnabled(false);
        cityField.setEnabled(false);
        contactNumber.setEnabled(false);
        contactNumber2.setEnabled(false);
        businessSector.setEnabled(false);
        businessType.setEnabled(false);
    }

    /**
     * Checks the step-1 fields in a fixed order and stops at the first failure, showing its error,
     * scrolling to it and focusing it. The order is GSTIN, company name, email, address, state,
     * city, contact, second contact, sector, then type. It returns true only when all pass. Every
     * false path sets erroView, so requestFocus always has a target.
     */
    public boolean validateGstStep() {
        View erroView = null;
        if (TextUtils.isEmpty(gstField.getText().toString().trim())) {
            gstLayout.setFocusable(true);
            gstLayout.setErrorEnabled(true);
            gstLayout.setError(getResources().getString(R.string.enter_gstin));
            scrollView.scrollTo(0, (int) gstLayout.getY());
            erroView = gstField;
        } else {
            gstLayout.setErrorEnabled(false);
            // GSTIN checks come in three layers: at least 15 trimmed characters, a successful
            // lookup (gstValid), then exactly 15 untrimmed characters. So 14 characters, a failed
            // lookup, or 15 plus a trailing space all give the invalid GSTIN error.
            if (gstField.getText().toString().trim().length() >= 15) {
                gstLayout.setErrorEnabled(false);
                if (gstValid) {
                    gstLayout.setErrorEnabled(false);
                    if (gstField.getText().length() == 15) {
                        gstLayout.setErrorEnabled(false);
                        if (TextUtils.isEmpty(companyNameField.getText().toString().trim())) {
                            companyNameLayout.setFocusable(true);
                            companyNameLayout.setErrorEnabled(true);
                            companyNameLayout.setError(getResources().getString(R.string.enter_company_name));
                            scrollView.scrollTo(0, (int) companyNameLayout.getY());
                            erroView = companyNameField;
                        } else {
                            companyNameLayout.setErrorEnabled(false);
                            // Email is optional. It passes when blank or when
                            // AppUtils.isValidEmail accepts it.
                            if (TextUtils.isEmpty(emailField.getText().toString().trim()) || AppUtils.isValidEmail(emailField.getText().toString())) {
                                emailLayout.setErrorEnabled(false);
                                if (TextUtils.isEmpty(addressField.getText().toString().trim())) {
                                    addressLayout.setFocusable(true);
                                    addressLayout.setErrorEnabled(true);
                                    addressLayout.setError(getResources().getString(R.string.enter_address));
                                    scrollView.scrollTo(0, (int) addressLayout.getY());
                                    erroView = addressField;
                                } else {
                                    addressLayout.setErrorEnabled(false);
                                    if (TextUtils.isEmpty(stateField.getText().toString().trim())) {
                                        stateLayout.setFocusable(true);
                                        stateLayout.setErrorEnabled(true);
                                        stateLayout.setError(getResources().getString(R.string.enter_state));
                                        scrollView.scrollTo(0, (int) stateLayout.getY());
                                        erroView = stateField;
                                    } else {
                                        stateLayout.setErrorEnabled(false);
                                        if (TextUtils.isEmpty(cityField.getText().toString().trim())) {
                                            cityLayout.setFocusable(true);
                                            cityLayout.setErrorEnabled(true);
                                            cityLayout.setError(getResources().getString(R.string.enter_city));
                                            scrollView.scrollTo(0, (int) cityLayout.getY());
                                            erroView = cityField;
                                        } else {
                                            cityLayout.setErrorEnabled(false);
                                            // The first contact is required and needs at least 10
                                            // trimmed characters. On failure its pick button is
                                            // shown.
                                            if (TextUtils.isEmpty(contactNumber.getText().toString().trim()) || contactNumber.getText().toString().trim().length() < 10) {
                                                contactPickButton.setVisibility(View.VISIBLE);
                                                contactLayout.setFocusable(true);
                                                contactLayout.setErrorEnabled(true);
                                                contactLayout.setError(getResources().getString(R.string.enter_mobile_number));
                                                scrollView.scrollTo(0, (int) contactLayout.getY());
                                                erroView = contactNumber;
                                            } else {
                                                contactLayout.setErrorEnabled(false);
                                                // The second contact may be blank. Otherwise it
                                                // needs at least 10 characters, counted without
                                                // trimming.
                                                if (TextUtils.isEmpty(contactNumber2.getText().toString().trim()) || contactNumber2.getText().toString().length() >= 10) {
                                                    contactLayout2.setErrorEnabled(false);
                                                    contactLayout2.setError("");
                                                    if (TextUtils.isEmpty(businessSector.getText().toString().trim())) {
                                                        businessSectorLayout.setFocusable(true);
                                                        businessSectorLayout.setErrorEnabled(true);
                                                        businessSectorLayout.setError(getResources().getString(R.string.select_business_sector));
                                                        scrollView.scrollTo(0, (int) businessSectorLayout.getY());
                                                        erroView = businessSector;
                                                    } else {
                                                        businessSectorLayout.setErrorEnabled(false);
                                                        if (TextUtils.isEmpty(businessType.getText().toString().trim())) {
                                                            businessTypeLayout.setFocusable(true);
                                                            businessTypeLayout.setErrorEnabled(true);
                                                            businessTypeLayout.setError(getResources().getString(R.string.select_business_type));
                                                            scrollView.scrollTo(0, (int) businessTypeLayout.getY());
                                                            erroView = businessType;
                                                        } else {
                                                            businessTypeLayout.setErrorEnabled(false);
                                                            // The single success exit. The sector and type
                                                            // fields are checked by their displayed text, not by
                                                            // their selected ids.
                                                            return true;
                                                        }
                                                    }
                                                } else {
                                                    contactPickButton2.setVisibility(View.VISIBLE);
                                                    contactLayout2.setFocusable(true);
                                                    contactLayout2.setErrorEnabled(true);
                                                    contactLayout2.setError(getResources().getString(R.string.enter_optional_number));
                                                    scrollView.scrollTo(0, (int) contactLayout2.getY());
                                                    erroView = contactNumber2;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                emailLayout.setFocusable(true);
                                emailLayout.setErrorEnabled(true);
                                emailLayout.setError(getResources().getString(R.string.enter_valid_email_address));
                                scrollView.scrollTo(0, (int) emailLayout.getY());
                                erroView = emailField;
                            }
                        }

                    } else {
                        gstLayout.setFocusable(true);
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError(getResources().getString(R.string.enter_valid_gstin));
                        scrollView.scrollTo(0, (int) gstLayout.getY());
                        erroView = gstField;
                    }
                } else {
                    gstLayout.setFocusable(true);
                    gstLayout.setErrorEnabled(true);
                    gstLayout.setError(getResources().getString(R.string.enter_valid_gstin));
                    scrollView.scrollTo(0, (int) gstLayout.getY());
                    erroView = gstField;
                }
            } else {
                gstLayout.setFocusable(true);
                gstLayout.setErrorEnabled(true);
                gstLayout.setError(getResources().getString(R.string.enter_valid_gstin));
                scrollView.scrollTo(0, (int) gstLayout.getY());
                erroView = gstField;
            }
        }
        // Moves focus to the first failing field.
        erroView.requestFocus();
        return false;
    }

    public void disableSubmitButton() {
        try {
            submitButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableSubmitButton() {
        try {
            submitButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the edit request and starts the upload. The "formData" part holds the dispute JSON,
     * the imagePath parts hold the selected files and the thumb parts hold their thumbnails. The
     * body is wrapped so UploadProgressListener gets progress, and the reply goes to
     * DisputeSubmitCallback. Static, so it takes the activity explicitly.
     */
    public static void submitDispute(final EditDispute v) {
        // Disabled before anything else so a second tap cannot start a parallel upload. The catch
        // below turns it back on if building the request fails.
        v.disableSubmitButton();
        try {
            v.showLoadingDialog();
            // Reset before the files are examined. It is set to true only when selectedFiles has
            // entries.
            v.hasFiles = false;
            v.runOnUiThread(new ShowWaitMessage(v));
            // Keys follow the names the dispute service uses. The three ids come from the dialogs
            // or the GST lookup, and "did" comes from AppUtils.disputeId.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("did", AppUtils.disputeId);
            jsonBody.put("gstno", v.gstField.getText().toString());
            jsonBody.put("dtype", v.selectedDisputeTypeId);
            jsonBody.put("adharno", v.adharNumber.getText().toString());
            jsonBody.put("companyname", v.companyNameField.getText().toString());
            jsonBody.put("personname", v.personNameField.getText().toString());
            jsonBody.put("address", v.addressField.getText().toString());
            jsonBody.put("city", v.cityField.getText().toString());
            jsonBody.put("state", v.stateField.getText().toString());
            jsonBody.put("contactno", v.contactNumber.getText().toString());
            jsonBody.put("contactno2", v.contactNumber2.getText().toString());
            jsonBody.put("email", v.emailField.getText().toString());
            jsonBody.put("btype", v.selectedBusinessTypeId);
            // The free-text fields are URL-encoded as UTF-8 inside the JSON, so "a b&c" is sent as
            // "a+b%26c".
            String encodedDispute = URLEncoder.encode(v.disputeText.getText().toString(), "UTF-8");
            String encodedAgentdetail = URLEncoder.encode(v.agentDetail.getText().toString(), "UTF-8");
            jsonBody.put("dispute", encodedDispute);
            jsonBody.put("agentdetail", encodedAgentdetail);
            jsonBody.put("agentnumber", v.agentMobile.getText().toString());
            jsonBody.put("policecomplain", v.policeComplaint);
            // The police station and advocate are sent only when a complaint was filed ("1").
            // Otherwise both go as empty strings, even if the fields hold text.
            if (v.policeComplaint.equals("1")) {
                jsonBody.put("policestation", v.policeStationName.getText().toString());
                jsonBody.put("advocate", v.advocateName.getText().toString());
            } else {
                jsonBody.put("policestation", "");
                jsonBody.put("advocate", "");
            }
            jsonBody.put("damount", v.disputeAmount.getText().toString());
            jsonBody.put("bnid", v.selectedBusinessSectorId);
            // ids of already uploaded attachments the user removed
            JSONArray fileList = new JSONArray();
            for (int i = 0; i < v.filePaths.size(); i++) {
                fileList.put(v.filePaths.get(i));
            }
            // Sent even when empty, as [], meaning no existing attachment was removed.
            jsonBody.put("dfList", fileList);
            // FORM type makes the request multipart/form-data, with each file and the JSON as
            // separate named parts.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (selectedFiles != null && selectedFiles.size() > 0) {

                // Adds the byte length of every selected file onto totalFileSize.
                for (int i = 0; i < selectedFiles.size(); i++) {
                    v.totalFileSize += selectedFiles.get(i).length();
                }
                v.hasFiles = true;
                // Part names carry the list index. A missing file is skipped without renumbering,
                // so the names can jump, for example imagePath0 then imagePath2.
                for (int i = 0; i < selectedFiles.size(); i++) {
                    String filePath = selectedFiles.get(i).getAbsolutePath();
                    File photos = new File(filePath);
                    if (filePath != null && filePath.length() > 0 && photos.exists()) {
                        RequestBody requestPhotos = RequestBody.create(MediaType.parse("multipart/form-data"), photos);
                        // The file name in the part header is URL-encoded, so spaces and non-ASCII
                        // characters in names arrive escaped.
                        body.addFormDataPart("imagePath" + i, URLEncoder.encode(photos.getName(), "UTF-8"), requestPhotos);
                    }
                }
                // Thumbnails are sent only when at least one selected file exists, because this
                // loop sits inside that check.
                for (int i = 0; i < thumbFiles.size(); i++) {
                    String filePath = thumbFiles.get(i).getAbsolutePath();
                    File photos = new File(filePath);
                    if (filePath != null && filePath.length() > 0 && photos.exists()) {
                        RequestBody requestPhotos = RequestBody.create(MediaType.parse("multipart/form-data"), photos);
                        body.addFormDataPart("thumb" + i, URLEncoder.encode(photos.getName(), "UTF-8"), requestPhotos);
                    }
                }

            }

            // The JSON object's text starts with "{", so the anchored quote removal changes
            // nothing. Any escaped quotes become plain quotes, as in the other request bodies.
            body.addFormDataPart("formData", jsonBody.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\""));
            MultipartBody requestBody = body.build();

            // Wraps the finished multipart body so each chunk written during upload reports
            // progress to UploadProgressListener.
            EditDispute.ProgressRequestBody mfile = new EditDispute.ProgressRequestBody(requestBody, new UploadProgressListener(v));
            // apiCallbacks keeps the running call. The Cancel button of the loading dialog reads
            // it to stop the upload.
            v.apiCallbacks.send(v, mfile, false, true, "https://api.example:8443/ws/dispute/", new DisputeSubmitCallback(v));
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures while building the request re-enable the button here.
            v.enableSubmitButton();
        }
    }

    /**
     * Shows a non-cancelable spinner whose Cancel button stops the running upload through
     * apiCallbacks.call. It is created on the UI thread because the caller may not be on it.
     */
    public void showLoadingDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog = new ProgressDialog(EditDispute.this);
                    loadingDialog.setMessage(getResources().getString(R.string.please_wait));
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The call may not exist yet if Cancel is pressed before the request
                            // starts, hence the null check.
                            Call<String> apiCall = apiCallbacks.call;
                            if (apiCall != null)
                                apiCall.cancel();
                            dialog.dismiss();

                        }
                    });
                    loadingDialog.show();
                }
            });

        } catch (Exception ex) {
            Log.e("Show Dialog: " + ex.getMessage(), "");
        }
    }

    /**
     * Scales the bitmap so its longer side equals maxSize and keeps the aspect ratio. Smaller
     * images are scaled up as well.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Float division keeps the fraction. Integer division would make 800 by 1200 give 0
        // instead of about 0.67.
        float ratio = width / (float) height;
        // A landscape image of 1200 by 800 has ratio 1.5 and becomes 300 by 200. A portrait image
        // of 800 by 1200 becomes 200 by 300, and a square one becomes 300 by 300 through the else
        // branch.
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        // The final true enables filtering, which smooths the result when the image is scaled.
        return Bitmap.createScaledBitmap(bm, width, height, true);

    }

    /**
     * Writes the bitmap as a JPEG at quality 60 into the thumbnail directory under the given name.
     * It then swaps the original File in selectedFiles for this copy, so the smaller file is
     * uploaded. The copy moves to the end of the list.
     */
    public final void compressThumbnail(Bitmap bitmap, String path, File file) {
        File thumbDir = new File(AppUtils.getThumbnailDirectory());
        if (!thumbDir.exists()) thumbDir.mkdirs();
        File compressedImage = new File(thumbDir, path);
        // Any older file with this name is deleted first so the stream writes a fresh file.
        if (compressedImage.exists()) compressedImage.delete();
        try {
            FileOutputStream out = new FileOutputStream(compressedImage);
            // Quality 60 trades detail for size. The upload uses this file, not the original.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
            // File equality compares paths, so this removes the exact original added by
            // addSelectedFile. If the write above threw, the original stays.
            selectedFiles.remove(file);
            selectedFiles.add(compressedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a 300 px JPEG at quality 100 under path in the thumbnail directory. It appends the
     * file to thumbFiles and the original name to thumbNames, keeping the two lists index-aligned.
     */
    public final void writeThumbnail(Bitmap bitmap, String path, String name) {
        File thumbDir = new File(AppUtils.getThumbnailDirectory());
        if (!thumbDir.exists()) thumbDir.mkdirs();
        File thumbFile = new File(thumbDir, path);
        if (thumbFile.exists()) thumbFile.delete();
        try {
            // The longest side becomes 300 px, as traced in scaleBitmap.
            Bitmap scaledBitmap = scaleBitmap(bitmap, 300);
            FileOutputStream out = new FileOutputStream(thumbFile);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The two lists are appended together and only after a successful write, so a failed
            // write leaves them aligned.
            thumbFiles.add(thumbFile);
            thumbNames.add(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a field fully editable again: enabled, clickable and focusable by touch. The text
     * color is left as it is.
     */
    public void editableLayout(View editableLayout) {
        editableLayout.setEnabled(true);
        editableLayout.setClickable(true);
        editableLayout.setFocusable(true);
        editableLayout.setFocusableInTouchMode(true);

    }

    /**
     * Makes a field read-only while keeping it enabled. Without focus or clicks the text cannot be
     * edited, and the dark gray color marks it as locked.
     */
    public void lockField(EditText lockField) {
        // Enabled rather than disabled, so the field still shows its value after
        // disableFormFields, and validation reads it like any other field.
        lockField.setEnabled(true);
        lockField.setClickable(false);
        lockField.setFocusable(false);
        lockField.setFocusableInTouchMode(false);
        // The same color is applied to every locked field, including the GSTIN.
        lockField.setTextColor(getResources().getColor(R.color.gray_dark));

    }

    /**
     * Checks step 2 in order and stops at the first failure, marking and focusing it. The order is
     * dispute type, amount, detail, optional agent mobile, then police station and advocate when
     * those are visible. It returns true only when all pass.
     */
    public boolean validateDisputeStep() {
        View errorView = null;
        if (TextUtils.isEmpty(disputeType.getText().toString().trim())) {
            disputeTypeLayout.setFocusable(true);
            disputeTypeLayout.setErrorEnabled(true);
            disputeTypeLayout.setError(getResources().getString(R.string.select_dispute_type));
            scrollView.scrollTo(0, (int) disputeTypeLayout.getY());
            errorView = disputeType;
        } else {
            disputeTypeLayout.setErrorEnabled(false);
            if (TextUtils.isEmpty(disputeAmount.getText().toString().trim())) {
                disputeAmountLayout.setFocusable(true);
                disputeAmountLayout.setErrorEnabled(true);
                disputeAmountLayout.setError(getResources().getString(R.string.enter_dispute_amount));
                scrollView.scrollTo(0, (int) disputeAmountLayout.getY());
                errorView = disputeAmount;
            } else {
                disputeAmountLayout.setErrorEnabled(false);
                if (TextUtils.isEmpty(disputeText.getText().toString().trim())) {
                    disputeDetailLayout.setFocusable(true);
                    disputeDetailLayout.setErrorEnabled(true);
                    disputeDetailLayout.setError(getResources().getString(R.string.enter_dispute_detail));
                    scrollView.scrollTo(0, (int) disputeDetailLayout.getY());
                    errorView = disputeText;
                } else {
                    disputeDetailLayout.setErrorEnabled(false);
                    // Agent mobile is optional. When filled it needs at least 10 characters,
                    // counted without trimming.
                    if (TextUtils.isEmpty(agentMobile.getText().toString().trim()) || agentMobile.getText().toString().length() >= 10) {
                        agentMobileLayout.setErrorEnabled(false);
                        // The police station and advocate are required only while visible, which
                        // means a police complaint was chosen.
                        if (!(policeStationLayout.getVisibility() == View.VISIBLE && policeStationName.getText().toString().trim().isEmpty())) {
                            policeStationLayout.setErrorEnabled(false);
                            if (!(advocateLayout.getVisibility() == View.VISIBLE && advocateName.getText().toString().trim().isEmpty())) {
                                advocateLayout.setErrorEnabled(false);
                                return true;
                            } else {
                                advocateLayout.setFocusable(true);
                                advocateLayout.setErrorEnabled(true);
                                advocateLayout.setError(getResources().getString(R.string.enter_police_station));
                                scrollView.scrollTo(0, (int) advocateLayout.getY());
                                errorView = advocateName;
                            }

                        } else {
                            policeStationLayout.setFocusable(true);
                            policeStationLayout.setErrorEnabled(true);
                            policeStationLayout.setError(getResources().getString(R.string.enter_police_station));
                            scrollView.scrollTo(0, (int) policeStationLayout.getY());
                            errorView = policeStationName;
                        }

                    } else {
                        agentMobileLayout.setFocusable(true);
                        agentMobileLayout.setErrorEnabled(true);
                        agentMobileLayout.setError(getResources().getString(R.string.enter_mobile_number));
                        scrollView.scrollTo(0, (int) agentMobileLayout.getY());
                        errorView = agentMobile;
                    }


                }

            }

        }
        // Every false path above sets errorView, so focus lands on the failing field.
        errorView.requestFocus();
        return false;
    }


    /**
     * Shows exactly one of the three form layouts and sets the matching subtitle. currentStep is
     * recorded first, even for values other than 1 to 3, which change nothing on screen.
     */
    public void showStep(int step) {
        currentStep = step;
        if (step == 1) {
            form2Layout.setVisibility(View.GONE);
            form3Layout.setVisibility(View.GONE);
            form1Layout.setVisibility(View.VISIBLE);
            subtitleView.setText("GSTIN Detail");

            // Keeps the selection-only fields from taking focus when step 1 is shown again, so
            // taps open their dialogs.
            businessSector.setFocusable(false);
            businessSector.setFocusableInTouchMode(false);
            businessType.setFocusable(false);
            businessType.setFocusableInTouchMode(false);
        } else if (step == 2) {
            form1Layout.setVisibility(View.GONE);
            form2Layout.setVisibility(View.VISIBLE);
            form3Layout.setVisibility(View.GONE);
            subtitleView.setText("Dispute Detail");
            // Clears focusability on business type and on touch focus for dispute type, so the
            // dispute type field opens its dialog on tap.
            businessType.setFocusable(false);
            disputeType.setFocusableInTouchMode(false);
        } else if (step == 3) {
            try {
                form1Layout.setVisibility(View.GONE);
                form2Layout.setVisibility(View.GONE);
                form3Layout.setVisibility(View.VISIBLE);
                subtitleView.setText("Proof & Evidance");
                AppUtils.hideKeyboard(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The toolbar's up arrow follows the same step-by-step back path as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables the attachment view that opened the slider again, once the slider closes and this
     * screen is back in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (pendingView != null)
                pendingView.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides a view in from the right over 500 ms and leaves it in its final place. A view not yet
     * laid out (height 0) starts from half the width of the main layout instead of its own width.
     */
    public void slidefromRightToLeft(View view) {
        TranslateAnimation animation;
        // Height 0 means the view has not been measured, so its own width could not be used as the
        // start offset.
        if (view.getHeight() == 0) {
            animation = new TranslateAnimation(mainLayout.getWidth() / 2, 0.0f,
                    0.0f, 0.0f); //  new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        } else {
            animation = new TranslateAnimation(view.getWidth(), 0.0f,
                    0.0f, 0.0f); //  new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        }
        animation.setDuration(500);  // animation duration
        animation.setFillAfter(true);  // keep change made by animation
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);

    }

    /**
     * Finds the first thumbnail recorded under this original name, deletes its file and removes it
     * from both parallel lists at the same index.
     */
    public void removeSelectedFile(String name) {
        try {
            if (thumbNames != null) {
                for (int i = 0; i < thumbNames.size(); i++) {
                    // Only the first match is removed. The name check in addSelectedFile keeps a
                    // name from being listed twice.
                    if (thumbNames.get(i).equals(name)) {
                        (thumbFiles.get(i)).delete();
                        thumbFiles.remove(i);
                        thumbNames.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the first matching name so addSelectedFile will accept a file with this name again.
     */
    public void removeSelectedFileName(String name) {
        try {
            if (selectedFileNames != null) {
                for (int i = 0; i < selectedFileNames.size(); i++) {
                    if (selectedFileNames.get(i).equals(name)) {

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
     * Requests write access to external storage when it is not granted. The reply comes to
     * onRequestPermissionsResult under code 100.
     */
    public void requestStoragePermission() {

        try {
            int permissionCheckStorage = ContextCompat.checkSelfPermission(EditDispute.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Already granted means no request is made and no callback follows.
            if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(EditDispute.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
