/*
 * EditText whose icon-taking setError only places the icon in the right drawable slot and shows no
 * error text.
 */
package com.dortedex.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextNoErrorText extends EditText{

    public EditTextNoErrorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // The other three slots are cleared.
        setCompoundDrawables(null, null, icon, null);
    }
}
