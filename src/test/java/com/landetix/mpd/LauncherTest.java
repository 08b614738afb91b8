package com.landetix.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.landetix.mpd.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends BackendTestBase {

    @Test
    public void launcherActivityOpensTheLoginForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        assertEquals(LoginActivity.class.getName(), info.name);

        launcher.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        assertEquals("+86", ((TextView) activity.findViewById(R.id.prefix)).getText().toString());
        assertTrue(activity.findViewById(R.id.et_login_phone_number).isShown());
        assertTrue(activity.findViewById(R.id.login_code_btn).isShown());
        assertTrue(activity.findViewById(R.id.ck_privacy_policy_title).isShown());
    }
}
