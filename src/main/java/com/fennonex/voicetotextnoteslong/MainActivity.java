package com.fennonex.voicetotextnoteslong;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists note titles from the database and acts on one through a tap or the long-press menu. Rows
 * are found again by their title text, and curID holds the id from the last lookup.
 */
public class MainActivity extends ListActivity {
	
    private TodoDbAdapter dbHelper;
    private Cursor cursor;
    
    private long curID = 0;
    /**
     * Title of the row whose context menu was opened; the delete dialog reads it later, when Yes
     * is pressed.
     */
    private String menuItemSelected = "";
    private String note = "";
    
    //buttons on the display events
    private View.OnClickListener onButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
        	switch (v.getId()) {
        	case R.id.createButton:
        		//start a new activity, with a null id
            	Intent myIntent3 = new Intent(getBaseContext(), EditActivity.class);
            	// An id of 0 tells EditActivity to start a new note.
            	myIntent3.putExtra("CurrentID", 0);
            	// The request code is never checked; any return from EditActivity refreshes the
            	// list in onActivityResult.
            	startActivityForResult(myIntent3, 1234);
        		break;
        	case R.id.exitButton: {
        		finish();
        		break;
        	}
        	}
        }
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState){  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.main);
	    
	    dbHelper = new TodoDbAdapter(this);
	    dbHelper.open();
	    
        ((Button)findViewById(R.id.createButton)).setOnClickListener(onButtonClick);
        ((Button)findViewById(R.id.exitButton)).setOnClickListener(onButtonClick);

        //create the needed folder on the SD card
        File noteDirectory = new File(Environment.getExternalStorageDirectory() + "/VoiceToText_Long/");
        // mkdirs returns false when the folder already exists, so its result is ignored; the email
        // action writes note.txt here.
        noteDirectory.mkdirs();
        
        //get reference to the list
        final ListView lv = getListView();
        
        //set up event if a list item is list clicked
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          // ArrayAdapter reports each row's position as its id, so casting id to int gives the
          // position back. If no row matches the title, the editor opens as a new note; exceptions
          // are ignored and the tap does nothing.
          public void onItemClick(AdapterView<?> parent, final View view,
              int position, long id) {
        	try {
        		//get the id of the record the user selected
        		getCurID((String) lv.getItemAtPosition((int)id));
        		
        		//Start a new activity, using the id to load the record up
            	Intent myIntent3 = new Intent(getBaseContext(), EditActivity.class);
            	myIntent3.putExtra("CurrentID", curID);
            	startActivityForResult(myIntent3, 1234);
        	}
        	catch (Exception e) {
        		
        	}
          }
        });
	    
        //register context menu
        registerForContextMenu(lv);
	    
	    UpdateList();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case R.id.help: {
		    	AlertDialog.Builder alertDialogBuilder5 = new AlertDialog.Builder(this);
				alertDialogBuilder5.setIcon(R.drawable.ic_launcher);
				alertDialogBuilder5.setTitle("VoiceToText Notes Long");
				alertDialogBuilder5
					.setMessage("Long-press on a note to bring up the list of options.")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
						    dialog.cancel();
						}
					  });
	
					AlertDialog alert5 = alertDialogBuilder5.create();
	
					alert5.show();
		        break;
		    }  
	    }
	    // Every options item is reported as handled, including ones without a case.
	    return true;
	}	
	

	
	//update list of rows after a return from the edit activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
	    // Runs for every request and result code, including cancel, so edits and new notes appear
	    // on return.
	    UpdateList();
	} 
	
	//build the context menu for a list row
	public void onCreateContextMenu(ContextMenu menu, View v,  
	        ContextMenu.ContextMenuInfo menuInfo) {  
	    super.onCreateContextMenu(menu, v, menuInfo);  
	    //inflate the context menu here  
	    MenuInflater inflater = getMenuInflater();  
	    inflater.inflate(R.menu.listmenu, menu);  
	    
	}
	
    //context menu based on item selected
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The adapter item is the title string; below it serves as lookup key, email subject,
        // calendar title and SMS text.
        Object o = this.getListAdapter().getItem(info.position);  
        menuItemSelected = o.toString();  
    	
    	switch (item.getItemId()) {
    	case R.id.delete:  			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 
			alertDialogBuilder.setIcon(R.drawable.icon);
			alertDialogBuilder.setTitle("VoiceToText Notes Pro");
			alertDialogBuilder
				.setMessage("Are you sure you want to delete this note?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						//get the id of the selected database record
						getCurID(menuItemSelected);
  
						//delete the record
						deleteNote();
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
		 
				// show it
				alertDialog.show();			
			
    		return true;
    	case R.id.email: 
    		try {
    			//get the id of the selected database record
    			getCurID(menuItemSelected);
    			
    			//read in the long saved note
    		    getNote();
    		    
    		    //start an email intent
    		    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE); 
    		    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
    		    ArrayList<Uri> uris = new ArrayList<Uri>();

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, menuItemSelected); 
                emailIntent.setType("plain/text"); 
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Attached is the long note"); 

                //write the note to the SD card as a text file
                File root = Environment.getExternalStorageDirectory();
                // Every email reuses the same note.txt, deleted first so only this note's text is
                // in it.
                File noteFile = new File(root + "/VoiceToText_Long/", "note.txt");
                
                if (new File(Environment.getExternalStorageDirectory() + "/VoiceToText_Long/note.txt").exists()) {
                	noteFile.delete();
                }
                
                FileWriter writer = new FileWriter(noteFile); 
                BufferedWriter out = new BufferedWriter(writer); 
                try {
                	out.write(note);
                }
                finally {
                	out.close();
                }
                
                //attach the text file to the emailIntent
                if (new File(Environment.getExternalStorageDirectory() + "/VoiceToText_Long/note.txt").exists()) {
                  	Uri fileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/VoiceToText_Long/note.txt"));
                  	uris.add(fileUri);
                }
                  
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    		    
    			//start the email activity
    		    startActivity(emailIntent);
    		}
    		catch (Exception e) {
    			Toast.makeText(getBaseContext(), "An error has occurred while creating the email. The error is " + e.toString(), Toast.LENGTH_LONG).show();
    		}
    		return true;
    	case R.id.reminder: 
	    	try {
				//get the id of the selected database record
				getCurID(menuItemSelected);
  
				//create an intent to enter schedule event
			    Calendar cal = Calendar.getInstance();              
	            Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
	            calendarIntent.setType("vnd.android.cursor.item/event");

	            // The event starts now and lasts one hour: 60*60*1000 = 3,600,000 ms.
	            calendarIntent.putExtra("beginTime", cal.getTimeInMillis());
	            calendarIntent.putExtra("allDay", false);
	            calendarIntent.putExtra("endTime", cal.getTimeInMillis()+60*60*1000);
	            calendarIntent.putExtra("title", menuItemSelected);
	            calendarIntent.putExtra("description", menuItemSelected);

	            //show the calendar event
	            startActivity(calendarIntent);
	    	} 
	    	catch (Exception e) {
	    		Toast.makeText(getBaseContext(), "An error has occurred while creating the reminder.", Toast.LENGTH_LONG).show();
	    	}
	    	return true;
    	case R.id.text: 
	    	try {
				//get the id of the selected database record
				getCurID(menuItemSelected);
	    		
		   		//create an intent to text note, pass note in as "body" of text
			    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			    // The message body is the note title, not its description.
			    sendIntent.putExtra("sms_body", menuItemSelected); 
			    sendIntent.setData(Uri.parse("sms:"));
			    startActivity(sendIntent);    				
	    	}
	    	catch (Exception e) {
	    		Toast.makeText(getBaseContext(), "An error has occurred while getting the note.", Toast.LENGTH_LONG).show();
	    	}
	    	return true;
    	}
    	
    	//else, just execute the method as normal
    	return super.onContextItemSelected(item);
    }	
    
    //get the id of something in the list box
    private void getCurID(String Note) {
    	// Reset first so that a title with no matching row leaves 0, the id EditActivity treats as
    	// a new note.
    	curID = 0;
    	
        cursor = dbHelper.fetchTodoByCategory(Note);
        cursor.moveToFirst();
        // Only the first matching row is used; the break leaves the loop after one pass.
        while (!cursor.isAfterLast()) {
        	curID = cursor.getLong(cursor.getColumnIndex("_id")); 
        	break;
        } 
        cursor.close();
    }
    
    
    //read in a note
    private void getNote() {
        cursor = dbHelper.fetchTodoByID(curID);
        cursor.moveToFirst();
        // With several rows the last description wins; with none, note keeps its previous value.
        while (!cursor.isAfterLast()) {
        	note = cursor.getString(cursor.getColumnIndex("description"));
            cursor.moveToNext();
        } 
        cursor.close();
    }
        
    //delete the selected note and refresh the list
    private void deleteNote() {
    	 //delete the note with the current ID
         dbHelper.deleteTodo(curID);
         
         //refresh the list box
         UpdateList();
         
         // The list is refreshed before curID is cleared; afterwards no row is selected.
         curID = 0;
    }
    
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    // The id is narrowed to int here and read back with getInt on restore.
	    savedInstanceState.putInt("CurrentID", (int) curID);
	    
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		curID = savedInstanceState.getInt("CurrentID");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    //show the list of items in the listview
    private void UpdateList() {
    	// Starts at -1 because it is incremented before each store, so the first row lands in
    	// values[0] and the last in values[count-1].
    	int i = -1;
    	cursor = dbHelper.fetchAllTodos();
    	cursor.getCount();    	
    	String[] values = new String[cursor.getCount()];
        
    	String tmp;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	i++;
        	tmp = cursor.getString(cursor.getColumnIndex("category"));
        	values[i] = tmp;
            cursor.moveToNext();
        }
        cursor.close();
        // If building the adapter fails, the previous list stays on screen.
        try {
	        MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(this.getBaseContext(), values);  
	        setListAdapter(adapter);
        }
        catch (Exception e) {
        	
        }
    }
    

}
