/*
 * Plays a character call scene using the GCPlayData passed in the arguments. Each resume prepares
 * the voice and builds a new GL surface view with the character and background, then adds that
 * view to the container. The prepared voice starts only when the renderer reports that it has
 * initialized, through onRendererInited. The voice is stopped and released on stop, and the back
 * button calls GCRenderer.nativeDone before returning to transaction position 2.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.IOException;

import jp.co.evdaria.ghostcalldx.GCGLSurfaceView;
import jp.co.evdaria.ghostcalldx.GCRenderer;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;

public class GCSpeakFragment extends BaseFragment implements GCRenderer.OnRendererInitListener {
	private static final String KEY_PLAY_DATA = "playData";
	private static final String KEY_IS_PRESET = "preset";

	public static GCSpeakFragment getInstance(boolean preset, GCPlayData playData) {
		GCSpeakFragment fragment = new GCSpeakFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_IS_PRESET, preset);
		bundle.putParcelable(KEY_PLAY_DATA, playData);

		fragment.setArguments(bundle);
		return fragment;
	}

	private GCGLSurfaceView surfaceView;
	private ImageButton backButton;

	private FrameLayout surfaceContainer;

	private MediaPlayer player;

	@Override
	protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_speak, container, false);
		setupChildView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		GCPlayData playData = getArguments().getParcelable(KEY_PLAY_DATA);
		// Preset and recorded calls take different prepareVoice overloads; only the String
		// overload, for recorded sounds, creates a player.
		if (playData.isPreset) {
			prepareVoice(playData.charaType);
		} else {
			prepareVoice(playData.soundName);
		}

		// Each resume builds a fresh surface view, so an earlier one is detached first and the
		// container holds only one.
		if (surfaceView != null && surfaceView.getParent() != null) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}
		setupSurfaceView();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		surfaceContainer.addView(surfaceView, params);
	}

	@Override
	public void onStop() {
		super.onStop();
		stopVoice();
	}

	@Override
	public void onDestroyView() {
		// Detaches the surface view from its container before the fragment's view hierarchy is
		// torn down.
		if (surfaceView.getParent() != null) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}
		super.onDestroyView();
	}

	private void setupChildView(View view) {
		surfaceContainer = (FrameLayout) view.findViewById(R.id.frameLayout_surfaceContainer);
		backButton = (ImageButton) view.findViewById(R.id.imageButton_hold);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GCRenderer.nativeDone();
				TransactionController.getInstance(getActivity()).popTransactionToPosition(2);
			}
		});
	}

	private void setupSurfaceView() {
		surfaceView = new GCGLSurfaceView(getActivity(), null);

		// Registers this fragment so onRendererInited starts the voice once the renderer is ready.
		surfaceView.mRenderer.setOnRendererInitListener(this);

		GCPlayData playData = getArguments().getParcelable(KEY_PLAY_DATA);
		// The background path is built from NAME_CHARACTER_BG, indexed by bgType, and stored in
		// the play data before it is passed to the view.
		playData.bgName = "background/" + GCDataDef.NAME_CHARACTER_BG[playData.bgType];

		int jniCharaType = changeCharaTypeForJNI(playData.charaType);
		if (playData.isPreset) {
			// Preset calls pass no sound name to the renderer.
			surfaceView.setCharacterInfo(null, playData.bgName, jniCharaType);
		} else {
			surfaceView.setCharacterInfo(playData.soundName, playData.bgName, jniCharaType);
		}
	}

	/**
	 * Maps the app's character numbers 0 to 11 to the renderer's numbers, for example 1 to 9 and 7
	 * to 3; any other value gives -1.
	 */
	private int changeCharaTypeForJNI(int charaType) {
		int charaJniType = -1;
		switch (charaType) {
		case 0:
			charaJniType = 0;
			break;
		case 1:
			charaJniType = 9;
			break;
		case 2:
			charaJniType = 8;
			break;
		case 3:
			charaJniType = 11;
			break;
		case 4:
			charaJniType = 10;
			break;
		case 5:
			charaJniType = 6;
			break;
		case 6:
			charaJniType = 7;
			break;
		case 7:
			charaJniType = 3;
			break;
		case 8:
			charaJniType = 1;
			break;
		case 9:
			charaJniType = 2;
			break;
		case 10:
			charaJniType = 4;
			break;
		case 11:
			charaJniType = 5;
			break;
		}
		return charaJniType;
	}

	private void stopVoice() {
		// Safe to call repeatedly: the field is cleared after release, so a second call does
		// nothing.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	private void prepareVoice(String soundName) {
		// Releases any earlier player first, so at most one player is held.
		stopVoice();
		// The sound name is a file name under the app's private files directory.
		String soundPath = "/data/data/jp.co.evdaria.ghostcalldx/files/" + soundName;

		player = new MediaPlayer();
		// On failure the error is logged and the player is released, so it is never started.
		try {
			player.setDataSource(soundPath);
			// prepare is synchronous, so the player is ready by the time the renderer callback
			// starts it.
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			player.release();
			player = null;
		} catch (SecurityException e) {
			e.printStackTrace();
			player.release();
			player = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			player.release();
			player = null;
		} catch (IOException e) {
			e.printStackTrace();
			player.release();
			player = null;
		}
	}

	private void prepareVoice(int type) {
	}

	private void playVoice() {
		// Does nothing when no player was prepared, as for preset data or a failed load.
		if (player != null) {
			player.start();
		}
	}

	@Override
	public void onRendererInited() {
		playVoice();
	}
}
