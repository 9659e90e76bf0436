/*
 * Checks with Robolectric that the login screen starts prefilled with App.CUSTOM_DOMAIN,
 * App.JOIN_CODE and the name "学生1". It then checks that the typed domain, join code and name reach
 * LiveActivity as intent extras. Finally, LiveActivity built from that same intent must enter the
 * room as a user carrying that name and number.
 */
package com.melmemex.uniplugin_live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.baijiayun.livecore.context.RoomServer;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinLoginActivityTest {

    @Test
    public void loginOpensTheLiveScreenWithTheTypedValues() {
        JoinLoginActivity login = Robolectric.buildActivity(JoinLoginActivity.class).setup().get();
        EditText domain = login.findViewById(R.id.custom_domain_et);
        EditText code = login.findViewById(R.id.join_code_et);
        EditText name = login.findViewById(R.id.pw_join_code_et);
        assertEquals(App.CUSTOM_DOMAIN, domain.getText().toString());
        assertEquals(App.JOIN_CODE, code.getText().toString());
        assertEquals("学生1", name.getText().toString());
        domain.setText("school");
        code.setText("s-7");
        name.setText("小红");
        ((RadioButton) login.findViewById(R.id.login_student_rb)).performClick();
        login.findViewById(R.id.login_btn).performClick();

        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("school", intent.getStringExtra("customDomain"));
        assertEquals("s-7", intent.getStringExtra("joinCode"));
        assertEquals("小红", intent.getStringExtra("userName"));

        // Resetting the shared RoomServer singleton first means getLastRoom below can only return
        // the room this LiveActivity opens, not one left over from another test.
        RoomServer.get().reset();
        Robolectric.buildActivity(LiveActivity.class, intent).setup();
        // Entering the room finishes in work run on the main looper, so the looper is drained
        // before the current user is read.
        LiveScreen.idle();
        IUserModel user = RoomServer.get().getLastRoom().getCurrentUser();
        assertEquals("小红", user.getName());
        // The join code typed into the form comes back as the user's number.
        assertEquals("s-7", user.getNumber());
    }
}
