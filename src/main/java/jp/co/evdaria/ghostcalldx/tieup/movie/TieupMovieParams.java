/*
 * Intent extra keys: one for the video URL and one for the result page URL.
 */
package jp.co.evdaria.ghostcalldx.tieup.movie;

public class TieupMovieParams {
	public static final String KEY_MOVIE_RESULT_URI = "urlResultKey";
	public static final String KEY_MOVIE_URI = "urlKey";

}
