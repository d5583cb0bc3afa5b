/*
 * Runs a one-screen voice recorder: it records to a single WAV file on external storage, starts
 * playback and audio effects through native calls, and can copy the recording under a new name.
 * The record, play and stop handlers call stop() first, so any recording or playback ends before
 * the next action starts. Afterwards they swap button images to show which buttons are active. The
 * fixed file field is the shared state: Record writes it, Save copies it, and onCreate and onStop
 * delete it. Effect selectors store CurEffect and ptc, which the playback thread reads to change
 * pitch while sound plays.
 */
package sydalix.production.voicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.airpush.android.Airpush;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.fmod.FMODAudioDevice;

public class VoiceChangerActivity extends Activity {

	/**
	 * Scratch reference reused by every handler to look up one button at a time and set its image;
	 * it holds no lasting state.
	 */
	ImageButton imageButton;
	Airpush airpush;		
 
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
	private ExtAudioRecorder extAudioRecorder;
	private ExtAudioRecorder extMediaRecorder;
	/**
	 * One fixed path shared by recording, the existence checks before play and save, and the copy
	 * in Save.
	 */
	private String FilePath = Environment.getExternalStorageDirectory() +"/voicechanger.wav";
	private File file = new File(FilePath);
	/**
	 * Set true in Record on a worker thread and cleared in stop(); stop() only touches the
	 * recorder while this is true.
	 */
	private boolean  IsRecording  = false;  
	private boolean  AutoPlay     = true;
	private boolean  ReadyForPlay = false;
	private boolean  Playing = false;
	/**
	 * Effect code 0 to 15 set by the selector handlers; the Play loop only acts on 5, 7 and 11.
	 */
	private int      CurEffect = 0;
	/**
	 * Current pitch for the ramp effects: Increase starts it at 0.6 and Decrease at 2.0, and the
	 * Play loop then steps it by 0.2.
	 */
	private float    ptc;
	/**
	 * Default 0.7 until the slider moves; each slider change replaces it with progress / 100.
	 */
	private float    Distlevel = (float) 0.7;    
	/**
	 * Wall-clock time in milliseconds when Record was pressed; stop() compares it with the current
	 * time to drop very short recordings.
	 */
	private long     StartRecordTime = 0;
   	/**
   	 * At most one stream at a time, on the music stream that the volume keys control after
   	 * onCreate.
   	 */
   	private SoundPool soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
	private int      sId;
	
