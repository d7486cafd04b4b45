/*
 * Runs BoostProcedureActivity with different enter_activity_from_what values and checks what it
 * shows after its animations and where back leads. Entry 3, which the guide sends, goes back to
 * MainActivity and records a flag in sp_go_user. Entry 0 ends with RESULT_OK. The animation test
 * reads private fields of the plane and rain views through the reflective helper field. The ad
 * test sets ServerControlConfig rates and hands over an AdBean before the activity starts.
 */
package com.galnera.battery.activity.main.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galnera.battery.activity.main.MainActivity;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.config2.ServerControlConfig;
import com.galnera.battery.util.DimenUtils;
import com.galnera.battery.widget.ad.AdBaseView;
import com.jiubang.commerce.ad.a.a_2;
import com.jiubang.commerce.ad.bean.AdBean;
import com.tool.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The boost procedure: plane animation, result view with its ad, and the two ways back. */
@RunWith(RobolectricTestRunner.class)
public class BoostProcedureActivityTest {

    private static BoostProcedureActivity start(int enterFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostProcedureActivity.class)
                .putExtra("enter_activity_from_what", enterFrom);
        return Robolectric.buildActivity(BoostProcedureActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheAnimationThenShowsTheResultAndGoesBackToMainForTheGuideEntry() {
        BoostProcedureActivity activity = start(3);
        // Five seconds of looper time let the plane animation finish. After that the result view
        // ib is visible and the rain container i9 is invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.i9).getVisibility());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back from this entry stores EXTRA_ENTER_FROM_NOTI as true in sp_go_user before the
        // activity finishes.
        assertTrue(PrefStore.getInstance().open("sp_go_user")
                .getBoolean("com.red.cleaner.EXTRA_ENTER_FROM_NOTI", false));
        assertTrue(activity.isFinishing());
    }

    /** Reads a private field, for state that the screen no longer shows once its animations end. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The plane's take-off stretches the wing by 80 dp once; a restarted raindrop falls from rest. */
    @Test
    public void planeWingStretchesBy80DpAndRestartedRaindropsFallFromRest() throws Exception {
        BoostProcedureActivity activity = start(0);
        Drawable wing = (Drawable) field(activity.findViewById(R.id.ia), "wingDrawable");
        // The height is taken before take-off, so the growth can be compared in pixels once dpToPx
        // has converted the 80 dp.
        int height = wing.getBounds().height();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(height + DimenUtils.dpToPx(80f), wing.getBounds().height());

        View rains = ((ViewGroup) activity.findViewById(R.id.i9)).getChildAt(0);
        Object drop = ((List<?>) field(rains, "drops")).get(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        int y;
        // Each draw advances the drop. The loop ends at the first draw where currY did not grow,
        // which is the moment the drop was restarted, and then its accel must be 0.
        do {
            y = (int) field(drop, "currY");
            rains.draw(canvas);
        } while ((int) field(drop, "currY") > y);
        assertEquals(0, field(drop, "accel"));
    }

    @Test
    public void allowedAdReachesTheResultViewAndBackReturnsOk() {
        // Boost-result ad (rate key 2) for a user in the bucket; the stand-in delivers this ad.
        ServerControlConfig config = ServerControlConfig.getInstance();
        config.putInt("key_ad_rate_2", 100);
        config.putInt("key_ad_rate_2_last", 100);
        config.putInt("key_ad_rate_2_user_type", 1);
        // The AdBean is handed over before start(), so the result view already holds an AdBaseView
        // child when setup returns.
        com.jiubang.commerce.ad.a_2.handOver(new AdBean(11, Collections.singletonList(
                new a_2("Cleaner", "", null, "Frees memory", null, null)), null));

        BoostProcedureActivity activity = start(0);
        ViewGroup result = (ViewGroup) activity.findViewById(R.id.ib);
        boolean adShown = false;
        for (int i = 0; i < result.getChildCount(); i++) {
            adShown |= result.getChildAt(i) instanceof AdBaseView;
        }
        assertTrue(adShown);

        activity.onBackPressed();
        // With entry 0, back sets RESULT_OK for the caller. MainActivityTest shows the boost tab
        // treating that result as a finished boost.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
