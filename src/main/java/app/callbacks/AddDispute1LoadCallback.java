package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import p.b_2;
import p.x;

import app.core.api.ApiClient;

import quadanor.vcredit.Acivity.AddDispute1;
import quadanor.vcredit.R;

/**
 * Fills the GST form from a details lookup. On success it fills and locks every field the server
 * supplied and leaves the rest editable. On an error entry it clears the GST input and shows the
 * error.
 */
public class AddDispute1LoadCallback implements ApiClient.ApiCallback {
    public final AddDispute1 activity;
    public final ProgressDialog dialog;

    public AddDispute1LoadCallback(AddDispute1 activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(b_2<String> call, x<String> response) {
        try {
            // The loading flag and dialog are reset before any parsing, so a malformed body cannot
            // leave them stuck.
            activity.isLoadingDetails = false;
            dialog.dismiss();

            // The body is read only when response.a.c is 200; any other value ends here with no
            // message.
            if (response.a.c == 200) {
                String ResponseData = response.b.toString();
                Log.d("onResponse", "" + response.b.toString());

                // An empty body, or one without responseData, also ends with no message.
                if (!ResponseData.isEmpty()) {
                    JSONObject json = new JSONObject(ResponseData);
                    if (json.has("responseData")) {

                        String responseData = json.getString("responseData");

                        // responseData is first read as a string so that the empty array "[]" is
                        // caught before it is read as an object.
                        if (json.getString("responseCode").equals("200")) {
                            if (!responseData.equals("[]")) {
                                JSONObject responseData1 = json.getJSONObject("responseData");

                                // apierror is checked before gsterror; either one marks the GST as
                                // unverified, clears the GST input, shows the error and scrolls to
                                // the field.
                                if (responseData1.has("apierror")) {
                                    activity.isGstVerified = false;

                                    activity.gstNumberInput.setText("");
                                    activity.gstNumberLayout.setErrorEnabled(true);
                                    activity.gstNumberLayout.setError(responseData1.getString("apierror"));
                                    activity.scrollView.scrollTo(0, (int) activity.gstNumberLayout.getY());
                                    activity.showMessage(responseData1.getString("apierror"));
                                    activity.handleGstError();

                                } else if (responseData1.has("gsterror")) {
                                    activity.isGstVerified = false;

                                    activity.gstNumberLayout.setErrorEnabled(true);
                                    activity.gstNumberLayout.setError(responseData1.getString("gsterror"));
                                    activity.scrollView.scrollTo(0, (int) activity.gstNumberLayout.getY());
                                    activity.showMessage(responseData1.getString("gsterror"));
                                    activity.gstNumberInput.setText("");
                                    activity.handleGstError();
                                } else {
                                    activity.isGstVerified = true;
                                    Log.d("ERRRORRRR", "" + responseData1.toString());

                                    // A field counts as supplied only when it is present and
                                    // non-empty; supplied fields are filled and made non-editable.
                                    if (responseData1.has("companyname") && !responseData1.getString("companyname").isEmpty()) {
                                        String compName = responseData1.getString("companyname");
                                        activity.companyNameInput.setText(compName);
                                        activity.nonEditableLayout(activity.companyNameInput);
                                    } else {
                                        activity.editableLayout(activity.companyNameInput);
                                    }

                                    if (responseData1.has("personname") && !responseData1.getString("personname").isEmpty()) {
                                        String pName = responseData1.getString("personname");
                                        activity.personNameInput.setText(pName);
                                        activity.nonEditableLayout(activity.personNameInput);
                                    } else {
                                        activity.editableLayout(activity.personNameInput);
                                    }

                                    if (responseData1.has("address") && !responseData1.getString("address").isEmpty()) {
                                        String bAdd = responseData1.getString("address");
                                        activity.addressInput.setText(bAdd);
                                        activity.nonEditableLayout(activity.addressInput);
                                    } else {
                                        activity.editableLayout(activity.addressInput);
                                    }

                                    if (responseData1.has("city") && !responseData1.getString("city").isEmpty()) {
                                        String city = responseData1.getString("city");
                                        activity.cityInput.setText(city);
                                        activity.nonEditableLayout(activity.cityInput);
                                    } else {
                                        activity.editableLayout(activity.cityInput);
                                    }

                                    if (responseData1.has("state") && !responseData1.getString("state").isEmpty()) {
                                        String state = responseData1.getString("state");
                                        activity.stateInput.setText(state);
                                        activity.nonEditableLayout(activity.stateInput);
                                    } else {
                                        activity.editableLayout(activity.stateInput);
                                    }

                                    if (responseData1.has("contactno") && !responseData1.getString("contactno").isEmpty()) {
                                        String contact = responseData1.getString("contactno");
                                        activity.contactNoInput.setText(contact);
                                        activity.nonEditableLayout(activity.contactNoInput);
                                    } else {
                                        activity.editableLayout(activity.contactNoInput);
                                    }

                                    if (responseData1.has("email") && !responseData1.getString("email").isEmpty()) {
                                        String email = responseData1.getString("email");
                                        activity.emailInput.setText(email);
                                        activity.nonEditableLayout(activity.emailInput);
                                    } else {
                                        activity.editableLayout(activity.emailInput);
                                    }

                                    // A supplied bnid or btypeid locks the input and clears the
                                    // matching selection; the text comes from the list lookup
                                    // below.
                                    if (responseData1.has("bnid") && !responseData1.getString("bnid").isEmpty()) {
                                        activity.nonEditableLayout(activity.businessNatureInput);
                                        activity.businessNatureSelection = null;
                                    } else {
                                        activity.editableLayout(activity.businessNatureInput);
                                    }

                                    if (responseData1.has("btypeid") && !responseData1.getString("btypeid").isEmpty()) {
                                        activity.nonEditableLayout(activity.businessTypeInput);
                                        activity.businessTypeSelection = null;
                                    } else {
                                        activity.editableLayout(activity.businessTypeInput);
                                    }

                                    if (responseData1.has("bnid") && !responseData1.getString("bnid").isEmpty()) {
                                        activity.nonEditableLayout(activity.businessNatureInput);
                                    } else {
                                        activity.editableLayout(activity.businessNatureInput);
                                    }

                                    // getString throws when bnid or btypeid is missing, which
                                    // skips the lookups and handleGstDetailsLoaded through the
                                    // outer catch.
                                    activity.businessNatureId = responseData1.getString("bnid");
                                    activity.businessTypeId = responseData1.getString("btypeid");

                                    // The lookups run only when businessNatureNames is non-empty.
                                    // The same index i is used in each list, its names list and
                                    // its spinner, so all three must keep the same order.
                                    if (activity.businessNatureNames.size() != 0) {
                                        for (int i = 0; i < activity.businessNatureList.size(); i++) {
                                            try {
                                                // The first match wins; an entry without bnid is
                                                // logged and skipped without ending the search.
                                                if (activity.businessNatureList.get(i).getString("bnid").equals(activity.businessNatureId)) {
                                                    activity.businessNatureSpinner.setSelection(i);
                                                    activity.businessNatureInput.setText(activity.businessNatureNames.get(i));
                                                    break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        for (int i = 0; i < activity.businessTypeList.size(); i++) {
                                            try {
                                                // Business type is matched the same way, by btypeid.
                                                if (activity.businessTypeList.get(i).getString("btypeid").equals(activity.businessTypeId)) {
                                                    activity.businessTypeSpinner.setSelection(i);
                                                    activity.businessTypeInput.setText(activity.businessTypeNames.get(i));
                                                    break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // Reached only after a successful load that has no error
                                    // entry.
                                    activity.handleGstDetailsLoaded();
                                }
                            } else {
                                // "[]" means the server has no details for this GST.
                                activity.showMessage(activity.getResources().getString(R.string.no_data_found));
                            }
                        } else {
                            // A responseCode other than "200" gets the same no-data message.
                            activity.showMessage(activity.getResources().getString(R.string.no_data_found));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the loading flag and the dialog, then shows a generic retry message.
     */
    @Override
    public void onFailure(b_2<String> call, Throwable throwable) {
        try {
            activity.isLoadingDetails = false;
            dialog.dismiss();
            activity.showMessage("Something went wrong! Please try again.");
            Log.d("onFailure", "" + throwable.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
