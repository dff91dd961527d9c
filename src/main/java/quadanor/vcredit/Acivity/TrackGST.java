/*
 * Shows the user's tracked GSTINs from a remote service as a list, and lets the user open one,
 * remove one after confirming, or go to a screen for adding another. onCreate calls initViews,
 * which binds the views and calls loadGstList. loadGstList builds a fresh adapter with click and
 * remove listeners and then calls fetchTrackedGst, whose callback turns responseData into TrackGst
 * rows or falls back to the error layout through showListState. Removal goes from a confirm dialog
 * to unTrackGstin, which drops the row only when the service answers responseCode "200". The
 * adapter, layout manager and current activity sit in static fields that onDestroy clears only for
 * the current instance.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.facebook.shimmer.ShimmerFrameLayout;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.TrackGstAdapter;
import app.adapter.TrackGst;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Screen class; the annotation silences Android lint's check that an activity is declared in the
 * manifest.
 */
@SuppressLint("Registered")
public class TrackGST extends AppCompatActivity {

	public Toolbar toolbar;

	/**
	 * Reset to 50 on every full load and also passed as the end offset of the pull-to-refresh
	 * spinner.
	 */
	public int pageSize = 50;
	/**
	 * Reset to 0 on every full load from loadGstList.
	 */
	public static int pageIndex = 0;
	/**
	 * One client is shared by the list fetch and the untrack call; loadGstList cancels it before
	 * starting a new fetch.
	 */
	public ApiClient apiClient = new ApiClient();
	public RecyclerView recyclerView;
	public SwipeRefreshLayout swipeRefresh;
	public ShimmerFrameLayout shimmerView;
	public LinearLayout errorLayout;
	public TextView errorMessage;
	public CardView retryCard;
	/**
	 * Static like the adapter; replaced on each load and nulled in onDestroy.
	 */
	public static LinearLayoutManager layoutManager;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the activity being
	 * destroyed.
	 */
	public static TrackGST instance;

	/**
	 * Rebuilt on every loadGstList call, so the list held earlier is discarded on refresh or
	 * retry.
	 */
	public static TrackGstAdapter adapter;
	/**
	 * True from an add-menu tap until the next onResume, so repeated taps open AddGSTNo only once.
	 */
	public boolean addPending = false;
	/**
	 * Re-enabled in onResume only when both it and the adapter are non-null.
	 */
	public View pendingView;


	//////on Error Dialog
	public void showErrorDialog(String msg) {
		// Non-cancelable, so the user must press the dismiss button; any exception while building
		// or showing the dialog is swallowed without a report.
		try {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setTitle("ERROR");
			dialog.setMessage(msg);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}catch(Exception ignored){}
	}

