/*
 * Shows one dispute evidence file as a page of the DisputeViewSlider pager and offers to download
 * it. onCreateView finds the views and hides every content layout. It prefers a copy of the file
 * on the device over the given url, works out a MIME type from the path or else the file name, and
 * reveals one layout: an image through Glide, video or audio through the static ExoPlayerHelper, a
 * pdf through PdfLoadTask, the first line of a .txt file through TextLoadTask, or an open-document
 * card for anything else. The background tasks copy the file into a local folder, and the
 * PlaybackCallback overrides restart or stop the shared player. Every page shares static state:
 * DisputeViewSlider's context, its isRunning flag and pager, and this class's playerHelper.
 */
package app.dispute;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.github.barteksc.pdfviewer.OnEventListener;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.util.OnPlayerToggleListener;
import quadanor.vcredit.Acivity.DisputeViewSlider;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.DownloadButtonProgress;
import quadanor.vcredit.Utils.ExtApp;
import quadanor.vcredit.Utils.TouchImageView;
import media.image.ImageLoader;

// One page of the dispute evidence slider; shows an image, video, audio, pdf, text or other file.
public class EvidenceDetailFragment extends Fragment implements PlaybackCallback{

    /**
     * Made visible over the video layout only for audio files, so audio gets a picture while the
     * player runs.
     */
    public ImageView audioIcon = null;
    /**
     * Its event listener reports zoom changes and taps, which onCreateView maps to the slider's
     * toolbar and paging.
     */
    public TouchImageView imageView = null;
    /**
     * Handed to the shared player helper for video and audio. It stays hidden inside the gone
     * video layout for other types.
     */
    public PlayerView playerView = null;
    /**
     * Static, so every page shares one helper. The constructor and onViewStateRestored replace it
     * with a new instance, onSaveInstanceState creates it only when none exists, and all pages use
     * whichever was assigned last.
     */
    public static ExoPlayerHelper playerHelper = null;
    /**
     * PdfLoadTask feeds it a stream and makes it visible; the text and non-pdf branches set it to
     * GONE.
     */
    public PDFView pdfView = null;
    /**
     * Receives only the first line that TextLoadTask reads.
     */
    public TextView textView = null;
    /**
     * Shown by the video, audio, pdf and text paths. PdfLoadTask and TextLoadTask hide it when
     * they finish, and the video and audio paths pass it to the player helper.
     */
    public ProgressBar progressBar = null;
    /**
     * Shown only when isDownloadable is set and AppUtils.isDownloaded reports that no copy of
     * fileName exists yet.
     */
    public LinearLayout downloadLayout = null;
    /**
     * Put into its idle state before use. Its idle click starts a DownloadFileTask for this page's
     * path.
     */
    public DownloadButtonProgress downloadProgress = null;
    /**
     * Shows the upper-cased text after the last dot of fileName.
     */
    public TextView extensionText = null;


    /**
     * Set by the constructor, and read by onCreateView and openFile to pick localPath or the url.
     * checkLocalFile and onPositionChanged declare locals of the same name, so they never change
     * this field. It is not written to the saved state, so after a restore it holds false.
     */
    public boolean isLocal;
    /**
     * Set by the constructor. For video and audio, onCreateView clears it when a downloaded copy
     * already exists, and the player helper then gets false. It is not saved, so a restored page
     * reads false.
     */
    public boolean isDownloadable;
    /**
     * Both come from the constructor's path. fileName is the part after the last '/', and it names
     * the file saved by the download tasks, the file that openFile looks for, and the source of
     * the fallback MIME type. Both are saved and restored.
     */
    public String fileName = "", fileUrl = "";
    /**
     * The page index from the constructor. It is only written to and read from the saved state.
     */
    public int position = 0;
    /**
     * True while the toolbar is hidden. Image taps and player visibility callbacks flip it
     * together with the toolbar.
     */
    public boolean isPaused = false;

    /**
     * Stays empty until checkLocalFile finds that fileUrl exists on disk; then it is set to
     * fileUrl. A false result does not clear it.
     */
    public String localPath = "";
    /**
     * Set to the page path just before DownloadToCacheTask runs. If the task finds it empty, it
     * downloads nothing.
     */
    public String cacheUrl = "";
    /**
     * Set to the page path by the download button's idle click, just before DownloadFileTask runs.
     */
    public String downloadUrl = "";
    /**
     * Written by DownloadFileTask on its background thread to choose the target folder.
     */
    public String contentType;

    /**
     * Shown for files with no viewer. Its click opens a local copy or downloads one first.
     */
    public CardView openDocumentCard = null ;

