package jp.co.evdaria.ghostcalldx.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.fragment.GCCallingFragment;

import static org.junit.Assert.assertEquals;

/** A VIEW intent with playSituation://<id> given to the launcher opens the calling screen of that situation. */
@RunWith(AppTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aPlaySituationLinkGivenToTheLauncherOpensThatCall() throws Exception {
        AppDriver.startServer();
        // the app is up (its first resume closes whatever shows after two seconds); then the user opens the link
        AppDriver.launch(null);
        // The scheme keeps its mixed case here; only tapLink lower-cases a scheme, so both
        // spellings reach the app.
        Activity activity = AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("playSituation://orge")));
        // await never fails on a timeout; the cast and assertion below are what fail if the call
        // screen never comes.
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof GCCallingFragment, 15);
        // The calling screen carries its situation as the "playData" argument.
        GCPlayData call = MenuScreens.current(activity).requireArguments().getParcelable("playData");
        assertEquals("orge", call.charaIdentification);
    }
}