	/**
	 * gstId and position come from the adapter row chosen in the remove dialog; position is read
	 * only when the response arrives, so it must still point to the same row then.
	 */
	public final void unTrackGstin(String gstId, final int position) {
		try{

			final ProgressDialog progressDialog = new ProgressDialog(quadanor.vcredit.Acivity.TrackGST.this);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			// The progress dialog is dismissed first in both callbacks, so a bad body or parse
			// error never leaves it on screen.
			progressDialog.show();
			JsonObject gsonObject = new JsonObject();
			gsonObject.addProperty("gstid",gstId);
			// Strip the surrounding quotes and unescape the inner ones
			final String objtojson = gsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
			apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/", "unTrackGST", objtojson, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					try
					{
						progressDialog.dismiss();
						// A null body throws here and lands in the outer catch, which logs the
						// error; the row stays in the list.
						String res1 = response.body().toString();
						Log.d("onResponse", response.body().toString() + "");

						try {
							JSONObject jsonObject = new JSONObject(res1);
							String res = jsonObject.getString("responseCode");
							// Compared as text: only the value "200" removes the row and logs a
							// success.
							if (res.equals("200")) {
								new ErrorReporter().sendLog(ExtApp.getAppContext(),"unTrackGST",objtojson,"","s");
								adapter.removeItem(adapter.getItem(position));
							}else {
								// On any other code the row stays and the server's responseMessage
								// is shown both as a dialog and as a toast.
								String resmsg = jsonObject.getString("responseMessage");
								new ErrorReporter().sendLog(ExtApp.getAppContext(),"unTrackGST",objtojson,res + "---" + resmsg,"f");
								showErrorDialog(resmsg);
								Toast.makeText(getApplicationContext(), resmsg, Toast.LENGTH_LONG).show();
							}
						}
						catch (Exception e) {
							new ErrorReporter().sendLog(ExtApp.getAppContext(),"unTrackGST",objtojson, "onResponse - Exception" + e.getMessage(),"f");
							e.printStackTrace();
						}
					} catch (Exception e) {
						new ErrorReporter().sendLog(ExtApp.getAppContext(),"unTrackGST",objtojson, "onResponse - Exception" + e.getMessage(),"f");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable throwable) {
					try
					{
						// A transport failure only closes the progress dialog and logs it; the
						// user sees no message and the row stays.
						progressDialog.dismiss();
						Log.d("onFailure", throwable.getMessage() + "");
					} catch (Exception e) {
						new ErrorReporter().sendLog(ExtApp.getAppContext(),"unTrackGST",objtojson, "onFailure - Exception  " + e.getMessage(),"f");
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before finishing, so it does not linger over the previous
		// screen.
		ActivityHelper.reset();
		AppUtils.hideKeyboard(this);
		this.finish();
	}

	/**
	 * Swaps the list for the error panel with the given text and stops the refresh spinner; the
	 * retry card shows only when showRetry is true, e.g. (true, internet error) when offline,
	 * (false, no data found) for an empty or unreadable reply.
	 */
	public void showListState(boolean showRetry, String errorMsg) {
		try {
			swipeRefresh.setVisibility(View.VISIBLE);
				if (showRetry) {
					retryCard.setVisibility(View.VISIBLE);
				}
				else
				{
					retryCard.setVisibility(View.GONE);
				}
			shimmerView.setVisibility(View.INVISIBLE);
			recyclerView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			swipeRefresh.setRefreshing(false);
			errorMessage.setText(errorMsg);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trackgst);

		// Set before initViews so the static instance is in place by the time the first load
		// starts.
		instance = this;

		try{
			initViews(); //Init All
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.track_gst, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow behaves exactly like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}else if(item.getItemId() == R.id.add){
			// A second tap while addPending is still true does nothing until this screen resumes
			// again.
			if(addPending) return super.onOptionsItemSelected(item);
			addPending = true;
			startActivity(new Intent(TrackGST.this,AddGSTNo.class));
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// addPending is cleared on every resume, so returning from AddGSTNo allows another add.
		if(adapter!=null&&pendingView!=null)
			pendingView.setEnabled(true);
		addPending = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check keeps a newer TrackGST, created before this one's onDestroy runs, from losing
		// its shared adapter and layout manager.
		if (instance == this) {
			instance = null;
			adapter = null;
			layoutManager = null;
		}
	}

	/**
	 * Any exception is wrapped and rethrown, so every caller must catch it; offline at either
	 * check gives the retry-enabled internet error state.
	 */
	public void loadGstList() throws  Exception{
		try{
			Log.d("callmeapi","VideoListConst");
		if (AppUtils.isNetworkAvailable(this)) {
			// Cancels an in-flight request first so an older response cannot fill the new adapter.
			apiClient.cancel();
			pageSize = 50;
			swipeRefresh.setProgressViewOffset(true, 0, pageSize);
			pageIndex = 0;

			adapter = new TrackGstAdapter(quadanor.vcredit.Acivity.TrackGST.this, new TrackGstAdapter.TrackGstActionListener() {
				@Override
				public void onItemClick(View view, int position) {
					try {
						Intent i = new Intent(quadanor.vcredit.Acivity.TrackGST.this, GSTNoDetail.class);
						// Opening a row passes its GST number to GSTNoDetail under the extra
						// "gstno".
						i.putExtra("gstno", adapter.getItem(position).gstNo);
						quadanor.vcredit.Acivity.TrackGST.this.startActivity(i);
					}
					catch (Exception e) {
						new ErrorReporter().sendLog(ExtApp.getAppContext(),"Trackgst By.java adapter onItemClick","", "Exception - " + e.getMessage(),"f");
						e.printStackTrace();
					}
				}

				@Override
				public void onRemoveClick(View view, int position) {
					try {
						// Removal needs a network; without one only the no-internet dialog
						// appears.
						if (AppUtils.isNetworkAvailable(getApplicationContext())) {
							AppUtils.hideKeyboard(quadanor.vcredit.Acivity.TrackGST.this);
							AppUtils.showConfirmDialog(quadanor.vcredit.Acivity.TrackGST.this, "", getResources().getString(R.string.are_you_sure_want_remove_this_gstin) + " " + adapter.getItem(position).gstNo + " " + getResources().getString(R.string.from_track), getResources().getString(R.string.remove), getResources().getString(R.string.cancel), true, new AppUtils.ConfirmListener() {
								@Override
								public void onConfirm(int which, AlertDialog dialog) {
									// Only which == 1 starts the untrack call; either choice
									// dismisses the dialog.
									if (which == 1) {
										unTrackGstin(adapter.getItem(position).gstId,position);
									}
									dialog.dismiss();
								}
							});
						} else {
							AppUtils.showNoInternetDialog(quadanor.vcredit.Acivity.TrackGST.this);
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);
			adapter.clear();
			if (AppUtils.isNetworkAvailable(this)) {
				fetchTrackedGst();
			}else{
				showListState(true, getString(R.string.internet_connection_error));
			}
		}else{
			showListState(true, getString(R.string.internet_connection_error));
		}
		}catch (Exception e){
			e.printStackTrace();
			throw  new Exception(e);
		}
	}

	/**
	 * Fetches the whole tracked list in one call and fills the adapter, or shows the error panel
	 * on any other outcome.
	 */
	public final void fetchTrackedGst() {
		try{
			final JsonObject gsonObject = new JsonObject();

			errorLayout.setVisibility(View.GONE);
			swipeRefresh.setEnabled(true);
			swipeRefresh.setRefreshing(true);
			shimmerView.setVisibility(View.VISIBLE);
			shimmerView.startShimmer();
			// For the empty object the body is just "{}": there are no outer quotes or escaped
			// quotes, so both replacements leave it as is.
			final String objtojson = gsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

			apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/", "getTrackGST", objtojson, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					try {
						// After any response, pull-to-refresh stays enabled so the list can be
						// loaded again.
						swipeRefresh.setEnabled(true);
						swipeRefresh.setRefreshing(false);
						List<TrackGst> items = new ArrayList<>();
						// A non-200 HTTP code is logged and then falls through to the "no data
						// found" state below, without a retry card.
						if (response.code() == 200) {

							String res = response.body().toString();

							// An empty body also falls through to the same state.
							if (!res.isEmpty()) {
								shimmerView.setVisibility(View.INVISIBLE);
								shimmerView.stopShimmer();
								swipeRefresh.setVisibility(View.VISIBLE);
								errorLayout.setVisibility(View.GONE);

								JSONObject j1 = new JSONObject(res);

								if (j1.has("responseData")) {
									// The array is compared as text, so only the exact "[]" counts
									// as empty.
									if(!j1.getString("responseData").equals("[]")){
										new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST",objtojson,"","s");


										errorLayout.setVisibility(View.GONE);


										swipeRefresh.setRefreshing(false);
										recyclerView.setVisibility(View.VISIBLE);

										swipeRefresh.setRefreshing(false);

										JSONArray videoCategoryData = j1.getJSONArray("responseData");
										// Each entry must have gstid, gstno, companyname and
										// personname; a missing key throws before addItems, so
										// nothing is added and the catch shows "no data found".
										for (int i = 0; i < videoCategoryData.length(); i++) {
											JSONObject videoCategorySubpart = videoCategoryData.getJSONObject(i);
											Log.d("ERRRORRRR",""+videoCategorySubpart.toString());
											String gstId = videoCategorySubpart.getString("gstid");
											String gstNo = videoCategorySubpart.getString("gstno");
											String businessName = videoCategorySubpart.getString("companyname");
											String name = videoCategorySubpart.getString("personname");
											items.add(new TrackGst(gstId, gstNo, businessName, name));
										}
										adapter.addItems(items);

										// Returning here skips the showListState call that every
										// failure path reaches below.
										return;
									}else {
										new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST",objtojson,"empty","f");
									}
									// An empty array hides the list and shows "no data found"; the
									// shared showListState call below then sets the same text
									// again.
									shimmerView.setVisibility(View.GONE);
									shimmerView.stopShimmer();
									swipeRefresh.setVisibility(View.VISIBLE);
									swipeRefresh.setRefreshing(false);
									recyclerView.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									Log.d("onResponseSub", "morePagei == 1");
									errorMessage.setText(getResources().getString(R.string.no_data_found));
								} else {
									new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST",objtojson,"responseData not found - ","f");
									Log.d("onResponseSub", "res key not");

									shimmerView.setVisibility(View.GONE);
									shimmerView.stopShimmer();
									swipeRefresh.setVisibility(View.VISIBLE);
									swipeRefresh.setRefreshing(false);
									recyclerView.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
								}
							} else {
								new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST",objtojson,"responseData empty", "f");
								Log.d("onResponseSub", "res empty");
							}
						}else {
							new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST",objtojson,"retrofit -" + response.code() + "--" + response.message(), "f");
							Log.d("onResponseSub", "res code not 200");
						}
						// Reached by every path except a successful list, always without the retry
						// card.
						showListState(false, getResources().getString(R.string.no_data_found));
					} catch (Exception e) {
						new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST",objtojson,"onResponse Exception -" + e.getMessage(), "f");
						e.printStackTrace();
						Log.d("onResponseSub", "Exception " + e.getMessage());
						showListState(false, getResources().getString(R.string.no_data_found));
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable throwable) {
					try {
						Log.d("onResponseSub", "onFailure " + throwable.getMessage());

						// A failure whose message is "Socket closed" leaves the screen as it is. A
						// null message shows the error state.
						if (!"Socket closed".equalsIgnoreCase(throwable.getMessage()))
							showListState(true, getResources().getString(R.string.something_went_wrong));
						Log.d("onFailure", throwable.getMessage() + "");
					} catch (Exception e) {
						new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST",objtojson, "onFailure Exception -" + e.getMessage(), "f");
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			new ErrorReporter().sendLog(ExtApp.getAppContext(),"getTrackGST","", "Exception -" + e.getMessage(), "f");
			e.printStackTrace();
		}
	}

	/**
	 * Views must be bound before loadGstList, which uses the refresh layout, shimmer and error
	 * views; the refresh and retry listeners are attached only if that first load returns without
	 * throwing.
	 */
	public void initViews() {
	    try {
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Track GSTIN");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		recyclerView = findViewById(R.id.rlTrackGST);

		RelativeLayout btnSubmit = findViewById(R.id.llSubmit);

			swipeRefresh = findViewById(R.id.swipeRefreshProject);
			shimmerView =  findViewById(R.id.shimmer_view_container);
			errorLayout =  findViewById(R.id.llTodayError);
			errorMessage =  findViewById(R.id.tvTodayErrorMsg);
			retryCard =  findViewById(R.id.cvRetry);


			// The refresh layout stays hidden, with the shimmer showing, until a reply or
			// showListState makes it visible.
			swipeRefresh.setVisibility(View.GONE);
			shimmerView.setVisibility(View.VISIBLE);
			shimmerView.startShimmer();
			loadGstList();


		// Pull-to-refresh and the retry card both rerun the full load: adapter rebuilt, page index
		// reset, list fetched again.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					loadGstList();
				} catch (Exception e) {
					new ErrorReporter().sendLog(ExtApp.getAppContext(),"TrackGST.java - swipeRefreshProject - CallMe() ", "", "Exception - " + e.getMessage(), "f");
					e.printStackTrace();
				}
			}
		});
		retryCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					loadGstList();

				} catch (Exception e) {
					new ErrorReporter().sendLog(ExtApp.getAppContext(),"TrackGST.java - cvRetry - CallMe() ", "", "Exception - " + e.getMessage(), "f");
					e.printStackTrace();
				}
			}
		});
	}

	catch(Exception e){
		new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST.java - init() ", "" , "Exception - " + e.getMessage(), "f");
		e.printStackTrace();
	}
	}

}
