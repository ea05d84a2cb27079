/*
 * Static helpers for the audio and video pipeline. They open a MediaExtractor and select its first
 * audio or video track, and build an AAC-LC encoder format from an AudioEncodeConfig. They also
 * write the ADTS header placed before a raw AAC frame, find the key frame at or before a given
 * time, and feed one extractor sample into a decoder per call.
 */
package com.valrovo.media.shortvideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * 音视频轨道、编码格式与ADTS头的工具方法
 */
public class MediaUtil {

    /**
     * AAC编码参数
     */
    public static class AudioEncodeConfig {
        public final int sampleRate;
        public final int channelCount;
        /**
         * Bits per second; createAudioEncodeConfiguration sets 64000 per channel.
         */
        public final int bitRate;

        public AudioEncodeConfig(int sampleRate, int channelCount, int bitRate) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.bitRate = bitRate;
        }
    }

    /**
     * A rate's position in this table is its ADTS sampling-frequency index; for example, 44100 is
     * index 4.
     */
    private static final int[] ADTS_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    public static MediaExtractor createExtractor(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        return extractor;
    }

    /**
     * 选中第一条音频轨道，没有时返回-1
     */
    public static int getAndSelectAudioTrackIndex(MediaExtractor extractor) {
        return selectTrack(extractor, "audio/");
    }

    /**
     * 选中第一条视频轨道，没有时返回-1
     */
    public static int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
        return selectTrack(extractor, "video/");
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        // Only the first matching track is selected, and later matches are ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = getMimeTypeFor(extractor.getTrackFormat(i));
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    public static String getMimeTypeFor(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public static AudioEncodeConfig createAudioEncodeConfiguration(int sampleRate, int channelCount) {
        // For example, stereo gives 2 * 64000 = 128000 bps.
        return new AudioEncodeConfig(sampleRate, channelCount, 64000 * channelCount);
    }

    /**
     * AAC-LC编码器格式
     */
    public static MediaFormat getAudioEncodeFormat(AudioEncodeConfig config) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                config.sampleRate, config.channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        return format;
    }

    /**
     * 填写7字节ADTS头(AAC-LC，无CRC)，帧长 = payloadSize + 7
     */
    public static void generateAdts(byte[] adts, int sampleRate, int channelCount, int payloadSize) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        // Falls back to index 4 (44100) when sampleRate is not in the table.
        int freqIndex = 4;
        for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
            if (ADTS_SAMPLE_RATES[i] == sampleRate) {
                freqIndex = i;
                break;
            }
        }
        // The ADTS frame length counts the 7 header bytes, so adts must hold at least 7 bytes.
        int frameLength = payloadSize + 7;
        adts[0] = (byte) 0xFF;
        adts[1] = (byte) 0xF1;
        // The profile is stored minus one, so AAC-LC (2) becomes 1. For example, 44100 Hz stereo
        // with a 100-byte payload gives length 107. Byte 2 = (1<<6)+(4<<2)+(2>>2) = 0x50, byte 3 =
        // (2<<6)+(107>>11) = 0x80, byte 4 = 107>>3 = 0x0D, byte 5 = ((107&7)<<5)+0x1F = 0x7F.
        adts[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channelCount >> 2));
        adts[3] = (byte) (((channelCount & 3) << 6) + (frameLength >> 11));
        adts[4] = (byte) ((frameLength & 0x7FF) >> 3);
        adts[5] = (byte) (((frameLength & 7) << 5) + 0x1F);
        adts[6] = (byte) 0xFC;
    }

    /**
     * 视频轨道上ptsUs处或之前最近关键帧的pts
     */
    public static long getKeyFramePts(String path, long ptsUs) throws IOException {
        MediaExtractor extractor = createExtractor(path);
        try {
            getAndSelectVideoTrackIndex(extractor);
            extractor.seekTo(ptsUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            return extractor.getSampleTime();
        } finally {
            // The extractor is released even if seeking throws.
            extractor.release();
        }
    }

    /**
     * Feeds the extractor's next sample to the decoder when an input buffer is free; at the end of the
     * stream it queues the end-of-stream flag instead and returns true.
     */
    public static boolean queueNextSample(MediaExtractor extractor, MediaCodec codec, long timeoutUs) {
        // Returns false without reading when no input buffer frees up within timeoutUs; the caller
        // simply calls again.
        int index = codec.dequeueInputBuffer(timeoutUs);
        if (index < 0) {
            return false;
        }
        int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
        // A negative size means no samples remain, so the end flag is queued in an empty buffer.
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
        // Advances only after the sample is queued, so a call that found no buffer retries the
        // same sample.
        extractor.advance();
        return false;
    }
}
