/*
 * Reads the video details from the launching intent, logs them, and builds its screen in code:
 * centred text giving the agent, room and server, or a note that the details are incomplete, and a
 * hang-up button. No connection is made here; the text only reports what was given.
 */
package com.beldavia.app.sjkh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavia.app.sjkh.common.AppLogger;

/**
 * The video witness page of account opening: the user meets agent empId in room roomId of the
 * video server videoServer:videoPort, as the page gave them, and leaves with the hang-up button.
 */
public class VideoActivity extends Activity {

    /**
     * Kept as a field so the status can be changed after onCreate.
     */
    TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int extras read as 0 and missing string extras as null, so absent details reach
        // the check below as those values.
        int userId = getIntent().getIntExtra("userId", 0);
        int empId = getIntent().getIntExtra("empId", 0);
        String server = getIntent().getStringExtra("videoServer");
        int port = getIntent().getIntExtra("videoPort", 0);
        int roomId = getIntent().getIntExtra("roomId", 0);
        String password = getIntent().getStringExtra("pwd");
        // The password is read but left out of the log line.
        AppLogger.log("VideoActivity 视频见证：用户" + userId + " 坐席" + empId + " 房间" + roomId
                + " 服务器" + server + ":" + port);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        // Details count as incomplete when the server is null or empty, the room is not above 0,
        // or no password came; userId, empId and port are not checked, so a missing port shows as
        // server:0.
        if (server == null || server.isEmpty() || roomId <= 0 || password == null) {
            statusView.setText("视频信息不完整，无法进入视频见证");
        } else {
            statusView.setText("视频见证：坐席" + empId + "，房间" + roomId + "\n" + server + ":" + port);
        }
        layout.addView(statusView);

        Button hangupButton = new Button(this);
        hangupButton.setText("挂断");
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up only finishes this activity; nothing is reported back to the page.
                finish();
            }
        });
        layout.addView(hangupButton);

        setContentView(layout);
    }
}
