/*
 * Turns a description of a simple dialog into finished text and passes it to one of four dialog
 * fragment helpers. A caller builds one of the DialogData subclasses with string resource ids,
 * optional format arguments and optional callbacks, then calls showDialog. showDialog resolves the
 * title and message through the Context, logs them, and picks the fragment helper by the runtime
 * type of the data. Callbacks are wrapped in listeners that ignore their arguments, except the
 * checkbox state, which is passed on. Nothing is kept between calls.
 */
package com.dortedex.lib.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.widget.CompoundButton
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.dortedex.lib.log.AxisLog

object DialogManager {

    /**
     * Holds the text that every dialog shares, and showDialog reads only these four fields to
     * build title and message. A plain instance, or any subclass not matched in showDialog, is
     * shown as a simple OK dialog with no callback.
     */
    open class DialogData(
        @StringRes open val titleRes: Int? = null,
        @StringRes open val messageRes: Int,
        open val titleArgs: List<String>? = null,
        open val messageArgs: List<String>? = null,
    )

    /**
     * Each subclass overrides the base fields so it can be a data class while still passing them
     * up. Its extra fields choose and configure one fragment helper. A null action means a click
     * runs no caller code.
     */
    data class OkDialogData @JvmOverloads constructor(
        @StringRes override val titleRes: Int? = null,
        @StringRes override val messageRes: Int,
        val okAction: (() -> Unit)? = null,
        val cancelOnTouchOutside: Boolean = true,
        override val titleArgs: List<String>? = null,
        override val messageArgs: List<String>? = null,
    ): DialogData(titleRes, messageRes, titleArgs, messageArgs)

    data class TwoButtonDialogData @JvmOverloads constructor(
        @StringRes override val titleRes: Int? = null,
        @StringRes override val messageRes: Int,
        @StringRes val positiveLabelRes: Int,
        @StringRes val negativeLabelRes: Int,
        val positiveAction: (() -> Unit)? = null,
        val negativeAction: (() -> Unit)? = null,
        override val titleArgs: List<String>? = null,
        override val messageArgs: List<String>? = null,
    ): DialogData(titleRes, messageRes, titleArgs, messageArgs)

    /**
     * dismissAction is attached to the dialog's only button listener, and checkboxAction receives
     * the checkbox state.
     */
    data class OkCheckboxDialogData @JvmOverloads constructor(
        @StringRes override val titleRes: Int? = null,
        @StringRes override val messageRes: Int,
        @StringRes val checkboxDialogTextRes: Int,
        val dismissAction: (() -> Unit)? = null,
        val checkboxAction: ((isChecked: Boolean) -> Unit)? = null,
        override val titleArgs: List<String>? = null,
        override val messageArgs: List<String>? = null,
    ): DialogData(titleRes, messageRes, titleArgs, messageArgs)

    data class TwoButtonWithCheckboxDialogData @JvmOverloads constructor(
        @StringRes override val titleRes: Int? = null,
        @StringRes override val messageRes: Int,
        @StringRes val positiveLabelRes: Int,
        @StringRes val negativeLabelRes: Int,
        @StringRes val checkboxDialogTextRes: Int,
        val positiveAction: (() -> Unit)? = null,
        val negativeAction: (() -> Unit)? = null,
        val checkboxAction: ((isChecked: Boolean) -> Unit)? = null,
        override val titleArgs: List<String>? = null,
        override val messageArgs: List<String>? = null,
    ): DialogData(titleRes, messageRes, titleArgs, messageArgs)

    fun showDialog(context: Context,
                   fragmentManager: FragmentManager,
                   tag: String,
                   data: DialogData
    ) {
        // The title is null when titleRes is null, and otherwise it is formatted with titleArgs if
        // they are given. The args are strings, so every placeholder in the resource must accept a
        // string. For example, "Delete %1$s?" with args ["photo"] gives "Delete photo?", while a
        // %d placeholder would throw when the string is formatted.
        val title = data.titleRes?.let { titleRes ->
            data.titleArgs?.let { titleArgs ->
                context.getString(titleRes, *titleArgs.toTypedArray())
                    ?: context.getString(titleRes)
            } ?: context.getString(titleRes)
        }
        // messageRes is required, so the message is never null, and messageArgs apply in the same
        // way as titleArgs do for the title.
        val message = data.messageArgs?.let { messageArgs ->
            context.getString(data.messageRes, *messageArgs.toTypedArray())
                ?: context.getString(data.messageRes)
        } ?: context.getString(data.messageRes)

        // A missing title appears in this log as the text null.
        AxisLog.d("Showing dialog with title: \"$title\", message: \"$message\", and tag: \"$tag\"")
        // All four subclasses are final data classes, so at most one branch can match and the
        // order of the branches does not matter.
        when(data) {
            is OkDialogData -> {
                OkDialogSupportFragment.showDialog(
                    title,
                    message,
                    tag,
                    fragmentManager,
                    data.cancelOnTouchOutside
                ) { _, _ ->
                    data.okAction?.invoke()
                }
            }
            is TwoButtonDialogData -> {
                // Button labels are resolved without format arguments.
                TwoButtonsDialogSupportFragment.showDialog(
                    title,
                    message,
                    context.getString(data.positiveLabelRes),
                    context.getString(data.negativeLabelRes),
                    tag,
                    fragmentManager,
                    { _, _ ->
                        data.positiveAction?.invoke()
                    },
                    { _, _ ->
                        data.negativeAction?.invoke()
                    })
            }
            is OkCheckboxDialogData -> {
                // Both arguments of the first listener are ignored, and the checkbox listener
                // passes only isChecked on to checkboxAction.
                OkDialogWithCheckboxSupportFragment.showDialog(
                    title,
                    message,
                    context.getString(data.checkboxDialogTextRes),
                    tag,
                    fragmentManager,
                    { _, _ ->
                        data.dismissAction?.invoke()
                    },
                    { _, isChecked ->
                        data.checkboxAction?.invoke(isChecked)
                    })
            }
            is TwoButtonWithCheckboxDialogData -> {
                // Listeners are passed in the order positive, negative, then checkbox, matching
                // the order of the resolved labels before them.
                TwoButtonsDialogWithCheckboxSupportFragment.showDialog(
                    title,
                    message,
                    context.getString(data.positiveLabelRes),
                    context.getString(data.negativeLabelRes),
                    context.getString(data.checkboxDialogTextRes),
                    tag,
                    fragmentManager,
                    { _, _ ->
                        data.positiveAction?.invoke()
                    },
                    { _, _ ->
                        data.negativeAction?.invoke()
                    },
                    { _, isChecked ->
                        data.checkboxAction?.invoke(isChecked)
                    })
            }
            else -> {
                // No listener and no cancelOnTouchOutside value are passed here, so the helper's
                // own defaults apply.
                OkDialogSupportFragment.showDialog(title, message, tag, fragmentManager)
            }
        }
    }
}