	@Override
	public 
    void        	 onCreate        (Bundle savedInstanceState)
    {         
         super.onCreate(savedInstanceState);
         // Without mounted storage only the exit dialog is shown, and none of the setup below
         // runs. onStop and onDestroy check the same condition before touching that setup.
         if (!isSdPresent()) {
        	 new AlertDialog.Builder(this)
        	    .setTitle(R.string.NoSd)
        	    .setItems(R.array.NoSdExit, new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int which) {
        	        	finish();
        	        }
        	    })
        	    .show();
         } else {
        	 setContentView(R.layout.main);
        	 setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		 airpush = new Airpush(getApplicationContext());
    		 airpush.startPushNotification(false);
    		 airpush.startIconAd();
        	 sId = soundpool.load(this, R.raw.beep, 1);
        	 // Both libraries must be loaded before the first native method call, here cBegin, or
        	 // Java throws UnsatisfiedLinkError.
        	 System.loadLibrary("fmodex");
        	 System.loadLibrary("main");
             cBegin();
             // Removes any recording left from an earlier run, so Play and Save report that
             // nothing is recorded until Record runs.
             file.delete();
             CheckBox autoplay = (CheckBox) findViewById(R.id.AutoPlay);
             // Matches the AutoPlay field's initial true; the AutoPlay handler flips the field and
             // the native loop state together from here.
             autoplay.setChecked(true);
    		 SeekBar DistLevel = (SeekBar) findViewById(R.id.DistLevel);
    	        DistLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    	            public void onProgressChanged(SeekBar DistLevel, int progress, boolean fromUser) {
    	            	// Progress is stored into the float field before dividing, so the division
    	            	// is done in floats: progress 35 gives 35 / 100 = 0.35, not 0.
    	            	Distlevel = DistLevel.getProgress();
    					Distlevel = Distlevel / 100;
    					cDistortionChange(Distlevel);
    	            }
    				@Override
    				public void onStartTrackingTouch(SeekBar DistLevel) {}
    				@Override
    				public void onStopTrackingTouch(SeekBar DistLevel) {}
    	        });
    	         
         }
    }  
	 
	/**
	 * True only when the external storage state equals MEDIA_MOUNTED, which is the case where the
	 * recording path is usable.
	 */
	public boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	 
	public void Save(final Dialog dialog) {
	   	   EditText FileName = (EditText) dialog.findViewById(R.id.FileName);
	   	   // Accepts only a non-empty name whose name plus ".wav" differs, ignoring case, from the
	   	   // working file's name. For example, "VoiceChanger" is rejected because the copy would
	   	   // overwrite its own source.
	   	   if (FileName.getText().length() != 0 && !(FileName.getText() + ".wav").equalsIgnoreCase(file.getName())) {
	       	   String SaveFileName = FileName.getText().toString();
	           String SaveFilePath = Environment.getExternalStorageDirectory() +"/"+ SaveFileName +".wav";	 
	           File Outfile = new File(SaveFilePath);
	           InputStream in = null;
	             // If the working file cannot be opened, the method returns without showing any
	             // dialog.
	             try {
	                 in = new FileInputStream(file);
	             } catch (FileNotFoundException e) {
	                 e.printStackTrace();
	                 return;
	             }
	             
	             OutputStream out = null;
	             try {
	                 out = new FileOutputStream(Outfile);
	             } catch (FileNotFoundException e) {
	                 e.printStackTrace();
	                 // The input stream was already opened, so it is closed here before giving up
	                 // on an output file that cannot be created.
	                 try {
	                     in.close();
	                 } catch (IOException e1) {
	                     e1.printStackTrace();
	                 }
	                 return;
	             }
	             
	             byte[] buf = new byte[1024];
	             int len;
	             try {
	                 // Copies in 1024-byte chunks until read returns -1 at end of file; a read
	                 // error stops the copy, but both streams are still closed below.
	                 while ((len = in.read(buf)) > 0) {
	                	out.write(buf, 0, len);
	                 }
	             } catch (IOException e) {
	                 e.printStackTrace();
	             }
	             try {
	                 in.close();
	             } catch (IOException e) {
	                 e.printStackTrace();
	             }
	             try {
	                 out.close();
	             } catch (IOException e) {
	                 e.printStackTrace();
	             }
	           // This confirmation is shown even if the copy loop above hit an IOException.
	           new AlertDialog.Builder(this)
	    	    .setTitle("File saved as 'SD-card/" + SaveFileName + ".wav'")
	    	    .setItems(R.array.Ok, new DialogInterface.OnClickListener() {
	    	    	public void onClick(DialogInterface dialog, int which) {   
	    	    	    dialog.dismiss();
	    	        	airpush.startDialogAd();
	    	        }
	    	    }).show();
	   } else {
		   new AlertDialog.Builder(this)
    	    .setTitle(R.string.NoFileName) 
    	    .setItems(R.array.Ok, new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int which) {   
    	    	    dialog.dismiss(); 
    	        	airpush.startDialogAd();
    	        }
    	    }).show();
	   }
	   }
	
	/**
	 * Opens the name dialog only when a recording exists; its Save button passes the same dialog
	 * to Save so the typed name can be read from it.
	 */
	public void SaveFile(View view) throws IOException {
	   	   if (file.exists()) {
	   		   final Dialog dialog = new Dialog(this);
	           dialog.setContentView(R.layout.filesave);
	           dialog.setTitle(R.string.FileName);
	           Button CloseButton = (Button)dialog.findViewById(R.id.Close);
	           CloseButton.setOnClickListener(new View.OnClickListener() {
	           	public void onClick(View v) {
	      		      dialog.dismiss();
	      		   } 
	      		});
	           Button SaveButton = (Button)dialog.findViewById(R.id.Save);
	      	   SaveButton.setOnClickListener(new View.OnClickListener() {
	      		    public void onClick(View v) {
	      			   Save(dialog);
	      		   } 
	      		});
	      	   dialog.show();
	   	   } else { 
	   		   new AlertDialog.Builder(this)
	    	    .setTitle(R.string.NoRecorded) 
	    	    .setItems(R.array.Ok, new DialogInterface.OnClickListener() {
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    	    dialog.dismiss();
	    	        }
	    	    }).show();
	   	   }
	   }
	
	public void RecordButton(View view) {
		// Ends any current recording or playback first, so starting a new recording never overlaps
		// an old one.
		stop();
		// Recorded before the beep and the 300 ms wait, so stop() counts that delay as part of the
		// one-second minimum.
		StartRecordTime = System.currentTimeMillis();		
		   // Plays the beep at volume 0.1 with no loop, waits 300 ms, then starts recording. This
		   // runs off the UI thread, so the sleep does not block the screen.
		   new Thread(new Runnable() {
			   public void run() {
				   soundpool.play(sId, 0.1f, 0.1f, 1, 0, 1f);
				   SystemClock.sleep(300);
		   Record();
		   }
		   }).start();
		   imageButton = (ImageButton) findViewById(R.id.Record); 
           imageButton.setImageResource(R.drawable.disbtn_record);
           imageButton = (ImageButton) findViewById(R.id.Stop); 
           imageButton.setImageResource(R.drawable.btn_stop);
           imageButton = (ImageButton) findViewById(R.id.Play); 
           imageButton.setImageResource(R.drawable.btn_play);
	}
	
	public void PlayButton(View view) {
		airpush.startDialogAd();
		// stop() ends a recording in progress before the existence check. A recording under one
		// second may be deleted by it, which leads to the not-recorded dialog.
		stop();
		if (file.exists()) {
			   imageButton = (ImageButton) findViewById(R.id.Play); 
	           imageButton.setImageResource(R.drawable.disbtn_play); 
	           imageButton = (ImageButton) findViewById(R.id.Record); 
	           imageButton.setImageResource(R.drawable.btn_record); 
	           imageButton = (ImageButton) findViewById(R.id.Stop); 
	           imageButton.setImageResource(R.drawable.btn_stop); 
			Play(); 
		} else { 
			   new AlertDialog.Builder(this)
	    	    .setTitle(R.string.NoRecorded) 
	    	    .setItems(R.array.Ok, new DialogInterface.OnClickListener() {
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    	    dialog.dismiss();
	    	        }
	    	    }).show();
		   }
	}
	
	public void StopButton(View view) {
		   stop();
		   imageButton = (ImageButton) findViewById(R.id.Stop); 
           imageButton.setImageResource(R.drawable.disbtn_stop);
           imageButton = (ImageButton) findViewById(R.id.Record); 
           imageButton.setImageResource(R.drawable.btn_record);
           imageButton = (ImageButton) findViewById(R.id.Play); 
           imageButton.setImageResource(R.drawable.btn_play);
	   }
	
	public void Record() {
			   // Set before the recorder starts, so a stop() that arrives during setup still
			   // reaches the recorder stop branch.
			   IsRecording  = true;
			   file.delete();
			   // The recorder is set up in this order: get the instance, set the output path,
			   // prepare, then start. stop() later calls stop then reset on the same instance.
			   extAudioRecorder = ExtAudioRecorder.getInstanse(false);
			   extAudioRecorder.setOutputFile(FilePath);
			   extAudioRecorder.prepare();
			   extAudioRecorder.start();
	} 
	
	public void Play () { 
		// Playback runs on a worker thread because the loop below sleeps and polls cIsPlaying
		// until it returns false.
		new Thread(new Runnable() {
			   public void run() {
					   cPlaySound();
					   Playing = true;
							// Effects that change the pitch over time are driven from here while playing
							while (cIsPlaying()) {
								// Two-voice effect: alternates pitch 1.7 and 0.8 every 750 ms, a
								// 1.5 s cycle, while sound plays.
								if (CurEffect == 5) {
										SystemClock.sleep(750);
									    cPitchSet((float) 1.7);
									    SystemClock.sleep(750);
									    cPitchSet((float) 0.8);
								}
								// Rising ramp: every 300 ms it sets 0.6, 0.8, 1.0 and so on up to
								// about 2.0. Float rounding near 2.0 decides whether one last step
								// runs.
								if (CurEffect == 7 && ptc < 2) {
									SystemClock.sleep(300);
									cPitchSet(ptc);
									ptc += 0.2;
								}
								// Falling ramp: every 300 ms it sets 2.0, 1.8 and so on down to
								// about 0.6, with the same float rounding limit at the low end.
								if (CurEffect == 11 && ptc > (float) 0.6) {
								    SystemClock.sleep(300);
									cPitchSet(ptc);
									ptc -= 0.2;
								}
							}
							// Views may only be changed on the main thread, so the button reset
							// and the clearing of Playing are posted to the main looper.
							Handler refresh = new Handler(Looper.getMainLooper());
			                   refresh.post(new Runnable() {
			                       public void run()
			                         {
								        imageButton = (ImageButton) findViewById(R.id.Play); 
								        imageButton.setImageResource(R.drawable.btn_play);
								        imageButton = (ImageButton) findViewById(R.id.Stop); 
								        imageButton.setImageResource(R.drawable.disbtn_stop);
							         	Playing = false;
							          }
						     });
		       }
	    }).start();
	 }         
	
	public void stop () {
		if(IsRecording == true) { 
			   extAudioRecorder.stop();
			   extAudioRecorder.reset();
			   IsRecording = false;
             // A stop within one second of pressing Record deletes the file. For example, a start
             // at t and a stop at t + 800 ms makes StartRecordTime greater than now - 1000, so the
             // file is deleted.
             if (StartRecordTime > (System.currentTimeMillis() - 1000)) {
            	file.delete();
                } 
		   }
		// Only this flag decides whether cPause is called. Play sets it true after cPlaySound and
		// clears it again when the loop ends.
		if(Playing==true) { 
			cPause();
			Playing = false;
	   }
	}

	public void AutoPlay(View view) {
       AutoPlay = !AutoPlay;
	   cToggleLoop();
	}
    
    /**
     * Puts all sixteen effect buttons back to their normal image, so each selector only needs to
     * change the one it marks.
     */
    public void NoButtons() {
    	   imageButton = (ImageButton) findViewById(R.id.NoEffect); 
           imageButton.setImageResource(R.drawable.btn_noeffect);
           imageButton = (ImageButton) findViewById(R.id.Bass); 
           imageButton.setImageResource(R.drawable.btn_bass);
           imageButton = (ImageButton) findViewById(R.id.Alien); 
           imageButton.setImageResource(R.drawable.btn_alien);
           imageButton = (ImageButton) findViewById(R.id.Cave); 
           imageButton.setImageResource(R.drawable.btn_cave);
           imageButton = (ImageButton) findViewById(R.id.Chipmunk); 
           imageButton.setImageResource(R.drawable.btn_chipmunk);
           imageButton = (ImageButton) findViewById(R.id.TwoVoices); 
           imageButton.setImageResource(R.drawable.btn_two_voices);
           imageButton = (ImageButton) findViewById(R.id.Robot); 
           imageButton.setImageResource(R.drawable.btn_robot);
           imageButton = (ImageButton) findViewById(R.id.Increase); 
           imageButton.setImageResource(R.drawable.btn_increase);
           imageButton = (ImageButton) findViewById(R.id.Echo); 
           imageButton.setImageResource(R.drawable.btn_echo);
           imageButton = (ImageButton) findViewById(R.id.Helium); 
           imageButton.setImageResource(R.drawable.btn_helium);
           imageButton = (ImageButton) findViewById(R.id.Repeater); 
           imageButton.setImageResource(R.drawable.btn_repeater);
           imageButton = (ImageButton) findViewById(R.id.Decrease); 
           imageButton.setImageResource(R.drawable.btn_decrease);
           imageButton = (ImageButton) findViewById(R.id.Tremolo); 
           imageButton.setImageResource(R.drawable.btn_tremolo);
           imageButton = (ImageButton) findViewById(R.id.Flange); 
           imageButton.setImageResource(R.drawable.btn_flange);
           imageButton = (ImageButton) findViewById(R.id.Angry); 
           imageButton.setImageResource(R.drawable.btn_angry);
           imageButton = (ImageButton) findViewById(R.id.Monster); 
           imageButton.setImageResource(R.drawable.btn_monster);
    }
       
    /**
     * Every effect selector follows the same order: clear native effects, reset all button images,
     * mark its own button, then set CurEffect and its own effect values.
     */
    public void NoEffect(View view) {
          cNoEffect(); 
          NoButtons();
          imageButton = (ImageButton) findViewById(R.id.NoEffect); 
          imageButton.setImageResource(R.drawable.disbtn_noeffect);
          CurEffect  = 0;
	} 
    
    public void Bass(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Bass); 
        imageButton.setImageResource(R.drawable.disbtn_bass);
        CurEffect = 1;
		cPitchToggle((float) 0.8);
	} 
    
    public void Alien(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Alien); 
        imageButton.setImageResource(R.drawable.disbtn_alien);
        CurEffect = 2;
        cEchoToggle(150, (float) 0.8);
		cPitchToggle((float) 1.5);
	} 
    
    public void Cave(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Cave); 
        imageButton.setImageResource(R.drawable.disbtn_cave);
        CurEffect = 3;
        cEchoToggle(80, (float) 0.7);
	} 
    
    public void Chipmunk(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Chipmunk); 
        imageButton.setImageResource(R.drawable.disbtn_chipmunk);
        CurEffect = 4;
		cPitchToggle(2);
	} 
    
    public void TwoVoices(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.TwoVoices); 
        imageButton.setImageResource(R.drawable.disbtn_two_voices);
        CurEffect = 5;
		cPitchToggle((float) 1.7);
	} 
    
    public void Robot(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Robot); 
        imageButton.setImageResource(R.drawable.disbtn_robot);
        CurEffect = 6;
        cEchoToggle(70, (float) 0.7);
        cPitchToggle((float) 0.9);
	} 
    
    public void Increase(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Increase); 
        imageButton.setImageResource(R.drawable.disbtn_increase);
        CurEffect = 7;
        // Resets the ramp start on each press, so pressing again before playing restarts the rise
        // from 0.6.
        ptc = (float) 0.6;
        cPitchToggle(ptc);
	} 
    
    public void Echo(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Echo); 
        imageButton.setImageResource(R.drawable.disbtn_echo);
        CurEffect =8;
        cEchoToggle(750, (float) 0.3);
	} 
    
    public void Helium(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Helium); 
        imageButton.setImageResource(R.drawable.disbtn_helium);
        CurEffect = 9;
		cPitchToggle((float) 1.7);
	} 
    
    public void Repeater(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Repeater); 
        imageButton.setImageResource(R.drawable.disbtn_repeater);
        CurEffect = 10;
        cEchoToggle(170, (float) 0.3);
	} 
    
    public void Decrease(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Decrease); 
        imageButton.setImageResource(R.drawable.disbtn_decrease);
        CurEffect = 11;
        // Starts the falling ramp at 2.0; the Play loop lowers it while it is above 0.6.
        ptc = (float) 2.0;
        cPitchToggle(ptc);
	} 
    
    public void Tremolo(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Tremolo); 
        imageButton.setImageResource(R.drawable.disbtn_tremolo); 
        CurEffect  = 12;
		cTremoloToggle();
	} 
    
    public void Flange(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Flange); 
        imageButton.setImageResource(R.drawable.disbtn_flange);
        CurEffect = 13;
		cFlangeToggle();
	} 
    
    public void Angry(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Angry); 
        imageButton.setImageResource(R.drawable.disbtn_angry);
        CurEffect = 14;
        cPitchToggle((float) 0.9);
	} 
    
    public void Monster(View view) {
        cNoEffect();
        NoButtons();
        imageButton = (ImageButton) findViewById(R.id.Monster); 
        imageButton.setImageResource(R.drawable.disbtn_monster); 
        CurEffect = 15;
		cPitchToggle((float) 0.5);
	} 
    
    /**
     * Passes the current slider level, 0.7 if the slider has not moved, and leaves CurEffect and
     * the button images unchanged.
     */
    public void Distortion(View view) {   	
    	cDistortionToggle(Distlevel);
    }   
    
    @Override
    public 
    void        	 onStop          ()
    {	if (isSdPresent()) {
    		// Leaving the screen discards the recording and pauses native playback, so returning
    		// starts with nothing recorded.
    		file.delete();
    		cPause();
            airpush.startAppWall();
    	}
        super.onStop();         
    }

    @Override
    public 
    void        	 onDestroy       ()
    {	if (isSdPresent()) {
    		// Native shutdown runs before the audio device is stopped, and only when the SD check
    		// passes, as in onCreate.
    		cEnd();
            mFMODAudioDevice.stop();
    	}
        super.onDestroy();
    }
  
    /**
     * Implemented in the native libraries loaded in onCreate; none of these may be called before
     * those loadLibrary calls.
     */
    public native void   cPlaySound();
    public native void   cBegin();
    public native void   cToggleLoop();
	public native void   cNoEffect();
    public native void   cDistortionChange(float Distlevel);
    public native void   cDistortionToggle(float Distlevel);
    public native void   cPitchToggle(float ptc);
    public native void   cPitchSet(float ptc);
    public native void   cEchoToggle(int del, float dec);
    public native void   cFlangeToggle();
    public native void   cTremoloToggle();
    public native void   cPause();
    public native boolean   cIsPlaying();
    public native void   cEnd();
}
