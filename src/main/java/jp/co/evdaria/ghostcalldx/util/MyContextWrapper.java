package jp.co.evdaria.ghostcalldx.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the given locale, so strings follow the language chosen in the
 * app and not the system's.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        // A copy of the current configuration, so only the locale changes and density, orientation
        // and the rest stay.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        // Resources come from the configuration context; the wrapper adds no behavior of its own.
        return new MyContextWrapper(context.createConfigurationContext(configuration));
    }
}
