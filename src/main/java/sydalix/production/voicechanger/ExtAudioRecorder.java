/*
 * Records the microphone as 16-bit mono PCM at 44100 Hz into a WAV file, with calls in the order
 * setOutputFile, prepare, start, stop, reset. prepare opens the AudioRecord and writes a 44-byte
 * header whose two size fields are zero. start runs a worker thread that copies each read buffer
 * to the file and counts the bytes in payloadSize. stop ends that loop, waits for the thread, then
 * writes the real sizes back into the header. A failed prepare leaves randomAccessWriter null,
 * which makes start and stop return at once.
 */
package sydalix.production.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// Records the microphone as 16-bit mono PCM into a WAV file
public class ExtAudioRecorder {

	private static final int SampleRate = 44100;

	private AudioRecord      audioRecorder;
	private RandomAccessFile randomAccessWriter;
	private String           FilePath;
	private Thread           thread;
	/**
	 * volatile so the worker thread sees the false written by stop and leaves its loop.
	 */
	private volatile boolean IsRecording = false;
	private int              payloadSize;

	// Only uncompressed recording is written: the activity asks for no other
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		return new ExtAudioRecorder();
	}

	public void setOutputFile(String argPath) {
		FilePath = argPath;
	}

	public void prepare() {
		int bufferSize = AudioRecord.getMinBufferSize(SampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		try {
			randomAccessWriter = new RandomAccessFile(FilePath, "rw");
			randomAccessWriter.setLength(0);
			randomAccessWriter.writeBytes("RIFF");
			// Placeholder for the RIFF chunk size, which stop overwrites once the payload length
			// is known.
			randomAccessWriter.writeInt(0);
			randomAccessWriter.writeBytes("WAVEfmt ");
			// RandomAccessFile writes big-endian, but WAV fields are little-endian, so each number
			// is byte-reversed first.
			randomAccessWriter.writeInt(Integer.reverseBytes(16));
			randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
			randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
			randomAccessWriter.writeInt(Integer.reverseBytes(SampleRate));
			// Byte rate is 44100 samples times 2 bytes per mono 16-bit sample, which is 88200.
			randomAccessWriter.writeInt(Integer.reverseBytes(SampleRate * 2));
			randomAccessWriter.writeShort(Short.reverseBytes((short) 2));
			randomAccessWriter.writeShort(Short.reverseBytes((short) 16));
			randomAccessWriter.writeBytes("data");
			randomAccessWriter.writeInt(0);
			payloadSize = 0;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes whatever part of the header got written, so no broken file is left at the
			// path.
			new File(FilePath).delete();
			randomAccessWriter = null;
		}
	}

	public void start() {
		if (randomAccessWriter == null)
			return;
		IsRecording = true;
		audioRecorder.startRecording();
		// 4410 samples of 2 bytes, 8820 bytes, which is a tenth of a second per read.
		final byte[] buffer = new byte[SampleRate / 10 * 2];
		thread = new Thread(new Runnable() {
			public void run() {
				while (IsRecording) {
					int len = audioRecorder.read(buffer, 0, buffer.length);
					try {
						if (len > 0) {
							randomAccessWriter.write(buffer, 0, len);
							payloadSize += len;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	public void stop() {
		if (randomAccessWriter == null)
			return;
		IsRecording = false;
		try {
			// Joining first makes the worker's last write and payloadSize final before the header
			// is patched.
			thread.join();
			audioRecorder.stop();
			randomAccessWriter.seek(4);
			// RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data, so
			// 88200 data bytes give 88236.
			randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));
			randomAccessWriter.seek(40);
			randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));
			randomAccessWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		audioRecorder.release();
	}
}
