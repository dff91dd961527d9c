/*
 * Runs the sign-up screen: a user types a GSTIN, picks a business sector, a business type and
 * interest areas from dialogs, and the form is sent as a signup request. On creation the activity
 * wires its views, disables most text fields and requests the picker lists ("getCombo"); on
 * success loadCombo fills index-aligned lists and builds the three picker dialogs from them.
 * Typing the 15th GSTIN character starts verifyGst. Pressing Register runs validateForm and then
 * callRegister, which reads the chosen ids and the checked interest areas. A stored privacy flag
 * can also open a privacy dialog, and rejecting it leads to logout.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CheckableListAdapter;
import app.adapter.FileItem;
import app.adapter.TextListAdapter;
import app.callbacks.SignupCallback;
import app.callbacks.VerifyGstCallback;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;
import quadanor.vcredit.Utils.MultipleSelectionSpinner;

/**
 * Activity holding all registration state in public fields, so the static request helpers and the
 * callback objects given a Register instance can read and change it.
 */
public class Register extends AppCompatActivity {
    /**
     * One client shared by the getCombo, verifyGST and signup requests this activity sends.
     */
    public ApiClient apiClient=new ApiClient();
    /**
     * Layouts kept as fields because validateForm shows errors on them and scrolls to their
     * position.
     */
    public TextInputLayout gstInputLayout,addressInputLayout,companyInputLayout,typeInputLayout,
            sectorInputLayout,cityInputLayout,stateInputLayout;
    public AppCompatButton btnRegister;
    /**
     * The sector, type and interest-area fields get a null key listener in initViews, so they act
     * as buttons that open picker dialogs rather than take typed text.
     */
    public EditText etGstNo,etPersonname,etEmail,etCompanyName,etAddress,etState,etCity,etBusinessSector,etBusinessType,etIntrestArea;
    public Spinner spNature,spType;
    public MultipleSelectionSpinner spInterestAres;
    public NestedScrollView scrollView;
    public ArrayList<Integer> integerArrayList;
    /**
     * Server ids of the chosen sector and business type, sent as "bnid" and "btype". An empty
     * string means nothing is chosen, and resetLayout and spinner position 0 set them back to
     * empty.
     */
    public String natureId="",businessTypeId="";
    /**
     * Each btype entry is stored whole here, with its name at the same index in businessTypeName.
     * A picker position therefore indexes both lists, so the two must be filled together and in
     * the same order.
     */
    public ArrayList<JSONObject> businessTypeJsonData;
    /**
     * Filled from the "bnature" array in step with natureName, sectorJSONData and
     * interestAreaData. Position i means the same entry in all four lists, which the sector picker
     * relies on when it also ticks interest area i.
     */
    public ArrayList<JSONObject> natureJsonDetailData;
    public List<String> businessTypeName;
    public List<String> natureName;
    public List<FileItem> interestAreaData;
    public ArrayList<JSONObject> sectorJSONData;
    /**
     * Static reference to the most recently created Register, assigned in onCreate.
     */
    public static Register instance;
    /**
     * Built by the show*Dialog methods only after loadCombo succeeds. Until then they are null,
     * which is why every listener that shows them checks for null first.
     */
    public AlertDialog typeDialog,sectorDialog,interestDialog;
    public Toolbar toolbar;
    /**
     * Privacy and terms text read from preferences in initViews and passed to the privacy dialog.
     * Both stay empty unless the stored privacy flag is "1".
     */
    public String privacyData ="";
    public String termsData="";
    /**
     * validateForm refuses to submit while this is false, even when the GSTIN has 15 characters.
     */
    public boolean gstValid=false;

 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
      // Set before initViews so the static reference is in place by the time any request started
      // there is under way.
      instance=this;
        initViews();
    }

    /**
     * Finds every view, attaches the click, focus and text listeners, and then starts loading the
     * picker data. Any exception during setup is reported through ErrorReporter rather than
     * crashing onCreate, and that also skips every step after the failing one.
     */
    public  void initViews(){
        try {
                toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                // getSupportActionBar can return null, so the title and up-arrow setup runs only
                // when an action bar exists.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Registration");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
            scrollView = findViewById(R.id.nestScroll);
            etGstNo = findViewById(R.id.etGstNo);
            AppUtils.applyInputFilter(etGstNo);
            etPersonname = findViewById(R.id.etPersonname);
            etEmail = findViewById(R.id.etEmail);
            etCompanyName = findViewById(R.id.etCompanyName);
            etAddress = findViewById(R.id.etAddress);
            etState = findViewById(R.id.etState);
            etCity = findViewById(R.id.etCity);
            AppUtils.applyInputFilter(etCity);
            etBusinessSector = findViewById(R.id.etBusinessSector);
            etBusinessType = findViewById(R.id.etBusinessType);
            etIntrestArea = findViewById(R.id.etIntrestArea);
            gstInputLayout = findViewById(R.id.textInputGstNo);
            TextInputLayout emailInputLayout = findViewById(R.id.textInputEmail);
            addressInputLayout = findViewById(R.id.textInputAddress);
            companyInputLayout = findViewById(R.id.textInputCompanyName);
            TextInputLayout disputeTypeInputLayout = findViewById(R.id.textInputDisputeType);
            typeInputLayout = findViewById(R.id.textInputBusinessType);
            TextInputLayout filesInputLayout = findViewById(R.id.textInputFiles);
            sectorInputLayout = findViewById(R.id.textInputBusinesssector);
            disputeTypeInputLayout = findViewById(R.id.textInputDisputeType);
            TextInputLayout disputeAmountInputLayout = findViewById(R.id.textInputDisputeAmount);
            TextInputLayout agntNameInputLayout = findViewById(R.id.textInputAgntDetail);
            TextInputLayout disputeDetailInputLayout = findViewById(R.id.textInputDisputeDetail);
            cityInputLayout = findViewById(R.id.textInputCity);
            stateInputLayout = findViewById(R.id.textInputState);
            TextInputLayout intrestAreaInputLayout = findViewById(R.id.textInputIntrestArea);
            spNature = findViewById(R.id.spNature);
            spType = findViewById(R.id.spType);
            spInterestAres = findViewById(R.id.spInterestAres);
            btnRegister = findViewById(R.id.btnRegister);
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The network is checked before validation, so with no connection the
                        // dialog appears even for an incomplete form, and dismissing it closes the
                        // screen.
                        if(AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (validateForm()) {
                                // The static helper gets this activity and works through its
                                // public fields.
                                callRegister(Register.this);
                            }
                        }else {
                            showNoInternetDialog();
                        }
                    }catch (Exception e){
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "Register.java - btnRegister", "", ExceptionFormatter.format(e, ExceptionFormatter.prefix("Exception -")), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Removing the key listener blocks typing while still letting a tap open the sector
            // dialog.
            etBusinessSector.setKeyListener(null);
            etBusinessSector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (sectorDialog != null) {
                            sectorDialog.show();
                        }
                    }catch (Exception e){
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "Register.java - etBusinessSector - natureDialog", "", ExceptionFormatter.format(e, ExceptionFormatter.prefix("Exception -")), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Gaining focus also opens the dialog, so reaching the field by keyboard navigation
            // shows the picker too. Losing focus hides the nature spinner.
            etBusinessSector.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (sectorDialog != null) {
                            sectorDialog.show();
                        }
                    } else {
                        spNature.setVisibility(View.GONE);
                    }
                }
            });
            // Same read-only picker arrangement as the sector field, using typeDialog and spType.
            etBusinessType.setKeyListener(null);
            etBusinessType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeDialog != null) {
                        typeDialog.show();
                    }
                }
            });
            etBusinessType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (typeDialog != null) {
                            typeDialog.show();
                        }
                    }else {
                        spType.setVisibility(View.GONE);
                    }
                }
            });
            // Same read-only picker arrangement, using interestDialog and spInterestAres.
            etIntrestArea.setKeyListener(null);
            etIntrestArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interestDialog != null) {
                        interestDialog.show();
                    }
                }
            });
            etIntrestArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (interestDialog != null) {
                            interestDialog.show();
                        }
                    }else {
                        spInterestAres.setVisibility(View.GONE);
                    }
                }
            });
            etGstNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Fires only when the text is exactly 15 characters long. A longer or
                        // shorter entry, such as 14 or 16 characters, starts no lookup.
                        if(s.length()==15){
                            if(AppUtils.isNetworkAvailable(getApplicationContext())) {
                                // gstChecking is set as soon as verifyGst starts, so further edits
                                // that keep the length at 15 do not start another lookup while it
                                // is true.
                                if (!gstChecking)
                                    verifyGst(Register.this);
                            }else {
                                AppUtils.showNoInternetMessage(Register.this);
                            }
                        }
                    }catch (Exception e){
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),"Register.java - etGstNo - onTextChanged","",ExceptionFormatter.format(e,ExceptionFormatter.prefix("Exception -")),"f");
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Without a network the combo lists are never requested, so the picker dialogs stay
            // null and the picker fields do nothing when tapped.
            if(AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadCombo();
            }  else {
                showNoInternetDialog();
            }
             // Company, person, contact, address and picker fields start disabled, so only the
             // GSTIN field can be edited at first.
             disableFields();
            // Privacy text is shown only when the stored flag equals "1". A missing flag defaults
            // to "" and skips the block.
            if(PreferenceStore.getPreferences().getString("privacyFlag","").equals("1")){
                // getString throws JSONException if "privacy", "terms" or "pid" is missing. The
                // outer catch then reports it, and showPrivacy is not reached.
                JSONObject privacyDetailJsonData = new JSONObject(PreferenceStore.getPreferences().getString("privcayPidAndText", ""));
                privacyData=privacyDetailJsonData.getString("privacy");
                termsData=privacyDetailJsonData.getString("terms");
                privacyDetailJsonData.getString("pid");
                showPrivacy();
            }
          }catch (Exception e){
              new ErrorReporter().sendLog(ExtApp.getAppContext(), "Register.java init()", "", ExceptionFormatter.format(e, ExceptionFormatter.prefix("Exception -")), "f");
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with the given message and one dismiss button. Any
     * exception while building or showing it is swallowed silently.
     */
    public void showErrorDialog(String errorMessage){
        try {
            AlertDialog.Builder builder= new AlertDialog.Builder(this);
            final AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(errorMessage);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }catch (Exception ex){

        }
    }



    /**
     * Does not call super, so this activity is not finished here. The Login activity is started on
     * top of it, and the toolbar's up arrow ends up here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
             ActivityHelper.reset();
            try{
                startActivity(new Intent(this,Login.class));
            }catch (Exception e){
                e.printStackTrace();

            }
    }

    /**
     * The dialog cannot be cancelled, so its only button is the way out, and that button finishes
     * this activity.
     */
    public void showNoInternetDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
            final AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getResources().getString(R.string.internet_connetion));
            String message = getResources().getString(R.string.no_internet_msg);
            alertDialog.setMessage(message);

            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The transition is applied before finish so the exit uses the app's
                    // animation.
                    AppUtils.applyTransition(Register.this);
                    finish();
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            ExceptionFormatter.log(e, ExceptionFormatter.prefix("Show Dialog: "), "");
        }
    }

    /**
     * Shows the privacy and terms dialog. Declining (onAccept with false) goes on to checkPrivacy,
     * which can either bring this dialog back or log the user out.
     */
    public void showPrivacy(){
        try {
            AppUtils.showPrivacyDialog(Register.this,getSupportFragmentManager(),privacyData,termsData,new AppUtils.DialogListener() {
                @Override
                public void onBack(boolean flag) {

                }
                @Override
                public void onAccept(boolean flag) {
                    if (!flag) {
                        checkPrivacy();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
         }
    }

    /**
     * Only enabled state changes here. The text stays as it is, and etGstNo is not touched, so the
     * GSTIN remains the only editable input.
     */
    public void disableFields() {
        etCompanyName.setEnabled(false);
        etPersonname.setEnabled(false);
        etEmail.setEnabled(false);
        etAddress.setEnabled(false);
        etState.setEnabled(false);
        etCity.setEnabled(false);
        etBusinessSector.setEnabled(false);
        etBusinessType.setEnabled(false);
        etIntrestArea.setEnabled(false);
    }

    /**
     * Sends the signup request built from the form and the chosen ids. The register button stays
     * disabled from the start and is re-enabled here only when building or sending the request
     * throws.
     */
    public static void callRegister(Register register){
        // Disabling first keeps a second tap from sending a duplicate request while this one is
        // being prepared and sent.
        register.disableRegisterButton();
        try {
            ProgressDialog progressDialog=new ProgressDialog(register);
            progressDialog.setMessage(register.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            // The progress dialog cannot be cancelled and is handed to SignupCallback, together
            // with the raw request text.
            progressDialog.show();
            JsonObject objRegisterRequest = new JsonObject();
            objRegisterRequest.addProperty("gstno", register.etGstNo.getText().toString());
            objRegisterRequest.addProperty("email", register.etEmail.getText().toString());
            objRegisterRequest.addProperty("companyname", register.etCompanyName.getText().toString());
            objRegisterRequest.addProperty("personname", register.etPersonname.getText().toString());
            objRegisterRequest.addProperty("address", register.etAddress.getText().toString());
            objRegisterRequest.addProperty("city", register.etCity.getText().toString());
            objRegisterRequest.addProperty("state", register.etState.getText().toString());
            // These ids come from the pickers, not from the visible text, so a field whose text
            // was set without picking sends an empty id.
            objRegisterRequest.addProperty("btype", register.businessTypeId);
            objRegisterRequest.addProperty("bnid", register.natureId);
            // comma separated list of the selected interest areas
            String interestArea = "";
            // checked is the "selected" flag. It is set by the checkbox listener in
            // showInterestDialog and by picking a sector. Ids of flagged items are joined in list
            // order, so flagged ids 3 and 7 give "3,7". No flagged items gives "".
            for (int i = 0; i < register.interestAreaData.size(); i++) {
                StringBuilder selectedAreas = new StringBuilder();
                if (register.interestAreaData.get(i).checked) {
                    String areaId = register.interestAreaData.get(i).getId();
                    if (interestArea.equals("")) {
                        interestArea = areaId;
                    } else {
                        interestArea = interestArea + selectedAreas.append(",").append(areaId).toString();
                    }
                }
            }
            objRegisterRequest.addProperty("interestarea", interestArea);
            // Removes a double quote at the very start or end of the JSON text and turns every
            // escaped quote (\") into a plain quote. A serialized object begins with "{", so the
            // anchored part does not match it.
            String Filerawrequest = objRegisterRequest.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            // The request is sent with operation name "signup" and the prepared text;
            // SignupCallback receives the activity, the same text and the progress dialog.
            register.apiClient.send(register,true,"https://api.lender.example:8443/wsapi/login/", "signup", Filerawrequest,new SignupCallback(register,Filerawrequest,progressDialog));
        }catch (Exception e){
            ExceptionFormatter.reporterFor(e).sendLog(ExtApp.getAppContext(), "signup", "", ExceptionFormatter.format(e, ExceptionFormatter.prefix("Exception --- ")), "f");
            // Re-enabling here lets the user try again after a failure while the request is being
            // built or sent.
            register.enableRegisterButton();
        }
    }

    /**
     * Set true at the start of verifyGst. While it is true, the GSTIN watcher will not start
     * another lookup.
     */
    public boolean gstChecking=false;
   /**
    * Sends the current GSTIN as a "verifyGST" request. The flag is set before the network call so
    * that text changes made during the call see it.
    */
   public static void verifyGst(Register register){
       register.gstChecking=true;
       ProgressDialog progressDialog=new ProgressDialog(register);
       progressDialog.setMessage("Getting GSTIN Detail...");
       // This progress dialog keeps the default cancel behaviour, so the user may dismiss it
       // before the reply arrives. It is handed to VerifyGstCallback.
       progressDialog.show();
       JsonObject objStatusRequest = new JsonObject();
       objStatusRequest.addProperty("gstno", register.etGstNo.getText().toString());
       String Filerawrequest = objStatusRequest.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

       register.apiClient.send(register,true,"https://api.lender.example:8443/wsapi/dispute/", "verifyGST", Filerawrequest,new VerifyGstCallback(register,progressDialog,Filerawrequest));

   }//verifyGst closed

   /**
    * Checks the fields in a fixed order and stops at the first problem: GSTIN empty, GSTIN shorter
    * than 15, GSTIN not verified, then company, address, state, city, sector and type. The first
    * failing field gets an error message and is scrolled into view, and every check that passes
    * clears its own error.
    */
   public boolean validateForm(){
        String msg="";
        if(ExceptionFormatter.isEmpty(etGstNo)){
            gstInputLayout.setFocusable(true);
            gstInputLayout.setErrorEnabled(true);
            msg="Please Enter your GSTIN";
            gstInputLayout.setError(msg);
            // getY is the layout's offset inside its parent, so this brings the failing field to
            // the top of the scroll view.
            scrollView.scrollTo(0,(int)gstInputLayout.getY());
            etGstNo.requestFocus();
            return false;
        }else {
            gstInputLayout.setErrorEnabled(false);
        }
       // Spaces are trimmed before counting, so "ABC" followed by 12 spaces counts as 3 characters
       // and fails.
       if(etGstNo.getText().toString().trim().length()<15){
           gstInputLayout.setFocusable(true);
           gstInputLayout.setErrorEnabled(true);
            msg=getResources().getString(R.string.enter_valid_gstin);
           gstInputLayout.setError(msg);
           scrollView.scrollTo(0,(int)gstInputLayout.getY());
           etGstNo.requestFocus();
           return false;
        }else {
           gstInputLayout.setErrorEnabled(false);
       }
          // The same "enter valid GSTIN" message is used for an entry that has the right length
          // but has not been verified.
          if(!gstValid){
              gstInputLayout.setFocusable(true);
              gstInputLayout.setErrorEnabled(true);
              msg=getResources().getString(R.string.enter_valid_gstin);
              gstInputLayout.setError(msg);
              scrollView.scrollTo(0,(int)gstInputLayout.getY());
              etGstNo.requestFocus();
              return false;
          }else {
              gstInputLayout.setErrorEnabled(false);
          }//gstValidation

        if(ExceptionFormatter.isEmpty(etCompanyName)){
           companyInputLayout.setFocusable(true);
           companyInputLayout.setErrorEnabled(true);
            msg=getResources().getString(R.string.enter_company_name);
           companyInputLayout.setError(msg);
           scrollView.scrollTo(0,(int)companyInputLayout.getY());
           etCompanyName.requestFocus();
            return false;
        }else {
           companyInputLayout.setErrorEnabled(false);
        }

        if(ExceptionFormatter.isEmpty(etAddress)){
           addressInputLayout.setFocusable(true);
           addressInputLayout.setErrorEnabled(true);
            msg=getResources().getString(R.string.enter_address);
           addressInputLayout.setError(msg);
           scrollView.scrollTo(0,(int)addressInputLayout.getY());
           etAddress.requestFocus();
            return false;
        }else {
           addressInputLayout.setErrorEnabled(false);
        }
        if(ExceptionFormatter.isEmpty(etState)){
            stateInputLayout.setFocusable(true);
            stateInputLayout.setErrorEnabled(true);
            msg=getResources().getString(R.string.enter_state);
            stateInputLayout.setError(msg);
            scrollView.scrollTo(0,(int)stateInputLayout.getY());
            etState.requestFocus();
            return false;
        }else {
           stateInputLayout.setErrorEnabled(false);
        }
        if(ExceptionFormatter.isEmpty(etCity)){
            cityInputLayout.setFocusable(true);
            cityInputLayout.setErrorEnabled(true);
            msg=getResources().getString(R.string.enter_city);
            cityInputLayout.setError(msg);
            scrollView.scrollTo(0,(int)cityInputLayout.getY());
            etCity.requestFocus();
            return false;
        }else {
            cityInputLayout.setErrorEnabled(false);
        }
        // Sector and type do not request focus on failure, because their focus listeners would
        // open the picker dialog at once.
        if(ExceptionFormatter.isEmpty(etBusinessSector)){
            sectorInputLayout.setFocusable(true);
            sectorInputLayout.setErrorEnabled(true);
            msg=getResources().getString(R.string.select_business_sector);
            sectorInputLayout.setError(msg);
            scrollView.scrollTo(0,(int)sectorInputLayout.getY());
            return false;
        }else {
            sectorInputLayout.setErrorEnabled(false);
        }
        if(ExceptionFormatter.isEmpty(etBusinessType)){
            typeInputLayout.setFocusable(true);
            typeInputLayout.setErrorEnabled(true);
            msg=getResources().getString(R.string.select_business_type);
            typeInputLayout.setError(msg);
            scrollView.scrollTo(0,(int)typeInputLayout.getY());
            return false;
        }else {
            typeInputLayout.setErrorEnabled(false);
        }
        // Reached only when every check passed; each layout's error has been cleared along the
        // way.
        return true;
    }

    /**
     * Requests the business types and sector or nature lists, and on success rebuilds every list
     * and picker from scratch. Failures are only reported or logged; the picker dialogs then stay
     * as they were, null on the first load.
     */
    public final void loadCombo() {
        try{
           final ProgressDialog progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
            JsonObject jsonElement = new JsonObject();
            // An empty JsonObject serializes to "{}", and the quote clean-up leaves it unchanged,
            // so the request carries no parameters.
            String Filerawrequest=jsonElement.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
                apiClient.send(Register.this,true,"https://api.lender.example:8443/wsapi/login/", "getCombo", Filerawrequest,new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        // Two checks must both pass: the HTTP status must be 200, and the body's
                        // own "responseCode" must be the string "200".
                        if (response.raw().code() == 200) {
                            String data = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject objStatusObj = new JSONObject(data);
                            if (objStatusObj.getString("responseCode").equals("200")) {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getCombo", Filerawrequest, "", "s");
                                String responseData = objStatusObj.getString("responseData");
                                JSONObject responseDataJsonObject = new JSONObject(responseData);
                                // Fresh lists replace any earlier ones, so repeating the call does
                                // not duplicate entries.
                                businessTypeJsonData = new ArrayList<>();
                                natureJsonDetailData = new ArrayList<>();
                                businessTypeName = new ArrayList<>();
                                natureName = new ArrayList<>();
                                sectorJSONData=new ArrayList<>();
                                interestAreaData=new ArrayList<>();
                                integerArrayList=new ArrayList<>();
                                JSONArray businessTypeJsonArray = responseDataJsonObject.getJSONArray("btype");
                    // Names and whole objects are appended in the same order, so position p in
                    // businessTypeName matches businessTypeJsonData.get(p).
                    for (int i = 0; i < businessTypeJsonArray.length(); i++) {
                                    businessTypeJsonData.add(businessTypeJsonArray.getJSONObject(i));
                                    businessTypeName.add(businessTypeJsonArray.getJSONObject(i).getString("btypename"));
                                }
                                // The type spinner and type dialog are built only after the list
                                // is complete, because both keep this same list.
                                setupTypeSpinner(businessTypeName);
                            showBusinessTypeDialog(businessTypeName, "Business Type");
                                // A single pass over "bnature" fills the sector lists and, as
                                // unchecked FileItems with the same name and bnid, the
                                // interest-area list. Sectors and interest areas are therefore the
                                // same entries at the same positions.
                                JSONArray natureJSONArray = responseDataJsonObject.getJSONArray("bnature");
                                for (int i = 0; i < natureJSONArray.length(); i++) {
                                    natureJsonDetailData.add(natureJSONArray.getJSONObject(i));
                                    natureName.add(natureJSONArray.getJSONObject(i).getString("bnname"));
                                    sectorJSONData.add(natureJSONArray.getJSONObject(i));
                                    FileItem fileItem=new FileItem(natureJSONArray.getJSONObject(i).getString("bnname"),natureJSONArray.getJSONObject(i).getString("bnid"),false);
                                    interestAreaData.add(fileItem);
                                }
                                // showInterestDialog runs last, so checkableListAdapter exists
                                // before any sector can be picked. Picking a sector calls that
                                // adapter.
                                showSectorDialog(natureName, "Business Sector");
                                setupNatureSpinner(natureName);
                            showInterestDialog(interestAreaData, "Intrest Area");
                            } else {
                                // A reply whose responseCode is not "200" is only reported, with
                                // its responseMessage; nothing is shown to the user.
                                String message = objStatusObj.getString("responseMessage");
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getCombo", Filerawrequest, "" + message, "f");
                            }
                        } else {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getCombo", Filerawrequest, "retrofit - " + response.raw().code() + "--" + response.raw().message(), "f");
                        }
                    }catch (Exception e){
                        new ErrorReporter().sendLog(ExtApp.getAppContext(),"getCombo",Filerawrequest,ExceptionFormatter.format(e,ExceptionFormatter.prefix("onResponse Exception- ")),"f");
                            e.printStackTrace();
                    }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        try {
                            progressDialog.dismiss();
                            Log.d("onFailure", "" + t.getMessage());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
           e.printStackTrace();
        }
    }//loadCombo

/**
 * Clears every field except the GSTIN, resets both ids and unchecks all interest areas, then
 * rebuilds the three dialogs so their adapters start from the cleared state. If loadCombo has not
 * filled interestAreaData, the loop throws and the catch reports it.
 */
public void resetLayout(){
       try {
           scrollView.scrollTo(0,(int)gstInputLayout.getY());

           etCompanyName.setText("");
           etPersonname.setText("");
           etEmail.setText("");
           etAddress.setText("");
           etState.setText("");
           etCity.setText("");
           etBusinessSector.setText("");
           etBusinessType.setText("");
           etIntrestArea.setText("");
           natureId="";
           businessTypeId="";
           for (FileItem item : interestAreaData) {
               item.checked = false;
           }
           // The dialogs are rebuilt in the same order as loadCombo uses, sector before interest,
           // so the new checkableListAdapter is in place before the next sector pick.
           showSectorDialog(natureName, "Business Sector");
           showBusinessTypeDialog(businessTypeName, "Business Type");
           showInterestDialog(interestAreaData, "Intrest Area");
       }catch (Exception e){
           new ErrorReporter().sendLog(ExtApp.getAppContext(),"Register,java - resetlayout() ","",ExceptionFormatter.format(e,ExceptionFormatter.prefix("Exception --- ")),"f");
           e.printStackTrace();
       }
}

    /**
     * All four touch and focus flags are turned off, so the button can be neither tapped nor
     * reached by focus navigation.
     */
    public void disableRegisterButton() {
        try {
            btnRegister.setClickable(false);
            btnRegister.setEnabled(false);
            btnRegister.setFocusable(false);
            btnRegister.setFocusableInTouchMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact reverse of disableRegisterButton, restoring all four flags.
     */
    public void enableRegisterButton() {
        try {
            btnRegister.setClickable(true);
            btnRegister.setEnabled(true);
            btnRegister.setFocusable(true);
            btnRegister.setFocusableInTouchMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the sector names to spNature. A selection copies the bnid at the same index of
     * natureJsonDetailData into natureId and shows the name in the sector field.
     */
    public void setupNatureSpinner(List<String> nature){

    try {
        ArrayAdapter<String> natureDisputeType = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, nature);
        spNature.setAdapter(natureDisputeType);
        spNature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Position 0 clears natureId instead of selecting that entry, and the sector
                    // text is left unchanged. For example, position 2 sets natureId to the bnid of
                    // natureJsonDetailData.get(2).
                    if (position != 0) {
                        natureId = natureJsonDetailData.get(position).getString("bnid");
                        etBusinessSector.setText(natureName.get(position));
                    } else {
                        natureId = "";
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }catch (Exception ex){
        ex.printStackTrace();
    }
    }//setup Nature Spinner closed

    /**
     * Builds, but does not show, a list dialog of business types and stores it in typeDialog. The
     * field's click and focus listeners show it later.
     */
    public void showBusinessTypeDialog(List<String> typeName,String title) {
        try {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(Register.this);
            View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builderSingle.setView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            tvTitle.setText(title);
            // A one-element array lets the adapter be created inside the same expression that
            // defines its click callback, which captures the array.
            final TextListAdapter[] adapter = new TextListAdapter[1];
            RecyclerView rvData = (RecyclerView) view.findViewById(R.id.rvData);
            rvData.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutButton = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            rvData.setLayoutManager(mLayoutButton);
            adapter[0] = new TextListAdapter(getApplicationContext(),
                    Register.this, typeName, false,new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View varExperiment, int position) {
                    try {
                        // The position is used directly to index businessTypeJsonData and
                        // businessTypeName, which holds only while both lists come from the same
                        // loadCombo pass.
                        businessTypeId = businessTypeJsonData.get(position).getString("btypeid");
                        etBusinessType.setText(businessTypeName.get(position));
                        typeInputLayout.setErrorEnabled(false);
                        typeDialog.dismiss();
                    } catch (JSONException exe) {
                        exe.printStackTrace();
                    }
                }
            });
            rvData.setAdapter(adapter[0]);
            ImageView ivClose = view.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    typeDialog.dismiss();
                }
            });
            TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
            // The type list keeps its natural height, so the More or Less toggle used by the other
            // two dialogs is hidden here.
            tvMore.setVisibility(View.GONE);
            // typeDialog is assigned last; the click handlers above can reach it only after the
            // dialog is shown, and by then it is set.
            typeDialog = builderSingle.create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the business type names to spType, with the same rule as the nature spinner: position
     * 0 clears businessTypeId, and any other position copies its "btypeid" and name.
     */
    public void setupTypeSpinner(List<String> toptypename){
    try {
        ArrayAdapter<String> businessType = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, toptypename);
        spType.setAdapter(businessType);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position != 0) {
                        businessTypeId = businessTypeJsonData.get(position).getString("btypeid");
                        etBusinessType.setText(businessTypeName.get(position));
                    } else {
                        businessTypeId = "";
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }catch (Exception ex){
        ex.printStackTrace();
    }
    }

    /**
     * Adapter of the current interest dialog. Each showInterestDialog call replaces it, and the
     * sector picker calls it, so it must be set before a sector is picked.
     */
    public CheckableListAdapter checkableListAdapter;
    /**
     * Builds a checkbox list over the given FileItems and stores it in interestDialog. Ticking an
     * entry updates its checked flag and rewrites the interest field text.
     */
    public void showInterestDialog(List<FileItem> intrestAreaName,String titleText) {
    try {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(Register.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builderSingle.setView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(titleText);
        RecyclerView rvData = (RecyclerView) view.findViewById(R.id.rvData);
        rvData.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutButton = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(mLayoutButton);
        checkableListAdapter=new CheckableListAdapter(getApplicationContext(),Register.this,
                intrestAreaName,true,"register", new CheckableListAdapter.CheckListener() {
            @Override
            public void onItemClick(View varExperiment, int position) {
                try {
                    etBusinessType.setText(businessTypeName.get(position));
                    interestDialog.dismiss();
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
            @Override
            public void onCheckChanged(boolean checkBoxStatus, int position) {
                try {
                    String checkData = "";
                    if (checkBoxStatus) {
                        interestAreaData.get(position).checked = true;
                    } else {
                        interestAreaData.get(position).checked = false;
                    }
                    for (int i = 0; i < interestAreaData.size(); i++) {
                        StringBuilder selectedReports = new StringBuilder();
                        if (interestAreaData.get(i).checked) {
                            if (checkData.equals("")) {
                                checkData = interestAreaData.get(i).name;
                            } else {
                                checkData = checkData + selectedReports.append(",").append(interestAreaData.get(i).name).toString();
                            }
                        }
                    }
                    etIntrestArea.setText(checkData);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        rvData.setAdapter(checkableListAdapter);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interestDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params=rvData.getLayoutParams();
        // The list starts limited to 400 pixels. The More or Less link switches between this limit
        // and WRAP_CONTENT.
        params.height=400;
        rvData.setLayoutParams(params);
        TextView tvMore=(TextView)view.findViewById(R.id.tvMore);
        tvMore.setText("More");
        // The link's own text records the current state: "More" means the list is limited, so a
        // tap expands it and switches the text to "Less".
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(tvMore.getText().toString().equals("More")){
                   ViewGroup.LayoutParams params=rvData.getLayoutParams();
                   params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                   rvData.setLayoutParams(params);
                   tvMore.setText("Less");
               }else {
                   tvMore.setText("More");
                   ViewGroup.LayoutParams params = rvData.getLayoutParams();
                   params.height = 400;
                   rvData.setLayoutParams(params);
               }
            }
        });
        // Creating a new dialog on each call replaces the previous interestDialog, so the old one
        // must not be showing when this runs.
        interestDialog = builderSingle.create();
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Builds the sector list dialog and stores it in sectorDialog. Picking a sector sets natureId
     * and the sector text, ticks the matching interest area and rebuilds the interest dialog.
     */
    public void showSectorDialog(List<String> businessSectorName,String title){
    try {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(Register.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builderSingle.setView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(title);
        final TextListAdapter[] sectorAdapter = new TextListAdapter[1];
        RecyclerView rvData = (RecyclerView) view.findViewById(R.id.rvData);
        rvData.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutButton = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(mLayoutButton);
        sectorAdapter[0] = new TextListAdapter(getApplicationContext(),
                Register.this, businessSectorName, false, new TextListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View varExperiment, int position) {
                try {
                    // The position indexes natureJsonDetailData and natureName, which loadCombo
                    // fills in step with each other.
                    natureId = natureJsonDetailData.get(position).getString("bnid");
                    etBusinessSector.setText(natureName.get(position));
                    checkableListAdapter.notifyDataSetChanged();
                    // Because interest areas are built from the same "bnature" entries, the same
                    // position marks the chosen sector as an interest area. callRegister will then
                    // send it unless the user unticks it.
                    interestAreaData.get(position).checked=true;
                    // Rebuilding makes the new interest dialog and adapter start from the updated
                    // checked flags.
                    showInterestDialog(interestAreaData,"Intrest Area");
                    sectorDialog.dismiss();
                } catch (JSONException exe) {
                    exe.printStackTrace();
                }
            }
        });
        rvData.setAdapter(sectorAdapter[0]);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sectorDialog.dismiss();
            }
        });
        // Same 400-pixel limit and More or Less toggle as the interest dialog.
        ViewGroup.LayoutParams params=rvData.getLayoutParams();
        params.height=400;
        rvData.setLayoutParams(params);
        TextView tvMore=(TextView)view.findViewById(R.id.tvMore);
        tvMore.setText("More");
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvMore.getText().toString().equals("More")){
                    ViewGroup.LayoutParams params=rvData.getLayoutParams();
                    params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                    rvData.setLayoutParams(params);
                    tvMore.setText("Less");
                }else {
                    tvMore.setText("More");
                    ViewGroup.LayoutParams params = rvData.getLayoutParams();
                    params.height = 400;
                    rvData.setLayoutParams(params);
                }
            }
        });
        sectorDialog = builderSingle.create();
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Makes a view enabled, clickable and focusable, including focus on touch.
     */
    public void editableLayout(View layout){
            layout.setEnabled(true);
            layout.setClickable(true);
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
    }

    /**
     * Leaves the view enabled but blocks taps and focus. The view therefore still looks active
     * while it ignores input.
     */
    public void nonEditableLayout(View layout){
            layout.setEnabled(true);
            layout.setClickable(false);
            layout.setFocusable(false);
            layout.setFocusableInTouchMode(false);
    }

    /**
     * Only the toolbar's home or up item is handled here, by calling onBackPressed; every other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super
                    .onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Shows the privacy reject dialog. Going back reopens the privacy dialog, and confirming the
     * rejection (onAccept with false) logs the user out.
     */
    public void checkPrivacy(){
        try{
            AppUtils.showPrivacyRejectDialog(Register.this,getSupportFragmentManager(), new AppUtils.DialogListener() {
                @Override
                public void onBack(boolean flag) {
                    showPrivacy();
                }

                @Override
                public void onAccept(boolean flag) {
                    if (!flag) {
                        logout();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }//checkPrivacy

    /**
     * Clears the stored login flag, user id, user name and session token, then opens Login with
     * the app's transition and finishes this activity.
     */
    public void logout(){
        PreferenceStore.setLoginFlag("0");
        PreferenceStore.setUserId("");
        PreferenceStore.setUserName("");
        PreferenceStore.setSessionToken("");
        startActivity(new Intent(this,Login.class));
        AppUtils.applyTransition(this);
        finish();
    }
 }
