/*
 * Converts an audio file into an AAC stream in which each encoded frame is preceded by a 7-byte
 * ADTS header. prepare() opens an extractor on the input, selects its audio track and configures a
 * decoder for that track, plus an encoder built from the track's sample rate and channel count.
 * start() opens the output file and attaches an AudioDecoder and an AudioEncoder that report back
 * to this object. Decoded buffers pass through onAudioDecode into the encoder, and encoded frames
 * return through onAudioEncode to be written. The end of decoding stops the encoder, and its
 * finish closes the file and posts the outcome to the listener on the main looper.
 */
package com.valrovo.media.shortvideo.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.text.TextUtils;

import com.valrovo.media.shortvideo.MediaUtil;
import com.valrovo.media.utils.MediaLog;
import com.valrovo.media.utils.WeakHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 把音频文件转换为带ADTS头的AAC流
 */
public class AudioDecodeEncode implements DecodeListener, EncodeListener{
    public static final String TAG = "AudioDecodeEncode";

    /**
     * Status codes returned by prepare(); only NO_ERROR leaves the extractor and both codecs
     * configured.
     */
    public static final int NO_ERROR = 0;
    public static final int ERROR_PATH = 1; // path error
    public static final int ERROR_NO_TRACK = 3; // audio track not found
    public static final int ERROR_DECODE = 4; // audio decode error
    public static final int ERROR_ENCODE = 5; // audio encode error

    /**
     * Callbacks are posted through mHandler, so they run on the main looper whichever thread ends
     * the conversion.
     */
    public interface AudioDecodeEncodeListener{
        /**
         * 转换完成
         */
        void onFinished();

        /**
         * 转换异常
         */
        void onInterrupted();
    }

    private AudioDecodeEncodeListener mListener;

    private MediaExtractor mAudioExtractor;

    private MediaCodec mDecodeMediaCodec;
    private MediaCodec mEncodeMediaCodec;

    private AudioDecoder mAudioDecoder;
    private AudioEncoder mAudioEncoder;

    private MediaFormat mEncodeFormat;

    private String mInputPath;
    private String mOutputPath;

    /**
     * prepared is set only by a successful prepare(); running spans start() to onEncodeFinished;
     * writeFailed marks a write or close failure and makes the finish report an interruption.
     */
    private boolean prepared, running, writeFailed;

    /**
     * Sample rate and channel count of the input track, used both to configure the encoder and to
     * fill every ADTS header.
     */
    private int frequency, channelCount;

    /**
     * Reused payload buffer, reallocated only when the frame size changes; the header array is
     * refilled for each frame.
     */
    private byte[] mAudioData;
    private byte[] mAdtsData = new byte[7];

