/*
 * Plays a tie-up video full screen from the URL passed in the launching intent, then leads the
 * user to a follow-up page. onCreate wires the buttons, shows the navigation bar and starts
 * loading; the MediaPlayer callbacks then hide the spinner, start playback, and on completion or
 * skip report an analytics page view. After that, movieEndAction either opens the configured link
 * in an external browser or starts TieupMovieResultActivity with it. Playback errors set
 * mErrorVideo so that the completion callback that follows an error does not navigate on. Back,
 * cancel and any pause close the screen.
 */
package jp.co.evdaria.ghostcalldx.tieup.movie;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.tieup.TieupAnalytics;
import jp.co.evdaria.ghostcalldx.tieup.TieupInfoParser;
import jp.co.evdaria.ghostcalldx.tieup.TieupManager;

public class TieupMovieActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private VideoView mVideoView = null;
	private View mNaviContainer = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Shared for the whole screen so that each touch restarts the same hide timer for the
	 * navigation bar.
	 */
	private TouchController mTouchController = new TouchController();
	/**
	 * Set only by onError; read by onCompletion to stop the end-of-movie navigation after a failed
	 * playback.
	 */
	private boolean mErrorVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tieup_movie);

		// Keeps the display awake while the video plays, since there may be no touches during
		// playback.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setupButtons();

		this.mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar_movie);

		this.mNaviContainer = this.findViewById(R.id.frameLayout_tieup_movie_container);

		// Shows the navigation bar at start; the TouchController fades it out after three seconds.
		this.showMovieMenuBar();

		this.initializeVideo();

	}

	private void setupButtons() {
		ImageButton backButton = (ImageButton) this.findViewById(R.id.imageButton_back);
		backButton.setOnClickListener(this);

		ImageButton skipButton = (ImageButton) this.findViewById(R.id.imageButton_skip);
		skipButton.setOnClickListener(this);
	}

	private void initializeVideo() {
		String videoUrl = this.getIntent().getStringExtra(TieupMovieParams.KEY_MOVIE_URI);
		// With no URL extra nothing is loaded, so no spinner, no error page and no completion will
		// happen.
		if (videoUrl != null) {

			this.mVideoView = (VideoView) this.findViewById(R.id.videoView_tieup_movie);

			Uri videoUri = null;
			try {
				videoUri = Uri.parse(videoUrl);
			} catch (Exception e) {
				// A URL that fails to parse shows the bundled error page instead of the video, and
				// no listeners are attached.
				this.showErrorView();
				return;
			}

			this.showProgressBar();

			this.mVideoView.setOnErrorListener(this);
			this.mVideoView.setOnPreparedListener(this);
			this.mVideoView.setOnCompletionListener(this);
			// Loading is asynchronous; onPrepared or onError is called later, which is why the
			// spinner is shown first.
			this.mVideoView.setVideoURI(videoUri);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, such as the home button or an external browser launched by movieEndAction,
		// ends this screen rather than resuming later.
		this.finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.imageButton_back: {
			this.backAction();
			break;
		}
		case R.id.imageButton_skip: {
			this.movieEndAction(true);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.dismissProgressBar();
		this.playVideo(mp);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// onError returns false, which makes MediaPlayer call onCompletion too; this flag keeps
		// that call from opening the result page.
		if (this.mErrorVideo == false) {
			// 終了処理
			Handler mainHandler = new Handler(Looper.getMainLooper());
			// The 500 ms delay runs on the main looper, so movieEndAction touches the UI on the
			// main thread.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TieupMovieActivity.this.movieEndAction(false);
				}
			}, 500);
		}

	}

	private void playVideo(MediaPlayer mp) {
		try {
			mp.start(); // 再生開始

			TieupAnalytics tieupAnalytics = new TieupAnalytics();
			// The start event is sent only after start() succeeds; an IllegalStateException skips
			// it and shows the error page.
			tieupAnalytics.tieupsendPageView(this, "/tie-up/movie-start");

		} catch (IllegalStateException e) {
			this.showErrorView();
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the cancel event is still sent afterwards,
		// the same one the on-screen back button sends.
		super.onBackPressed();

		TieupAnalytics tieupAnalytics = new TieupAnalytics();
		tieupAnalytics.tieupsendPageView(this, "/tie-up/movie-cancel");
	}

	/**
	 * isSkip is true from the skip button and false from natural completion, and it chooses the
	 * skip or auto-end analytics page.
	 */
	private void movieEndAction(boolean isSkip) {

		TieupAnalytics mTieupAnalytics = new TieupAnalytics();
		if (isSkip) {
			mTieupAnalytics.tieupsendPageView(this, "/tie-up/movie-skip");
		} else {
			mTieupAnalytics.tieupsendPageView(this, "/tie-up/movie-max_auto");
		}

		TieupManager tieupManager = TieupManager.getInstance(this);
		TieupInfoParser tieupInfoParser = tieupManager.getTieupInfoParser();

		TieupInfoParser.UriLinkValue isUriLink = tieupInfoParser.getLinkIsUriLinkValue();
		// The browser branch does not call finish(); this screen closes through onPause once the
		// browser comes to the front.
		if (isUriLink.isBrowser) {
			// 外部ブラウザ起動
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(isUriLink.url));
			this.startActivity(intent);

		} else {
			// WebView起動
			Intent intent = new Intent(TieupMovieActivity.this, TieupMovieResultActivity.class);
			intent.putExtra(TieupMovieParams.KEY_MOVIE_RESULT_URI, isUriLink.url);
			this.startActivity(intent);
			this.finish();
		}
	}

	private void backAction() {

		TieupAnalytics tieupAnalytics = new TieupAnalytics();
		tieupAnalytics.tieupsendPageView(this, "/tie-up/movie-cancel");

		finish();
	}

	/**
	 * Adds a new full-size WebView below the navigation container on each call and loads the
	 * bundled error page with UTF-8 as the default text encoding.
	 */
	private void showErrorView() {
		WebView webView = new WebView(this);

		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout_navi_container);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.frameLayout_tieup_movie_container);

		relativeLayout.addView(webView, params);

		String url = "file:///android_asset/tieup/tieup_movie_error.html";
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl(url);
	}

	private void showProgressBar() {
		if (this.mProgressBar != null) {
			int visibility = this.mProgressBar.getVisibility();
			// Visibility is checked first, so repeated calls leave an already visible spinner
			// alone; both helpers ignore a missing progress bar.
			if (visibility != View.VISIBLE) {
				this.mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void dismissProgressBar() {
		if (this.mProgressBar != null) {
			int visibility = this.mProgressBar.getVisibility();
			if (visibility == View.VISIBLE) {
				this.mProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, so one tap shows the bar once rather than for each move event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.showMovieMenuBar();
		}

		return super.onTouchEvent(event);
	}

	private void showMovieMenuBar() {
		this.mTouchController.touchAnimation(this.mNaviContainer);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		this.dismissProgressBar();
		this.showErrorView();
		this.mErrorVideo = true;
		// Returning false means the error is not marked handled, so MediaPlayer goes on to call
		// onCompletion.
		return false;
	}
}
