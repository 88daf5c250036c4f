/*
 * A launcher screen with two buttons, each starting another activity on top of this one: the video
 * list or the music pager. It keeps no state of its own.
 */
package hd.video.playerrae;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hd.video.playerrae.view.activity.VP_MainActivity;

/**
 * The hub that Start opens: Videos opens the video list, Music the music player.
 */
public class VP_HdPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_hdplayer);
        findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VP_HdPlayer.this, VP_MainActivity.class));
            }
        });
        findViewById(R.id.btn_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens VP_PagerActivity, the activity whose playTracks PlayerFragment calls.
                startActivity(new Intent(VP_HdPlayer.this, VP_PagerActivity.class));
            }
        });
    }
}
