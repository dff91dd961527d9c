/*
 * Handles the reply to a GST number lookup made from the Register screen and prefills the
 * registration form from it. Both callbacks first clear register.gstChecking and dismiss the
 * progress dialog. A usable reply marks the GST number valid, copies each non-empty field into its
 * input and locks that input, and leaves the other inputs editable. It then matches the business
 * sector and type ids against the screen's loaded lists and revalidates the form. Error keys,
 * empty data, non-"200" codes and bad HTTP statuses show a dialog or toast instead. Outcomes are
 * logged through ErrorReporter under "verifyGST" with the GST number.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import shared.util.text.format.ExceptionFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.Acivity.Register;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class VerifyGstCallback implements ApiClient.ApiCallback {

    public final Register register;
    public final ProgressDialog dialog;
    /**
     * The GST number as entered, sent as the identifying field of each ErrorReporter log.
     */
    public final String gstNumber;

    public VerifyGstCallback(Register register, ProgressDialog dialog, String gstNo) {
        this.register = register;
        this.dialog = dialog;
        this.gstNumber = gstNo;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            // The flag is reset before parsing, so it is cleared even when the reply later throws.
            register.gstChecking = false;
            dialog.dismiss();
            if (response.raw().code() == 200) {
                String resp = response.body().toString();
                Log.d("onResponse", "" + response.body().toString());
                // An empty body is reported as "empty" and shows the no-data dialog. A null body
                // never reaches this check, because toString on null throws into the catch block.
                if (!resp.isEmpty()) {
                    JSONObject object = new JSONObject(resp);

                    // A reply without a responseData key matches no branch. No dialog is shown and
                    // nothing is logged, but afterRegistration below still runs.
                    if (object.has("responseData")) {
                        String responseData = object.getString("responseData");
                        String responseCode = object.getString("responseCode");

                        if (responseCode.equals("200")) {

                            // responseData is compared as text, so an empty array written as "[]"
                            // counts as no data. Any other value must be an object, or
                            // getJSONObject below throws.
                            if (!responseData.equals("[]")) {


                                // The success log is sent before the error keys are checked, so an
                                // apierror or gsterror reply records both an "s" entry and an "f"
                                // entry.
                                new ErrorReporter().sendLog(ExtApp.appContext(), "verifyGST",
                                        gstNumber, "", "s");

                                JSONObject jsonObject = object.getJSONObject("responseData");

                                // apierror and gsterror are handled the same way. The GST number
                                // is marked invalid, the message is shown on the input and in a
                                // dialog, the view scrolls to the field, and the other fields are
                                // disabled and the layout reset. The early return skips
                                // validateForm and afterRegistration.
                                if (jsonObject.has("apierror")) {
                                    register.gstValid = false;
                                    register.gstInputLayout.setErrorEnabled(true);
                                    register.gstInputLayout.setError(jsonObject.getString("apierror"));
                                    register.scrollView.scrollTo(0, (int) register.gstInputLayout.getY());
                                    register.showErrorDialog(jsonObject.getString("apierror"));
                                    register.disableFields();
                                    register.resetLayout();

                                    new ErrorReporter().sendLog(ExtApp.appContext(), "verifyGST",
                                            gstNumber, "apierror", "f");

                                    return;
                                } else if (jsonObject.has("gsterror")) {
                                    register.gstValid = false;
                                    register.gstInputLayout.setErrorEnabled(true);
                                    register.gstInputLayout.setError(jsonObject.getString("gsterror"));
                                    register.scrollView.scrollTo(0, (int) register.gstInputLayout.getY());
                                    register.showErrorDialog(jsonObject.getString("gsterror"));
                                    register.disableFields();
                                    register.resetLayout();

                                    new ErrorReporter().sendLog(ExtApp.appContext(), "verifyGST",
                                            gstNumber, "gsterror", "f");

                                    return;
                                }

                                // Reached only when neither error key is present.
                                register.gstValid = true;

                                Log.d("ERRRORRRR", "" + jsonObject.toString());


                                jsonObject.getString("gstno");

                                // Every prefill field follows one rule. A present, non-empty value
                                // is written into its input and the input is made non-editable;
                                // otherwise the input is made editable. For example, companyname
                                // "" leaves etCompanyName editable.
                                if (jsonObject.has("companyname") && !jsonObject.getString("companyname").isEmpty()) {
                                    String comapnyName = jsonObject.getString("companyname");
                                    register.etCompanyName.setText(comapnyName);
                                    register.nonEditableLayout(register.etCompanyName);
                                } else {
                                    register.editableLayout(register.etCompanyName);
                                }

                                if (jsonObject.has("personname") && !jsonObject.getString("personname").isEmpty()) {
                                    String personName = jsonObject.getString("personname");
                                    register.etPersonname.setText(personName);
                                    register.nonEditableLayout(register.etPersonname);
                                } else {
                                    register.editableLayout(register.etPersonname);
                                }
                                if (jsonObject.has("address") && !jsonObject.getString("address").isEmpty()) {
                                    String address = jsonObject.getString("address");
                                    register.etAddress.setText(address);
                                    register.nonEditableLayout(register.etAddress);
                                } else {
                                    register.editableLayout(register.etAddress);
                                }
                                if (jsonObject.has("city") && !jsonObject.getString("city").isEmpty()) {
                                    String city = jsonObject.getString("city");
                                    register.etCity.setText(city);
                                    register.nonEditableLayout(register.etCity);
                                } else {
                                    register.editableLayout(register.etCity);
                                }

                                if (jsonObject.has("state") && !jsonObject.getString("state").isEmpty()) {
                                    String state = jsonObject.getString("state");
                                    register.etState.setText(state);
                                    register.nonEditableLayout(register.etState);
                                } else {
                                    register.editableLayout(register.etState);
                                }

                                if (jsonObject.has("contactno")) {
                                    jsonObject.getString("contactno");
                                }

                                if (jsonObject.has("email") && !jsonObject.getString("email").isEmpty()) {
                                    String emailId = jsonObject.getString("email");
                                    register.etEmail.setText(emailId);
                                    register.nonEditableLayout(register.etEmail);
                                } else {
                                    register.editableLayout(register.etEmail);
                                }


                                // Sector and type only lock their inputs and clear their picker
                                // dialogs here. Their visible text is filled in from the loaded
                                // lists further down.
                                if (jsonObject.has("bnid") && !jsonObject.getString("bnid").isEmpty()) {
                                    register.nonEditableLayout(register.etBusinessSector);
                                    register.sectorDialog = null;
                                } else {
                                    register.editableLayout(register.etBusinessSector);
                                }

                                if (jsonObject.has("btypeid") && !jsonObject.getString("btypeid").isEmpty()) {
                                    register.nonEditableLayout(register.etBusinessType);
                                    register.typeDialog = null;
                                } else {
                                    register.editableLayout(register.etBusinessType);
                                }

                                // The interest area is always left editable; this method reads no
                                // value for it.
                                register.editableLayout(register.etIntrestArea);

                                // These values are read with getString, so a reply lacking bnid or
                                // btypeid throws here into the catch block. That skips
                                // validateForm and afterRegistration, even though the fields above
                                // are already set.
                                register.natureId = jsonObject.getString("bnid");
                                register.businessTypeId = jsonObject.getString("btypeid");
                                // Both lookups run only when natureName has entries. Each uses the
                                // index found in a JSON list to read natureName or
                                // businessTypeName, so those lists must stay aligned with
                                // natureJsonDetailData and businessTypeJsonData. The first entry
                                // whose id matches selects that spinner item and sets its name. If
                                // nothing matches, the spinner and the text are left unchanged.
                                if (register.natureName.size() != 0) {
                                    for (int i = 0; i < register.natureJsonDetailData.size(); i++) {
                                        // This inner catch skips a malformed entry, and the scan
                                        // goes on with the next index.
                                        try {
                                            if (register.natureJsonDetailData.get(i).getString("bnid").equals(register.natureId)) {
                                                register.spNature.setSelection(i);
                                                register.etBusinessSector.setText(register.natureName.get(i));
                                                break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    for (int j = 0; j < register.businessTypeJsonData.size(); j++) {
                                        try {
                                            if (register.businessTypeJsonData.get(j).getString("btypeid")
                                                    .equals(register.businessTypeId)) {
                                                register.spType.setSelection(j);
                                                register.etBusinessType.setText(register.businessTypeName.get(j));
                                                break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }


                                // Re-checks the whole form now that fields may have been filled
                                // in.
                                register.validateForm();

                            } else {

                                new ErrorReporter().sendLog(ExtApp.appContext(), "verifyGST",
                                        gstNumber, "empty", "f");
                                // This case uses a long toast, while the other no-data cases use
                                // the error dialog.
                                Toast.makeText(register.getApplicationContext(), register.getResources().getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                            }
                        } else {

                            // A non-"200" responseCode logs the server's message but shows the
                            // user only the generic no-data text.
                            String message = object.getString("responseMessage");

                            new ErrorReporter().sendLog(ExtApp.appContext(), "verifyGST",
                                    gstNumber, message, "f");

                            register.showErrorDialog(register.getResources().getString(R.string.no_data_found));
                        }
                    }
                } else {

                    new ErrorReporter().sendLog(ExtApp.appContext(), "verifyGST",
                            gstNumber, "empty", "f");
                    register.showErrorDialog(register.getResources().getString(R.string.no_data_found));
                }

            } else {
                // Non-200 HTTP statuses log the status code and reason phrase, for example
                // "retrofit - 500--Internal Server Error".
                new ErrorReporter().sendLog(ExtApp.appContext(), "verifyGST",
                        gstNumber, "retrofit - " + response.raw().code() + "--" + response.raw().message(), "f");
                register.showErrorDialog(register.getResources().getString(R.string.something_went_wrong));
            }

            // Runs after every path that does not throw, except the apierror and gsterror returns.
            AppUtils.afterRegistration(register);

        } catch (Exception e) {
            // Parse and view errors are reported with a description prefixed "onResponse - " and
            // answered with the generic error dialog. The flag and the progress dialog were
            // handled before parsing, so they are already reset.
            ExceptionFormatter.reporter(e).sendLog(ExtApp.appContext(), "verifyGST",
                    gstNumber, ExceptionFormatter.describe(e,
                            ExceptionFormatter.newBuilder("onResponse - ")), "f");
            register.showErrorDialog(register.getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        try {
            register.gstChecking = false;
            dialog.dismiss();
            // Transport failures are not sent to ErrorReporter; the user only sees the generic
            // error.
            register.showErrorDialog(register.getResources().getString(R.string.something_went_wrong));
            Log.d("onFailure", "" + t.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
