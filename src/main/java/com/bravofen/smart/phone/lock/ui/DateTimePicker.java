/*
 * A compound view for picking a signed offset: one text view shows the sign, and an editable field
 * holds a number. Buttons step the number up or down, and a text watcher clamps any typed value.
 * The allowed range depends on the shared LockScreenReceiver.smartStatus: 0 to 59 for the two time
 * modes and 0 to 99 for date mode. Callers read the result through getPlus and getOffset, and can
 * preset it with setPlus and setOffset.
 */
package com.bravofen.smart.phone.lock.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravofen.smart.phone.lock.R;

import org.wordpress.passcodelock.Config;

import receiver.LockScreenReceiver;

/**
 * The three-argument constructor does all the setup; the other two chain into it with a null
 * AttributeSet and a zero style.
 */
public class DateTimePicker extends RelativeLayout {
	
	private String TAG = "DateTimePicker";
	/**
	 * Holds the sign text, "+" or "-", that getPlus returns.
	 */
	private TextView plus_display;
	/**
	 * Holds the offset digits; every change, including setOffset and initData, passes through
	 * offset_watcher.
	 */
	private EditText offset_display;
	
	public DateTimePicker(Context context) {
		this(context,null);
	}
     
	public DateTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d(TAG,"start DateTimePicker()");
		LayoutInflater inflater = (LayoutInflater)context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and then added as this view's child.
		View myPickerView = inflater.inflate(R.layout.datetimepicker, null);
		addView(myPickerView);
		Button plus_plus = (Button) myPickerView.findViewById(R.id.plus_plus);
		plus_plus.setOnClickListener(plus_plus_listener);
		plus_display = (TextView) myPickerView.findViewById(R.id.plus_display);
		Button plus_minus = (Button) myPickerView.findViewById(R.id.plus_minus);
		plus_minus.setOnClickListener(plus_minus_listener);
		Button offset_plus = (Button) myPickerView.findViewById(R.id.offset_plus);
		offset_plus.setOnClickListener(offset_plus_listener);
		offset_display = (EditText) myPickerView.findViewById(R.id.offset_display);
		offset_display.addTextChangedListener(offset_watcher);
		Button offset_minus = (Button) myPickerView.findViewById(R.id.offset_minus);
		offset_minus.setOnClickListener(offset_minus_listener);
		// Runs after the watcher is attached, so the initial "0" is also checked by it.
		initData();
		Log.d(TAG,"end DateTimePicker()");
	}
	
	public void initData(){
		Log.d(TAG,"start initData()");
		this.plus_display.setText("+");
		this.offset_display.setText("0");
		Log.d(TAG,"end initData()");
	}
	
	public String getPlus(){
		Log.d(TAG,"getPlus()");
		return this.plus_display.getText().toString();
	}
	
	/**
	 * Empty text counts as 0; any other text that is not a whole number makes parseInt throw to
	 * the caller.
	 */
	public int getOffset(){
		Log.d(TAG,"getOffset()");
		String offset = this.offset_display.getText().toString();
		if(offset.equals(""))
			return 0;
		else
			return Integer.parseInt(offset);
	}
	
	public void setPlus(String data){
		Log.d(TAG,"setPlus()");
		this.plus_display.setText(data);
	}
	
	public void setOffset(String data){
		Log.d(TAG,"setOffset()");
		this.offset_display.setText(data);
	}
	
	/**
	 * Steps the offset up by one and wraps at the top of the range. For example, 59 in a time mode
	 * becomes "0", and 99 in date mode becomes "0". Empty text, and a null status, throw inside
	 * the try and are swallowed, so nothing changes. Any other status also leaves the text
	 * unchanged.
	 */
	private View.OnClickListener offset_plus_listener = new View.OnClickListener() {
        public void onClick(View v) {
        	Log.d(TAG,"start offset_plus_listener()");
        	offset_display.requestFocus();
        	try {
        		int offset = Integer.parseInt(offset_display.getText().toString());
        		if((LockScreenReceiver.smartStatus.equals(Config.TIME12)) || (LockScreenReceiver.smartStatus.equals(Config.TIME24))){
	        		if(offset<59)
				        offset_display.setText((offset+1)+"");
			        else 
				        offset_display.setText("0");
        		}else if (LockScreenReceiver.smartStatus.equals(Config.DATE)){
        			if(offset<99)
        				offset_display.setText((offset+1)+"");
        			else
        				offset_display.setText("0");
        		}
        	} catch (Exception e) {
	
        	}
        	Log.d(TAG,"end offset_plus_listener()");
        }
    };
    
    /**
     * Steps the offset down by one and wraps at the bottom: 0 becomes "59" in a time mode or "99"
     * in date mode. Parse failures are swallowed the same way as in the plus listener.
     */
    private View.OnClickListener offset_minus_listener = new View.OnClickListener() {
        public void onClick(View v) {
        	Log.d(TAG,"start offset_minus_listener()"+LockScreenReceiver.smartStatus);
        	offset_display.requestFocus();
        	try {
        		int offset = Integer.parseInt(offset_display.getText().toString());
        		if((LockScreenReceiver.smartStatus.equals(Config.TIME12)) || (LockScreenReceiver.smartStatus.equals(Config.TIME24))){
	        		if(offset>0)
				        offset_display.setText((offset-1)+"");
			        else 
				        offset_display.setText("59");
        		}else if (LockScreenReceiver.smartStatus.equals(Config.DATE)){
        			Log.d(TAG,"in date"+(offset-1));
        			if(offset>0){
        				offset_display.setText((offset-1)+"");
        				Log.d(TAG,"in in date"+(offset-1));
        			}else{
        				offset_display.setText("99");
        			}
        		}
        	} catch (Exception e) {
	
        	}
        	Log.d(TAG,"end offset_minus_listener()");
        }
    };
    
    /**
     * Flips the sign: when the displayed text compares equal to "+", it is set to "-", and
     * otherwise to "+".
     */
    private View.OnClickListener plus_plus_listener = new View.OnClickListener() {
        public void onClick(View v) {
        	Log.d(TAG,"start plus_plus_listener()");
        	try {
        		if(plus_display.getText().equals("+"))
        			plus_display.setText("-");
        		else
        			plus_display.setText("+");
        	} catch (Exception e) {
        		Log.e("", e.toString());
        	}
        	Log.d(TAG,"end plus_plus_listener()");
        }
    };
    
    /**
     * Same toggle as plus_plus_listener, so either sign button flips the sign.
     */
    private View.OnClickListener plus_minus_listener = new View.OnClickListener() {
        public void onClick(View v) {
        	Log.d(TAG,"start plus_minus_listener()");
        	try {
        		if(plus_display.getText().equals("+"))
        			plus_display.setText("-");
        		else
        			plus_display.setText("+");
        	} catch (Exception e) {
        		Log.e("", e.toString());
        	}
        	Log.d(TAG,"end plus_minus_listener()");
        }
    };
    
    
	private TextWatcher offset_watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,int count) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void afterTextChanged(Editable s) {
			try {
				Log.d(TAG,"start afterTextChanged()");
				// Empty or non-numeric text throws here and is left as typed.
				int offset = Integer.parseInt(s.toString());
				if((LockScreenReceiver.smartStatus.equals(Config.TIME12)) || (LockScreenReceiver.smartStatus.equals(Config.TIME24))){
					if (offset > 59) {
						// Replacing the text re-enters afterTextChanged. On that pass the value is
						// in range, so the recursion stops. For example, typing 75 in a time mode
						// becomes 59, and the second pass leaves it alone.
						s.clear();
						s.append("59");
					} else if(offset < 0) {
						s.clear();
						s.append("0");
					} 
				} else if (LockScreenReceiver.smartStatus.equals(Config.DATE)){
					// Date mode allows up to 99, so 150 is cut to 99. For any other status, the
					// text is not clamped.
					if (offset > 99) {
						s.clear();
						s.append("99");
					} else if(offset < 0) {
						s.clear();
						s.append("0");
					} 
				}
			} catch (Exception e) {
				
			}
			Log.d(TAG,"end afterTextChanged()");
		}

	};
}
