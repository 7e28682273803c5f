/*
 * AlertDialog builder that keeps the title, message and custom view to itself instead of passing
 * them to the base builder. At create() or show() it inflates its own layout, fills a title
 * TextView, adds either the custom view or the message, and sets that layout as the dialog's view.
 * It then applies the canceled-on-touch-outside flag, false by default, to the built dialog.
 * Button setters pass straight through and only narrow the return type for chaining.
 */
package com.dortedex.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogBuilder extends AlertDialog.Builder {

    private Context ourContext;
    private View ourView;
    private String ourTitle;
    private String ourMessage;
    private boolean ourCanceledOnTouchOutside;

    public DialogBuilder(Context context) {
        this(context, false);
    }

    public DialogBuilder(Context context, boolean canceledOnTouchOutside) {
        super(context);
        ourContext = context;
        ourCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public AlertDialog create() {
        // layout() must come first, because the base builder applies its view when it builds the
        // dialog.
        layout();

        AlertDialog dialog = super.create();
        dialog.setCanceledOnTouchOutside(ourCanceledOnTouchOutside);
        return dialog;
    }

    @Override
    public AlertDialog show() {
        layout();
        
        AlertDialog dialog = super.show();
        dialog.setCanceledOnTouchOutside(ourCanceledOnTouchOutside);
        return dialog;
    }

    @Override
    public DialogBuilder setTitle(int titleId) {
        // Resolved at once through the stored context; the base builder never receives a title.
        ourTitle = ourContext.getString(titleId);
        return this;
    }

    @Override
    public DialogBuilder setTitle(CharSequence title) {
        ourTitle = title != null ? title.toString() : null;
        return this;
    }

    @SuppressLint("InflateParams")
    @Override
    public DialogBuilder setView(View view) {
        ourView = view;
        return this;
    }

    @Override
    public DialogBuilder setMessage(int messageId) {
        return setMessage(ourContext.getString(messageId));
    }

    @SuppressLint("InflateParams")
    @Override
    public DialogBuilder setMessage(CharSequence message) {
        ourMessage = message != null ? message.toString() : null;
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The cast holds because the base setter returns this same builder.
        return (DialogBuilder) super.setPositiveButton(text, listener);
    }

    @Override
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setPositiveButton(textId, listener);
    }

    @Override
    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setNegativeButton(text, listener);
    }

    @Override
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return (DialogBuilder) super.setNegativeButton(textId, listener);
    }

    @SuppressLint("InflateParams")
    private void layout() {
        
        // A custom view takes precedence: when both a view and a message are set, only the view is
        // shown.
        LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(ourContext)
                .inflate(ourView != null ? R.layout.view_dialog : R.layout.message_dialog, null);

        updateTitleTextView(linearLayout);

        if (ourView != null) {
            // A view can have only one parent; detaching it lets create() or show() run again with
            // a freshly inflated layout.
            if (ourView.getParent() instanceof ViewGroup) {
                ((ViewGroup) ourView.getParent()).removeView(ourView);
            }
            linearLayout.addView(ourView);
            super.setView(linearLayout);

        } else if (ourMessage != null){
            // Reached only with a message and no view; with neither, the inflated layout is never
            // set, so the title does not appear either.
            TextView message = (TextView) linearLayout.findViewById(R.id.message_dialog_message_text_view);
            message.setText(ourMessage);
            super.setView(linearLayout);
        }
    }

    private void updateTitleTextView(LinearLayout linearLayout) {
        TextView titleTextView = ((TextView) linearLayout.findViewById(R.id.dialog_title_text_view));
        // A null title hides the TextView with GONE, so it takes no space.
        if (ourTitle != null) {
            titleTextView.setText(ourTitle);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

}