    /**
     * All five layouts start out GONE in onCreateView, and the MIME branch then shows only what
     * the file type needs.
     */
    public RelativeLayout imageLayout = null;
    public RelativeLayout textLayout = null;
    public RelativeLayout videoLayout = null;
    public RelativeLayout documentLayout = null;
    public RelativeLayout otherDocumentLayout = null;

    /**
     * Created on the UI thread by DownloadToCacheTask.onPreExecute. The task's later callbacks
     * update and dismiss it, so they depend on that order.
     */
    public ProgressDialog previewDialog = null;
    /**
     * The same for DownloadFileTask, whose onPreExecute creates it before any progress arrives.
     */
    public ProgressDialog downloadDialog = null;
    /**
     * playerHelper is static, so stopping it here stops whatever the shared helper plays, even
     * when another page started it. This relies on the constructor or a restore having assigned
     * it.
     */
    @Override
    public void onDestroy() {
        playerHelper.stopPlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Builds the page and shows the file in the view that fits its type
    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null if inflation throws, and the method then returns null.
        View rootView = null;
        try {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.evidance_detail_slider, container, false);

            audioIcon = rootView.findViewById(R.id.ivAudio);
            ImageView otherDocumentImageView = rootView.findViewById(R.id.ivOtherDoument);
            imageLayout = rootView.findViewById(R.id.llImage);
            imageView =  rootView.findViewById(R.id.ivImage);
            videoLayout = rootView.findViewById(R.id.llVideo);
            documentLayout = rootView.findViewById(R.id.llDocument);
            otherDocumentLayout = rootView.findViewById(R.id.llOtherDoument);
            extensionText = rootView.findViewById(R.id.tvExtension);
            // Takes the text after the last dot, e.g. "scan.jpeg" gives "JPEG". With no dot,
            // lastIndexOf gives -1, so the substring starts at 0 and "README" shows as "README".
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toUpperCase();
            extensionText.setText(extension);
            textLayout = rootView.findViewById(R.id.llText);
            openDocumentCard = rootView.findViewById(R.id.cvOpenDocument);
            textView = rootView.findViewById(R.id.tvText);
            pdfView = rootView.findViewById(R.id.pdfView);
            progressBar = rootView.findViewById(R.id.prg);
            playerView = rootView.findViewById(R.id.player_view);
            downloadLayout = rootView.findViewById(R.id.ll_download);
            downloadProgress = rootView.findViewById(R.id.button_progress_download);

            // Every layout is hidden first so that only the branch below decides what shows.
            imageLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            documentLayout.setVisibility(View.GONE);
            otherDocumentLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            audioIcon.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);




            // The constructor's flag chooses between localPath and the url. checkLocalFile on the
            // next line can still override it with an existing copy.
            String sourcePath;
            if (isLocal)
                sourcePath = localPath;
            else sourcePath = fileUrl;
            // a copy of the file on the device is preferred
            final String path = checkLocalFile() ? localPath : sourcePath;

