/*
 * Adapts an array of strings to list rows by inflating the green row layout for each position and
 * putting that position's string into its text1 view.
 */
package com.fennonex.voicetotextnoteslong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySimpleArrayAdapter extends ArrayAdapter<String> {  
	private final Context context;  
	private final String[] valuesName;
	
    public MySimpleArrayAdapter(Context context, String[] valuesName) {  
        super(context, R.layout.custom_row_view_status_green, valuesName);  
        this.context = context;  
        this.valuesName = valuesName;
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        // convertView is ignored, so a fresh row is inflated on every call.
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View rowView = inflater.inflate(R.layout.custom_row_view_status_green,  
                parent, false);  
        TextView textViewName = (TextView) rowView.findViewById(R.id.text1);  

        // The position indexes the constructor's array directly, which is the same array the base
        // adapter counts, so positions stay in range.
        textViewName.setText(valuesName[position]);  

        return rowView;  
    }  
}
