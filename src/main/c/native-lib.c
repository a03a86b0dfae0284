/* JNI library native-lib for ADPCMDecoder: decodes G.729 Annex A/B frames to 16-bit PCM with bcg729. */
#include <jni.h>
#include <bcg729/decoder.h>

/* One decoder channel for the whole stream: the decoder keeps its state from frame to frame. */
static bcg729DecoderChannelContextStruct *channel;

/*
 * audioData holds zero or more 10-byte speech frames, optionally followed by one 2-byte SID frame
 * (G.729 Annex B). Each frame decodes to 80 samples, returned as bytes in native order.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_ixbenor_dozecare_1app_1android_1formal_bleinterface_ADPCMDecoder_decodeAudioFromG729AB(
        JNIEnv *env, jobject thiz, jbyteArray audioData, jshort len)
{
    int frames = len / 10 + (len % 10 == 2);
    jbyteArray out = (*env)->NewByteArray(env, frames * 160);
    jbyte *in = (*env)->GetByteArrayElements(env, audioData, NULL);
    int16_t signal[80];

    if (channel == NULL) {
        channel = initBcg729DecoderChannel();
    }
    for (int i = 0; i < frames; i++) {
        uint8_t size = len - i * 10 >= 10 ? 10 : 2;
        bcg729Decoder(channel, (const uint8_t *) in + i * 10, size, 0, size == 2, 0, signal);
        (*env)->SetByteArrayRegion(env, out, i * 160, 160, (const jbyte *) signal);
    }
    (*env)->ReleaseByteArrayElements(env, audioData, in, JNI_ABORT);
    return out;
}
