/*
 * Records microphone audio into a folder on external storage, and lists and plays back the files
 * already there. A tap on the record button checks the idle flag: from idle it resolves the folder
 * through StorageUtils, starts a MediaRecorder and starts a one-second Handler tick that updates
 * the elapsed-time text; otherwise it stops the recorder, clears the count and removes the pending
 * tick. The recordings list is read from the same folder in onCreate and shown with
 * RingtoneAdapter, and a tap plays the chosen file through one shared MediaPlayer.
 */
package com.talriren.alarmclock.presentation.alarms.Ring;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xuanad.clock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @describe:TODO(录音ring。。。)
 */
public class Record extends AppCompatActivity {
    MediaRecorder recorder;
    ImageButton recordButton;
    String fileName;
    /**
     * True while no recording is running; the click handler uses it to choose between starting and
     * stopping.
     */
    boolean idle;

    private String folderName = "TTclock";//app文件夹名

    RecyclerView recordingList;
    RingtoneAdapter recordingAdapter;
    List<RingtoneItem> recordings;
    MediaPlayer player;
    TextView timerText;

    private Handler handler;
    private Runnable timerTask;
    private long elapsedMillis;
    private String elapsedText;

    /**
     * Drops the leftover milliseconds, then splits the seconds: 75500 ms gives 75 seconds, that is
     * 1 minute and 15 seconds, shown as "01:15". Minutes are not capped at 59, so one hour shows
     * as "60:00".
     */
    public static String formatElapsed(long milliseconds) {
        long seconds = milliseconds / 1000;
        int minutes = (int) (seconds / 60);
        seconds = seconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    private void scheduleTick() {
        handler.postDelayed(timerTask, 1000);
    }

    {
        // The Handler is created while the activity is constructed on the main thread, so it uses
        // that thread's looper and every tick may safely touch timerText.
        idle = true;
        elapsedMillis = 0;
        elapsedText = "";
        handler = new Handler();
        timerTask = new Runnable() {
            @Override
            public void run() {
                // Each tick adds exactly one second and posts itself again, so counting continues
                // until removeCallbacks runs; the shown time counts ticks rather than measuring
                // real recording time.
                elapsedMillis += 1000;
                elapsedText = formatElapsed(elapsedMillis);
                timerText.setText(elapsedText);
                scheduleTick();
            }
        };
    }

    public boolean startRecording(String path) {
        try {
            // MediaRecorder only accepts this order: source, then output format, then output file
            // and encoder, then prepare before start; calling them out of order throws
            // IllegalStateException.
            recorder = new MediaRecorder();
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The name comes from the current date and time to the second, so two recordings
            // started within the same second get the same name.
            fileName = dataFormat.format(new Date()) + ".mp3";
            recorder.setOutputFile(path + "/" + fileName);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void stopRecording() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example right
            // after start; release still runs afterwards either way.
            recorder.stop();
        } catch (RuntimeException stoppedException) {
            // 忽略停止录音时的异常
        }
        recorder.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);
        recordButton = (ImageButton) findViewById(R.id.image_btn);
        timerText= (TextView) findViewById(R.id.time);
        recordingList = (RecyclerView) findViewById(R.id.record_id);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recordingList.setLayoutManager(layoutManager);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始/停止录音
                if (idle == true) {
                    // start recording
                    StorageUtils storageUtils = new StorageUtils();
                    Log.i("TAGAAA", storageUtils.resolvePath(folderName));
                    // If prepare failed, startRecording returned false, so the handler leaves idle
                    // true and starts no timer, and the next tap tries to start again.
                    if (!startRecording(storageUtils.resolvePath(folderName))) {
                        return;
                    }
                    idle = false;
                    scheduleTick();
                } else if (idle == false) {
                    // stop recording
                    stopRecording();
                    // Resetting the count makes the next recording's timer start from zero, and
                    // removeCallbacks drops the tick already posted so the text stops changing.
                    elapsedMillis=0;
                    handler.removeCallbacks(timerTask);
                    idle = true;
                }
            }
        });

        //获取已录制的音频列表
        String storagePath = Environment.getExternalStorageDirectory() + "/" + folderName;
        // Lists only ".mp3" files from the same folder that resolvePath builds for new recordings;
        // the list is read once here, so files recorded during this visit are not added to it.
        File[] files = StorageUtils.listFiles(new File(storagePath), ".mp3");
        recordings = new ArrayList<RingtoneItem>();
        recordings.clear();
        for (int i = 0; i < files.length; i++) {
            RingtoneItem ringtoneItem = new RingtoneItem();
            ringtoneItem.setTitle(files[i].getName());
            ringtoneItem.setPath(files[i].getPath());
            // 点击回调传回的是 id，这里用列表下标作为 id
            ringtoneItem.setId(i);
            recordings.add(ringtoneItem);
        }


        recordingList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recordingAdapter = new RingtoneAdapter(recordings);
        recordingList.setAdapter(recordingAdapter);
        player = new MediaPlayer();
        recordingAdapter.setItemClickListener(new RingtoneSelectListener() {
            @Override
            public void onRingtoneSelected(int position) {
                try {
                    // reset returns the shared player to its idle state, so a new data source can
                    // be set on every tap, even while an earlier file is still playing.
                    player.reset();
                    File file = new File(recordings.get(position).getPath());
                    FileInputStream fis = new FileInputStream(file);
                    player.setDataSource(fis.getFD());                         //指定要播放的文件
                    fis.close();
                    player.prepare();                                          //预加载
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // An IOException from opening or preparing the file ends the tap here, so
                    // start is never called on an unprepared player.
                    return;
                }
                //   播放音频
                player.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        elapsedMillis=0;
        // Removing the posted tick stops the Runnable from firing and writing to timerText after
        // the activity is gone.
        handler.removeCallbacks(timerTask);
        // Frees the player and the recorder, which also ends a recording still running.
        player.release();
        if (recorder != null) {
            recorder.release();
        }
    }
}
