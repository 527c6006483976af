package com.tallalia.dulaimi;

import android.app.Dialog;
import android.content.Context;
import android.widget.GridView;

import com.tallalia.dulaimi.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1, J2: the start, the consent dialog and the home tab. */
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenHomeShowsGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        findByText(consent.getWindow().getDecorView(), "同意").performClick();
        assertTrue(main.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("AGREE", false));
        GridView goods = main.findViewById(R.id.rv_home);
        idleUntil("home goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        assertEquals("0", app().getGlobalConfig("isvideo").getValue());
    }
}
