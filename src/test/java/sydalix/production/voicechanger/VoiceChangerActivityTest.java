/*
 * Robolectric tests that drive VoiceChangerActivity through its buttons and check images, files,
 * dialogs and playback state. start installs a microphone source that hands out counting bytes at
 * the real byte rate and keeps a copy in fed, so a recording can be checked byte for byte. record
 * clicks Record, waits for the WAV file to appear and then sleeps out the rest of the requested
 * time. waitFor polls cIsPlaying, and field reads private float fields by reflection. Several
 * tests depend on wall-clock sleeps for their timing.
 */
package sydalix.production.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangerActivityTest {

	/**
	 * Every byte given to the recorder, in order, for comparison with the WAV payload.
	 */
	private final ByteArrayOutputStream fed = new ByteArrayOutputStream();
	private File file;

	// The start, with a microphone that gives counting bytes as fast as a real one
	private ActivityController<VoiceChangerActivity> start(String storage) {
		ShadowEnvironment.setExternalStorageState(storage);
		file = new File(Environment.getExternalStorageDirectory(), "voicechanger.wav");
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
				// Sleeps size/88200 seconds, so an 8820-byte read takes 100 ms, the pace of 44100
				// Hz 16-bit mono.
				LockSupport.parkNanos(size * 1000000000L / 88200);
				for (int i = 0; i < size; i++)
					buffer[offset + i] = (byte) (fed.size() + i);
				fed.write(buffer, offset, size);
				return size;
			}
		});
		return Robolectric.buildActivity(VoiceChangerActivity.class).setup();
	}

	private VoiceChangerActivity start() {
		return start(Environment.MEDIA_MOUNTED).get();
	}

	private void record(VoiceChangerActivity activity, long millis) {
		activity.findViewById(R.id.Record).performClick();
		long begin = System.currentTimeMillis();
		while (!file.exists())
			LockSupport.parkNanos(1000000);
		// Time spent waiting for the file counts toward millis, and if it already exceeds millis,
		// the negative wait returns at once.
		LockSupport.parkNanos((millis - (System.currentTimeMillis() - begin)) * 1000000);
	}

	// The start, then a take of 1.1 s recorded and stopped
	private VoiceChangerActivity startWithATake() {
		VoiceChangerActivity activity = start();
		record(activity, 1100);
		activity.findViewById(R.id.Stop).performClick();
		return activity;
	}

	private static int image(VoiceChangerActivity activity, int id) {
		// Gives the resource id the button's current drawable was created from.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void waitFor(VoiceChangerActivity activity, boolean playing) {
		// At most 500 polls of 10 ms, so about 5 seconds before the assertion decides.
		for (int i = 0; i < 500 && activity.cIsPlaying() != playing; i++)
			LockSupport.parkNanos(10000000);
		assertEquals(playing, activity.cIsPlaying());
	}

	private static float field(VoiceChangerActivity activity, String name) throws Exception {
		Field field = VoiceChangerActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getFloat(activity);
	}

	private String latestTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void startOpensTheMainScreenAndDeletesAnOldRecording() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A one-byte file left from before, which starting the activity must remove.
		Files.write(new File(Environment.getExternalStorageDirectory(), "voicechanger.wav").toPath(), new byte[] {1});
		VoiceChangerActivity activity = start();
		assertTrue(((CheckBox) activity.findViewById(R.id.AutoPlay)).isChecked());
		assertEquals(R.drawable.disbtn_noeffect, image(activity, R.id.NoEffect));
		assertFalse(file.exists());
	}

	@Test
	public void startWithoutStorageOffersOnlyExit() {
		VoiceChangerActivity activity = start(Environment.MEDIA_REMOVED).get();
		assertEquals(activity.getString(R.string.NoSd), latestTitle());
		// The dialog's first item is expected to read Exit, and clicking it must finish the
		// activity.
		assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recordThenStopWritesTheMicrophoneAsWav() throws Exception {
		VoiceChangerActivity activity = start();
		record(activity, 1300);
		assertEquals(R.drawable.disbtn_record, image(activity, R.id.Record));
		assertEquals(R.drawable.btn_stop, image(activity, R.id.Stop));
		activity.findViewById(R.id.Stop).performClick();
		byte[] wav = Files.readAllBytes(file.toPath());
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav, 0, 4));
		// The RIFF size excludes the 8 bytes of the tag and the size field itself.
		assertEquals(wav.length - 8, header.getInt(4));
		assertEquals("WAVEfmt ", new String(wav, 8, 8));
		assertEquals(1, header.getShort(20));
		assertEquals(1, header.getShort(22));
		assertEquals(44100, header.getInt(24));
		assertEquals(88200, header.getInt(28));
		assertEquals(16, header.getShort(34));
		assertEquals("data", new String(wav, 36, 4));
		// The data size is the file length minus the 44-byte header.
		assertEquals(wav.length - 44, header.getInt(40));
		assertArrayEquals(fed.toByteArray(), Arrays.copyOfRange(wav, 44, wav.length));
		// A 1.3 s take must hold over one second of audio, more than 88200 payload bytes.
		assertTrue(wav.length > 44 + 88200);
	}

	@Test
	public void recordingWhereNoFileCanBeOpenedStopsWithoutACrash() throws Exception {
		VoiceChangerActivity activity = start();
		// Turns the recording path into a directory with a child, so no file can be opened there.
		assertTrue(new File(file, "in the way").mkdirs());
		final Throwable[] died = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Catches exceptions thrown on any thread, including the recorder's worker.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				died[0] = e;
			}
		});
		try {
			record(activity, 800);
			activity.findViewById(R.id.Stop).performClick();
		} finally {
			// Puts back the earlier handler so other tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(null, died[0]);
	}

	@Test
	public void aTakeShorterThanASecondIsDeleted() {
		VoiceChangerActivity activity = start();
		// A 200 ms take, below the one-second length the test expects to be kept.
		record(activity, 200);
		activity.findViewById(R.id.Stop).performClick();
		assertFalse(file.exists());
		activity.findViewById(R.id.Play).performClick();
		assertEquals(activity.getString(R.string.NoRecorded), latestTitle());
	}

	@Test
	public void playLoopsUntilStop() {
		VoiceChangerActivity activity = startWithATake();
		activity.findViewById(R.id.Play).performClick();
		assertEquals(R.drawable.disbtn_play, image(activity, R.id.Play));
		waitFor(activity, true);
		// Waits 1.5 s, longer than the 1.1 s take, so playback still running shows it looped.
		LockSupport.parkNanos(1500000000L);
		assertTrue(activity.cIsPlaying());
		activity.findViewById(R.id.Stop).performClick();
		assertFalse(activity.cIsPlaying());
	}

	@Test
	public void withoutAutoPlayPlaybackEndsAfterTheRecording() {
		VoiceChangerActivity activity = startWithATake();
		// AutoPlay starts checked, so this click turns it off.
		activity.findViewById(R.id.AutoPlay).performClick();
		long begin = System.currentTimeMillis();
		activity.findViewById(R.id.Play).performClick();
		waitFor(activity, true);
		waitFor(activity, false);
		// Playback must last at least payload/88200 seconds, e.g. 97020 bytes give 1100 ms.
		assertTrue(System.currentTimeMillis() - begin >= (file.length() - 44) * 1000 / 88200);
		// Runs the UI work posted to the main thread so the button images are updated before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.btn_play, image(activity, R.id.Play));
		assertEquals(R.drawable.disbtn_stop, image(activity, R.id.Stop));
	}

	@Test
	public void anEffectSelectsItsImageAndResetsTheOthers() {
		VoiceChangerActivity activity = start();
		activity.findViewById(R.id.Monster).performClick();
		activity.findViewById(R.id.Bass).performClick();
		assertEquals(R.drawable.disbtn_bass, image(activity, R.id.Bass));
		assertEquals(R.drawable.btn_monster, image(activity, R.id.Monster));
		assertEquals(R.drawable.btn_noeffect, image(activity, R.id.NoEffect));
	}

	@Test
	public void increaseAndDecreaseStopAtTheirBounds() throws Exception {
		VoiceChangerActivity activity = startWithATake();
		activity.findViewById(R.id.Increase).performClick();
		activity.findViewById(R.id.Play).performClick();
		LockSupport.parkNanos(500000000L);
		// The test expects one Increase click to put ptc at 2 and one Decrease click to put it at
		// 0.6.
		assertEquals(2, field(activity, "ptc"), 0.01);
		activity.findViewById(R.id.Stop).performClick();
		LockSupport.parkNanos(500000000L);
		activity.findViewById(R.id.Decrease).performClick();
		activity.findViewById(R.id.Play).performClick();
		LockSupport.parkNanos(500000000L);
		assertEquals(0.6, field(activity, "ptc"), 0.01);
	}

	@Test
	public void distLevelSetsTheDistortionLevel() throws Exception {
		VoiceChangerActivity activity = start();
		((SeekBar) activity.findViewById(R.id.DistLevel)).setProgress(50);
		activity.findViewById(R.id.Distortion).performClick();
		// Progress 50 is expected to map to exactly 0.5.
		assertEquals(0.5, field(activity, "Distlevel"), 0);
	}

	@Test
	public void saveCopiesTheRecordingUnderItsName() throws Exception {
		VoiceChangerActivity activity = start();
		activity.findViewById(R.id.SaveFile).performClick();
		assertEquals(activity.getString(R.string.NoRecorded), latestTitle());
		// A three-byte file to act as the current recording.
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		activity.findViewById(R.id.SaveFile).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.Save).performClick();
		assertEquals(activity.getString(R.string.NoFileName), latestTitle());
		((EditText) dialog.findViewById(R.id.FileName)).setText("voicechanger");
		// Saving as voicechanger must be refused, leaving the recording's bytes unchanged.
		dialog.findViewById(R.id.Save).performClick();
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
		assertEquals(activity.getString(R.string.NoFileName), latestTitle());
		((EditText) dialog.findViewById(R.id.FileName)).setText("no such folder/take");
		// A name inside a missing folder is refused too, and the dialog stays open.
		dialog.findViewById(R.id.Save).performClick();
		assertEquals(activity.getString(R.string.NoFileName), latestTitle());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.FileName)).setText("take");
		dialog.findViewById(R.id.Save).performClick();
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "take.wav").toPath()));
		assertEquals("File saved as 'SD-card/take.wav'", latestTitle());
		dialog.findViewById(R.id.Close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void leavingDeletesTheRecordingAndReturningPlaysANewOne() throws Exception {
		ActivityController<VoiceChangerActivity> controller = start(Environment.MEDIA_MOUNTED);
		Files.write(file.toPath(), new byte[] {1});
		// Pausing and stopping the activity must delete the recording.
		controller.pause().stop();
		assertFalse(file.exists());
		// The same activity restarted must record and play a new take.
		VoiceChangerActivity activity = controller.restart().resume().get();
		record(activity, 1100);
		activity.findViewById(R.id.Stop).performClick();
		activity.findViewById(R.id.Play).performClick();
		waitFor(activity, true);
	}
}
