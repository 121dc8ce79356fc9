/*
 * Shows the first help page. It inflates the help layout, fills one text view with HTML-styled
 * text explaining that the lock PIN follows the current time, and returns that view. newInstance
 * gives callers a fresh fragment with no arguments.
 */
package com.bravofen.smart.phone.lock.help.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravofen.smart.phone.lock.R;

public class FirstFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View rootView = inflater
                .inflate(R.layout.layout_help1, container, false);
        TextView tv = (TextView)rootView.findViewById(R.id.help_text2);
        // Html.fromHtml turns the font and bold tags into styled spans, so the middle sentence
        // shows coloured and bold inside the same TextView.
        tv.setText(Html.fromHtml("Smart Phone Lock provides an easy and much secured way to protect your phone from prying eyes." +
        		"<font color=#9E0F87><b> It will change your lock screen PIN to current time.Please enable the 12 hour time PIN or 24 hour time PIN switch in the application.</b></font>" +
        		" So, the PIN will be changed every minute and hence it is tough for your friends/colleagues to guess the PIN."));
        // Return the root view
        return rootView;
    }
    public static FirstFragment newInstance() {
        return new FirstFragment();
    }
}
