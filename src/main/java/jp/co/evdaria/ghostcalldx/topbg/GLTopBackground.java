/*
 * A private constructor with a static factory, empty updateBGInfo and execute methods, and a
 * callback interface that is not used here.
 */
package jp.co.evdaria.ghostcalldx.topbg;

import java.util.Map;

public class GLTopBackground {

	public interface TopBackgroundCallback {
		void handleCallback();
	}


	public static GLTopBackground newInstance() {
		GLTopBackground obj = new GLTopBackground();
		return obj;
	}

	private GLTopBackground() {

	}

	public void updateBGInfo(Map map) {

	}

	public void execute() {

	}

}
