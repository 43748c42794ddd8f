/*
 * Lists TV channels and their programmes for a chosen day and plays a programme's stream in a
 * small or full-screen SurfaceView. Channels are loaded from a raw JSON resource at startup.
 * Picking a channel or a date starts a background fetch whose result comes back to the main thread
 * through the static Handler, which also serialises player control, spinners and pop-ups by
 * message code. A programme plays as consecutive five-minute segments: the completion listener
 * advances mediaCompletion and asks SourceUtils for the next URL, and the progress Runnable turns
 * that segment count plus the player position into elapsed time. The D-pad and Back keys switch
 * focus, screen size, pause state and exit.
 */
package com.ixrevex.maxtvplayback;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrevex.adapter.ChannelAdapter;
import com.ixrevex.adapter.GalleryAdapter;
import com.ixrevex.adapter.TvAdapter;
import com.ixrevex.bean.ChannelListVO;
import com.ixrevex.bean.ChannelVO;
import com.ixrevex.bean.TVItemVO;
import com.ixrevex.utils.ContentUtils;
import com.ixrevex.utils.DateChangeUtils;
import com.ixrevex.utils.FileUtil;
import com.ixrevex.utils.SourceUtils;
import com.ixrevex.utils.TVItemUtils;
import com.ixrevex.utils.WindowManagerDisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {
    static final String TAG = "MainActivity"; // 用于LogCat调试日志说明

    /**
     * Message codes handled by mhandler; each maps to one player or pop-up action in
     * handleMessage.
     */
    protected static final int MEDIASTART = 110;
    protected static final int MEDIASTOP = 111;
    protected static final int MEDIAPAUSE = 112;
    protected static final int MEDIARESET = 113;
    protected static final int SHOWWINDOW = 114;
    protected static final int DISMISSWINDOW = 115;
    protected static final int MEDIARELEASED = 116;
    protected static final int INITTIMELIST = 117;
    protected static final int DISMISSPAUSEWINDOW = 118;

    /**
     * Fixed geometry of the small player, in pixels: left and top margin, width and height. The
     * right and bottom margins are derived from the screen size in play and smallScreen.
     */
    protected static final int SURFACEVIEWTOLEFT = 355;
    protected static final int SURFACEVIEWTOTOP = 102;
    protected static final int SURFACEVIEWWIDTH = 540;
    protected static final int SURFACEVIEWHEIGHT = 102 + 208;
    int SCREENWIDTH; // 屏幕宽度
    int SCREENHEIGHT;// 屏幕高度

    LayoutInflater inflater;
    Gallery dateSelect;// 日期选择条
    ListView tvList;//频道
    ListView itemList;// 频道节目
    MediaPlayer mediaPlayer;
    RelativeLayout tvPlay;
    LinearLayout lvMini;
    TextView mPlayerDetails;
    SurfaceHolder surfaceHolder;
    SurfaceView mSurface;

    ChannelAdapter channeladapter;
    TvAdapter tvadapter;
    GalleryAdapter galleryadapter;

    List<TVItemVO> tvitemlist;
    List<ChannelVO> channellist;
    List<String> timelist;

    TextView itemProgressBar; // 节目列表加载文字

    TVItemVO tv;
    ProgressBar tvProgressBar;// 视频加载进度条
    int tvListSelection = 0;
    View view;
    View view_date;
    /**
     * Index of the five-minute segment being played within the current programme. An error adds
     * 5000 as a flag, which the completion listener and the progress Runnable remove again.
     */
    static int mediaCompletion = 0;
    /**
     * Stays true until startPlay or the item click finds a child row in itemList; while true, a
     * newly arrived programme list makes its first entry current and plays it.
     */
    boolean isFirst = true;

    /**
     * Chooses the layout that play applies to the surface, and changes what Back and Enter do in
     * onKeyDown.
     */
    boolean isFullScreen = false;

    /**
     * Set true only by startPlayer and false by stopPlayer and pausePlayer; onPrepared starts
     * playback without touching it. The Enter key logic and play's stop step read it.
     */
    private boolean mMediaStatePlaying = false;
    /**
     * True from release until prepareMediaPlayer builds a new player; stopPlayer, pausePlayer and
     * resetPlayer skip the player while it is set.
     */
    private boolean mMediaStateReleased = true;
    /**
     * True while the full-screen info pop-up is shown; together with mMediaStatePlaying it picks
     * the Enter key action.
     */
    private boolean mPopOpen = false;

    static Handler mhandler;
    PopupWindow mPop;
    PopupWindow pausePop;
    TextView tvTime;
    SeekBar playTime;
    /**
     * Counts Back presses outside full screen; the first shows a toast and the second quits.
     */
    int clickCount = 0;
    int loadCount = 0; // 节目列表请求序号
    /**
     * Remembers whether onStop paused a playing player, so onRestart resumes only in that case.
     */
    boolean pausedOnStop = false;
    SurfaceHolder.Callback surfaceCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();
        // Created before initDate runs, because initTimeList may post a retry through it.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Runs on the main thread with the list that the worker thread in startPlay
                // fetched. An empty or null list shows the failure text instead of the list.
                case 101:
                    // Only the newest request's list is shown; an older one that finishes
                    // later is dropped.
                    if (msg.arg1 != loadCount) {
                        break;
                    }
                    // Worker result from TVItemUtils.getTVItem; null and an empty list both lead
                    // to message 107, the failure text.
                    tvitemlist = (List<TVItemVO>) msg.obj;
                    if (tvitemlist != null) {
                        if (tvitemlist.size() > 0) {
                            // While isFirst is still set, the first programme becomes current and
                            // SURFACEVIEWTOTOP starts it through initplaying.
                            if (isFirst) {
                                tv = tvitemlist.get(0);
                                mhandler.sendEmptyMessage(SURFACEVIEWTOTOP);
                            }
                            tvadapter = new TvAdapter(tvitemlist,
                                    MainActivity.this, tv);
                            tvadapter.notifyDataSetChanged();
                            itemList.setAdapter(tvadapter);
                            // Swaps the loading text for the list that has just been bound.
                            mhandler.sendEmptyMessage(106);
                        } else {
                            mhandler.sendEmptyMessage(107);
                        }
                    } else {
                        mhandler.sendEmptyMessage(107);
                    }
                    break;
                // The layout constant is reused here as the message code that starts the current
                // programme.
                case SURFACEVIEWTOTOP:
                    initplaying();
                    break;
                case INITTIMELIST:
                    initTimeList();
                    break;
                case MEDIASTART:
                    startPlayer();
                    break;
                case MEDIASTOP:
                    stopPlayer();
                    break;
                case MEDIAPAUSE:
                    pausePlayer();
                    break;
                case MEDIARESET:
                    resetPlayer();
                    break;
                case MEDIARELEASED:
                    releasePlayer();
                    break;
                // Codes 103 and 104 show and hide the video spinner; 105, 106 and 107 switch the
                // programme pane between loading text, list and failure text.
                case 103:
                    tvProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 104:
                    tvProgressBar.setVisibility(View.GONE);
                    break;
                case 105:
                    itemList.setVisibility(View.GONE);
                    itemProgressBar.setText(getResources().getString(R.string.loading));
                    itemProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 106:
                    itemProgressBar.setVisibility(View.GONE);
                    itemList.setVisibility(View.VISIBLE);
                    break;
                case 107:
                    itemList.setVisibility(View.GONE);
                    itemProgressBar.setText(getResources().getString(R.string.failload));
                    itemProgressBar.setVisibility(View.VISIBLE);
                    break;
                case DISMISSWINDOW:
                    dismissWindow();
                    break;
                case DISMISSPAUSEWINDOW:
                    dismissPauseWindow();
                    break;
                // Hands control to AutoUpdateApp once its update check has posted this code.
                case 1877:
                    AutoUpdateApp.pd.cancel();
                    AutoUpdateApp.update();
                    break;
                default:
                    break;
                }
            }
        };

        // Loads channels and dates, then creates the player, so the first play call finds a player
        // ready.
        initDate();
        prepareMediaPlayer();
        AutoUpdateApp.autoUpdateAPP(this);
    }

    private void init() {
        tvList = (ListView) findViewById(R.id.lv_tvlist);
        itemList = (ListView) findViewById(R.id.lv_tvitem);
        dateSelect = (Gallery) findViewById(R.id.dateselect);
        mSurface = (SurfaceView) findViewById(R.id.surfaceView);
        mPlayerDetails = (TextView) findViewById(R.id.player_details);
        tvProgressBar = (ProgressBar) findViewById(R.id.progressBar_tv);
        itemProgressBar = (TextView) findViewById(R.id.progressBar_item);
        tvPlay = (RelativeLayout) findViewById(R.id.tvplay);
        lvMini = (LinearLayout) findViewById(R.id.lv_mini);
        // Fills the details line with three empty values until a programme is known.
        String notifiString = String.format(getResources().getString(R.string.player_details), "", "", "");
        mPlayerDetails.setText(notifiString);

        // Screen size in pixels, used for full-screen surface size and for the small player's
        // right and bottom margins.
        SCREENWIDTH = WindowManagerDisplayUtils.getDisplayWidth(this);
        SCREENHEIGHT = WindowManagerDisplayUtils.getDisplayHeight(this);
        inflater = LayoutInflater.from(this);
    }

    /**
     * Reads the channel JSON resource into channellist, binds it to tvList with the click
     * listener, wires the programme list listeners and builds the date strip.
     */
    private void initDate() {
        // ======================获取频道==============
        try {
            InputStream is = getResources().openRawResource(R.raw.channel);
            // available() sizes the buffer for the whole resource, which is then read in one call
            // and decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "utf-8");
            ChannelListVO listVO = new Gson().fromJson(json, ChannelListVO.class);
            channellist = listVO.getListchannel();
        } catch (IOException e) {
            channellist = new ArrayList<ChannelVO>();
        }
        channeladapter = new ChannelAdapter(channellist, MainActivity.this);
        channeladapter.notifyDataSetChanged();

        tvList.setAdapter(channeladapter);
        tvList.setOnItemClickListener(channelClickListener);
        tvList.requestFocus();
        itemList.setOnItemClickListener(itemClickListener);
        itemList.setOnFocusChangeListener(tvitemFocusChangeListener);
        initTimeList();
    }

    /**
     * Restarts the current programme from its first segment; a null source skips play but the
     * playing background is still applied.
     */
    private void initplaying() {
        mediaCompletion = 0;
        if (tv != null) {
            String tvSource = SourceUtils.getChannelSource(tv.getChannel(),
                    tv.getTime(), mediaCompletion);
            if (tvSource != null) {
                play(tvSource);
            }
            tvPlay.setBackgroundResource(R.drawable.tvplay);
            lvMini.setBackgroundColor(0);
        }
    }

    /**
     * Builds 30 formatted dates, today first and then each earlier day back to 29 days ago, for
     * the date Gallery.
     */
    private void initTimeList() {
        timelist = new ArrayList<String>();
        Date nowdate = new Date();
        // getYear counts from 1900; until the clock reads a year above 110 the list is not built
        // and the method retries every 3 seconds via INITTIMELIST.
        if (nowdate.getYear() > 110) {
            for (int i = 0; i > -30; i--) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(nowdate);
                calendar.add(Calendar.DAY_OF_MONTH, i);
                Date olddate = calendar.getTime();
                String date = ContentUtils.formatter.format(olddate);
                timelist.add(date);
            }
            galleryadapter = new GalleryAdapter(timelist, MainActivity.this);
            galleryadapter.notifyDataSetChanged();
            dateSelect.setAdapter(galleryadapter);
            dateSelect.setOnItemSelectedListener(dateSelectedListener);
        } else {
            mhandler.sendEmptyMessageDelayed(INITTIMELIST, 3000);
        }
    }

    /**
     * Creates a fresh player with its completion, prepared and error listeners and marks it
     * unreleased; play calls this again after releasePlayer cleared the field.
     */
    private void prepareMediaPlayer() {
        mMediaStateReleased = false;
        mediaPlayer = new MediaPlayer();
        mediaCompletion = 0;
        mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.e(TAG, "准备播放下一段：" + new Date().toLocaleString());
                        // Default of 40 segments when the times cannot be parsed or the end is not
                        // after the start. Example: a programme from 20:00 to 21:00 spans
                        // 3,600,000 ms, and dividing by 300,000 ms per segment gives 12.
                        int countCompletion = 8 * 5;
                        try {
                            Date starttime = ContentUtils.formatter.parse(tv
                                    .getTime());
                            Date endtime = ContentUtils.formatter.parse(tv
                                    .getEndtime());
                            if (endtime.getTime() > starttime.getTime()) {
                                countCompletion = (int) ((endtime.getTime() - starttime
                                        .getTime()) / (1000 * 60 * 5));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Three cases: advance one segment while below the count; after an error
                        // (5000 or more) strip the flag so the same segment is requested again;
                        // otherwise stay on the last segment. Example: segment 3 fails, becomes
                        // 5003, and this returns it to 3.
                        if (mediaCompletion < countCompletion) {
                            mediaCompletion++;
                        } else if (mediaCompletion >= 5000) {
                            mediaCompletion = mediaCompletion - 5000;
                        } else {
                            mediaCompletion = countCompletion;
                        }
                        if (tv != null) {
                            String tvSource = SourceUtils.getChannelSource(tv
                                            .getChannel(), tv.getTime(),
                                    mediaCompletion);
                            if (tvSource != null) {
                                play(tvSource);
                            }
                        }
                    }
                });
        mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Hides the video spinner that play showed with message 103, then starts
                        // the prepared stream.
                        mhandler.sendEmptyMessage(104);
                        mediaPlayer.start();
                        Log.e(TAG, "开始播放：" + new Date().toLocaleString());
                    }
                });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets MediaPlayer go on to call the completion listener, which
                // sees the 5000 flag and retries the same segment.
                mediaCompletion = mediaCompletion + 5000;
                return false;
            }
        });
    }

    /**
     * Starts the current player and records the playing state; an IllegalStateException from a
     * player in the wrong state is logged and the flag stays unchanged.
     */
    private void startPlayer() {
        try {
            mediaPlayer.start();
            mMediaStatePlaying = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopPlayer() {
        try {
            if (!mMediaStateReleased) {
                mMediaStatePlaying = false;
                mediaPlayer.stop();
            }
            Log.i(TAG, "stopPlayer -->");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing also shows the pause icon pop-up centred over the surface; nothing happens once the
     * player is released.
     */
    private void pausePlayer() {
        try {
            if (!mMediaStateReleased) {
                mediaPlayer.pause();
				/* 增加暂停标识 */
                showPauseWindow(mSurface);
                mMediaStatePlaying = false;
            }
            Log.i(TAG, "pausePlayer -->");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * reset returns the player to its idle state so setDataSource can be called again in play.
     */
    private void resetPlayer() {
        try {
            if (!mMediaStateReleased) {
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the player released and drops it, so play must build a new one through
     * prepareMediaPlayer.
     */
    private void releasePlayer() {
        try {
            mMediaStateReleased = true;
            mediaPlayer.release();
            mediaPlayer = null;
            Log.i(TAG, "releasePlayer -->");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Updates the details line, shows the spinner, reloads the player with the new URL, sizes the
     * surface for the current screen mode and prepares asynchronously; onPrepared then starts
     * playback.
     */
    private void play(String tvSource) {
        Log.e(TAG, "准备播放：" + new Date().toLocaleString());
        refreshmPlayerDetails(tv);
        mhandler.sendEmptyMessage(103);
        // 使用MediaPlayer播放视频
        try {
            if (mediaPlayer == null) {
                prepareMediaPlayer();
            }
            // Stop and then reset are needed before setDataSource, which MediaPlayer accepts only
            // in the idle state.
            if (mMediaStatePlaying) {
                stopPlayer();
            }
            resetPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(tvSource);

            if (mSurface == null) {
                mSurface = ((SurfaceView) findViewById(R.id.surfaceView));
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurface
                    .getLayoutParams();
            if (isFullScreen) {
                params.setMargins(0, 0, 0, 0);
                mSurface.setLayoutParams(params);
                surfaceHolder = mSurface.getHolder();

                // 设置播放的视频分辨率大小
                surfaceHolder.setFixedSize(SCREENWIDTH, SCREENHEIGHT);
            } else {
                // Right and bottom margins fill the rest of the screen. Example on 1280x720: right
                // margin 1280-355-540 = 385 and bottom margin 720-102-310 = 308.
                params.setMargins(SURFACEVIEWTOLEFT, SURFACEVIEWTOTOP, SCREENWIDTH
                        - SURFACEVIEWTOLEFT - SURFACEVIEWWIDTH, SCREENHEIGHT
                        - SURFACEVIEWTOTOP - SURFACEVIEWHEIGHT);
                mSurface.setLayoutParams(params);
                surfaceHolder = mSurface.getHolder();

                // 设置播放的视频分辨率大小
                surfaceHolder.setFixedSize(SURFACEVIEWWIDTH, 300);
            }

            // The holder is the same on every call, so the callback is added once.
            if (surfaceCallback == null) surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                        int width, int height) {

                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }

            });
            // 将视频与容器表面视图SurfaceView绑定播放
            mediaPlayer.setDisplay(surfaceHolder);

            // 缓冲视频和准备视频播放
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the programme list of a channel and date on a new thread; the result returns to
     * mhandler as message 101 tagged with this request's sequence number.
     */
    public void startPlay(final ChannelVO channeltemp, final String datetemp) {
        if (isFirst) {
            // Remembers the first programme row as the current playing marker once the list has a
            // row, which also ends the auto-play of the first programme.
            view = itemList.getChildAt(0);
            if (view != null) {
                isFirst = false;
            }
        }
        // 106 then 105, so the pane ends in the loading state until message 101 arrives.
        mhandler.sendEmptyMessage(106);
        mhandler.sendEmptyMessage(105);
        new Thread(new Runnable() {
            ChannelVO channel = channeltemp;
            String date = datetemp;
            // The field initialiser runs on the calling thread when the Runnable is built, so each
            // request takes its number before the thread starts.
            int load = ++loadCount;

            @Override
            public void run() {
                mhandler.obtainMessage(101, load, 0, TVItemUtils.getTVItem(channel, date)).sendToTarget();
            }
        }).start();
    }

    /**
     * Records the chosen channel, which the date strip reuses, and loads that channel's programmes
     * for today.
     */
    private AdapterView.OnItemClickListener channelClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long id) {
            if (position >= 0) {
                tvListSelection = position;
                ChannelVO channel = channellist.get(position);
                String date = ContentUtils.formatter.format(new Date());
                startPlay(channel, date);
            }
        }
    };

    /**
     * Clicking the programme already playing (same channel code, start and end) goes full screen;
     * any other programme restarts from segment 0 and moves the playing marker to the clicked row.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View itemView, int position,
                                long id) {
            TVItemVO tvPos = tvitemlist.get(position);
            if (tvPos.getChannel().getTvCode().equals(tv.getChannel().getTvCode())
                    && tvPos.getTime().equals(tv.getTime())
                    && tvPos.getEndtime().equals(tv.getEndtime())) {
                fullScreen();
			} else {
                mediaCompletion = 0;
                if (isFirst) {
                    view = itemList.getChildAt(0);
                    if (view != null) {
                        isFirst = false;
                    }
                }
                tv = tvitemlist.get(position);
                String tvSource = SourceUtils.getChannelSource(tv.getChannel(),
                        tv.getTime(), mediaCompletion);
                if (tvSource != null) {
                    play(tvSource);
                }
                // Hides the marker on the row that was playing before, then shows it on the
                // clicked row, which becomes the new marked view.
                if (view != null) {
                    TextView text = (TextView) view.findViewById(R.id.tv_playing);
                    text.setVisibility(View.GONE);
                }

                TextView text1 = (TextView) itemView.findViewById(R.id.tv_playing);
                text1.setVisibility(View.VISIBLE);
                view = itemView;
			}
        }
    };

    /**
     * When the programme list loses focus the date strip returns to today, its first entry.
     */
    private View.OnFocusChangeListener tvitemFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasfocus) {
            if (!hasfocus) {
                dateSelect.setSelection(0);
            }
        }
    };

    /**
     * Moves the focus image from the previous date cell to the selected one and reloads the
     * remembered channel's programmes for that date.
     */
    private AdapterView.OnItemSelectedListener dateSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> arg0, View view,
                                   int position, long arg3) {
            if (view_date != null) {
                ((ImageView) view_date.findViewById(R.id.data_focus))
                        .setVisibility(View.INVISIBLE);
            }

            ((ImageView) view.findViewById(R.id.data_focus))
                    .setVisibility(View.VISIBLE);
            view_date = view;

            ChannelVO channel = channellist.get(tvListSelection);
            // The modulo keeps an out-of-range Gallery position inside the 30 dates.
            String date = timelist.get(position % timelist.size());
            startPlay(channel, date);
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /*
     * 切换到全屏并显示影片时间、名称、频道
     */
    public void fullScreen() {
        // Pauses while the surface is resized to the whole screen, then resumes through
        // startPlayer, which sets the playing flag.
        mediaPlayer.pause();
        lvMini.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurface
                .getLayoutParams();
        params.setMargins(0, 0, 0, 0);

        mSurface.setLayoutParams(params);
        surfaceHolder = mSurface.getHolder();
        surfaceHolder.setFixedSize(SCREENWIDTH, SCREENHEIGHT);
        mediaPlayer.setDisplay(surfaceHolder);
        startPlayer();
        isFullScreen = true;

        showWindow(mSurface, tv);
        // The info pop-up closes after 3 seconds, and dismissWindow also stops the progress ticks.
        mhandler.sendEmptyMessageDelayed(DISMISSWINDOW, 3000);
    }

    /*
     * 取消全屏，恢复小屏(显示详细信息)
     */
    public void smallScreen() {
        // Mirrors fullScreen: pauses, restores the small margins and 540x300 surface, shows the
        // side panel again and resumes playback.
        mediaPlayer.pause();
        lvMini.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurface
                .getLayoutParams();
        params.setMargins(SURFACEVIEWTOLEFT, SURFACEVIEWTOTOP, SCREENWIDTH
                - SURFACEVIEWTOLEFT - SURFACEVIEWWIDTH, SCREENHEIGHT
                - SURFACEVIEWTOTOP - SURFACEVIEWHEIGHT);

        mSurface.setLayoutParams(params);
        // 控制小屏幕宽高，建议使用固定大小（实）
        surfaceHolder = mSurface.getHolder();
        surfaceHolder.setFixedSize(SURFACEVIEWWIDTH, 300);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.start();
        isFullScreen = false;
    }

    /*
     * 显示TextView(显示影片时间、名称、频道)
     */
    public void showWindow(View parent, TVItemVO tv) {
        // Only one info pop-up exists at a time; a previous one is closed before the new one is
        // built.
        if (mPop != null) {
            mPop.dismiss();
        }
        View view = inflater.inflate(R.layout.fulltvdetails, null);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvTvname = (TextView) view.findViewById(R.id.tv_tvname);
        TextView tvChannelname = (TextView) view.findViewById(R.id.tv_channelname);
        playTime = (SeekBar) view.findViewById(R.id.playtime);

        // 创建一个PopuWidow实例对象
        mPop = new PopupWindow(view, 900, 165, false);
        tvTvname.setText(tv.getTitle());
        tvChannelname.setText(tv.getChannel().getTvName());
        // Resetting timeout and posting the Runnable starts the once-a-second update of the time
        // text and the seek bar in the new pop-up.
        timeout = 0;
        mhandler.post(run);
        mPop.showAtLocation(parent, Gravity.CENTER, 1, 400);
        mPopOpen = true;
    }

    /*
     * 消除TextView
     */
    public void dismissWindow() {
        // Setting timeout to 1 stops the progress Runnable from posting itself again.
        if (mPop != null) {
            mPop.dismiss();
            mPopOpen = false;
            timeout = 1;
        }
    }

    /**
     * Replaces any earlier pause icon with a new 110x110 pop-up centred 50 pixels above the
     * surface centre.
     */
    public void showPauseWindow(View parent) {
        if (pausePop != null) {
            pausePop.dismiss();
        }
        View pauseview = inflater.inflate(R.layout.pause, null);
        pausePop = new PopupWindow(pauseview, 110, 110, false);
        pausePop.showAtLocation(parent, Gravity.CENTER, 0, -50);
    }

    public void dismissPauseWindow() {
        if (pausePop != null) {
            pausePop.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A placeholder programme with empty time and title lets refreshmPlayerDetails run before
        // anything has played; the empty time skips the date part.
        if (tv == null) {
            ChannelVO ch = new ChannelVO();
            tv = new TVItemVO("", "", "", ch);
        }
        refreshmPlayerDetails(tv);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, e.g. with Home, pauses playback until onRestart.
        pausedOnStop = mediaPlayer != null && mediaPlayer.isPlaying();
        if (pausedOnStop) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pausedOnStop) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Pressing Back twice has already released the player.
        if (!mMediaStateReleased) {
            stopPlayer();
            releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        Log.w(" = ", " = " + keyCode);
        switch (keyCode) {
            // In full screen Back returns to the small screen and closes both pop-ups; otherwise
            // it counts presses toward exit.
            case KeyEvent.KEYCODE_BACK: {
                if (isFullScreen) {
                    smallScreen();
                    mhandler.sendEmptyMessage(DISMISSWINDOW);
                    mhandler.sendEmptyMessage(DISMISSPAUSEWINDOW);
                } else {
                    /**
                     * 第一次按返回键只提示退出，第二次按下时退出
                     */
                    clickCount++;
                    if (clickCount == 1) {
                        FileUtil.showToast(this, getString(R.string.quit_app));
                    } else if (clickCount == 2) {
                        // Stop then release are posted in order and run on the main thread after
                        // finish is requested.
                        mhandler.sendEmptyMessage(MEDIASTOP);
                        mhandler.sendEmptyMessage(MEDIARELEASED);
                        this.finish();
                    }
                }
                break;
            }
            // Left and right move focus between the channel list and the programme list, only
            // outside full screen.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isFullScreen && itemList.isFocused()) {
                    tvList.requestFocus();
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isFullScreen && tvList.isFocused()) {
                    itemList.requestFocus();
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Centre is forwarded to the superclass as Enter, so both keys share the handling
                // below.
                super.onKeyDown(KeyEvent.KEYCODE_ENTER, event);
                if (isFullScreen) {
                    // Three states: playing without info shows the info pop-up; playing with info
                    // pauses and freezes the progress; otherwise playback starts, progress ticks
                    // resume, the pause icon closes and the info closes after 2 seconds.
                    if (mMediaStatePlaying && !mPopOpen) {
                        /**
                         * 全屏播放中点击OK键：显示节目信息
                         */
                        showWindow(mSurface, tv);
                        break;
                    } else if (mPopOpen && mMediaStatePlaying) {
                        /**
                         * 节目信息显示时点击OK键：暂停播放
                         */
                        mhandler.sendEmptyMessage(MEDIAPAUSE);
                        // Stops the progress Runnable after its next tick so the frozen position
                        // stays visible.
                        timeout = 1;
                    } else {
                        mhandler.sendEmptyMessage(MEDIASTART);
                        timeout = 0;
                        mhandler.post(run);
                        mhandler.sendEmptyMessage(DISMISSPAUSEWINDOW);
                        mhandler.sendEmptyMessageDelayed(DISMISSWINDOW, 2000);
                    }
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;

    }
    /*
     * 进度条走动
     */
    int timeout = 0;
    /**
     * Refreshes the elapsed and total time text and the seek bar, and reposts itself every second
     * while timeout is 0; any exception, such as a parse failure, ends the loop silently.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Date starttime;
            Date endtime;
            try {
                // Segments already played plus the player position give the elapsed time. Example:
                // segment 2 at 120,000 ms gives 120,000 + 2 x 300,000 = 720,000 ms, shown as
                // progress 720 seconds.
                int mediaCompletiontmp = 0;
                // Offset in segments for the displayed position. A failed segment (5000 or more)
                // counts without its offset.
                if (mediaCompletion >= 0 && mediaCompletion < 5000) {
                    mediaCompletiontmp = mediaCompletion;
                } else if (mediaCompletion >= 5000) {
                    mediaCompletiontmp = mediaCompletion - 5000;
                }
                starttime = ContentUtils.formatter.parse(tv.getTime());
                endtime = ContentUtils.formatter.parse(tv.getEndtime());
                String tvTimeTmp = DateChangeUtils.formatDuring(mediaPlayer.getCurrentPosition() + (1000 * 60 * 5 * mediaCompletiontmp)) + "/"
                        + DateChangeUtils.formatDuring(starttime, endtime);
                tvTime.setText(tvTimeTmp);
                // Seek bar maximum is the programme length in seconds; for a one-hour programme it
                // is 3600.
                int max = (int) (endtime.getTime() - starttime.getTime()) / 1000;
                int progress = (mediaPlayer.getCurrentPosition() + (1000 * 60 * 5 * mediaCompletiontmp)) / 1000;
                playTime.setMax(max);
                playTime.setProgress(progress);

                if (timeout == 0) {
                    mhandler.postDelayed(run, 1000);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Formats the details line from channel name, a month/day/weekday string and title; a parse
     * error leaves the previous text in place.
     */
    private void refreshmPlayerDetails(TVItemVO tv) {
        try {
            if (tv != null) {
                String datetime = "";
                // An empty start time, as in the onResume placeholder, leaves the date part empty.
                if (!tv.getTime().equals("")) {
                    Date currentTime = ContentUtils.formatter.parse(tv.getTime());
                    int month = (currentTime.getMonth() + 1);
                    int day = currentTime.getDate();
                    int week = currentTime.getDay();
                    String strmonth = String.format("%02d", month);
                    String strday = String.format("%02d", day);
                    String strweek = "星期日";
                    // Date.getDay counts from 0 for Sunday to 6 for Saturday, and each value picks
                    // its weekday label.
                    switch (week) {
                        case 0:
                            strweek = "星期日";
                            break;
                        case 1:
                            strweek = "星期一";
                            break;
                        case 2:
                            strweek = "星期二";
                            break;
                        case 3:
                            strweek = "星期三";
                            break;
                        case 4:
                            strweek = "星期四";
                            break;
                        case 5:
                            strweek = "星期五";
                            break;
                        case 6:
                            strweek = "星期六";
                            break;
                    }
                    datetime = strmonth + "月" + strday + "日/" + strweek;
                }

                // A null channel name is shown as an empty string instead of the text null.
                String tvName = tv.getChannel().getTvName();
                if (tv.getChannel().getTvName() == null) tvName = "";
                String notifiString = String.format(
                        getResources().getString(R.string.player_details),
                        tvName, datetime, tv.getTitle());
                mPlayerDetails.setText(notifiString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
