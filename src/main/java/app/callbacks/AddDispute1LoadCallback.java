/*
 * Fills the AddDispute1 form from the reply to a lookup request and reports lookup errors on the
 * same screen. Both callbacks first clear activity.gstLookupStarted and dismiss the dialog they
 * were given. On an HTTP 200 reply whose JSON holds responseData, an object carrying apierror or
 * gsterror marks the entry invalid, shows the message and disables the fields. Otherwise each
 * non-empty value is copied into its field and locked, fields with no value are left editable, the
 * sector and type spinners are matched by id, and activity.validateGstStep() runs. Parsing errors
 * are caught and only printed.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;

import quadanor.vcredit.Acivity.AddDispute1;
import quadanor.vcredit.R;

public class AddDispute1LoadCallback implements ApiClient.ApiCallback {
    /**
     * Activity whose public fields and helpers this callback reads and writes directly, so their
     * names must stay in step with AddDispute1.
     */
    public final AddDispute1 activity;
    /**
     * Dialog shown by the caller while the lookup runs; both callbacks dismiss it.
     */
    public final ProgressDialog dialog;

    public AddDispute1LoadCallback(AddDispute1 activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            // Cleared before any parsing, so the flag is reset even when a later step throws or
            // the reply is ignored.
            activity.gstLookupStarted = false;
            dialog.dismiss();

            // Any other HTTP status falls through without a message: the dialog is simply gone.
            if (response.code() == 200) {
                // A null body throws here, and the outer catch ends handling with nothing shown to
                // the user.
                String ResponseData = response.body().toString();
                Log.d("onResponse", "" + response.body().toString());

                if (!ResponseData.isEmpty()) {
                    JSONObject json = new JSONObject(ResponseData);
                    if (json.has("responseData")) {

                        // Read as text first so an empty JSON array can be recognised:
                        // getJSONObject on "[]" would throw, while this string compares equal to
                        // "[]" and leads to the no_data_found message.
                        String responseData = json.getString("responseData");

                        // This is the code inside the JSON body, compared as the string "200",
                        // separate from the HTTP status checked above.
                        if (json.getString("responseCode").equals("200")) {
                            if (!responseData.equals("[]")) {
                                JSONObject responseData1 = json.getJSONObject("responseData");

                                // apierror is checked before gsterror, so a reply carrying both
                                // keys shows the apierror text.
                                if (responseData1.has("apierror")) {
                                    activity.validateGstFormat = false;

                                    // The entered number is cleared before the error is shown
                                    // here, but after it in the gsterror branch.
                                    activity.gstNo.setText("");
                                    activity.gstNoLayout.setErrorEnabled(true);
                                    activity.gstNoLayout.setError(responseData1.getString("apierror"));
                                    // Scrolls so that the top of the error layout, at its y
                                    // position inside the scroll view, is visible.
                                    activity.scrollView.scrollTo(0, (int) activity.gstNoLayout.getY());
                                    activity.showGstError(responseData1.getString("apierror"));
                                    activity.disableFields();

                                } else if (responseData1.has("gsterror")) {
                                    activity.validateGstFormat = false;

                                    activity.gstNoLayout.setErrorEnabled(true);
                                    activity.gstNoLayout.setError(responseData1.getString("gsterror"));
                                    activity.scrollView.scrollTo(0, (int) activity.gstNoLayout.getY());
                                    activity.showGstError(responseData1.getString("gsterror"));
                                    activity.gstNo.setText("");
                                    activity.disableFields();
                                } else {
                                    activity.validateGstFormat = true;
                                    Log.d("ERRRORRRR", "" + responseData1.toString());

                                    // Each field uses the same rule: a present, non-empty value
                                    // fills and locks the field, while a missing or empty value
                                    // such as {"companyname":""} only makes it editable and keeps
                                    // whatever text it had.
                                    if (responseData1.has("companyname") && !responseData1.getString("companyname").isEmpty()) {
                                        String compName = responseData1.getString("companyname");
                                        activity.companyName.setText(compName);
                                        activity.nonEditableLayout(activity.companyName);
                                    } else {
                                        activity.editableLayout(activity.companyName);
                                    }

                                    if (responseData1.has("personname") && !responseData1.getString("personname").isEmpty()) {
                                        String pName = responseData1.getString("personname");
                                        activity.personName.setText(pName);
                                        activity.nonEditableLayout(activity.personName);
                                    } else {
                                        activity.editableLayout(activity.personName);
                                    }

                                    if (responseData1.has("address") && !responseData1.getString("address").isEmpty()) {
                                        String bAdd = responseData1.getString("address");
                                        activity.address.setText(bAdd);
                                        activity.nonEditableLayout(activity.address);
                                    } else {
                                        activity.editableLayout(activity.address);
                                    }

                                    if (responseData1.has("city") && !responseData1.getString("city").isEmpty()) {
                                        String city = responseData1.getString("city");
                                        activity.city.setText(city);
                                        activity.nonEditableLayout(activity.city);
                                    } else {
                                        activity.editableLayout(activity.city);
                                    }

                                    if (responseData1.has("state") && !responseData1.getString("state").isEmpty()) {
                                        String state = responseData1.getString("state");
                                        activity.state.setText(state);
                                        activity.nonEditableLayout(activity.state);
                                    } else {
                                        activity.editableLayout(activity.state);
                                    }

                                    if (responseData1.has("contactno") && !responseData1.getString("contactno").isEmpty()) {
                                        String contact = responseData1.getString("contactno");
                                        activity.contactNo.setText(contact);
                                        activity.nonEditableLayout(activity.contactNo);
                                    } else {
                                        activity.editableLayout(activity.contactNo);
                                    }

                                    if (responseData1.has("email") && !responseData1.getString("email").isEmpty()) {
                                        String email = responseData1.getString("email");
                                        activity.email.setText(email);
                                        activity.nonEditableLayout(activity.email);
                                    } else {
                                        activity.editableLayout(activity.email);
                                    }

                                    // bnid and btypeid only decide locking here; the visible
                                    // sector and type text is set later by the spinner matching.
                                    if (responseData1.has("bnid") && !responseData1.getString("bnid").isEmpty()) {
                                        activity.nonEditableLayout(activity.businessSector);
                                        activity.businessSectorDialog = null;
                                    } else {
                                        activity.editableLayout(activity.businessSector);
                                    }

                                    if (responseData1.has("btypeid") && !responseData1.getString("btypeid").isEmpty()) {
                                        activity.nonEditableLayout(activity.businessType);
                                        activity.businessTypeDialog = null;
                                    } else {
                                        activity.editableLayout(activity.businessType);
                                    }

                                    if (responseData1.has("bnid") && !responseData1.getString("bnid").isEmpty()) {
                                        activity.nonEditableLayout(activity.businessSector);
                                    } else {
                                        activity.editableLayout(activity.businessSector);
                                    }

                                    // If either key is absent, getString throws, and the outer
                                    // catch skips the spinner matching and validateGstStep.
                                    activity.bnatureId = responseData1.getString("bnid");
                                    activity.btypeId = responseData1.getString("btypeid");

                                    // Both matching loops run only when bnatureNames has entries,
                                    // including the btype loop.
                                    if (activity.bnatureNames.size() != 0) {
                                        // Linear search for the first entry whose bnid equals the
                                        // returned id. The same index i is used for the spinner
                                        // and for bnatureNames, so the two lists must be parallel:
                                        // an id found at index 2 selects spinner item 2 and shows
                                        // bnatureNames[2].
                                        for (int i = 0; i < activity.bnatureList.size(); i++) {
                                            try {
                                                if (activity.bnatureList.get(i).getString("bnid").equals(activity.bnatureId)) {
                                                    activity.natureSpinner.setSelection(i);
                                                    activity.businessSector.setText(activity.bnatureNames.get(i));
                                                    break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        for (int i = 0; i < activity.btypeList.size(); i++) {
                                            try {
                                                // Same first-match search by btypeid; btypeList,
                                                // btypeSpinner and btypeNames must share indices.
                                                if (activity.btypeList.get(i).getString("btypeid").equals(activity.btypeId)) {
                                                    activity.btypeSpinner.setSelection(i);
                                                    activity.businessType.setText(activity.btypeNames.get(i));
                                                    break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // Reached only on the success path, after all fields and
                                    // spinners are set.
                                    activity.validateGstStep();
                                }
                            } else {
                                // An empty array in responseData and a body code other than "200"
                                // both show the same no_data_found message.
                                activity.showGstError(activity.getResources().getString(R.string.no_data_found));
                            }
                        } else {
                            activity.showGstError(activity.getResources().getString(R.string.no_data_found));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Transport failure with no reply: clears the lookup flag, closes the dialog and shows a fixed
     * error text in the GST error area.
     */
    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        try {
            activity.gstLookupStarted = false;
            dialog.dismiss();
            activity.showGstError("Something went wrong! Please try again.");
            Log.d("onFailure", "" + throwable.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
