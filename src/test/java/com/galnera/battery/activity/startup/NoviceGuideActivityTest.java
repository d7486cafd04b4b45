/*
 * Checks the first-start hand-off between MainActivity and NoviceGuideActivity, which is keyed on
 * key_is_showed_novice_guide in sp_go_user. Until that flag is true, MainActivity starts the guide
 * and finishes. Leaving the guide by its start button or by en sets the flag, and after that
 * MainActivity stays. guideShown reads the flag with false as the default, so an unset key counts
 * as not shown.
 */
package com.galnera.battery.activity.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnera.battery.activity.main.MainActivity;
import com.galnera.battery.activity.main.boost.BoostProcedureActivity;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.PrefStore;
import com.tool.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First start: the launcher hands over to the guide until the guide has been left. */
@RunWith(RobolectricTestRunner.class)
public class NoviceGuideActivityTest {

    private static boolean guideShown() {
        return PrefStore.getInstance().open("sp_go_user").getBoolean("key_is_showed_novice_guide", false);
    }

    @Test
    public void firstStartOpensGuideWhoseStartButtonBoostsAndLaterStartsGoToMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(NoviceGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(main.isFinishing());

        NoviceGuideActivity activity = Robolectric.buildActivity(NoviceGuideActivity.class, guide).setup().get();
        // Back is swallowed in the guide, so the activity does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // em starts BoostProcedureActivity with entry 3. BoostProcedureActivityTest shows that
        // entry returning to MainActivity.
        activity.findViewById(R.id.em).performClick();
        Intent boost = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostProcedureActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(3, boost.getIntExtra("enter_activity_from_what", 0));
        assertTrue(activity.isFinishing());
        assertTrue(guideShown());

        // With the flag stored, a new MainActivity starts nothing and stays open.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void pageAreaActsOnlyWhenAllowedAndSkipOpensMain() {
        UserPrefs.getInstance().setNoviceGuideAnimAreaClick(0);
        NoviceGuideActivity activity = Robolectric.buildActivity(NoviceGuideActivity.class).setup().get();
        // With setNoviceGuideAnimAreaClick(0), a click on ep starts nothing and leaves the guide
        // open.
        activity.findViewById(R.id.ep).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // en opens MainActivity and also stores the flag.
        activity.findViewById(R.id.en).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guideShown());
    }
}
