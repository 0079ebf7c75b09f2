/*
 * Records voice clips to AMR files on external storage and plays them back. RecordVoice only
 * creates the file and starts a Timer. The first timer tick builds, prepares and starts the
 * MediaRecorder on the timer thread, and each later tick, every 200 ms, posts the recorder's
 * maximum amplitude to the handler. stopAndSendRecord shares the timer and recorder fields with
 * the task under this object's lock. It ends the recording, measures its length and sends the file
 * through the service adapter when it lasted over one second. Playback keeps one MediaPlayer at a
 * time and clears ChatListAdapter's playing index when a clip ends.
 */
package com.tordalia.client.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.ui.chat.ChatListAdapter;
import com.tordalia.client.ui.chat.XMPPChatServiceAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAndPlayerUtil {

	/**
	 * Created lazily by the first timer tick, then released and nulled by stopAndSendRecord.
	 */
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;

	private File mFileRecord;
	private String mRecordFileName;
	private long mStartRecordTime,mEndRecordTime;
	/**
	 * Wall-clock length in milliseconds, set by stopAndSendRecord as end time minus start time.
	 */
	public long mRecordTime;

	/**
	 * The tick that starts the recorder does not sample, so the first message of a recording
	 * carries whatever value this field still holds.
	 */
	private int mMaxAmplitude;
	private Timer timer;
	private MyTimerTask myTask;
	private Handler handler;
	private Context context;
	
	private AnimationDrawable animationDrawable;
	
	private ImageView cImageView;
	
	public RecordAndPlayerUtil(Handler handler,Context context) {
		this.handler=handler;
		this.context=context;
	}

	public void RecordVoice() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mRecordFileName = Environment.getExternalStorageDirectory().getPath() + File.separator + ChatConfiguration.OFCHATRECORD;

				// The file is named after the current time in milliseconds, with an .amr
				// extension, inside the chat-record directory.
				mFileRecord = new File(mRecordFileName, System.currentTimeMillis() + ".amr");
				if (!mFileRecord.getParentFile().exists()) {
					mFileRecord.getParentFile().mkdirs();
				}
				if (!mFileRecord.exists()) {
					mFileRecord.createNewFile();
				}
				mStartRecordTime = System.currentTimeMillis();
				timer = new Timer();
				myTask = new MyTimerTask();
				// A delay of 0 starts the recorder at once on the timer thread, and the 200 ms
				// period sets how often the amplitude is sampled.
				timer.schedule(myTask, 0, 200);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Synchronized on the same object the timer task locks, so stopping and a tick never touch the
	 * recorder at once; a return value of true means the clip was not sent.
	 */
	public synchronized boolean stopAndSendRecord(XMPPChatServiceAdapter mServiceAdapter,boolean mRecordSend) {
		boolean falseRecord=false;
		if (timer == null) {// nothing recorded (no storage): not sent
			Toast.makeText(context, R.string.warn_no_used_record, Toast.LENGTH_SHORT).show();
			return true;
		}
		timer.cancel();
		// A nulled timer tells a tick that is already waiting for the lock to return without
		// starting a recorder.
		timer = null;
		mEndRecordTime = System.currentTimeMillis();
		mRecordTime = mEndRecordTime - mStartRecordTime;
		System.out.println("mRecordTime:"+mRecordTime);
		try {
			if (mFileRecord != null && mFileRecord.exists()) {
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.setOnInfoListener(null);
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				// With mRecordSend true, 1500 ms is sent. At 800 ms the code shows a warning and
				// returns true. At 1500 ms with mRecordSend false it returns true without a
				// warning, and exactly 1000 ms is neither sent nor warned about.
				if (mRecordTime > 1000&&mRecordSend) {
					mServiceAdapter.sendFile(mFileRecord.getPath());
				} else {
					if(mRecordTime<1000){
						Toast.makeText(context, R.string.warn_no_used_record, Toast.LENGTH_SHORT).show();
					}
					falseRecord=true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			falseRecord=true;
			// stop throws when nothing was recorded yet: the recorder is released all the same
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
		return falseRecord;
	}

	public void playRecord(String mVoicePlayingFilePath,ImageView mImageView) {
		// The previous player is released so that only one clip plays; every call builds a fresh
		// player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(mVoicePlayingFilePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
			cImageView=mImageView;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The listener is attached even if prepare failed. On completion it sets the playing index
		// to -1 and refreshes the list so no row shows as playing, then stops and releases that
		// player.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				ChatListAdapter.mVoicePlayingNum=-1;
				ChatListAdapter.listAdapter.notifyDataSetChanged();
				mp.stop();
				mp.release();
			}
		});
	}
	
	public void relealseMediaPlayer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			// stop is not valid after a failed prepare or once released at completion
			e.fillInStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// stop and this run take turns on the recorder; a stop that came first leaves nothing to start
			synchronized (RecordAndPlayerUtil.this) {
				if (timer == null)
					return;
				if (mediaRecorder == null) {
					mediaRecorder = new MediaRecorder();
					mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mediaRecorder.setOutputFile(mFileRecord.getPath());
					// Caps the audio at 60 seconds, but mRecordTime in stopAndSendRecord still
					// counts wall-clock time until stop is called.
					mediaRecorder.setMaxDuration(60 * 1000);

					// A failed prepare (microphone busy, file not writable) starts nothing and ends
					// the sampling; stop then releases the recorder.
					try {
						mediaRecorder.prepare();
						mediaRecorder.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						// TimerTask.cancel ends only future runs of this task; the message below
						// is still sent for this tick.
						cancel();
					} catch (IOException e) {
						e.printStackTrace();
						cancel();
					}
				
				} else {
					mMaxAmplitude = mediaRecorder.getMaxAmplitude();
				}

				// Messages with what 0 carry the amplitude under the key maxAmplitude; the handler
				// decides how to show it.
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("maxAmplitude", mMaxAmplitude);
				message.setData(bundle);
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	}

}
