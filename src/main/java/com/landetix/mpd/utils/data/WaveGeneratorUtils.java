/*
 * Writes samples as a mono 16-bit PCM WAV stream: a fixed header, then each sample scaled by the
 * peak absolute value and written little-endian. The caller owns the stream, which is neither
 * flushed nor closed here.
 */
package com.landetix.mpd.utils.data;

import java.io.IOException;
import java.io.OutputStream;

public class WaveGeneratorUtils {
    public static void write(OutputStream o, float[] waveData, double deltaInSeconds) throws IOException {
        int quantity = 1;
        // The rate is truncated: a delta of 0.0003 gives 3333.33, so 3333 Hz. Deltas above one
        // second give a rate of 0.
        int sampleRate = (int) (1 / deltaInSeconds);
        o.write(new byte[]{ 0x52, 0x49, 0x46, 0x46 }); //RIFF

        // Counts the bytes after the RIFF size field: 4 for the WAVE tag, 24 for the fmt chunk and
        // 8 for the data header, plus two bytes per sample.
        int totalDataLen = waveData.length * 2 * quantity + 36;
        o.write(bytes(totalDataLen));
        o.write(new byte[]{ 0x57, 0x41, 0x56, 0x45}); //WAVE

        o.write(new byte[]{ 0x66, 0x6D, 0x74, 0x20}); //fmt
        o.write(new byte[]{ 0x10, 0x00, 0x00, 0x00}); // fmt chunk size
        o.write(new byte[]{ 0x01, 0x00}); // PCM format
        o.write(new byte[]{ (byte) quantity, 0x00}); // channels
        o.write(bytes(sampleRate)); // sample rate
        o.write(bytes(sampleRate * 16 * quantity / 8)); // byte rate
        o.write(new byte[]{ (byte)(quantity * 16 / 8), 0x00}); // block align
        o.write(new byte[]{ 0x10, 0x00}); // bits per sample

        o.write(new byte[]{ 0x64, 0x61, 0x74, 0x61}); //data
        o.write(bytes(waveData.length * 2));

        // Peak amplitude used to normalize samples to 16-bit range
        double maxVol = Double.MIN_VALUE;
        // Starting from the smallest positive double means all-zero input divides by it and writes
        // zeros instead of NaN. The loop keeps the largest absolute value.
        for (float f : waveData){
            if (Math.abs(maxVol) > Math.abs(f))
                maxVol = Math.abs(maxVol);
            else maxVol = Math.abs(f);
        }

        for (float cf : waveData){
            // With a peak of 2.0, a sample of 1.0 gives 0.5 × 32767 = 16383.5, which rounds to
            // 16384. The peak itself maps to ±32767.
            short shortVal = (short)Math.round(cf / maxVol * Short.MAX_VALUE);
            byte[] byteArr = new byte[]
                    {
                            (byte)(shortVal & 0x00FF),
                            (byte)((shortVal & 0xFF00) >>> 8),
                    };
            o.write(byteArr);
        }
    }

    // Little-endian 32-bit encoding
    private static byte[] bytes(int num){
        return new byte[]{
                (byte)num,
                (byte)(num >>> 8),
                (byte)(num >>> 16),
                (byte)(num >>> 24),
        };
    }
}
