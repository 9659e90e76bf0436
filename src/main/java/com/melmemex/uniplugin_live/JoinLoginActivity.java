/*
 * Login screen that pre-fills the domain, the join code and a name. When the button is pressed, it
 * puts the three edited texts into an Intent as the extras customDomain, joinCode and userName,
 * then starts LiveActivity. A radio group picks a user type, which is held in a one-element array
 * and starts as Visitor.
 */
package com.melmemex.uniplugin_live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.context.LPConstants;

public class JoinLoginActivity extends AppCompatActivity {
    Context context;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_login);
        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final EditText customDomain = findViewById(R.id.custom_domain_et);
        final EditText joinCode = findViewById(R.id.join_code_et);
        final EditText name = findViewById(R.id.pw_join_code_et);
        customDomain.setText(App.CUSTOM_DOMAIN);
        joinCode.setText(App.JOIN_CODE);
        name.setText("学生1");
        RadioGroup identityGroup = findViewById(R.id.login_identity_group);
        // A one-element array lets the lambda below change the value, because a local captured by
        // a lambda cannot be reassigned.
        final LPConstants.LPUserType[] userType = {LPConstants.LPUserType.Visitor};
        identityGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Matches by child position: the first, second and third radio buttons give Teacher,
            // Assistant and Student, and any other id keeps the previous value.
            if (checkedId == group.getChildAt(0).getId()) {
                userType[0] = LPConstants.LPUserType.Teacher;
            } else if (checkedId == group.getChildAt(1).getId()) {
                userType[0] = LPConstants.LPUserType.Assistant;
            } else if (checkedId == group.getChildAt(2).getId()) {
                userType[0] = LPConstants.LPUserType.Student;
            }
        });
        // The texts are read at click time, so edits made after onCreate are sent.
        findViewById(R.id.login_btn).setOnClickListener((view) -> {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("customDomain", customDomain.getText().toString());
            intent.putExtra("joinCode", joinCode.getText().toString());
            intent.putExtra("userName", name.getText().toString());
            startActivity(intent);
        });
    }
}
