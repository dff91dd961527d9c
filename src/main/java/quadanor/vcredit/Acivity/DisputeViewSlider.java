/*
 * Shows a list of media attachments in a swipeable pager and opens it at the index passed in the
 * "pos" string extra. Two boolean extras pick the list from one of three static sources, and one
 * fragment is built up front for each attachment. The selected page sets the shared fields
 * downloadUrl and fileName, which drive the toolbar title, the download and share menu items, the
 * background download task and sharing. A download streams the file into a folder chosen by its
 * MIME type, shows a progress dialog and then asks the media scanner to index the file. The pager,
 * toolbar, menu and context are kept in static fields so the static toolbar helpers work without
 * an instance, and onDestroy clears them only when this instance still owns them.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.Attachment;
import app.adapter.DisputeEditAdapter;
import app.callbacks.DownloadCompleteTask;
import app.dispute.EvidenceDetailFragment;
import app.dispute.PlaybackCallback;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.CustomViewPager;
import quadanor.vcredit.Utils.ExtApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DisputeViewSlider extends AppCompatActivity {
    public SliderPagerAdapter pagerAdapter;
    /**
     * Set in setupSlider; hideToolbar uses its null check to tell whether the slider has been set
     * up.
     */
    public static CustomViewPager viewPager;
    public static Toolbar toolbar;
    public List<Attachment> mediaList;
    public boolean isDisputeOrEdit;
    public boolean isCommentMode;
    /**
     * Captured in onCreateOptionsMenu and null until then, so the page-change handler checks it
     * before touching menu items.
     */
    public static Menu optionsMenu;
    public static Context context;
    public ProgressDialog progressDialog;
    /**
     * True from onCreate until onDestroy, readable by other classes that need to know if the
     * slider is open.
     */
    public static boolean isRunning;
    /**
     * Whether the opening attachment is local; setupSlider uses it to pick how the first title is
     * built.
     */
    private Boolean isFileExists = false;

    /**
     * Index of the page last handled by onPageSelected; it is updated only at the end of that
     * handler, so during the handler it still names the previous page.
     */
    public int currentPosition = 0;
    /**
     * Together with fileName, describes the currently selected attachment; the download task,
     * share action and menu checks all read these two fields.
     */
    public String downloadUrl = "";
    public String fileName = "";
    /**
     * Set to false by the download menu item, and to true by the share item and by every page
     * change.
     */
    public boolean shouldShare = true;
    /**
     * Makes onResume skip the playback restore on the resume that directly follows onCreate.
     */
    public boolean isFirstResume = true;
    /**
     * Player position captured in onPause and handed back to the current page on the next
     * non-first onResume.
     */
    public long playbackPosition = 0;

    /**
     * Slides the toolbar up 112 pixels over 200 ms and then sets it to GONE. Nothing happens
     * until setupSlider has assigned viewPager.
     */
    public static void hideToolbar() {
        if (viewPager != null) {
            toolbar.animate().translationY(-112).setDuration(200).withEndAction(new Runnable()
            {
                public void run()
                {
                    // GONE is applied only after the slide finishes, so the toolbar leaves the
                    // layout once it is off screen.
                    toolbar.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Sets the toolbar back to VISIBLE before animating it, so the slide-in can be seen.
     */
    public static void showToolbar() {
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(View.VISIBLE);
        toolbar.animate().translationY(0).setDuration(200).start();
    }

    /**
     * Returns true for null, "" and whitespace-only text, so "   " counts as empty.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || "".equals(text.trim()));
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.reset();
        AppUtils.onActivityExit(DisputeViewSlider.this);
        // In comment mode the Comments screen's progress dialog is dismissed before this screen
        // finishes.
        if(isCommentMode){
            Comments.instance.progressDialog.dismiss();
        }
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Remember where playback stopped so it can be resumed later
        try {
            // Any failure here, such as no player existing yet, is caught and leaves the previous
            // playbackPosition unchanged.
            playbackPosition = EvidenceDetailFragment.playerHelper.player.getCurrentPosition();
            EvidenceDetailFragment.playerHelper.pause();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispute_view_slider);

        isRunning = true;

        setupSlider();
    }

    /**
     * Reads the "pos" extra with Integer.parseInt, so a missing or non-numeric value, or an index
     * outside the list, throws. The catch at the bottom then logs it and reports it through
     * ErrorReporter, and the pager gets no adapter.
     */
    public void setupSlider() {
        try {
            context = DisputeViewSlider.this;
            Intent intent = getIntent();
            String pos = intent.getStringExtra("pos");
            int position = Integer.parseInt(pos);
            Log.e("position",position+"");

            isDisputeOrEdit = intent.getBooleanExtra("isDisputeOrEditDispute", false);
            isCommentMode = intent.getBooleanExtra("isComment", false);

            // View Slider
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            viewPager = (CustomViewPager) findViewById(R.id.viewPager);

            // isDisputeOrEdit takes priority over isCommentMode; when neither is set, the list
            // comes from DisputeEditAdapter.items.
            if (isDisputeOrEdit) {
                mediaList = DisputeDetail.adapter.attachments;
                Log.e("newvideoList",""+mediaList);


            } else if (!isCommentMode) {
                mediaList = DisputeEditAdapter.items;
            } else {
                mediaList = Comments.attachmentItems;
                Log.e("size..",""+mediaList.size());

            }

            Attachment mediaAttachment = mediaList.get(position);

            isFileExists = mediaAttachment.isLocal;
            downloadUrl = mediaAttachment.path;

            String url = mediaAttachment.path;
            // Keeps the text after the last '/', e.g. "/files/photo.jpg" gives "photo.jpg"; with
            // no '/' at all, lastIndexOf returns -1, so the whole string is kept.
            fileName  = url.substring(url.lastIndexOf('/') + 1, url.length());

            // The adapter constructor reads mediaList, so the list must be chosen before this
            // line.
            pagerAdapter = new SliderPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            // A limit of size − 1 keeps every page's fragment attached; five attachments give a
            // limit of 4.
            viewPager.setOffscreenPageLimit(mediaList.size() - 1);
            // Added after setCurrentItem, so it does not fire for the opening page; that page's
            // title is set after setSupportActionBar below.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {

                    // Each page change first shows the download item again and re-enables sharing;
                    // the checks below may then hide the item for this page.
                    shouldShare = true;
                    if(optionsMenu != null){
                        optionsMenu.findItem(R.id.download).setVisible(true);
                    }

                    if (getSupportActionBar() != null) {
                        try {
                            // Both branches store the last path segment as fileName: File.getName
                            // for local paths and a substring after the last '/' for remote ones.
                            Attachment mediaPath = mediaList.get(arg0);
                            if(mediaPath.isLocal) {
                                downloadUrl = mediaPath.path;
                                File file = new File(downloadUrl);
                                fileName = file.getName();
                                getSupportActionBar().setTitle(fileName);
                            }else {
                                downloadUrl = mediaPath.path;
                                String url = downloadUrl;
                                fileName  = url.substring(url.lastIndexOf('/') + 1, url.length());
                                getSupportActionBar().setTitle(fileName);
                            }
                            Log.e("fn",fileName+"");

                            getApplicationContext();
                            // A copy already stored under this name hides the download item.
                            if(AppUtils.isFileStored(fileName)){
                                if(optionsMenu != null){
                                    optionsMenu.findItem(R.id.download).setVisible(false);
                                }else {
                                    optionsMenu.findItem(R.id.download).setVisible(true);
                                }
                            }

                            // Comment mode always hides download, matching onCreateOptionsMenu.
                            if(isCommentMode && optionsMenu != null){
                                optionsMenu.findItem(R.id.download).setVisible(false);
                            }

                        } catch (Exception e) {
                            Log.e("disputeViewSlider Error", "" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    ((PlaybackCallback) pagerAdapter.getItem(currentPosition)).onPrepared();


                    // At this point currentPosition still names the page being left, which was
                    // sent onPrepared just above; the newly selected page is sent onReleased.
                    PlaybackCallback nextPlaybackCallback = (PlaybackCallback) pagerAdapter.fragments.get(arg0);
                    nextPlaybackCallback.onReleased();



                    //For show toolbar on page change;
                    DisputeViewSlider.showToolbar();

                    // Updated last so the callbacks above could address the previous page.
                    currentPosition = arg0;
                }
            });

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // The first title repeats the per-page rule in onPageSelected, because that
                // handler is not run for the opening page.
                if(isFileExists){
                    getSupportActionBar().setTitle(new File(mediaAttachment.path).getName());
                }else {
                    url = mediaAttachment.path;
                    fileName  = url.substring(url.lastIndexOf('/') + 1, url.length());
                    getSupportActionBar().setTitle(fileName);
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

        } catch (Exception e) {
            Log.e("exception", "" + e.getMessage());
            e.printStackTrace();
            ErrorReporter errorReporter = new ErrorReporter();
            errorReporter.sendLog(ExtApp.getInstance(), "DisputeViewSlider.java init()", "", " Exception " + e.getMessage(), "s");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // Another DisputeViewSlider may have overwritten these statics in its own setupSlider, so
        // they are cleared only if this instance still owns context.
        if (context == this) {
            context = null;
            viewPager = null;
            toolbar = null;
            optionsMenu = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.download:

                // isFileDownloaded treats downloadUrl as a local path, so a local attachment
                // counts as already downloaded and shows a toast instead.
                if(isFileDownloaded()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_aleardy_download), Toast.LENGTH_SHORT).show();
                }else {
                    boolean isNetworkAvailable = AppUtils.isNetworkAvailable(getApplicationContext());
                    if (isNetworkAvailable) {
                        // Marks this download as a plain save rather than a share.
                        shouldShare = false;
                        new DownloadFileTask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connetion), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.share:
                // Share reuses a stored copy when there is one; otherwise it downloads first with
                // shouldShare set to true.
                if(AppUtils.isFileStored(fileName)){
                    shareFile();
                }else {
                    boolean isNetworkAvailable = AppUtils.isNetworkAvailable(getApplicationContext());
                    if (isNetworkAvailable) {
                        shouldShare = true;
                        new DownloadFileTask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connetion), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.document, menu);

        try {

            getApplicationContext();
            // At this point fileName comes from setupSlider, i.e. from the opening page.
            boolean fileExists = AppUtils.isFileStored(fileName);
            if(fileExists){
                menu.findItem(R.id.download).setVisible(false);
            }else {
                menu.findItem(R.id.download).setVisible(true);
            }



            // Final rules: comment mode shows share only; a mode that is neither dispute nor
            // comment hides both items; dispute mode keeps the stored-file result above and the
            // share item as inflated.
            if (isCommentMode) {
                menu.findItem(R.id.share).setVisible(true);
                menu.findItem(R.id.download).setVisible(false);
            } else if (!isDisputeOrEdit) {
                menu.findItem(R.id.share).setVisible(false);
                menu.findItem(R.id.download).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        // The ternary yields the stored int in both cases; a missing key also gives 0.
        currentPosition = savedState.getInt("currentpos") != 0 ? savedState.getInt("currentpos") : 0;
        fileName = savedState.getString("fileName");
        downloadUrl = savedState.getString("downloadUrl");

        // The pager was already built in onCreate; only the saved page is selected again.
        if (pagerAdapter != null) {
            viewPager.setCurrentItem(currentPosition);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if(!isFirstResume) {
                // On later resumes, the current page is told to continue from the position saved
                // in onPause.
                PlaybackCallback playbackCallback = (PlaybackCallback) pagerAdapter.getItem(currentPosition);
                playbackCallback.onPositionChanged(false, playbackPosition);
            }else {
                isFirstResume = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            // Sends onPrepared to the current page, then writes the three keys that
            // onRestoreInstanceState reads back; if there is no adapter, the exception is caught
            // and nothing is saved.
            PlaybackCallback previousPlaybackCallback = (PlaybackCallback) pagerAdapter.getItem(currentPosition);
            previousPlaybackCallback.onPrepared();

            savedInstanceState.putInt("currentpos", currentPosition);
            savedInstanceState.putString("fileName", fileName);
            savedInstanceState.putString("downloadUrl", downloadUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * All fragments are created in the constructor, one for each attachment in list order, with
     * its index. getItem returns those same instances, so the PlaybackCallback casts elsewhere
     * reach the fragments held in this list.
     */
    public class SliderPagerAdapter extends FragmentStatePagerAdapter {
        public List<Fragment> fragments = new ArrayList<Fragment>();

        public SliderPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            for (int i = 0; i < mediaList.size(); i++) {
                Attachment mediaAttachment = mediaList.get(i);
                fragments.add(new EvidenceDetailFragment(mediaAttachment.isLocal, mediaAttachment.path,i,isCommentMode));
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }



    public class DownloadFileTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Exposes the owning activity to DownloadCompleteTask, which receives this task.
         */
        public final DisputeViewSlider slider = DisputeViewSlider.this;
        /**
         * Non-null only while the output file is open or being written, so the catch block can
         * delete a partly written file.
         */
        private File partialFile;
        /**
         * Read by onPostExecute to choose between only dismissing the dialog and running the
         * completion task.
         */
        private boolean failed;

        @Override
        public Void doInBackground(Void... args) {
            try {
                // A blank URL skips the download entirely; failed stays false, so onPostExecute
                // still runs the completion path.
                if (!DisputeViewSlider.isEmptyString(downloadUrl)) {
                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLenght = connection.getContentLength();

                    Random random = new Random();
                    random.nextInt(17);


                    // The MIME type is first derived from downloadUrl treated as a file URI; if
                    // that yields null, it falls back to fileName.
                    String mimetype = AppUtils.getMimeType(context, Uri.fromFile(new File(downloadUrl)));

                    if (mimetype == null) {
                        mimetype = AppUtils.getMimeTypeFromName(DisputeViewSlider.this.fileName);
                    }

                    String path_pref = "";

                    // The first match wins, in the order image, video, audio; e.g. "video/mp4"
                    // goes to the video folder, and "application/pdf" or any unmatched type goes
                    // to the document folder.
                    if (mimetype.contains("image")) {
                        path_pref = AppUtils.getImageDirectory();
                    } else if (mimetype.contains("video")) {
                        path_pref = AppUtils.getVideoDirectory();
                    } else if (mimetype.contains("audio")) {
                        path_pref = AppUtils.getAudioDirectory();
                    } else if (DisputeViewSlider.this.fileName.contains(".pdf") || mimetype.contains("application") || mimetype.contains("text") || mimetype.contains("document")) {
                        path_pref = AppUtils.getDocumentDirectory();
                    } else {
                        // Any other file type is stored with the documents as well
                        path_pref = AppUtils.getDocumentDirectory();
                    }

                    File file = new File(path_pref);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Opens a second stream to the URL; the first connection is used only to read
                    // the content length.
                    InputStream inputStream = new BufferedInputStream(url.openStream());
                    File outFile = new File(path_pref, DisputeViewSlider.this.fileName);
                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(outFile);
                        partialFile = outFile;

                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        // Progress is total × 100 / length computed in long, e.g. 512000 of
                        // 1024000 bytes gives 50, which matches the dialog's max of 100.
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress((int) ((total * 100) / fileLenght));
                            outputStream.write(data, 0, count);
                        }
                        // writing data to file
                        outputStream.flush();
                    } finally {
                        // closing streams
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        inputStream.close();
                    }
                    // Cleared only after both streams close, so a failure in the media scan that
                    // follows does not delete the finished file.
                    partialFile = null;

                    // Lets the media store index the new file under the same folder and name it
                    // was written to.
                    DisputeViewSlider.this.scanMediaFile(path_pref + "/" + DisputeViewSlider.this.fileName);
                }

            } catch (Exception e) {
                failed = true;
                if (partialFile != null) {
                    partialFile.delete();
                }
                ErrorReporter errorReporter = new ErrorReporter();
                errorReporter.sendLog(ExtApp.getInstance(), "DisputeViewSlider.java DownloadFile doInBackground", "", " Exception " + e.getMessage(), "s");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            try {
                // On failure the dialog is only dismissed; no message is shown here.
                if (failed) {
                    if (DisputeViewSlider.this.progressDialog != null) {
                        DisputeViewSlider.this.progressDialog.dismiss();
                    }
                } else {
                    // Completion is handed to DownloadCompleteTask, which receives this task.
                    runOnUiThread(new DownloadCompleteTask(this));
                }
            } catch (Exception e) {
                ErrorReporter errorReporter = new ErrorReporter();
                errorReporter.sendLog(ExtApp.getInstance(), "DisputeViewSlider.java DownloadFile onPostExecute", "", " Exception " + e.getMessage(), "s");
                e.printStackTrace();
            }


        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {

                // Uses the dialog created in onPreExecute; any problem, such as the dialog not
                // existing yet, is caught.
                DisputeViewSlider.this.progressDialog.setMessage(getResources().getString(R.string.downloading));
                DisputeViewSlider.this.progressDialog.setProgress(values[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                // The dialog is horizontal, capped at 100 and not cancelable, so it stays until
                // onPostExecute or DownloadCompleteTask closes it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DisputeViewSlider.this.progressDialog = new ProgressDialog(DisputeViewSlider.this);
                            DisputeViewSlider.this.progressDialog.setMessage(getResources().getString(R.string.please_wait));
                            DisputeViewSlider.this.progressDialog.setIndeterminate(false);
                            DisputeViewSlider.this.progressDialog.setMax(100);
                            DisputeViewSlider.this.progressDialog.setCancelable(false);
                            DisputeViewSlider.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            DisputeViewSlider.this.progressDialog.show();
                            DisputeViewSlider.this.progressDialog.setMessage(DisputeViewSlider.this.getResources().getString(R.string.downloading_start));
                            AppUtils.onDownloadStarted(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                ErrorReporter errorReporter = new ErrorReporter();
                errorReporter.sendLog(ExtApp.getInstance(), "DisputeViewSlider.java DownloadFile onPreExecute", "", " Exception " + e.getMessage(), "s");
                e.printStackTrace();
            }


        }
    }

    /**
     * The scan runs asynchronously; the callback only logs the scanned path.
     */
    public final void scanMediaFile(String path) {
        try {
            MediaScannerConnection.scanFile(
                    DisputeViewSlider.this,
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when downloadUrl names a file that exists on this device.
     */
    public boolean isFileDownloaded() {
       boolean isExists = false;
       String filePath = downloadUrl;
       File file = new File(filePath);
       if (file.exists()) {
           isExists = true;
       } else {
           isExists = false;
       }
       return isExists;
   }


    public void shareFile() {
        try {

            // Installs a VmPolicy built with no detections enabled, replacing the one in force
            // before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            String path = "";
            // When nothing is stored under fileName, path stays empty and the exists check below
            // stops the share.
            if(AppUtils.isFileStored(fileName)){
               path =  AppUtils.getStoredFilePath(fileName);
            }
            File file = new File(path);
            // The authority is the package name plus ".quadanor.vcredit.provider"; getUriForFile
            // throws unless a FileProvider with that authority covers the file, and that exception
            // is caught below.
            Uri photoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".quadanor.vcredit.provider", file);

            if (file.exists()) {
                // A wildcard type lets the chooser offer every app that accepts a stream.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Via"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
