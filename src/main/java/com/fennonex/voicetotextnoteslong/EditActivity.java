/*
 * Edits one note made of two text fields. When an id arrives in the intent extras, the fields are
 * filled from that database row, and on save they are written back. Speech recognition adds spoken
 * text to the second field. The click listener, the recognizer listener and the lifecycle methods
 * share state through the stop button's visibility: while it is visible the screen is in its
 * recording layout, so onResume restarts listening and no-match or timeout errors retry. Results
 * go from onResults to Process_Answer, and the database adapter stays open from onCreate until
 * onDestroy.
 */
package com.fennonex.voicetotextnoteslong;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.FROYO)
public class EditActivity extends Activity {
	/**
	 * Row id of the note being edited. A value of 0 means a new note, so onCreate skips loading
	 * and SaveNote inserts instead of updating.
	 */
	private long curID = 0;

	/**
	 * Created once in onCreate with the listener class below; every start, stop and cancel in this
	 * class goes through this one instance.
	 */
	private SpeechRecognizer sr;
    private TodoDbAdapter dbHelper;
    private Cursor cursor;
	
    /**
     * Record hides record, cancel and save and shows stop; stop and the results callback reverse
     * this. Hidden buttons are View.INVISIBLE, so they keep their space.
     */
    private View.OnClickListener onButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
        	switch (v.getId()) {
            case R.id.cancelButton: {
        		finish();
            	break;
            }
            case R.id.saveButton: {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            	
            	// The fields are written to the database before finish(), because finishing the
            	// activity stores nothing by itself.
            	SaveNote();
            	finish();
            	break;
            }
            case R.id.stopButton: {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            	((Button)findViewById(R.id.recordButton)).setVisibility(View.VISIBLE);
            	((Button)findViewById(R.id.cancelButton)).setVisibility(View.VISIBLE);
            	((Button)findViewById(R.id.saveButton)).setVisibility(View.VISIBLE);
            	((Button)findViewById(R.id.stopButton)).setVisibility(View.INVISIBLE);
            	
            	// Stop asks the recognizer to finish the current session; the final text then
            	// arrives through onResults or onError, not here.
            	sr.stopListening();
            	break;
            }
            case R.id.recordButton: {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            	((Button)findViewById(R.id.recordButton)).setVisibility(View.INVISIBLE);
            	((Button)findViewById(R.id.cancelButton)).setVisibility(View.INVISIBLE);
            	((Button)findViewById(R.id.saveButton)).setVisibility(View.INVISIBLE);
            	((Button)findViewById(R.id.stopButton)).setVisibility(View.VISIBLE);
            	// The buttons are switched before listening starts, so the stop button is already
            	// visible when onResume or onError check it to decide whether to restart.
            	startVoiceRecognitionActivity();
            	break;
            }
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState){  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.editnote);
	    
	    //Open the database
	    dbHelper = new TodoDbAdapter(this);
	    // Must be open before getNote or SaveNote use it; it is closed again in onDestroy.
	    dbHelper.open();

