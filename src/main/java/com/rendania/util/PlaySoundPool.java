/*
 * Plays short speech clips through one SoundPool that allows up to four streams at once. loadSfx
 * records each loaded sound id under the caller's key, and play looks that id up and plays it once
 * at full volume.
 */
package com.rendania.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 语音播放：按key加载raw声音，按key播放
 */
public class PlaySoundPool {

	private Context context;
	private SoundPool soundPool;
	/** key -> soundId */
	private SparseIntArray soundMap = new SparseIntArray();

	public PlaySoundPool(Context context) {
		this.context = context;
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_NOTIFICATION)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build();
		soundPool = new SoundPool.Builder().setMaxStreams(4)
				.setAudioAttributes(attributes).build();
	}

	/**
	 * 加载声音资源raw，用key播放
	 */
	public void loadSfx(int raw, int key) {
		soundMap.put(key, soundPool.load(context, raw, 1));
	}

	/**
	 * 播放key对应的声音
	 */
	public void play(int key) {
		// A key that was never loaded reads as 0, the default of SparseIntArray.get.
		soundPool.play(soundMap.get(key), 1, 1, 1, 0, 1f);
	}
}
