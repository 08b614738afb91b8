package com.landetix.mpd.utils.data;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Plays a mono 16-bit PCM WAV as written by WaveGeneratorUtils.
 */
public class WavAudioPlayerUtils {
    private static final int WAV_HEADER_SIZE = 44;

    private final AudioTrack audioTrack;
    private boolean destroyed;

    public WavAudioPlayerUtils(int sampleRate) {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
    }

    /**
     * Plays the samples after the 44-byte header. Returns once all samples are handed to the
     * track, or early when destroy is called from another thread.
     */
    public void play(byte[] wav) {
        synchronized (this) {
            if (destroyed) {
                return;
            }
            audioTrack.play();
        }
        audioTrack.write(wav, WAV_HEADER_SIZE, wav.length - WAV_HEADER_SIZE);
    }

    /**
     * Stops the sound and frees the track; the player cannot be used afterwards.
     */
    public synchronized void destroy() {
        if (!destroyed) {
            destroyed = true;
            audioTrack.stop();
            audioTrack.release();
        }
    }
}
