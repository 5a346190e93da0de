/*
 * Holds the guide shown during speech input: a display duration in milliseconds, short guide texts
 * split from one comma-separated string, and an optional title text color. The setters chain.
 * hasGuide reports whether a positive duration and at least one text are both present.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;

public class EntitySpeechGuide extends BaseEntity {

    // Length of guide content allowed to display
    private final int MAX_LENGTH_GUIDE_CONTENT_ALLOW = 10;

    public long duration = 0;
    public String values;
    public String[] arrGuideContents = null;
    private String guideTitleTextColor;

    /**
     * Parses seconds as a float and truncates to milliseconds, so 1.5 gives 1500; text that is not
     * a number leaves the previous duration.
     */
    public EntitySpeechGuide setDuration(String displayTime) {
        try {
            duration = (long) (Float.parseFloat(displayTime) * 1000);
        } catch (NumberFormatException e) {
        }

        return this;
    }

    public EntitySpeechGuide setValues(String values) {
        this.values = values;

        try {
            if (!TextUtils.isEmpty(values)) {
                // split drops trailing empty strings, so a,b, gives two items.
                arrGuideContents = values.split(",");

                // Truncate each content longer than MAX_LENGTH_GUIDE_CONTENT_ALLOW
                int size = arrGuideContents.length;
                for (int i = 0; i < size; i++) {
                    String guideContent = arrGuideContents[i];
                    // Items longer than 10 characters keep their first 10 plus an ellipsis:
                    // abcdefghijkl becomes abcdefghij... .
                    if (guideContent.length() > MAX_LENGTH_GUIDE_CONTENT_ALLOW) {
                        arrGuideContents[i]
                                = guideContent.substring(0, MAX_LENGTH_GUIDE_CONTENT_ALLOW) + "...";
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public EntitySpeechGuide setTitleTextColor(String guideTitleTextColor) {
        this.guideTitleTextColor = guideTitleTextColor;

        return this;
    }

    public boolean hasTitleTextColor() {
        return !TextUtils.isEmpty(guideTitleTextColor);
    }

    public String getTitleTextColor() {
        return guideTitleTextColor;
    }

    public boolean hasGuide() {
        return duration > 0 && guideCount() > 0;
    }

    public int guideCount() {
        return (arrGuideContents != null) ? arrGuideContents.length : 0;
    }

    /**
     * Returns an empty string for positions at or past the count; position must not be negative.
     */
    public String getGuideContentAt(int position) {
        return (guideCount() > position) ? arrGuideContents[position] : "";
    }

    @Override
    public String toString() {
        return "{"
                + "duration : " + duration
                + ", values : " + values
                + "}";
    }

}
