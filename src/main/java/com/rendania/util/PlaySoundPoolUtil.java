/*
 * Preloads a fixed set of raw voice clips into one shared sound pool and plays them by integer
 * key. Each clip is registered under a number, and play() looks the clip up by that same number.
 * The pool lives in a static field, so every instance plays through the pool built by the most
 * recent constructor call. At least one instance must be constructed before play() is used,
 * because the static pool starts out null.
 */
package com.rendania.util;

import android.content.Context;

import com.mh.yunfangdao.R;

/**
 * 播放语音 通用类
 */

public class PlaySoundPoolUtil {

    /**
     * This is shared by all instances. It stays null until a constructor runs, and each new
     * instance replaces the previous pool.
     */
    public static PlaySoundPool playSoundPool;

    public PlaySoundPoolUtil(Context context) {
        super();
        // Each construction builds a fresh pool and reloads every clip. The old pool is simply
        // dropped, so repeated construction repeats all of the loading.
        playSoundPool = new PlaySoundPool(context);
        playSoundPool.loadSfx(R.raw.call_back1, 1);
        playSoundPool.loadSfx(R.raw.call_back3, 3);
        // For the split clips, the key is the base number with the suffix digit appended. For
        // example, call_back8_2 becomes key 82; the 12x and 13x groups below follow the same
        // pattern.
        playSoundPool.loadSfx(R.raw.call_back8_0, 80);
        playSoundPool.loadSfx(R.raw.call_back8_1, 81);
        playSoundPool.loadSfx(R.raw.call_back8_2, 82);
        playSoundPool.loadSfx(R.raw.call_back8_3, 83);
        playSoundPool.loadSfx(R.raw.call_back8_4, 84);
        playSoundPool.loadSfx(R.raw.call_back9, 9);
        // The same call_back9 clip is registered under 9 and under 91 to 94, so all five keys play
        // identical audio.
        playSoundPool.loadSfx(R.raw.call_back9, 91);
        playSoundPool.loadSfx(R.raw.call_back9, 92);
        playSoundPool.loadSfx(R.raw.call_back9, 93);
        playSoundPool.loadSfx(R.raw.call_back9, 94);
        playSoundPool.loadSfx(R.raw.call_back10, 10);
        playSoundPool.loadSfx(R.raw.call_back11, 11);
        playSoundPool.loadSfx(R.raw.call_back12_0, 120);
        playSoundPool.loadSfx(R.raw.call_back12_1, 121);
        playSoundPool.loadSfx(R.raw.call_back12_2, 122);
        playSoundPool.loadSfx(R.raw.call_back12_3, 123);
        playSoundPool.loadSfx(R.raw.call_back12_4, 124);
        playSoundPool.loadSfx(R.raw.call_back13_0, 130);
        playSoundPool.loadSfx(R.raw.call_back13_1, 131);
        playSoundPool.loadSfx(R.raw.call_back13_2, 132);
        playSoundPool.loadSfx(R.raw.call_back13_3, 133);
        playSoundPool.loadSfx(R.raw.call_back13_4, 134);
        playSoundPool.loadSfx(R.raw.call_back17, 17);
        playSoundPool.loadSfx(R.raw.call_back18, 18);
        playSoundPool.loadSfx(R.raw.call_back22, 22);
        playSoundPool.loadSfx(R.raw.call_back23, 23);
        playSoundPool.loadSfx(R.raw.call_back27, 27);
        playSoundPool.loadSfx(R.raw.call_back42, 42);
        playSoundPool.loadSfx(R.raw.call_back43, 43);
        playSoundPool.loadSfx(R.raw.call_back44, 44);
        playSoundPool.loadSfx(R.raw.call_back45, 45);
        // The send_out clips use their numeric suffix directly as the key, covering 61 to 71.
        playSoundPool.loadSfx(R.raw.send_out61, 61);
        playSoundPool.loadSfx(R.raw.send_out62, 62);
        playSoundPool.loadSfx(R.raw.send_out63, 63);
        playSoundPool.loadSfx(R.raw.send_out64, 64);
        playSoundPool.loadSfx(R.raw.send_out65, 65);
        playSoundPool.loadSfx(R.raw.send_out66, 66);
        playSoundPool.loadSfx(R.raw.send_out67, 67);
        playSoundPool.loadSfx(R.raw.send_out68, 68);
        playSoundPool.loadSfx(R.raw.send_out69, 69);
        playSoundPool.loadSfx(R.raw.send_out70, 70);
        playSoundPool.loadSfx(R.raw.send_out71, 71);
    }

    public void play(int sound) {
        // The sound argument must be one of the keys passed to loadSfx in the constructor. The
        // call goes through the static pool, so a later constructor changes what this plays.
        playSoundPool.play(sound);
    }
}
