/*
 * Fills a RadioGroup with one inflated RadioButton for each RadioButtonData, in list order. Each
 * button's view id is set to its list position, which RadioGroupDialogHandler relies on to treat
 * checked ids as indices.
 */
package com.dortedex.lib.ui.radiogroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortedex.lib.ui.R;

import java.util.List;

public class RadioGroupHelper {
    private Context context;
    private RadioGroup radioGroup;

    public RadioGroupHelper(Context context, RadioGroup radioGroup) {
        this.context = context;
        this.radioGroup = radioGroup;
    }

    public void addRadioButtons(List<RadioButtonData> radioButtons) {
        // A null list adds no buttons, so the group stays empty.
        if(radioButtons == null) {
            return;
        }
        int i = 0;
        for(RadioButtonData radioButton : radioButtons) {
            addRadioButton(radioButton, i);
            i++;
        }
    }

    @SuppressLint("InflateParams") // View root isn't added immediately
    private void addRadioButton(RadioButtonData radioButtonData, int buttonId) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.general_radio_button, null);
        // The id equals the position, so the first entry gets id 0.
        radioButton.setId(buttonId);
        radioButton.setText(radioButtonData.getTitle());
        // The button is checked before it is added; if several entries are checked, the group
        // keeps only the last one added.
        radioButton.setChecked(radioButtonData.isChecked());

        radioGroup.addView(radioButton, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
    }
}
