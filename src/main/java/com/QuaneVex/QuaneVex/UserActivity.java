package com.QuaneVex.QuaneVex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the message that the server gave with an error, passed as the extra "pm".
 */
public class UserActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        TextView mTextMessage = findViewById(R.id.mTextMessage);
        mTextMessage.setText(getIntent().getStringExtra("pm"));
    }
}
