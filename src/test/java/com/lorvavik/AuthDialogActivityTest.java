/*
 * Checks under Robolectric that the auth notice activity ignores the back key and finishes only
 * when its confirm view is clicked.
 */
package com.lorvavik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dw.wxpk.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogActivityTest {

    /** The notice stays on back and closes with its confirm button. */
    @Test
    public void closesOnlyByItsButton() {
        AuthDialogActivity notice = Robolectric.buildActivity(AuthDialogActivity.class).setup().get();
        // Back must leave isFinishing false, so the back handler may not call finish, while the
        // confirm click must.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.vivo_auth_confirm).performClick();
        assertTrue(notice.isFinishing());
    }
}