    private FileOutputStream mStream;
    private BufferedOutputStream mBuffer;

    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());

    public AudioDecodeEncode(String inputPath, String outputPath){
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    public void setListener(AudioDecodeEncodeListener listener){
        mListener = listener;
    }

    /**
     * 准备，初始化MediaExtractor和MediaCodec
     */
    public int prepare(){

        MediaLog.d(TAG, "Prepare.");

        // Cleared first so a failing repeat call also makes start() refuse to run.
        prepared = false;

        // 检测路径
        if (TextUtils.isEmpty(mInputPath) || TextUtils.isEmpty(mOutputPath)) {
            MediaLog.d(TAG, "Prepare fail, error path");
            return ERROR_PATH;
        }
        if (!new File(mInputPath).exists()) {
            MediaLog.d(TAG, "Prepare fail, error path");
            return ERROR_PATH;
        }

        // 创建MediaExtractor，并获取音频轨道
        int audioTrack = -1;
        // An exception while opening the extractor leaves audioTrack at -1, so an unreadable file
        // is also reported as ERROR_NO_TRACK.
        try {
            mAudioExtractor = MediaUtil.createExtractor(mInputPath);
            audioTrack = MediaUtil.getAndSelectAudioTrackIndex(mAudioExtractor);
            if (audioTrack == -1) {
                mAudioExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioTrack == -1) {
            MediaLog.d(TAG, "Prepare fail, no track");
            return ERROR_NO_TRACK;
        }

        //初始化音频解码器
        MediaFormat audioFormat = mAudioExtractor.getTrackFormat(audioTrack);
        String audioDecodeMime = MediaUtil.getMimeTypeFor(audioFormat);
        try {
            mDecodeMediaCodec = MediaCodec.createDecoderByType(audioDecodeMime);
            mDecodeMediaCodec.configure(audioFormat, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (mDecodeMediaCodec != null) {
                mDecodeMediaCodec.release();
            }
            mAudioExtractor.release();
            MediaLog.d(TAG, "Prepare fail, can not init decode MediaCodec");
            return ERROR_DECODE;
        }

        //初始化编码器
        frequency = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mEncodeFormat = MediaUtil.getAudioEncodeFormat(MediaUtil.createAudioEncodeConfiguration(
                frequency,
                channelCount
        ));
        String audioEncodeMime = MediaUtil.getMimeTypeFor(mEncodeFormat);
        try {
            mEncodeMediaCodec = MediaCodec.createEncoderByType(audioEncodeMime);
            mEncodeMediaCodec.configure(mEncodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            if (mEncodeMediaCodec != null) {
                mEncodeMediaCodec.release();
            }
            // Each failure branch releases everything created before it: here the encoder, then
            // the decoder, then the extractor.
            mDecodeMediaCodec.release();
            mAudioExtractor.release();
            MediaLog.d(TAG, "Prepare fail, can not init encode MediaCodec");
            return ERROR_ENCODE;
        }

        prepared = true;
        return NO_ERROR;
    }

    /**
     * 开启任务
     */
    public void start(){

        MediaLog.d(TAG, "Start.");

        if (!prepared) {
            MediaLog.d(TAG, "Transformer haven't prepared before.");
            return;
        }
        if (running) {
            MediaLog.d(TAG, "Transformer already in transforming.");
            return;
        }
        // An output file that cannot be opened ends the start as an interrupted conversion; the
        // prepared codecs are kept for another start().
        if (!createFileBuffer()) {
            notifyInterrupted();
            return;
        }
        writeFailed = false;
        // create coder
        mAudioDecoder = new AudioDecoder(mDecodeMediaCodec, mAudioExtractor);
        mAudioEncoder = new AudioEncoder(mEncodeMediaCodec, mEncodeFormat);
        mAudioDecoder.setDecodeListener(this);
        mAudioEncoder.setEncodeListener(this);
        // start
        mDecodeMediaCodec.start();
        mEncodeMediaCodec.start();
        mAudioDecoder.start();
        mAudioEncoder.start();

        running = true;
    }

    /**
     * 创建输出文件及缓冲输出流
     */
    private boolean createFileBuffer(){
        File file = new File(mOutputPath);
        // An existing output is deleted so the new stream starts empty.
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
            mStream = new FileOutputStream(file);
            mBuffer = new BufferedOutputStream(mStream);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 主动结束
     */
    public void stop() {
        // Only the decoder is asked to stop; cleanup and notification follow asynchronously
        // through onDecodeFinished and onEncodeFinished.
        if(!running)  return;
        MediaLog.d(TAG, "Audio Transformer stop.");
        mAudioDecoder.stop();
    }

    /**
     * The buffered stream is closed first because closing it flushes pending bytes; a failure
     * there means the file is incomplete, hence writeFailed.
     */
    private void clear(){
        mAudioExtractor.release();
        if(mBuffer != null){
            try {
                mBuffer.close();
            }catch (IOException e){
                e.printStackTrace();
                writeFailed = true;
            }
        }
        if(mStream != null){
            try{
                mStream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioDecode(ByteBuffer audioBuffer, MediaCodec.BufferInfo info){
        mAudioEncoder.putData(audioBuffer, info);
    }

    @Override
    public void onDecodeFinished(boolean interrupt) {
        // Passes the interruption flag on, so a stopped decode ends the encoder as interrupted
        // too.
        mAudioEncoder.stop(interrupt);
    }

    @Override
    public void onAudioEncode(ByteBuffer audioBuffer, MediaCodec.BufferInfo info){
        // Zero-size outputs carry no audio and are skipped, so no header is written without a
        // payload.
        if(info.size == 0)  return;
        ((Buffer) audioBuffer).position(info.offset);
        ((Buffer) audioBuffer).limit(info.offset + info.size);
        // For example, a run of 371-byte frames allocates the array once; a 372-byte frame
        // replaces it.
        if (mAudioData == null || mAudioData.length != info.size) {
            mAudioData = new byte[info.size];
        }
        audioBuffer.get(mAudioData);
        // The header is built from the rate, channels and this frame's payload size, then written
        // ahead of the payload.
        MediaUtil.generateAdts(mAdtsData, frequency, channelCount, info.size);
        // 写入到本地
        try{
            mBuffer.write(mAdtsData, 0, mAdtsData.length);
            mBuffer.write(mAudioData, 0, mAudioData.length);
        }catch (IOException e){
            e.printStackTrace();
            // A frame that cannot be written ends the conversion, reported as interrupted.
            writeFailed = true;
            // Stopping from inside the encode callback still ends through the decoder and encoder,
            // and writeFailed turns the final report into onInterrupted.
            stop();
        }
    }

    @Override
    public void onEncodeFinished(boolean interrupt) {
        // The streams are closed before listeners are notified, so a write that fails on closing is
        // reported too.
        clear();
        // For example, a clean decode whose final flush fails on close still reports
        // onInterrupted.
        if (interrupt || writeFailed) {
            notifyInterrupted();
        } else {
            notifyFinished();
        }
        running = false;
    }

    private void notifyInterrupted(){
        MediaLog.d(TAG, "Interrupted.");
        // The listener is read when the runnable runs, so a listener set after posting still
        // receives the call; a null listener drops it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null)
                    mListener.onInterrupted();
            }
        });
    }

    private void notifyFinished(){
        MediaLog.d(TAG, "Finished.");
        // Posted the same way as notifyInterrupted, so success and interruption arrive on the same
        // looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null)
                    mListener.onFinished();
            }
        });
    }
}