	    //Check to see if speech recognizer is available
		PackageManager pm = EditActivity.this.getPackageManager();
        // Asks for any activity that handles the speech action. An empty list only shows a toast,
        // and setup still continues.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            Toast.makeText(getBaseContext(), "An error has occurred with the Speech Recognizer.", Toast.LENGTH_LONG).show();
        }

        //Detect Speech data
        sr = SpeechRecognizer.createSpeechRecognizer(this);
        // Routes every recognizer callback to the inner listener class, whose onResults and
        // onError drive the note text and the button layout.
        sr.setRecognitionListener(new listener());

        //set button events
        ((Button)findViewById(R.id.recordButton)).setOnClickListener(onButtonClick);
        ((Button)findViewById(R.id.saveButton)).setOnClickListener(onButtonClick);
        ((Button)findViewById(R.id.cancelButton)).setOnClickListener(onButtonClick);
        ((Button)findViewById(R.id.stopButton)).setOnClickListener(onButtonClick);
        
        //is Google Search voice installed?
        if (!IsVoiceSearchInstalled()) {
        	// This check only warns; recording stays available either way.
        	Toast.makeText(getBaseContext(), "Google Voice Search is not installed.", Toast.LENGTH_LONG).show();
        }

        //hide the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                
        //get values passed to this activity
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			// Bundle.getLong gives 0 when the extra is absent, which keeps the new-note path.
			curID = extras.getLong("CurrentID");
		}
		
		//if an id is passed, get the saved note corresponding to that id
		if (curID != 0) {
			getNote();
		}
	}
	
	//get a saved note
	private void getNote() {
    	// Any pending recognition is cancelled and the idle button layout is restored before the
    	// fields are overwritten from the row.
    	cancelSpeechRecognition();
    	
    	((Button)findViewById(R.id.recordButton)).setVisibility(View.VISIBLE);
    	((Button)findViewById(R.id.cancelButton)).setVisibility(View.VISIBLE);
    	((Button)findViewById(R.id.saveButton)).setVisibility(View.VISIBLE);
    	((Button)findViewById(R.id.stopButton)).setVisibility(View.INVISIBLE);
    	
        cursor = dbHelper.fetchTodoByID(curID);
        cursor.moveToFirst();
        // Copies each returned row into the two fields, so if several rows match, the last one
        // wins; an empty cursor is already after last, which leaves the fields unchanged.
        while (!cursor.isAfterLast()) {
        	// The category column fills the first field and description the second; SaveNote
        	// writes them back in the same roles, with an empty string as the middle argument.
        	String tmp = cursor.getString(cursor.getColumnIndex("category"));
        	((TextView)findViewById(R.id.editText1)).setText(tmp);
        	
        	tmp = cursor.getString(cursor.getColumnIndex("description"));
        	((TextView)findViewById(R.id.editText2)).setText(tmp);
        	
            cursor.moveToNext();
        }    	
        cursor.close();
	}	
	
	//save a note
	private void SaveNote() {
		String tmp1 = ((TextView)findViewById(R.id.editText1)).getText().toString();
		String tmp2 = ((TextView)findViewById(R.id.editText2)).getText().toString();
		
		// An id of 0 inserts a new row; any other id updates that row with the current text of
		// both fields.
		if (curID == 0) {
			dbHelper.createTodo(tmp1, "", tmp2);
		}
		else {
			dbHelper.updateTodo(curID, tmp1, "", tmp2);
		}
	}
	
	//verify that the voice search app is installed
    private boolean IsVoiceSearchInstalled() {
		boolean AppFound = false;
		try{
			List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo packageInfo : packages) {
				// A package counts if its lower-cased name contains voicesearch anywhere, so
				// mixed-case names match as well.
				if (packageInfo.packageName.toLowerCase().indexOf("voicesearch") >= 0) {
					AppFound = true;
				}
			}
			
			return AppFound;
		}
		catch (Exception e) {
			// On any failure the toast is shown and the method falls through to return false.
			Toast.makeText(getBaseContext(), "An error has occurred while checking for Voice Search", Toast.LENGTH_LONG).show();
		}
		return AppFound;
    }	
    
	public void onSaveInstanceState(Bundle savedInstanceState) {

	    // Stored with putInt and read back with getInt in onRestoreInstanceState, so both sides
	    // must keep the same type.
	    savedInstanceState.putInt("CurrentID", (int) curID);
	    
	    savedInstanceState.putString("CurrentEdit1", ((TextView)findViewById(R.id.editText1)).getText().toString());
	    savedInstanceState.putString("CurrentEdit2", ((TextView)findViewById(R.id.editText2)).getText().toString());
	    
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved text replaces whatever getNote loaded from the
		// database.
		curID = savedInstanceState.getInt("CurrentID");
		
		((TextView)findViewById(R.id.editText1)).setText(savedInstanceState.getString("CurrentEdit1"));
		((TextView)findViewById(R.id.editText2)).setText(savedInstanceState.getString("CurrentEdit2"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();

        // onPause cancels the recognizer but leaves the buttons alone, so a visible stop button
        // here means recording was on before the pause, and listening restarts.
        if (((Button)findViewById(R.id.stopButton)).getVisibility() == View.VISIBLE) {
            startVoiceRecognitionActivity();
        }
	}
	
    @Override
    protected void onPause() {
		// Cancelling before super.onPause ends the session so that no results are delivered while
		// the activity is in the background.
		cancelSpeechRecognition();        
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        dbHelper.close();
    	sr.cancel();
        if (sr != null) {
            sr.destroy();
        }
        super.onDestroy();
    }
    
	//start speech recognition
    private void startVoiceRecognitionActivity() {
        try {
        	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        	intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        	intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    "voice.recognition.test");
        	// Asks for up to 20 candidate strings, although onResults only uses the first one.
        	intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 20);
        	// Both silence lengths are 30000 ms (30 seconds), so short pauses in long dictation
        	// are not meant to end the session.
        	intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, new Long(30000));
        	intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, new Long(30000));
        	
        	sr.startListening(intent);
        } catch (Exception e) {
        	Toast.makeText(getBaseContext(), "An error has occurred while starting the speech recognizer.", Toast.LENGTH_LONG).show();
        }
    }    
    
    //cancel speech recognition
    private void cancelSpeechRecognition() {
    	try {
    		// Exceptions are swallowed so that cancel can be called whatever state the recognizer
    		// is in.
    		sr.cancel();
    	} catch (Exception e) {
    		
    	}
    }

    /**
     * Called from onResults with the top match. A blank or whitespace-only response starts
     * listening again. Any other response is added after a newline: "milk" plus "eggs" becomes
     * "milk\neggs", and an empty note becomes "\neggs".
     */
    private void Process_Answer(String Response) {
	    //If the response is empty, then the answer was not understood
    	if (Response.trim().length() == 0) {
	        //listen again
	        startVoiceRecognitionActivity();
	    }
	    else {
	        //no need for the searcher anymore
	    	cancelSpeechRecognition();
	    	
	        //append the recognized text to the note
	        String tmp = ((TextView)findViewById(R.id.editText2)).getText().toString();
	        tmp = tmp + "\n" + Response;
	        ((TextView)findViewById(R.id.editText2)).setText(tmp);
	        
	        String newtext = ((TextView)findViewById(R.id.editText2)).getText().toString();
	        ((TextView)findViewById(R.id.editText2)).setText("");
	        ((TextView)findViewById(R.id.editText2)).append(newtext);
	    }
    }
	
	/**
	 * Only onError and onResults do anything; the other callbacks are empty, so partial results
	 * and sound levels are never shown.
	 */
	class listener implements RecognitionListener {
        public void onReadyForSpeech(Bundle params)
        {
        }
        public void onBeginningOfSpeech()
        {
        }
        public void onRmsChanged(float rmsdB)
        {
        }
        public void onBufferReceived(byte[] buffer)
        {
        }
        public void onEndOfSpeech()
        {
        }
        /**
         * No-match and speech timeouts start listening again while Stop is shown. Other errors,
         * such as no network or a missing permission, would fail again at once, so they end
         * recording and restore the idle layout.
         */
        public void onError(int error)
        {
        	if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
        		if (((Button)findViewById(R.id.stopButton)).getVisibility() == View.VISIBLE) {
        			startVoiceRecognitionActivity();
        		}
        	}
        	else {
        		((Button)findViewById(R.id.recordButton)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.cancelButton)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.saveButton)).setVisibility(View.VISIBLE);
        		((Button)findViewById(R.id.stopButton)).setVisibility(View.INVISIBLE);
        	}
        }
        public void onResults(Bundle results)
        {	
	        String str = new String();
	        // The list holds candidate strings with the best match first; only index 0 is used.
	        ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
	        
	        str = data.get(0).toString();
	        str.toLowerCase();

	    	// After the text is handled, every result returns the buttons to the idle layout
	    	// below.
	    	Process_Answer(str);
	    	
	    	((Button)findViewById(R.id.recordButton)).setVisibility(View.VISIBLE);
        	((Button)findViewById(R.id.cancelButton)).setVisibility(View.VISIBLE);
        	((Button)findViewById(R.id.saveButton)).setVisibility(View.VISIBLE);
        	((Button)findViewById(R.id.stopButton)).setVisibility(View.INVISIBLE);
        }
        public void onPartialResults(Bundle partialResults)
        {
        }
        public void onEvent(int eventType, Bundle params)
        {
        }
    }  		
}
