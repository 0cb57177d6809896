/*
 * Lists the device's system ringtones from RingtoneManager and opens the recording screen when the
 * recording row is tapped. onCreate copies the ringtone cursor into RingtoneItem objects, hands
 * them to RingtoneAdapter and registers a selection callback that plays a sound through
 * playRingtone. One MediaPlayer field is shared: each selection releases the old player before
 * creating a new one, and onDestroy releases whatever player is left.
 */
package com.talriren.alarmclock.presentation.alarms.Ring;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.xuanad.clock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:铃声界面：列出系统铃声，并可进入录音界面
 */
public class Chage_Ring extends AppCompatActivity {
    RecyclerView ringtoneList;
    RingtoneAdapter ringtoneAdapter;
    MediaPlayer mediaPlayer;
    Toolbar toolbar;
    RingtoneManager ringtoneManager;
    RelativeLayout recordLayout;
    RelativeLayout localLayout;

    /**
     * Returns the URI the system currently stores as the default for the given RingtoneManager
     * type, which can be null when none is set.
     */
    public static Uri getDefaultRingtoneUri(Context context, int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(context,type);
    }

    public void playRingtone(Context context,int type){
        try{
            // Releasing the previous player first keeps at most one looping ringtone sounding;
            // without it each tap would leave an earlier player running with no reference left to
            // stop it.
            if (mediaPlayer!=null){
                mediaPlayer.release();
            }
            // MediaPlayer.create returns null when the URI cannot be opened; setLooping then
            // throws, the catch below swallows it and nothing plays.
            mediaPlayer= MediaPlayer.create(context,getDefaultRingtoneUri(context,type));
            // Looping keeps the sound playing until the next selection or leaving the screen releases the player.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chage_ring);
        toolbar= (Toolbar) findViewById(R.id.change_tool);
        recordLayout = (RelativeLayout) findViewById(R.id.recording);
        localLayout = (RelativeLayout) findViewById(R.id.local);
        ringtoneList = (RecyclerView) findViewById(R.id.system_bell);
        // 将 Toolbar 设为 ActionBar
        setSupportActionBar(toolbar);
        // ActionBar 显示设置
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //获取本地铃声列表
        List<RingtoneItem> ringtones = new ArrayList<RingtoneItem>();
        // Each cursor row is one ringtone: its "title" column is shown in the list and its "_id"
        // column becomes the item id that RingtoneAdapter hands back on a tap. The null check
        // skips the loop when no cursor is returned.
        ringtoneManager=new RingtoneManager(this);
        Cursor alarmsCursor=ringtoneManager.getCursor();
        while (alarmsCursor!=null &&alarmsCursor.moveToNext()){
            RingtoneItem ringtone=new RingtoneItem();
            ringtone.setTitle(alarmsCursor.getString(alarmsCursor.getColumnIndex("title")));
            ringtone.setId(alarmsCursor.getInt(alarmsCursor.getColumnIndex("_id")));
            ringtones.add(ringtone);
        }

        //设置铃声列表的adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ringtoneList.setLayoutManager(layoutManager);
        ringtoneList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ringtoneAdapter = new RingtoneAdapter(ringtones);
        ringtoneList.setAdapter(ringtoneAdapter);
        ringtoneAdapter.setItemClickListener(new RingtoneSelectListener() {
            @Override
            public void onRingtoneSelected(int position) {
                //播放铃声
                Log.i("TAGAAA",position+"");
                // The tapped position is only logged; the sound comes from the fixed type value
                // passed here, whichever row was selected.
                playRingtone(Chage_Ring.this,1201421);
            }
        });
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Chage_Ring.this, Record.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the home-up arrow enabled above, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
