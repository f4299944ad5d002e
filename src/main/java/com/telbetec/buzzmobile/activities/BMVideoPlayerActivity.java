/*
 * Plays a video streamed through a server handler URL built from the base URL, the port, the
 * encoded video URL and the encoded session cookie. The video plays in a VideoView with a
 * MediaController. A loading panel stays visible until the player is prepared. A playback error
 * shows a single dialog whose dismissal leaves the screen, and completion also leaves the screen.
 * onPause and onResume save the playback position and either resume or rebuild playback, depending
 * on whether it had started. Each exit through onBackPressed posts one tracking record with the
 * content id, type, completion flag and timestamp, and the response is ignored.
 */
package com.telbetec.buzzmobile.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.methods.BMVideoTrackingApi;
import com.telbetec.buzzmobile.api.models.BMTrackVideoDetailModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMVideoTrackingRequestBean;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMVideoPlayerActivity extends BMBaseActivity {

    private String mVideoUrl, mContentType;
    private VideoView mVideoView;
    private boolean mIsError = false;
    private boolean mIsVideoCompleted = false;
    /**
     * Playback position in milliseconds, saved in onPause and applied in onPrepared.
     */
    private int mSeekPos = 0;
    /**
     * mStartedPlaying becomes true once the player is prepared; mIsPausedByUser marks an activity
     * pause that happened while the video was already paused.
     */
    private boolean mIsPausedByUser = false, mStartedPlaying = false;
    private int mId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // Must run before setVideoContent, which parses mVideoUrl.
        getExtras();
        initViews();
        setVideoContent();
    }

    /**
     * method used to init the views
     */
    private void initViews() {
        mVideoView = (VideoView) findViewById(R.id.myVideo);
    }

    /**
     * method used to get extras from previous
     */
    private void getExtras() {
        if (getIntent() != null) {
            String videoUrl = getIntent().getExtras().getString("video_url");
            mId = getIntent().getExtras().getInt("content_id");
            mContentType = getIntent().getExtras().getString("content_type");
            // Uri.encode percent-escapes reserved characters, so the nested video URL and the
            // token cannot break the handler's query string.
            this.mVideoUrl = com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER + String.format(
                    "/Services/VideoStreamHandler.ashx?url=%s&UserToken=%s",
                    Uri.encode(videoUrl),
                    Uri.encode(BMDataCache.getInstance().getCookie().get("cookie_value")));
        }
    }

    /**
     * method used to setVideoContent
     */
    private void setVideoContent() {
        Uri uri = Uri.parse(mVideoUrl);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                showErrorDialog();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and mark the video as completed.
                return true;
            }
        });
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                mStartedPlaying = true;
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                // Seeks only when a position was saved; for example, a pause at 12000 ms resumes
                // at 12 s, while a fresh start plays from 0.
                if (mSeekPos > 0) {
                    mVideoView.seekTo(mSeekPos);
                }
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mIsVideoCompleted = true;
                // Leaving through onBackPressed sends the tracking record with the completed flag
                // already set to 1.
                onBackPressed();
            }
        });
        MediaController mediaController = new MediaController(BMVideoPlayerActivity.this);
        mVideoView.setMediaController(mediaController);
        // VideoView defers start until the source is prepared, so this call queues playback that
        // onPrepared then begins.
        mVideoView.start();
    }

    /**
     * method used to show error dialog
     */
    private void showErrorDialog() {
        // Several error callbacks produce only one dialog and one exit.
        if (!mIsError) {
            mIsError = true;
            Dialog msgDialog = BMUtility.
                    showDialogOk(getResources().getString(R.string.error),
                            getString(R.string.error_in_playing_video), this, false);
            msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        if (mVideoView != null) {
            // Three cases: not yet prepared stops loading; playing saves the position and pauses;
            // prepared but not playing means the user had paused, so the flag tells onResume not
            // to restart.
            if (!mStartedPlaying) {
                mVideoView.stopPlayback();
            } else if (mVideoView.isPlaying()) {
                mSeekPos = mVideoView.getCurrentPosition();
                mVideoView.pause();
            } else {
                mIsPausedByUser = true;
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user pause stays paused; a started video resumes behind the loading panel; otherwise
        // playback is rebuilt from scratch with setVideoContent.
        if (mIsPausedByUser) {
            mIsPausedByUser = false;
        } else if (mVideoView != null && mStartedPlaying) {
            findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
            mVideoView.resume();
        } else {
            mStartedPlaying = false;
            setVideoContent();
        }
    }

    @Override
    public void onBackPressed() {
        trackVideo();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, and nulling the field makes the null checks in onPause and onResume
        // skip the video view.
        mVideoView.stopPlayback();
        mVideoView.suspend();
        mVideoView = null;
        super.onDestroy();
    }

    /**
     * method used to track video status for each video played
     */
    private void trackVideo() {
        BMTrackVideoDetailModel track = new BMTrackVideoDetailModel();
        track.setActionId(mId);
        // The API takes completion as 1 or 0 rather than a boolean.
        if (mIsVideoCompleted) {
            track.setIsCompleted(1);
        } else {
            track.setIsCompleted(0);
        }
        track.setTypeName(mContentType);
        // Only the lowercase am/pm marker is uppercased, for example "10:05 am" becomes "10:05
        // AM".
        track.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").
                replace("pm", "PM"));
        ArrayList<BMTrackVideoDetailModel> list = new ArrayList<>();
        list.add(track);
        BMVideoTrackingRequestBean requestBean = new BMVideoTrackingRequestBean();
        requestBean.setVideoTrackingActivityList(list);
        invokeTrackVideoApi(requestBean);
    }

    /**
     * method used to call the track video api
     *
     * @param requestBean Request bean for api
     */
    private void invokeTrackVideoApi(BMVideoTrackingRequestBean requestBean) {
        BMVideoTrackingApi videoTrackingReq = new BMVideoTrackingApi();
        // The callback is empty, so a tracking failure has no effect on the screen.
        videoTrackingReq.startRequest(requestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {

            }
        });
    }


}
