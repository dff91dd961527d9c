/*
 * Shows one evidence file on a slider page, choosing a viewer by MIME type. Images go to a
 * zoomable view, video and audio to a static ExoPlayerHelper shared by all instances, PDFs and
 * text to background loading tasks, and other application types to an external app through
 * FileProvider. The file, display name and position come from the constructor or, after
 * recreation, from the saved-state keys "filename", "path" and "pos". Zoom, tap and player-control
 * callbacks show or hide the SelectdFileSlider toolbar, toggle paging and track the toggle in
 * controlsLocked, while playback callbacks restart or stop the shared player.
 */
package app.dispute;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import app.utils.AppUtils;
import app.util.OnPlayerToggleListener;
import com.github.barteksc.pdfviewer.OnEventListener;
import quadanor.vcredit.Acivity.DisputeViewSlider;
import quadanor.vcredit.Acivity.SelectdFileSlider;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.TouchImageView;
import media.image.ImageLoader;

/**
 * As a PlaybackCallback, the fragment gets onPositionChanged, onPrepared and onReleased, which
 * start or stop the shared helper for this page's media.
 */
public class EvidenceDetailFragment2 extends Fragment implements PlaybackCallback {
	
	public TouchImageView imageView;
	public RelativeLayout imageContainer;
	public RelativeLayout videoContainer;
	public RelativeLayout documentContainer;
	public RelativeLayout otherDocumentContainer;
	public RelativeLayout textContainer;
	public ProgressBar progressBar;
	public PDFView pdfView;
	public TextView extensionText;
	public TextView textView;
	public CardView openDocumentCard;
	public ImageView audioIcon;
	public File file = null;
	public int position = 0;
	/**
	 * A static field, so one helper serves every instance. Each constructor call replaces it,
	 * onActivityCreated replaces it only when there is restored state, and onSaveInstanceState
	 * creates it only if it is null.
	 */
	public static ExoPlayerHelper mediaHelper;
	public PlayerView playerView;
	/**
	 * True while a tap or the player controls have hidden the toolbar; the next tap on an image
	 * clears it and shows the toolbar again.
	 */
	public boolean controlsLocked=false;
	/**
	 * Used only to build the extension label; the MIME type is always taken from file.
	 */
	public String fileName="";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// If file is null (no-arg constructor with no restored state), getName throws and the
		// catch skips saving entirely.
		try {
			outState.putString("filename", this.file.getName());
			outState.putString("path", this.file.getAbsolutePath());
			outState.putInt("pos", this.position);
			// Makes sure a helper exists for the restored page, built from DisputeViewSlider's
			// context rather than SelectdFileSlider's.
			if (mediaHelper == null)
				mediaHelper = new ExoPlayerHelper(DisputeViewSlider.context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when the framework recreates the fragment; the fields are then filled from the saved
	 * bundle in onCreateView.
	 */
	public EvidenceDetailFragment2() {
	}

	/**
	 * The file and name are passed in directly rather than through arguments, so they survive
	 * recreation only through onSaveInstanceState. Creates a new helper from
	 * SelectdFileSlider.sliderContext, replacing the one any other page was using.
	 */
	@SuppressLint("ValidFragment")
	public EvidenceDetailFragment2(File file,String fileName, int position) {
		
		this.position = position;
		this.fileName=fileName;
		this.file = file;
		mediaHelper = new ExoPlayerHelper(SelectdFileSlider.sliderContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

			try {
				view = inflater.inflate(R.layout.evidance_detail_slider, container, false);
				// Restores state only when no file was passed in, meaning the fragment was rebuilt
				// through the no-arg constructor.
				if (file == null && savedInstanceState != null) {
					file = new File(savedInstanceState.getString("path"));
					fileName = savedInstanceState.getString("filename");
					position = savedInstanceState.getInt("pos");
				}
				ImageView ivAudio=view.findViewById(R.id.ivAudio);
				ImageView ivOtherDocument=view.findViewById(R.id.ivOtherDoument);
				this.audioIcon=ivAudio;
				this.imageContainer= view.findViewById(R.id.llImage);
				this.imageView = view.findViewById(R.id.ivImage);
				this.videoContainer = view.findViewById(R.id.llVideo);
				this.documentContainer= view.findViewById(R.id.llDocument);
				otherDocumentContainer= view.findViewById(R.id.llOtherDoument);

				extensionText = view.findViewById(R.id.tvExtension);
				// Takes the text after the last dot, e.g. "report.v2.pdf" gives "pdf". With no
				// dot, lastIndexOf returns -1, so "notes" shows in full. A null fileName throws
				// here, and the catch returns the view with the rest of the setup skipped.
				String extention = fileName
						.substring(fileName.lastIndexOf('.') + 1,
								fileName.length());
				extensionText.setText(extention);
				this.textContainer= view.findViewById(R.id.llText);
				this.openDocumentCard= view.findViewById(R.id.cvOpenDocument);
				this.textView= view.findViewById(R.id.tvText);
				this.pdfView = view.findViewById(R.id.pdfView);
				this.progressBar = view.findViewById(R.id.prg);
				playerView = view.findViewById(R.id.player_view);
				// Hides every container first, so only the branch below that matches the type
				// reveals its viewer.
				imageContainer.setVisibility(View.GONE);
				videoContainer.setVisibility(View.GONE);
				documentContainer.setVisibility(View.GONE);
				otherDocumentContainer.setVisibility(View.GONE);
				textContainer.setVisibility(View.GONE);
				audioIcon.setVisibility(View.GONE);
				// If both lookups return null, the contains call below throws and the catch
				// returns the bare view.
				String filetype = AppUtils.getMimeType(getContext(), Uri.fromFile(file));
				if (filetype == null) {
					filetype = AppUtils.getMimeTypeFromName(file.getName());
				}
				// These are substring tests checked in order. For example, "application/pdf" fails
				// the image, video and audio tests and reaches the PDF name test before the
				// generic application branch.
				if (filetype.contains("image")) {
					imageContainer.setVisibility(View.VISIBLE);

						// A true zoom report shows the toolbar and enables paging; false hides the
						// toolbar and disables paging.
						imageView.setOnEventListener(new OnPlayerToggleListener() {
							@Override
							public void onZoomChanged(boolean b) {
								if (b) {
									SelectdFileSlider.showToolbar();
									SelectdFileSlider.viewPager.setPagingEnabled(true);
								} else {
									SelectdFileSlider.hideToolbar();
									SelectdFileSlider.viewPager.setPagingEnabled(false);
								}
							}

							@Override
							public void onTap(boolean b) {
								if (controlsLocked) {
									controlsLocked=false;
									SelectdFileSlider.showToolbar();
								} else {
									controlsLocked=true;
									SelectdFileSlider.hideToolbar();
								}
							}
						});
						ImageLoader.loadImage(getContext(), file.getAbsolutePath(), imageView);

				} else if (filetype.contains("video")) {
					videoContainer.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					// SelectdFileSlider.isActive is a one-shot flag. Only the page created while
					// it is true starts playback and clears it. Pages created later return showing
					// just the container and spinner until a playback callback starts them.
					if (!SelectdFileSlider.isActive) {
						return view;
					} else {
						SelectdFileSlider.isActive = false;

						// The fourth argument is the slot onPositionChanged fills with
						// playWhenReady; here it is false. The visibility callback mirrors the
						// player controls onto the toolbar and controlsLocked.
						mediaHelper.startPlaybackResumable(getContext(), playerView, progressBar, file.getAbsolutePath(), false, false, new ExoPlayerHelper.VisibilityCallback() {
							@Override
							public void onVisibilityChanged(boolean b) {
								if (b) {
									controlsLocked = false;
									SelectdFileSlider.showToolbar();
								} else {
									controlsLocked = true;
									SelectdFileSlider.hideToolbar();
								}

							}
						});
					}
				} else if (filetype.contains("audio")) {
					// Audio reuses the video container and player view, with the audio icon shown
					// on top.
					videoContainer.setVisibility(View.VISIBLE);
					audioIcon.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					if (!SelectdFileSlider.isActive) {
						return view;
					} else {
						SelectdFileSlider.isActive = false;
						mediaHelper.startPlaybackResumable(getContext(), playerView, progressBar, file.getAbsolutePath(),false, false, new ExoPlayerHelper.VisibilityCallback() {
							@Override
							public void onVisibilityChanged(boolean b) {
								if (b) {
									controlsLocked=false;
									SelectdFileSlider.showToolbar();
								} else {
									controlsLocked=true;
									SelectdFileSlider.hideToolbar();
								}
							}
						});
					}
				} else if (file.getName().contains(".pdf")) {
					// A file named like a PDF goes to the PDF viewer whatever its reported type
					documentContainer.setVisibility(View.VISIBLE);
					otherDocumentContainer.setVisibility(View.GONE);
					textContainer.setVisibility(View.GONE);
					documentContainer.setVisibility(View.VISIBLE);
					// The task opens the stream off the main thread and hands it to the PDF view
					// in onPostExecute; returning early skips the other branches.
					String path=file.getAbsolutePath();
					new PdfLoadTask(pdfView, path,progressBar).execute(new String[0]);
					// Same toolbar and paging wiring as the image zoom listener.
					pdfView.setOnEventListener(new OnEventListener() {
						@Override
						public void onZoomChanged(boolean b) {
							if (b) {
								SelectdFileSlider.showToolbar();
								SelectdFileSlider.viewPager.setPagingEnabled(true);
							} else {
								SelectdFileSlider.hideToolbar();
								SelectdFileSlider.viewPager.setPagingEnabled(false);
							}
						}
					});
					return view;
				}else if (filetype.contains("application")) {
					documentContainer.setVisibility(View.VISIBLE);
					if (file.getName().contains(".pdf")) {
					String path=file.getAbsolutePath();
						new PdfLoadTask(pdfView, path,progressBar).execute(new String[0]);
						pdfView.setOnEventListener(new OnEventListener() {
							@Override
							public void onZoomChanged(boolean b) {
								if (b) {
									SelectdFileSlider.showToolbar();
									SelectdFileSlider.viewPager.setPagingEnabled(true);
								} else {
									SelectdFileSlider.hideToolbar();
									SelectdFileSlider.viewPager.setPagingEnabled(false);
								}
							}
						});
						return view;
					} else {
						// Non-PDF application files hide the PDF view and show a card with the
						// extension; tapping the card opens the file in another app.
						pdfView.setVisibility(View.GONE);
						otherDocumentContainer.setVisibility(View.VISIBLE);
						openDocumentCard.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									openWithExternalApp(file.getAbsolutePath());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else if (filetype.contains("text")) {
					pdfView.setVisibility(View.GONE);
					otherDocumentContainer.setVisibility(View.GONE);
					documentContainer.setVisibility(View.VISIBLE);
					textContainer.setVisibility(View.VISIBLE);
					// Only names containing ".txt" are loaded; other text types leave the text
					// area empty.
					if (file.getName().contains(".txt")) {
						String path=file.getAbsolutePath();
						new TextLoadTask(textView, path,progressBar).execute(new String[0]);
					}
				}

			} catch (Exception ex) {
				// Any failure above returns the view in whatever state it reached.
				ex.printStackTrace();
			}

		return view;

	}

	/**
	 * Builds an ACTION_VIEW chooser for the file at path. The MIME type is looked up from
	 * this.file, while the content URI is built from path, so the two agree only when path is
	 * this.file's path, as it is for the one caller here. Exceptions other than
	 * Resources.NotFoundException, such as FileProvider's IllegalArgumentException for an unknown
	 * authority, propagate to the caller.
	 */
	public void openWithExternalApp(String path) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(path);
			String filetype = AppUtils.getMimeType(getContext(), Uri.fromFile(this.file));
			if (filetype==null) {
				filetype = AppUtils.getMimeTypeFromName(this.file.getName());
			}

			intent.setType(filetype);
			// A missing file does nothing: no chooser and no error.
			if (file.exists()) {
				Uri path_ = FileProvider.getUriForFile(getContext(), getContext().getPackageName()+".quadanor.vcredit.provider", file);
				intent.setDataAndType(path_, filetype);
				// Grants the chosen app read access to the content URI, which it could not open
				// otherwise.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, path_);
				getContext().startActivity(Intent.createChooser(intent, "Select Application "));
			}

		} catch (Resources.NotFoundException x) {
			x.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
			// Stops the player of the static helper, which belongs to whichever page assigned it
			// last.
			mediaHelper.stopPlayer();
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On first creation the bundle is null, getString throws NullPointerException and the
		// catch skips the rest. On restore, it reloads the name and position and replaces the
		// shared helper.
		Bundle bundle = savedInstanceState;
		try {
			this.fileName= bundle.getString("filename");
			this.position = bundle.getInt("pos");
			mediaHelper = new ExoPlayerHelper(DisputeViewSlider.context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the file as a stream in doInBackground; onPostExecute, on the main thread, feeds the
	 * stream to the PDF view.
	 */
	public class PdfLoadTask extends AsyncTask {

		public String filePath = "";
		public PDFView pdfView;
		public ProgressBar progressBar;

		public PdfLoadTask(PDFView pdfView, String filePath, ProgressBar progressBar) {
			this.pdfView = pdfView;
			this.filePath = filePath;
			this.progressBar = progressBar;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Object doInBackground(Object[] objects) {

			FileInputStream fis = null;
			try {
				try {
					File file = new File(filePath);
					fis = new FileInputStream(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when opening fails; onPostExecute then does nothing, so the spinner stays
			// visible.
			return fis;
		}

		@Override
		public void onPostExecute(Object object) {

			try {
				InputStream inputStream = (InputStream) object;
				if(inputStream!=null) {
					PDFView.Configurator configurator = pdfView.fromStream(inputStream);
					// PdfLoadListener2 hides the spinner again when the view reports that loading
					// is complete.
					configurator.onLoad(new PdfLoadListener2(this));
					configurator.load();
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole file in the background and shows it in the text view on the main thread.
	 */
	public class TextLoadTask extends AsyncTask {

		public String filePath = "";
		public TextView textView;
		public ProgressBar progressBar;

		public TextLoadTask(TextView textView, String filePath, ProgressBar progressBar) {
			this.textView = textView;
			this.filePath = filePath;
			this.progressBar = progressBar;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Object doInBackground(Object[] objects) {
			StringBuilder text = new StringBuilder();
			BufferedReader br = null;
			try {
				File file = new File(filePath);

				br = new BufferedReader(new FileReader(file));
				String line;
				// readLine strips line terminators and the loop appends "\n" after each line, so
				// "a\r\nb" becomes "a\nb\n".
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
				br.close();
			} catch (IOException e) {
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// After an IOException, the text read so far is returned, which is empty if the file
			// could not be opened.
			return text.toString();
		}

		@Override
		public void onPostExecute(Object str) {
			// Runs on the main thread, hiding the spinner before showing the text.
			String text = (String) str;

			try {
				progressBar.setVisibility(View.GONE);
				textView.setText(text);


			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}



	/**
	 * Recomputes the MIME type on each call and, for video or audio only, restarts the shared
	 * helper on this page's player view, passing playWhenReady through. A null file throws here
	 * and is caught.
	 */
	@Override
	public void onPositionChanged(boolean playWhenReady, long position2) {
		try {
			File f = new File(file.getAbsolutePath());
			String filetype = AppUtils.getMimeType(SelectdFileSlider.sliderContext, Uri.fromFile(f));
			if (filetype==null) {
				filetype = AppUtils.getMimeTypeFromName(file.getName());
			}

			if (filetype.contains("video")||filetype.contains("audio")) {
				mediaHelper.startPlaybackResumable(SelectdFileSlider.sliderContext, playerView, progressBar,file.getAbsolutePath(), playWhenReady, false, new ExoPlayerHelper.VisibilityCallback() {
					@Override
					public void onVisibilityChanged(boolean b) {
						if (b) {
							controlsLocked=false;
							SelectdFileSlider.showToolbar();
						} else {
							controlsLocked=true;
							SelectdFileSlider.hideToolbar();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onPrepared() {
		// Stops whatever the shared static helper is playing, not only this page's media.
		mediaHelper.stopPlayer();
	}

	/**
	 * Same as onPositionChanged, but always passes true in the fourth argument.
	 */
	@Override
	public void onReleased() {
		try {
			File f = new File(file.getAbsolutePath());
			String filetype = AppUtils.getMimeType(SelectdFileSlider.sliderContext, Uri.fromFile(f));
			if (filetype == null) {
				filetype = AppUtils.getMimeTypeFromName(file.getName());
			}

			if (filetype.contains("video") || filetype.contains("audio")) {
				mediaHelper.startPlaybackResumable(SelectdFileSlider.sliderContext, playerView, progressBar, file.getAbsolutePath(), true, false, new ExoPlayerHelper.VisibilityCallback() {
					@Override
					public void onVisibilityChanged(boolean b) {
						if (b) {
							controlsLocked = false;
							SelectdFileSlider.showToolbar();
						} else {
							controlsLocked = true;
							SelectdFileSlider.hideToolbar();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
