/*
 * Shows the screen for an outgoing call that a server request places. initVariables reads the name
 * and phone number from the Intent, initViews writes an outgoing entry to the system call log and
 * wires the hang-up button, and loadData sends the call request, shows an ad image and schedules
 * an 18 s close. The call reply shows a status line and closes the screen after 8 s, or 5 s on
 * error, and may first play a locally stored sound. The closing paths send the "date" broadcast so
 * that a call-log screen can refresh, and stopMusic releases the player and restores the normal
 * audio mode.
 */
package com.meltadex.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.App;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.AsyncBitmapLoader;
import com.meltadex.tools.IcallUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OutCallActivity extends BaseActivity {
    private String name;
    private String phone;
    private ImageView outcall_hangup;
    private TextView call_name;
    private TextView call_num;
    private long start;
    private ImageView img_url;
    private UserConfig config;
    private TextView call_state;
    private AsyncBitmapLoader loader;
    private AppAction app;
    private MediaPlayer player;
    private AudioManager audio;

    @Override
    public void initVariables() {
        super.initVariables();
        config = UserConfig.instance();
        mAllowFullScreen = false;
        name = getIntent().getStringExtra("name");
        // Strips dashes and spaces before the number is shown, logged and sent, so "12-34 56"
        // becomes "123456".
        phone = getIntent().getStringExtra("phone").replace("-", "").replace(" ", "").trim();
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.outcall);
        call_name = (TextView) getView(R.id.call_name);
        call_num = (TextView) getView(R.id.call_num);
        call_state = (TextView) getView(R.id.call_state);
        outcall_hangup = (ImageView) getView(R.id.outcall_hangup);
        img_url = (ImageView) getView(R.id.img_url);
        setParams(img_url);
        outcall_hangup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                stopMusic();
                finish();
                sendBrocast();
            }
        });
        // The call-log entry takes its time from the moment the screen builds its views, not from
        // the server reply.
        start = System.currentTimeMillis();

        insertCallLog(name, phone, start, "2");// 1,呼入,2呼出
    }

    /**
     * Sets the ad image height to 70% of the screen width; a 1080 px wide screen gives 756 px.
     */
    private void setParams(ImageView img) {
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = window.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = (int) (width * 0.7);
        img.setLayoutParams(params);
    }

    /**
     * 往系统插入通话记录
     */
    private void insertCallLog(String name, String number, long date,
                               String type) {
        // CallLog.Calls.TYPE 2 is an outgoing call. If the insert throws (for example without
        // call-log write permission), the failure is only logged, and the refresh broadcast is
        // sent only when a row was created.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        try {
            Uri uri = getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            if (uri != null) {
                // 刷新通话记录
                sendBrocast();
            }
        } catch (Exception e) {
            Log.e("InCallActivity", "插入通话记录出错 " + e.getMessage());
        }
    }

    @Override
    public void loadData() {
        app = new AppActionImpl(this);
        loader = new AsyncBitmapLoader();
        call_name.setText(name);
        call_num.setText(phone);
        outCall();
        // A cached ad image URL on App is used when one exists. Otherwise the first pic3 image is
        // fetched from the server.
        if (!TextUtils.isEmpty(App.imgAdUrl) && App.imgAdUrl != "") {
            showImg(App.imgAdUrl);
        } else {
            getDateFromServer();
        }

        // Fallback close after 18 s, so the screen ends even if no call reply arrives. The reply
        // timers post their own closes, and the broadcast may then go out more than once.
        mhandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                sendBrocast();
            }
        }, 18000);
    }

    /**
     * Only the first entry of pic3 is shown. An empty array throws inside the try, and the image
     * simply stays unset.
     */
    private void getDateFromServer() {
        app.AccountInfo(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 1) {
                        JSONObject object = response.getJSONObject("data");

                        if (object.has("pic3")) {
                            String img_url = object.getJSONArray("pic3")
                                    .getString(0);
                            if (img_url != null) {
                                showImg(img_url);
                            }

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Loads the bitmap asynchronously. A null result leaves the image view as it was, and a loaded
     * one is cropped to fill the height set by setParams.
     */
    protected void showImg(String url) {
        loader.loadBitmap("", this, img_url, url, new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        });
    }

    /**
     * The hang-up button has already broadcast and stopped the sound, so a hang-up sends "date"
     * twice. stopMusic is written to run again without harm.
     */
    @Override
    protected void onDestroy() {
        sendBrocast();
        super.onDestroy();
        stopMusic();
    }

    /**
     * 挂断电话通知刷新通话记录界面
     */
    public void sendBrocast() {
        Intent intent = new Intent();
        intent.setAction("date");
        sendBroadcast(intent);
    }


    /**
     * Stops the player only if it is playing, but always releases it and clears the field, so
     * later calls skip it. The audio mode is reset to normal on every call, even when the sound
     * path never changed it.
     */
    public void stopMusic() {

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
            player.release();
            player = null;
        }
        if (audio == null) {
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        audio.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * 呼叫接口
     */
    @SuppressLint("SdCardPath")
    @SuppressWarnings("deprecation")
    private void outCall() {
        app.OutGoingCall(phone, config.new_lat, config.new_lnt, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Starts as the failure prefix. Code 1 shows the server message alone, another
                // code shows the prefix plus the message, and a reply without code or msg shows
                // only the prefix.
                String str = "呼叫失败\n";
                try {
                    int code = response.getInt("code");
                    String msg = response.getString("msg");
                    if (code == 1) {
                        str = msg;
                    } else {
                        str += msg;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                call_state.setText(str);
                // Closes the screen 8 s after any parsed reply, counted from the reply rather than
                // from the start of the call.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        sendBrocast();
                    }
                }, 8000);

                // The sound path is taken only when IcallUtils.isNull reports config.sound as set
                // and the screen is not closing (its hang-up and onDestroy run stopMusic).
                // The audio mode switches to in-call with the speaker off. That mode stays until
                // stopMusic resets it, even if nothing plays.
                if (!IcallUtils.isNull(config.sound) && !isFinishing()) {
                    audio.setMode(AudioManager.MODE_IN_CALL);
                    audio.setSpeakerphoneOn(false);
                    // The sound is looked up only on external storage, in a "data" folder, by the
                    // part of config.sound after its last "/"; "x/y/tone.mp3" gives that folder
                    // plus "tone.mp3". The value "123", or one without "/", never plays anything.
                    String dirName = Environment.getExternalStorageDirectory()+ "/data/";
                    String newFilename = null;
                    File f = new File(dirName);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    if (!config.sound.equals("123")&& config.sound.indexOf("/")>-1) {
                        newFilename = config.sound.substring(config.sound.lastIndexOf("/") + 1);
                        newFilename = dirName + newFilename;
                        File file = new File(newFilename);
                        if (file.exists()) {
                            player = new MediaPlayer();
                            try {
                                player.setDataSource(newFilename);
                                // Setup failures are only printed, and the player field keeps the
                                // instance that was created.
                                player.prepare();

                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // no local sound file was found, nothing to play
                    if (player != null) {
                        player.setLooping(false);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // When playback ends, stopMusic releases the player and returns the audio
                        // mode to normal without closing the screen.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopMusic();
                            }
                        });
                        player.start();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows a fixed message and closes the screen after 5 s,
                // with no sound path.
                String str = "呼叫错误,请检查网络!";
                call_state.setText(str);
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        sendBrocast();
                    }
                }, 5000);
            }
        });
    }

}
