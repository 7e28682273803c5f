/*
 * Shows a line of text inside the host layout: onCreateView inflates a container, reads a string
 * resource id from the fragment arguments and sets it on the container's label.
 */
package com.dortedex.lib.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortedex.lib.ui.R;

public class InlineMessageFragment extends Fragment {

	/**
	 * Callers store an int string resource id under this key, not the text itself, because
	 * onCreateView reads it with getInt and passes it to setText(int).
	 */
	public static final String ARGUMENT_MESSAGE_TEXT = "message_text";
	public static final String FRAGMENT_TAG = "INLINE_FRAGMENT";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = null;
		// With no inflater the method returns null, so the fragment supplies no view.
		if (inflater != null) {
			layout = inflater.inflate(R.layout.fragment_inline_info_container, container, false);
			int messageText = getArguments().getInt(ARGUMENT_MESSAGE_TEXT);
			TextView messageLabel = (TextView)layout.findViewById(R.id.inline_info_text);
			messageLabel.setText(messageText);
		}

		return layout;
	}
}
