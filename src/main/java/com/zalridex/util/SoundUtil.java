/*
 * Records voice in segments and joins them into one AMR file. start records into the temp file;
 * pause stops the recorder and appendSegment copies the segment onto the voice file. When
 * newRecording is set the voice file is truncated; otherwise the segment is appended after
 * skipping its AMR header, so the joined file keeps a single header. stop also sets newRecording,
 * so the next segment starts a fresh file.
 */
package com.zalridex.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音与播放。每段录音先录到publish目录下的临时文件，pause/stop时接到发布的录音
 * （publish/Constants.imageName.amr）后面；stop后再start开始新的录音
 */
public class SoundUtil {

	// AMR文件头"#!AMR\n"，接续的片段去掉文件头
	private static final int AMR_HEADER_LENGTH = 6;

	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private File tempFile;
	private File voiceFile;
	private boolean newRecording = true;

	public SoundUtil(Context context, String tempName) {
		String folder = FileUtil.getFolderPath(context, FileUtil.TYPE_CACHE, "publish");
		tempFile = new File(folder, tempName);
		voiceFile = new File(folder, Constants.imageName + ".amr");
	}

	public void start() {
		// Calling start while already recording is a no-op.
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(tempFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// On failure the recorder is released and cleared, so pause does nothing and a later
			// start can try again.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 暂停：结束当前片段并接到录音后面
	 */
	public void pause() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间太短时stop失败，这一段没有数据
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
		appendSegment();
	}

	public void stop() {
		pause();
		newRecording = true;
	}

	private void appendSegment() {
		try {
			// 录音器没有写出片段时录音为空，录音文件照样生成
			OutputStream out = new FileOutputStream(voiceFile, !newRecording);
			InputStream in = tempFile.exists() ? new FileInputStream(tempFile) : null;
			try {
				if (in != null && !newRecording) {
					in.skip(AMR_HEADER_LENGTH);
				}
				byte[] buffer = new byte[4096];
				int len;
				while (in != null && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				if (in != null) {
					in.close();
				}
				out.close();
			}
			// The flag clears only after a successful copy. The temp file is deleted either way,
			// so a stale segment is never appended twice.
			newRecording = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		tempFile.delete();
	}

	/**
	 * 当前音量，约0~12
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// getMaxAmplitude returns at most 32767, and 32767 / 2700 is about 12.1.
		return mRecorder.getMaxAmplitude() / 2700.0;
	}

	public void playMusic(String path) {
		// Any previous player is released before a new one plays.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