            // A file Uri is built even for a remote url so that the same MIME lookup serves both.
            // When it yields null, the type comes from the file name instead.
            Uri uri = Uri.fromFile(new File(path));
            String mimeType = AppUtils.getMimeType(DisputeViewSlider.context, uri);
            if (mimeType == null)
                mimeType = AppUtils.getMimeTypeFromName(fileName);
            // The branches are tested in order: image, video, audio, then ".pdf" in the name, then
            // "application", then text, then anything else. A name containing ".pdf" whose MIME
            // type matched none of the first three lands in the pdf branch.
            if (mimeType.contains("image")) {

                imageLayout.setVisibility(View.VISIBLE);

                // When isZoom is true, the toolbar shows and paging is enabled. When it is false,
                // the toolbar hides and the pager stops paging, so drags reach the image.
                imageView.setOnEventListener(new OnPlayerToggleListener() {
                    @Override
                    public void onZoomChanged(boolean isZoom) {
                        if (isZoom) {
                            DisputeViewSlider.showToolbar();
                            DisputeViewSlider.viewPager.setPagingEnabled(true);
                        } else {
                            DisputeViewSlider.hideToolbar();
                            DisputeViewSlider.viewPager.setPagingEnabled(false);
                        }
                    }

                    @Override
                    public void onTap(boolean isPaused) {
                        // The isPaused argument is ignored; each tap flips the fragment's own
                        // flag. Starting from false, the first tap sets it to true and hides the
                        // toolbar, and the second shows the toolbar again.
                        if (EvidenceDetailFragment.this.isPaused) {
                            EvidenceDetailFragment.this.isPaused = false;
                            DisputeViewSlider.showToolbar();
                        } else {
                            EvidenceDetailFragment.this.isPaused = true;
                            DisputeViewSlider.hideToolbar();
                        }
                    }
                });
                // These options are changed in place, and the values the calls return are dropped,
                // which the CheckResult suppression covers. They then become the manager's default
                // options.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.dontAnimate();
                requestOptions.placeholder(R.drawable.loader);


                // The image branch only decides whether to show the button; unlike video and
                // audio, it leaves isDownloadable as it is.
                if (isDownloadable) {
                    ExtApp.getAppContext();
                    if (!AppUtils.isDownloaded(fileName)) {
                        downloadLayout.setVisibility(View.VISIBLE);

                        downloadProgress.setIdle();
                        // The idle click copies this page's path into downloadUrl and starts a
                        // DownloadFileTask. Cancel and finish clicks do nothing.
                        downloadProgress.addOnClickListener(new DownloadButtonProgress.ButtonClickListener() {
                            @Override
                            public void onIdleClick(View v) {
                                downloadUrl = path;
                                Log.e("downloadUrl1", "" + downloadUrl);
                                new DownloadFileTask().execute();
                            }

                            @Override
                            public void onCancelClick(View v) {

                            }

                            @Override
                            public void onFinishClick(View v) {

                            }
                        });
                    }
                }
                RequestManager requestManager = Glide.with(DisputeViewSlider.context);
                requestManager.applyDefaultRequestOptions(requestOptions);
                RequestBuilder<Drawable> requestBuilder = requestManager.load(path);
                // The raw loader resource serves as the thumbnail and shows while the full image
                // at path loads.
                requestBuilder.thumbnail(Glide.with(DisputeViewSlider.context).load(Integer.valueOf(R.raw.loader)));
                requestBuilder.into(imageView);
                ImageLoader.loadImage(DisputeViewSlider.context, path, imageView);
            } else if (mimeType.contains("video")) {
                // The progress bar is shown here and passed to the player helper along with the
                // player view.
                videoLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if (isDownloadable) {
                    ExtApp.getAppContext();
                    // When a copy was already downloaded, the flag is cleared, so no button shows
                    // and the helper gets false.
                    if (AppUtils.isDownloaded(fileName)) {
                        isDownloadable = false;
                    } else {
                        downloadLayout.setVisibility(View.VISIBLE);


                        downloadProgress.setIdle();
                        downloadProgress.addOnClickListener(new DownloadButtonProgress.ButtonClickListener() {
                            @Override
                            public void onIdleClick(View v) {
                                downloadUrl = path;
                                Log.e("downloadUrl1", "" + downloadUrl);
                                new DownloadFileTask().execute();
                            }

                            @Override
                            public void onCancelClick(View v) {
                            }

                            @Override
                            public void onFinishClick(View v) {

                            }
                        });

                    }

                }
                // only the first page started starts the player
                if (DisputeViewSlider.isRunning) {
                    // Clearing the static flag means pages created after this one skip this block.
                    // They only start playback through onPositionChanged or onReleased.
                    DisputeViewSlider.isRunning = false;
                    // The fifth argument is false, and the flag from above decides the download
                    // argument. The callback keeps isPaused and the toolbar in step with player
                    // visibility: visible shows the toolbar and sets isPaused to false.
                    playerHelper.startPlaybackResumable(DisputeViewSlider.context, playerView, progressBar, path, false, isDownloadable, new ExoPlayerHelper.VisibilityCallback() {
                        @Override
                        public void onVisibilityChanged(boolean isVisible) {
                            if (isVisible) {
                                isPaused = false;
                                DisputeViewSlider.showToolbar();
                            } else {
                                isPaused = true;
                                DisputeViewSlider.hideToolbar();
                            }
                        }
                    });
                }

            } else if (mimeType.contains("audio")) {
                // Audio reuses the video layout and player, with the audio icon shown on top.
                videoLayout.setVisibility(View.VISIBLE);
                audioIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if (isDownloadable) {
                    ExtApp.getAppContext();
                    if (AppUtils.isDownloaded(fileName)) {
                        isDownloadable = false;
                    } else {
                        downloadLayout.setVisibility(View.VISIBLE);

                        downloadProgress.setIdle();
                        downloadProgress.addOnClickListener(new DownloadButtonProgress.ButtonClickListener() {
                            @Override
                            public void onIdleClick(View v) {
                                downloadUrl = path;
                                Log.e("downloadUrl1", "" + downloadUrl);
                                new DownloadFileTask().execute();
                            }

                            @Override
                            public void onCancelClick(View v) {

                            }

                            @Override
                            public void onFinishClick(View v) {

                            }
                        });
                    }
                }
                // Checks and clears the same shared flag as the video branch, so only one page
                // starts playback on creation.
                if (DisputeViewSlider.isRunning) {
                    DisputeViewSlider.isRunning = false;
                    playerHelper.startPlaybackResumable(DisputeViewSlider.context, playerView, progressBar, path, false, isDownloadable, new ExoPlayerHelper.VisibilityCallback() {
                        @Override
                        public void onVisibilityChanged(boolean isVisible) {
                            if (isVisible) {
                                isPaused = false;
                                DisputeViewSlider.showToolbar();
                            } else {
                                isPaused = true;
                                DisputeViewSlider.hideToolbar();
                            }
                        }
                    });
                }

            } else if (fileName.contains(".pdf")) {
                if (isDownloadable) {
                    ExtApp.getAppContext();
                    if (!AppUtils.isDownloaded(fileName)) {
                        downloadLayout.setVisibility(View.VISIBLE);


                        downloadProgress.setIdle();
                        downloadProgress.addOnClickListener(new DownloadButtonProgress.ButtonClickListener() {
                            @Override
                            public void onIdleClick(View v) {
                                downloadUrl = path;
                                Log.e("downloadUrl1", "" + downloadUrl);
                                new DownloadFileTask().execute();
                            }

                            @Override
                            public void onCancelClick(View v) {

                            }

                            @Override
                            public void onFinishClick(View v) {

                            }
                        });

                    }

                }
                // The document layout shows at once, while PdfLoadTask fills the pdfView in the
                // background and reveals it.
                documentLayout.setVisibility(View.VISIBLE);
                otherDocumentLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                // The task decides between the device and the network through checkLocalFile on
                // fileUrl, not through the path passed here.
                new PdfLoadTask(pdfView, path, progressBar).execute();
                // Behaves like the image zoom listener: zooming shows the toolbar and enables
                // paging, and the other state hides it and locks the pager.
                pdfView.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onZoomChanged(boolean isZoom) {
                        if (isZoom) {
                            DisputeViewSlider.showToolbar();
                            DisputeViewSlider.viewPager.setPagingEnabled(true);
                        } else {
                            DisputeViewSlider.hideToolbar();
                            DisputeViewSlider.viewPager.setPagingEnabled(false);
                        }
                    }

                });

            } else if (mimeType.contains("application")) {
                // Only types containing "application" whose names did not contain ".pdf" reach
                // this branch, because the pdf branch above catches those names first.
                documentLayout.setVisibility(View.VISIBLE);
                if (fileName.contains(".pdf")) {
                    otherDocumentLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    new PdfLoadTask(pdfView, path, progressBar).execute();
                    pdfView.setOnEventListener(new OnEventListener() {
                        @Override
                        public void onZoomChanged(boolean isZoom) {
                            if (isZoom) {
                                DisputeViewSlider.showToolbar();
                                DisputeViewSlider.viewPager.setPagingEnabled(true);
                            } else {
                                DisputeViewSlider.hideToolbar();
                                DisputeViewSlider.viewPager.setPagingEnabled(false);
                            }
                        }
                    });
                } else {
                    // Documents with no viewer hide the pdf view and show the open card.
                    pdfView.setVisibility(View.GONE);
                    otherDocumentLayout.setVisibility(View.VISIBLE);
                    // A local copy opens directly. Otherwise the file is fetched into the document
                    // folder, but only when the network is available; without a network a toast
                    // shows and nothing is fetched.
                    openDocumentCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = fileName;

                                if (checkLocalFile()) {
                                    // Only the file name is passed. openFile searches the app's
                                    // folders for a file with that name.
                                    openFile(fileName);
                                } else {
                                    if (AppUtils.isNetworkAvailable(DisputeViewSlider.context)) {
                                        cacheUrl = path;
                                        // The "other" argument is not kept by the task, which
                                        // always saves into the document directory.
                                        new DownloadToCacheTask("other").execute();
                                    } else {
                                        Toast.makeText(DisputeViewSlider.context, "No Internet Connrtion Found!...", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } else {
                // Only names containing ".txt" are read. Other text types show an empty text
                // layout.
                if (mimeType.contains("text")) {
                    pdfView.setVisibility(View.GONE);
                    otherDocumentLayout.setVisibility(View.GONE);
                    documentLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.VISIBLE);
                    if (fileName.contains(".txt"))
                        new TextLoadTask(textView, path, progressBar).execute();
                } else {
                    // Every remaining type gets the same open-card handling as non-pdf application
                    // files.
                    pdfView.setVisibility(View.GONE);
                    documentLayout.setVisibility(View.VISIBLE);
                    otherDocumentLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    openDocumentCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = fileName;

                                if (checkLocalFile()) {
                                    openFile(fileName);
                                } else {
                                    if (AppUtils.isNetworkAvailable(DisputeViewSlider.context)) {
                                        cacheUrl = path;
                                        new DownloadToCacheTask("other").execute();
                                    } else {
                                        Toast.makeText(DisputeViewSlider.context, "No Internet Connrtion Found!...", Toast.LENGTH_SHORT).show();
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

        } catch (Exception  e) {
            // Any failure during setup is reported, and the view, possibly only partly set up, is
            // still returned.
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java init()", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
        return rootView;
    }


    // Restores the file details from the saved state
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // On a first creation the bundle is null. getString then throws, the exception is caught
        // and reported, and the shared helper is not replaced.
        super.onViewStateRestored(savedInstanceState);
        try {

            // These keys must match the ones written in onSaveInstanceState.
            fileName = savedInstanceState.getString("filename");
            fileUrl = savedInstanceState.getString("fileurl");
            position = savedInstanceState.getInt("pos");
            // Replaces the static helper for every page, not just this one.
            playerHelper = new ExoPlayerHelper(DisputeViewSlider.context);

        } catch (Exception e) {

            new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java onViewStateRestored()", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * The framework calls this no-argument constructor when it recreates the fragment. The fields
     * then keep their defaults until onViewStateRestored fills them.
     */
    public EvidenceDetailFragment() {
    }

    /**
     * The arguments are kept in fields rather than in a Bundle, so only onSaveInstanceState
     * carries them across a recreation.
     */
    @SuppressLint("ValidFragment")
    public EvidenceDetailFragment(boolean isLocal, String path, int pos, boolean isDownload) {
        this.position = pos;
        // For a path ending in "/evidence/photo.jpg" this gives "photo.jpg". With no '/',
        // lastIndexOf gives -1 and the whole path becomes the name.
        fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
        fileUrl = path;
        this.isLocal = isLocal;
        isDownloadable = isDownload;
        // Each new page replaces the static helper that all pages share.
        playerHelper = new ExoPlayerHelper(DisputeViewSlider.context);
    }

    // True when the file url points to a file on the device; it then becomes the local path
    public boolean checkLocalFile() {
        // This local shadows the field, so the field isLocal stays as the constructor set it. The
        // only lasting effect is the localPath assignment.
        boolean isLocal = false;
        File file = new File(fileUrl);
        if (file.exists()) {
            isLocal = true;
            localPath = fileUrl;

        } else {
            isLocal = false;
        }
        return isLocal;
    }

    /**
     * Looks for the name in the document, video, audio and image directories in that order, and
     * the first existing file wins. An activity is started only when the found file exists.
     */
    public void openFile(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            String pdfPath = "";

            if (new File(AppUtils.getDocumentDirectory() + url).exists()) {
                pdfPath = AppUtils.getDocumentDirectory() + url;
            } else if (new File(AppUtils.getVideoDirectory() + url).exists()) {
                pdfPath = AppUtils.getVideoDirectory() + url;
            } else if (new File(AppUtils.getAudioDirectory() + url).exists()) {
                pdfPath = AppUtils.getAudioDirectory() + url;
            } else if (new File(AppUtils.getImageDirectory() + url).exists()) {
                pdfPath = AppUtils.getImageDirectory() + url;
            }
            File file = new File(pdfPath);

            // The MIME type comes from url when the page is local, and from fileUrl otherwise,
            // with the file name as the fallback.
            String path = "";
            if (isLocal) {
                path = url;
            } else {
                path = fileUrl;
            }
            Uri uri = Uri.fromFile(new File(path));
            String mimeType = AppUtils.getMimeType(DisputeViewSlider.context, uri);
            if (mimeType == null)
                mimeType = AppUtils.getMimeTypeFromName(fileName);
            if (mimeType.equals("other")) {
                mimeType = "*";
            }
            intent.setType("" + mimeType + "/*");

            if (file.exists()) {
                // FileProvider.getUriForFile needs an authority that matches a provider declared
                // in the manifest. The Uri and the read grant let the chosen app open a file
                // inside this app's storage.
                Uri providerUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".quadanor.vcredit.provider", file);
                intent.setDataAndType(providerUri, intent.getType());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, providerUri);
                startActivity(Intent.createChooser(intent, "Select Application "));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index the saved file so other apps can see it; the completion
     * callback only logs.
     */
    public final void scanFile(String path) {

        try {


            MediaScannerConnection.scanFile(ExtApp.getAppContext(),
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves the file details
    @Override
    public void onSaveInstanceState(Bundle outState) {

        try {
            // The keys here are the ones onViewStateRestored reads back.
            outState.putString("filename", fileName);
            outState.putString("fileurl", fileUrl);
            outState.putInt("pos", position);
            // Saving state creates a shared player helper only when none exists.
            if (playerHelper == null)
                playerHelper = new ExoPlayerHelper(DisputeViewSlider.context);

        } catch (Exception e) {

            new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java onSaveInstanceState()", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }

    }

    /**
     * The MIME type is worked out again from fileUrl, and only video and audio restart the player.
     * The player starts from the local copy when checkLocalFile finds one, with the play state and
     * seek position passed in.
     */
    @Override
    public void onPositionChanged(boolean isPlaying, long positionSeeked) {
        try {

            String url = fileUrl;
            Uri uri = Uri.fromFile(new File(url));
            String mimeType = AppUtils.getMimeType(DisputeViewSlider.context, uri);
            if (mimeType == null)
                mimeType = AppUtils.getMimeTypeFromName(fileName);

            String path = "";
            // A local that shadows the field. The call also updates localPath, which is then used
            // for the path.
            boolean isLocal = checkLocalFile();
            if (isLocal)
                path = localPath;
            else path = url;
            if (mimeType.contains("video") || mimeType.contains("audio")) {
                if(playerHelper != null){
                    if(playerHelper.player != null){
                        // The player's current position is stored in the helper before
                        // startPlayback runs. This read is skipped when the helper or its player
                        // is null.
                        playerHelper.playbackPosition = playerHelper.player.getCurrentPosition();
                    }
                }
                playerHelper.startPlayback(DisputeViewSlider.context, playerView, progressBar, path, isPlaying, positionSeeked, new ExoPlayerHelper.VisibilityCallback() {
                    @Override
                    public void onVisibilityChanged(boolean isVisible) {
                        if (isVisible) {
                            isPaused = false;
                            DisputeViewSlider.showToolbar();
                        } else {
                            isPaused = true;
                            DisputeViewSlider.hideToolbar();
                        }
                    }
                });
            }

        } catch (Exception e) {

            new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java onResumeFragment()", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Restarts resumable playback for video and audio, passing true as the fifth argument. It
     * passes fileUrl directly, even when a local copy exists.
     */
    @Override
    public void onReleased() {
        try {

            String url = fileUrl;
            Uri uri = Uri.fromFile(new File(url));
            String mimeType = AppUtils.getMimeType(DisputeViewSlider.context, uri);
            if (mimeType == null)
                mimeType = AppUtils.getMimeTypeFromName(fileName);
            if (mimeType.contains("video") || mimeType.contains("audio")) {

                playerHelper.startPlaybackResumable(DisputeViewSlider.context, playerView, progressBar, url, true, isDownloadable, new ExoPlayerHelper.VisibilityCallback() {
                    @Override
                    public void onVisibilityChanged(boolean isVisible) {
                        if (isVisible) {
                            isPaused = false;
                            DisputeViewSlider.showToolbar();
                        } else {
                            isPaused = true;
                            DisputeViewSlider.hideToolbar();
                        }
                    }
                });
            }

        } catch (Exception e) {

            new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java onResumeFragment()", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Stops the shared player as soon as it reports that it is prepared.
     */
    @Override
    public void onPrepared() {
        playerHelper.stopPlayer();
    }

    // Downloads the file to the document folder so it can be opened in another app
    public class DownloadToCacheTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Gives the enclosing fragment to code that holds only the task, such as the runnable that
         * onPostExecute creates with this task.
         */
        public final EvidenceDetailFragment fragment = EvidenceDetailFragment.this;

        public DownloadToCacheTask(String other) {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // AsyncTask already calls onPreExecute on the UI thread, and runOnUiThread runs
                // the block at once there, so the dialog exists before doInBackground starts. A
                // detached fragment has no activity; the call then throws, and the error is caught
                // and reported.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        previewDialog = new ProgressDialog(getActivity());
                        previewDialog.setMessage("Please Wait...");
                        previewDialog.setIndeterminate(false);
                        // The maximum of 100 matches the percentage the download loop publishes.
                        previewDialog.setMax(100);
                        previewDialog.setCancelable(false);
                        previewDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        previewDialog.show();
                        // The "Please Wait..." message is replaced right after the dialog is
                        // shown.
                        previewDialog.setMessage(getResources().getString(R.string.downloading_start));
                    }

                });


            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadFile() onPreExecute()", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {


                // When isEmptyString reports cacheUrl as empty, nothing is fetched, and
                // onPostExecute still runs as for a success.
                if (!DisputeViewSlider.isEmptyString(cacheUrl)) {


                    InputStream input = null;
                    URL url = new URL(cacheUrl);
                    // This connection is used only to read the length. openStream below makes a
                    // separate request for the bytes.
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    // getContentLength gives -1 when the server sends no length, which makes
                    // progress negative. A length of 0 makes the division below throw
                    // ArithmeticException, which is caught and reported, and the partial file is
                    // deleted.
                    int lenghtOfFile = conexion.getContentLength();

                    input = new BufferedInputStream(url.openStream());

                    Random rand = new Random();
                    int n = rand.nextInt(17);
                    String dirPath = AppUtils.getDocumentDirectory();
                    File dirfile = new File(dirPath);
                    if (!dirfile.exists())
                        dirfile.mkdirs();
                    // Saved under fileName in the document directory, so an earlier file with that
                    // name is overwritten.
                    FileOutputStream output = new FileOutputStream(new File(dirPath, fileName));

                    try {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Percent of the reported length. For a length of 2048, the first
                            // 1024-byte chunk gives 50 and the second gives 100.
                            int progress = (int) ((total * 100) / lenghtOfFile);
                            publishProgress(progress);
                            output.write(data, 0, count);

                        }
                        output.flush();
                    } catch (Exception e) {
                        // a copy cut off midway leaves no partial file behind
                        new File(dirPath, fileName).delete();
                        throw e;
                    } finally {
                        // Both streams are closed on success and on failure.
                        output.close();
                        input.close();
                    }
                }


            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadFile() doInBackground()", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
                // onCancelled then runs in place of onPostExecute
                cancel(false);
            }
            return null;
        }

        @Override
        public void onCancelled() {
            // Runs instead of onPostExecute after cancel, so the dialog is closed here and a toast
            // reports the failure.
            previewDialog.dismiss();
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            try {
                // Called once per chunk, so the message and the bar are set again on every read.
                previewDialog.setMessage(getResources().getString(R.string.downloading));
                previewDialog.setProgress(progress[0]);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {

                // onPostExecute already runs on the UI thread. The task itself is passed to
                // DownloadToastRunnable.
                getActivity().runOnUiThread(new DownloadToastRunnable(this));
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadFile() onPostExecute()", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }
        }

    }

    // Opens the pdf from the device or from the url
    public class PdfLoadTask extends AsyncTask<String, Integer, InputStream> {
        /**
         * The view, the source and the progress bar this task works on, as passed in by
         * onCreateView.
         */
        public PDFView pdfView;
        public ProgressBar progressBar;
        public String url = "";

        public PdfLoadTask(PDFView pdfView, String url, ProgressBar progressBar) {
            this.pdfView = pdfView;
            this.url = url;
            this.progressBar = progressBar;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public InputStream doInBackground(String... arg0) {
            InputStream inputStream = null;
            try {

                String path = new File(url).getName();
                // The check runs on the fragment's fileUrl, not on this task's url. When it is
                // true, the url is opened as a file; otherwise the url is fetched over HTTP.
                if (checkLocalFile()) {


                    File file = new File(url);
                    inputStream = new FileInputStream(file);

                } else {

                    URL urlConfirm = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) urlConfirm.openConnection();
                    // Only status 200 gives a stream. Any other status leaves null, and
                    // onPostExecute shows an empty pdf view.
                    if (urlConnection.getResponseCode() == 200)//success
                    {
                        inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    }
                }

            } catch (Exception e) {

                // The report itself may throw, so it is wrapped once more. Either way the method
                // returns the stream or null.
                try {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadPdf() doInBackground()", "", "Exception - " + e.getMessage(), "f");
                } catch (Exception ex) {

                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadPdf() doInBackground()", "", "Exception - " + ex.getMessage(), "f");
                    ex.printStackTrace();
                }
            }

            return inputStream;
        }

        @Override
        public void onPostExecute(InputStream result) {
            try {

                // Loading starts only for a stream. The view is made visible and the progress bar
                // hidden in both cases.
                if (result != null) {

                    PDFView.Configurator configurator = pdfView.fromStream(result);
                    // The listener receives this task.
                    configurator.onLoad(new PdfLoadListener(this));
                    configurator.load();
                    pdfView.setVisibility(View.VISIBLE);
                } else {
                    pdfView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadPdf() onPostExecute()", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }

        }


    }

    // Reads a text file from the url and shows its first line
    public class TextLoadTask extends AsyncTask<String, Integer, InputStream> {
        /**
         * The lines are gathered on the background thread and read in onPostExecute, so the
         * InputStream result is always null and goes unused.
         */
        public TextView textView;
        public ProgressBar progressBar;
        public String url = "";
        public ArrayList<String> lines = new ArrayList<String>();

        public TextLoadTask(TextView view, String url, ProgressBar progress) {
            this.textView = view;
            this.url = url;
            this.progressBar = progress;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public InputStream doInBackground(String... params) {
            try {
                BufferedReader reader;
                // A file on the device is read directly; anything else is fetched through a URL.
                if (new File(url).exists()) {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(url)));
                } else {
                    URL url2 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                    //set the timeout in milliseconds
                    conn.setConnectTimeout(60000);
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                }
                String str;
                // Every line is read, but only the first is shown. A three-line file shows just
                // its first line.
                while ((str = reader.readLine()) != null) {
                    lines.add(str);
                }
                reader.close();
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadText() doInBackground()", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(InputStream result) {

            try {
                progressBar.setVisibility(View.GONE);
                // An empty or unreadable file leaves the text view unchanged.
                if (lines.size() != 0) {
                    textView.setText(lines.get(0));
                }
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "EvidanceFragmentViewPager.java DownloadText() onPostExecute()", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }

        }

    }

    // Downloads the file into the folder for its type and adds it to the media store
    public class DownloadFileTask extends AsyncTask<Void, Integer, Void> {
        /**
         * The enclosing fragment, reachable from the runnable that onPostExecute creates with this
         * task.
         */
        public final EvidenceDetailFragment fragment = EvidenceDetailFragment.this;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs at once on the UI thread. It builds the dialog on the slider's context and
                // prepares storage before the background copy starts.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            downloadDialog = new ProgressDialog(DisputeViewSlider.context);
                            downloadDialog.setMessage(getResources().getString(R.string.please_wait));
                            downloadDialog.setIndeterminate(false);
                            downloadDialog.setMax(100);
                            downloadDialog.setCancelable(false);
                            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            downloadDialog.show();
                            downloadDialog.setMessage(getResources().getString(R.string.downloading_start));
                            AppUtils.prepareStorage(ExtApp.getAppContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });


            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeViewSlider.java DownloadFile onPreExecute", "", " Exception " + e.getMessage(), "s");
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {


                // An empty downloadUrl skips the download, and onPostExecute still runs.
                if (!DisputeViewSlider.isEmptyString(downloadUrl)) {


                    InputStream input = null;
                    URL url = new URL(downloadUrl);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    int lenghtOfFile = conexion.getContentLength();

                    input = new BufferedInputStream(url.openStream());

                    Random rand = new Random();
                    int n = rand.nextInt(17);
                    // The MIME type comes from the url and, failing that, from the file name, and
                    // it picks the target folder.
                    contentType = AppUtils.getMimeType(DisputeViewSlider.context, Uri.fromFile(new File(downloadUrl)));
                    if (contentType == null)
                        contentType = AppUtils.getMimeTypeFromName(fileName);
                    String dirPath = "";

                    // Images, video and audio each go to their own folder; every other case goes
                    // to the document directory. For example, "clip.mp4" typed as video goes to
                    // the video folder.
                    if (contentType.contains("image")) {
                        dirPath = AppUtils.getImageDirectory();
                    } else if (contentType.contains("video")) {
                        dirPath = AppUtils.getVideoDirectory();
                    } else if (contentType.contains("audio")) {
                        dirPath = AppUtils.getAudioDirectory();
                    } else if (fileName.contains(".pdf")) {
                        dirPath = AppUtils.getDocumentDirectory();
                    } else if (contentType.contains("application")) {
                        dirPath = AppUtils.getDocumentDirectory();
                    } else if (contentType.contains("text")) {
                        dirPath = AppUtils.getDocumentDirectory();
                    } else if (contentType.contains("document")) {
                        dirPath = AppUtils.getDocumentDirectory();
                    } else
                        dirPath = AppUtils.getDocumentDirectory();
                    File dirfile = new File(dirPath);
                    if (!dirfile.exists())
                        dirfile.mkdirs();
                    // Overwrites any file with the same name in the chosen folder.
                    FileOutputStream output = new FileOutputStream(new File(dirPath, fileName));

                    try {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Same percentage as in DownloadToCacheTask.
                            int progress = (int) ((total * 100) / lenghtOfFile);
                            publishProgress(progress);
                            output.write(data, 0, count);

                        }
                        output.flush();
                    } catch (Exception e) {
                        // a copy cut off midway leaves no partial file behind
                        new File(dirPath, fileName).delete();
                        throw e;
                    } finally {
                        output.close();
                        input.close();
                    }

                    // Reached only after a complete copy, because a failure rethrows and skips the
                    // scan.
                    scanFile(dirPath + "/" + fileName);
                }


            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeViewSlider.java DownloadFile doInBackground", "", " Exception " + e.getMessage(), "s");
                e.printStackTrace();
                // onCancelled then runs in place of onPostExecute
                cancel(false);
            }
            return null;
        }

        @Override
        public void onCancelled() {
            // Runs instead of onPostExecute after the cancel above. It closes the dialog and shows
            // a failure toast.
            downloadDialog.dismiss();
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            try {
                // Updates the dialog on each chunk. A failure is only printed, so the download
                // continues.
                downloadDialog.setMessage(getResources().getString(R.string.downloading));
                downloadDialog.setProgress(progress[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {

                // On success, DownloadFinishRunnable receives this task.
                getActivity().runOnUiThread(new DownloadFinishRunnable(this));


            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeViewSlider.java DownloadFile onPostExecute", "", " Exception " + e.getMessage(), "s");
                e.printStackTrace();
            }
        }

    }

}
