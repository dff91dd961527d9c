/*
 * Collects a contact person, phone number and email on a join form, validates them, and posts them
 * as JSON to the addAssociation service. The submit button's click handler disables the button,
 * runs validateInputs, checks the network and calls submitAssociation. The button is kept in
 * clickedView so the request callbacks can re-enable it later. A contact picker can fill the
 * number field: openContactPicker starts a pick with request code 101, and onActivityResult reads
 * the chosen number and passes long ones through stripCountryCode, which relies on the country
 * code picker. A successful reply shows a confirmation dialog and closes the screen, while
 * failures show the server message and are logged.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import shared.util.text.format.ExceptionFormatter;
import com.google.gson.JsonObject;

import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class JoinUs extends AppCompatActivity {

    /**
     * Single ApiClient instance that submitAssociation uses to send the request.
     */
    public ApiClient client = new ApiClient();
    public Toolbar toolbar;
    public EditText contactPersonEdit,contactNoEdit,emailEdit;
    public Button submitButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supported_by);
        initViews();

    }

    public TextInputLayout textInputEmail,textInputContactPerson,textInputContactNo;

    /**
     * Only stripCountryCode reads this picker, to work out the dial code of a picked number.
     */
    public CountryCodePicker countryCodePicker;
    /**
     * Binds the views, sets the toolbar as the action bar with an up arrow, and wires the two
     * click listeners. If any step throws, the stack trace is printed and every later step is
     * skipped, including the listener setup.
     */
    public void initViews(){
        try {

            countryCodePicker= findViewById(R.id.ccp);
            toolbar=findViewById(R.id.toolbar);
            contactPickerIcon=findViewById(R.id.ivSelectContactNumber);

            textInputEmail = findViewById(R.id.textInputEmail);

            textInputContactPerson = findViewById(R.id.textInputContactPerson);
            textInputContactNo = findViewById(R.id.textInputContactNo);

            contactPersonEdit =findViewById(R.id.etContactPerson);
            contactNoEdit=findViewById(R.id.etContactNo);
            emailEdit=findViewById(R.id.etEmail);
            submitButton=findViewById(R.id.btnSubmit);

            setSupportActionBar(toolbar);
            // requireNonNull makes a missing action bar throw here, so the lines below can call
            // getSupportActionBar without a null check.
            Objects.requireNonNull(getSupportActionBar()).setTitle("Join Us");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);


            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before submitAssociation runs, because its callbacks and its catch
                    // block re-enable the button through this field.
                    clickedView = v;
                    // Disabling the button blocks repeated taps while a request is pending; every
                    // path that does not send a request turns it back on right away.
                    v.setEnabled(false);
                    if(validateInputs())
                    {
                        if(AppUtils.isNetworkAvailable(getApplicationContext()))
                        {
                            AppUtils.hideKeyboard(JoinUs.this);
                            submitAssociation();
                        }
                        else
                        {
                            AppUtils.showNoInternetDialog(JoinUs.this);
                            v.setEnabled(true);
                        }
                    }
                    else
                    {
                        v.setEnabled(true);
                    }
                }
            });


            contactPickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContactPicker();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a progress dialog, builds the payload from the three fields as typed (untrimmed) and
     * sends it asynchronously; the dialog and the button are released in whichever callback runs.
     * Success means the body's responseCode equals the string "200", regardless of the HTTP
     * status.
     */
    public final void submitAssociation() {

        try {

            final ProgressDialog progressDialog = new ProgressDialog(JoinUs.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();


            JsonObject jsonObject = new JsonObject();


            jsonObject.addProperty("name", contactPersonEdit.getText().toString());
            jsonObject.addProperty("contactno", contactNoEdit.getText().toString());
            jsonObject.addProperty("email", emailEdit.getText().toString());


            // Drops one double quote at the very start and end. The same string is sent
            // and passed to every log call.
            final String jsonInString = jsonObject.toString().replaceAll("^\"|\"$", "");


            client.send(JoinUs.this, true, "https://api.ledger.example:8443/service/common/", "addAssociation", jsonInString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // The button is re-enabled first so that it recovers even if the parsing
                        // below throws.
                        clickedView.setEnabled(true);

                        AppUtils.hideKeyboard(JoinUs.this);

                        progressDialog.dismiss();

                        // A null body or a JSON parse error throws here and is handled by the
                        // catch at the end of this callback.
                        String jsonString = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());
                        JSONObject mainObject = new JSONObject(jsonString);

                        String code = mainObject.getString("responseCode");
                        if (code.equals("200")) {
                            // org.json getString throws when the key is missing, so a "200" reply
                            // without responseData goes to the catch instead of showing the
                            // confirmation.
                            mainObject.getString("responseData");
                            // The last argument is "s" on this success path and "f" on every
                            // failure path in this file.
                            new ErrorReporter().sendLog(
                                    JoinUs.this, "addAssociation",
                                    jsonInString, "", "s");

                            AppUtils.showAlertDialog(JoinUs.this, "",
                                    getResources().getString(R.string.you_will_be_notify_registered_email),
                                    "OK", "", false, new AppUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(int actionNo, AlertDialog alertDialog) {

                                            alertDialog.dismiss();
                                            // Closing through onBackPressed also resets
                                            // ActivityHelper and hides the keyboard before
                                            // finishing.
                                            onBackPressed();
                                        }
                                    });
                        }
                        else
                        {
                            // Handling failure case

                            String message = mainObject.getString("responseMessage");

                            AppUtils.showAlertDialog(JoinUs.this, "", message,
                                    getResources().getString(R.string.dismiss), "", false, new AppUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(int actionNo, AlertDialog alertDialog) {

                                            alertDialog.dismiss();

                                        }
                                    });
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            // The reported detail joins the code and the message; for example,
                            // code "409" with message "Already registered" gives "409 - Already
                            // registered".
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "addAssociation", jsonInString, code + " - " + message, "f");
                        }

                    } catch (Exception e) {
                        // Catches parse failures, including a missing responseCode or
                        // responseMessage key, and reports them with the "onResponse - Exception "
                        // prefix.
                        ExceptionFormatter.printAndReport(e).sendLog(ExtApp.getAppContext(), "addSubUser",
                                jsonInString,
                                ExceptionFormatter.appendMessage(e, ExceptionFormatter.newBuilder("onResponse - Exception ")), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    try {
                        // Transport failures get the same cleanup as a response: the button is
                        // turned back on, the keyboard hidden and the dialog dismissed, and then
                        // the throwable's message is logged.
                        clickedView.setEnabled(true);
                        AppUtils.hideKeyboard(JoinUs.this);
                        progressDialog.dismiss();
                        Log.d("onFailure", "" + t.getMessage());
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "addAssociation", jsonInString, t.getMessage(), "f");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            clickedView.setEnabled(true);
            ExceptionFormatter.printAndReport(e).sendLog(ExtApp.getAppContext(), "addSubUser", "", ExceptionFormatter.appendMessage(e, ExceptionFormatter.newBuilder(" Exception ")), "f");
        }

    }

    /**
     * Set only by the submit handler, so it stays null until the first tap and submitAssociation
     * depends on that tap having happened.
     */
    public View clickedView;


    /**
     * Checks the fields from top to bottom and stops at the first invalid one, putting the error
     * on its TextInputLayout and focusing its EditText; each field that passes has its error
     * cleared. Returns true only when all three fields pass.
     */
    public boolean validateInputs() {

        if (ExceptionFormatter.isEmpty(contactPersonEdit)) {
            textInputContactPerson.setFocusable(true);
            textInputContactPerson.setErrorEnabled(true);
            textInputContactPerson.setError(getResources().getString(R.string.enter_origanization_name));
            contactPersonEdit.requestFocus();
            return false;

        }
        else {
            textInputContactPerson.setErrorEnabled(false);
        }

        if (ExceptionFormatter.isEmpty(contactNoEdit)) {
            textInputContactNo.setFocusable(true);
            textInputContactNo.setErrorEnabled(true);
            textInputContactNo.setError(getResources().getString(R.string.enter_contact_number));
            contactNoEdit.requestFocus();
            return false;

        }
        else {
            textInputContactNo.setErrorEnabled(false);
            // Length is counted after trimming, so "  98765  " counts as 5 and fails, while any 10
            // or more characters pass, with no digit check made here.
            if (contactNoEdit.getText().toString().trim().length() < 10) {
                textInputContactNo.setFocusable(true);
                textInputContactNo.setErrorEnabled(true);
                textInputContactNo.setError(getResources().getString(R.string.mobile_length_tendigit));
                contactNoEdit.requestFocus();
                return false;
            } else {
                textInputContactNo.setErrorEnabled(false);
            }
        }


        // The email must be non-empty and accepted by AppUtils.isValidEmail; either failure shows
        // the same message.
        if (ExceptionFormatter.isEmpty(emailEdit) || ! AppUtils.isValidEmail(emailEdit.getText().toString())) {
            textInputEmail.setFocusable(true);
            textInputEmail.setErrorEnabled(true);
            textInputEmail.setError(getResources().getString(R.string.enter_valid_email_address));
            emailEdit.requestFocus();
            return false;
        } else {
            textInputEmail.setErrorEnabled(false);
        }


        return true;
    }



    @Override
    public void onBackPressed() {

        // This method is reached from the back key, from the toolbar up arrow and from the success
        // dialog.
        ActivityHelper.reset();
        AppUtils.hideKeyboard(JoinUs.this);
        finish();

    }
    public ImageView contactPickerIcon;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After handling home, the call still falls through to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Matches the pick result back to this request in onActivityResult.
     */
    private final int REQUEST_CODE_PICK_CONTACTS = 101;
    /**
     * Asks for a phone-number row rather than a whole contact, so the returned URI can be queried
     * for NUMBER directly.
     */
    public void openContactPicker() {
        try {
            Uri contacts = Uri.parse("content://contacts");
            Intent intent = new Intent(Intent.ACTION_PICK, contacts);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled picks, are ignored.
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {

            String phoneNumber = "";
            Cursor c = null;
            try {

                Uri res = data.getData();
                String[] projection = new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.Contacts.DISPLAY_NAME
                };
                c = getContentResolver().query(res,
                        projection, null,
                        null, null);
                // Only the first row is read; if the query or the read throws, the exception is
                // caught below and the field keeps its old text.
                c.moveToFirst();
                int column = c.getColumnIndex(projection[0]);
                phoneNumber = c.getString(column);
                // Spaces are removed before the length test. For example, "+91 98765 43210"
                // becomes "+919876543210" (13 characters) and goes to stripCountryCode, while a
                // 10-character number is used as it is.
                phoneNumber = phoneNumber.replaceAll(" ", "");
                if (phoneNumber.length() > 10) {
                    phoneNumber = stripCountryCode(phoneNumber);
                }
                contactNoEdit.setText(phoneNumber);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor whether or not reading succeeded.
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    // Removes the country code or a leading zero from a picked phone number
    public String stripCountryCode(String number) {
        try {
            // Removes every '-', '+' and '^' character, so "91-9876543210" becomes "919876543210".
            number = number.replaceAll("[-+^]*", "");
            // The picker parses the full number and selects a country; the length of that
            // country's dial code sets how many leading characters the last branch drops.
            countryCodePicker.setFullNumber(number);
            String code = countryCodePicker.getSelectedCountryCode();
            int stripIndex=0;
            if (number.startsWith("+")) {
                stripIndex = code.length();
                stripIndex++;
            } else if (number.startsWith("0")) {
                stripIndex=1;
            } else if (number.length() == 10) {
                stripIndex=0;
            } else {
                // Otherwise the length of the dial code is cut off; for example, "919876543210"
                // with code "91" drops 2 characters and returns "9876543210".
                stripIndex = code.length();
            }
            number = number.substring(stripIndex);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a code longer than the number, yields an empty string, which
            // onActivityResult then writes into the field.
            return "";
        }
        return number;
    }
}
