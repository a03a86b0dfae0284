/*
 * Decodes each compressed audio frame to 16-bit PCM with a native decoder, rates its loudness as a
 * cry level stored in DozecareStateHelper, then sends a local DATA_SOUND_RECEIVED broadcast and
 * passes the decoded bytes to the listener, if one is set. The native library loads when the class
 * is initialised, so decoding works as soon as an instance exists.
 */
package com.ixbenor.dozecare_app_android_formal.bleinterface;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ADPCMDecoder {

    private volatile boolean active = false;
    private volatile boolean paused = false;

    /**
     * Reused for every frame and holds 640 samples, so each decoded frame is expected to be at
     * most 1280 bytes.
     */
    private short[] pcmBuffer = new short[320 * 2];// length = 640, length * 2 = 1280! because short[] is array of 2 bytes.
    private PcmListener listener;

    private final int bufferSize = 160 * 2048;
    public ADPCMDecoder(Context context, boolean ads) {

    }

    public interface PcmListener {
        void onAudioDecoded(byte[] decodedBytes, int len);
    }

    public void setListener(PcmListener listener) {
        this.listener = listener;
    }

    public void onAudioFrame(byte[] frame) {
        byte[] decodedBytes = decodeAudioFromG729AB(frame, (short) frame.length);

        // Reads the decoded bytes as shorts in the device's native byte order; the sample count is
        // half the byte count, so an odd trailing byte is ignored.
        ByteBuffer.wrap(decodedBytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(pcmBuffer, 0, decodedBytes.length / 2);

        DozecareStateHelper.setCryLevel(computeCryLevel(pcmBuffer, decodedBytes.length / 2));

        broadcastEvent("DATA_SOUND_RECEIVED", null);

        if (listener != null)
            listener.onAudioDecoded(decodedBytes, decodedBytes.length);
    }

    // Mean absolute amplitude of the samples, mapped to a level from 0 (silent) to 3 (high).
    int computeCryLevel(short[] data, int dataLength) {
        int count = 0;

        for (int index = 0; index < dataLength; index++) {
            // branchless absolute value
            int per = data[index] >> 15;
            // per is -1 for a negative sample and 0 otherwise, so -5 gives (-1 ^ -5) + 1 = 5,
            // while 7 passes through unchanged.
            count = (count + (per ^ data[index])) - per;
        }

        // Integer mean; a frame with no samples divides by zero and throws. For example, a mean of
        // 1500 falls in the 400 to 1999 band and yields level 1.
        int value = count / dataLength;
        if (value < 400) {
            LogUtils.d("ADPCMDecoder", "cry sound: average: " + value + "  level: silent");
            return 0;
        } else if (value < 2000) {
            LogUtils.d("ADPCMDecoder", "cry sound: average: " + value + "  level: low");
            return 1;
        } else if (value < 10000) {
            LogUtils.d("ADPCMDecoder", "cry sound: average: " + value + "  level: med");
            return 2;
        } else {
            LogUtils.d("ADPCMDecoder", "cry sound: average: " + value + "  level: high");
            return 3;
        }

    }


    private void broadcastEvent(String event, byte[] data) {
        Intent intent = new Intent(event);
        if (data != null) {
            intent.putExtra("EXTRA_DATA", data);
        }
        LocalBroadcastManager.getInstance(DozecareApplication.getInstance()).sendBroadcast(intent);
    }

    static {
        System.loadLibrary("native-lib");
    }

    public native byte[] decodeAudioFromG729AB(byte[] audioData, short len);

}
