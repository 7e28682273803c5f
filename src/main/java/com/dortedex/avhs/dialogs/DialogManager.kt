/*
 * Turns plain dialog descriptions into shown Android dialog fragments. Callers build one of four
 * DialogData subclasses and pass it to showDialog. showDialog resolves the string resources
 * through the application context, logs the dialog to analytics when an identifier is set, and
 * writes a debug line. It then picks the support fragment that matches the concrete subclass.
 * Nullable lambdas in the data are wrapped in Android listeners, so a null action means the click
 * runs no callback.
 */
package com.dortedex.avhs.dialogs

import android.content.DialogInterface
import android.widget.CompoundButton
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.dortedex.avhs.GuardianApplication
import com.dortedex.avhs.analytics.AnalyticsAPI
import com.dortedex.avhs.analytics.AnalyticsIdentifier
import com.dortedex.lib.log.AxisLog
import com.dortedex.lib.ui.fragments.OkDialogSupportFragment
import com.dortedex.lib.ui.fragments.OkDialogWithCheckboxSupportFragment
import com.dortedex.lib.ui.fragments.TwoButtonsDialogSupportFragment
import com.dortedex.lib.ui.fragments.TwoButtonsDialogWithCheckboxSupportFragment

object DialogManager {
    /**
     * Open base type. If a plain DialogData or any other subclass reaches showDialog, it falls to
     * the else branch and shows an OK dialog with no callbacks.
     */
    open class DialogData(
        @StringRes val titleRes: Int? = null,
        @StringRes val messageRes: Int,
        val analyticsIdentifier: AnalyticsIdentifier? = null
    )

    class OKDialogData @JvmOverloads constructor(
        @StringRes titleRes: Int? = null,
        @StringRes messageRes: Int,
        analyticsIdentifier: AnalyticsIdentifier? = null,
        val okAction: (() -> Unit)? = null,
        val cancelOnTouchOutside: Boolean = true
    ) : DialogData(titleRes, messageRes, analyticsIdentifier)

    class TwoButtonDialogData @JvmOverloads constructor(
        @StringRes titleRes: Int? = null,
        @StringRes messageRes: Int,
        analyticsIdentifier: AnalyticsIdentifier? = null,
        @StringRes val positiveLabelRes: Int,
        @StringRes val negativeLabelRes: Int,
        val positiveAction: (() -> Unit)? = null,
        val negativeAction: (() -> Unit)? = null
    ) : DialogData(titleRes, messageRes, analyticsIdentifier)

    /**
     * dismissAction is tied to the dialog's single button, while checkboxAction receives each new
     * checked state.
     */
    class OkCheckboxDialogData @JvmOverloads constructor(
        @StringRes titleRes: Int? = null,
        @StringRes messageRes: Int,
        analyticsIdentifier: AnalyticsIdentifier? = null,
        @StringRes val checkboxDialogTextRes: Int,
        val dismissAction: (() -> Unit)? = null,
        val checkboxAction: ((Boolean) -> Unit)? = null
    ) : DialogData(titleRes, messageRes, analyticsIdentifier)

    class TwoButtonWithCheckboxDialogData @JvmOverloads constructor(
        @StringRes titleRes: Int? = null,
        @StringRes messageRes: Int,
        analyticsIdentifier: AnalyticsIdentifier? = null,
        @StringRes val positiveLabelRes: Int,
        @StringRes val negativeLabelRes: Int,
        @StringRes val checkboxDialogTextRes: Int,
        val positiveAction: (() -> Unit)? = null,
        val negativeAction: (() -> Unit)? = null,
        val checkboxAction: ((Boolean) -> Unit)? = null
    ) : DialogData(titleRes, messageRes, analyticsIdentifier)

    /**
     * tag is used both as the fragment tag and as the analytics tag, so the same string identifies
     * the dialog in both places.
     */
    fun showDialog(fragmentManager: FragmentManager, tag: String, data: DialogData) {
        val ctx = GuardianApplication.getContext()
        // When titleRes is null, title stays null, and that null flows on to analytics, the debug
        // log and the fragment.
        val title = data.titleRes?.let { ctx.getString(it) }
        val message = ctx.getString(data.messageRes)

        // Analytics is logged only for dialogs that carry an identifier, and it happens before the
        // fragment is shown.
        if (data.analyticsIdentifier != null) {
            AnalyticsAPI.logDialog(title, message, tag, data.analyticsIdentifier)
        }

        // A null title is printed by the string template as the literal text null.
        AxisLog.d("Showing dialog with title: \"$title\", message: \"$message\", and tag: \"$tag\"")

        // The four subclasses are final and unrelated, so branch order does not change which case
        // is chosen.
        when (data) {
            is OKDialogData -> {
                // The listener ignores its dialog and button-index arguments and only runs
                // okAction if one is present.
                OkDialogSupportFragment.showDialog(
                    title,
                    message,
                    tag,
                    fragmentManager,
                    data.cancelOnTouchOutside,
                    DialogInterface.OnClickListener { _, _ -> data.okAction?.invoke() })
            }
            is TwoButtonDialogData -> {
                TwoButtonsDialogSupportFragment.showDialog(
                    title,
                    message,
                    ctx.getString(data.positiveLabelRes),
                    ctx.getString(data.negativeLabelRes),
                    tag,
                    fragmentManager,
                    DialogInterface.OnClickListener { _, _ -> data.positiveAction?.invoke() },
                    DialogInterface.OnClickListener { _, _ -> data.negativeAction?.invoke() }
                )
            }
            is OkCheckboxDialogData -> {
            // The checkbox listener fires on every change, so checking and then unchecking calls
            // checkboxAction twice, first with true and then with false.
            OkDialogWithCheckboxSupportFragment.showDialog(
                    title,
                    message,
                    ctx.getString(data.checkboxDialogTextRes),
                    tag,
                    fragmentManager,
                    DialogInterface.OnClickListener { _, _ -> data.dismissAction?.invoke() },
                    CompoundButton.OnCheckedChangeListener { _, isChecked ->
                        data.checkboxAction?.invoke(isChecked)
                    })
            }
            is TwoButtonWithCheckboxDialogData -> {
                // All three labels are resolved here before the fragment is created, so a bad
                // resource id fails at this call rather than later.
                TwoButtonsDialogWithCheckboxSupportFragment.showDialog(
                    title,
                    message,
                    ctx.getString(data.positiveLabelRes),
                    ctx.getString(data.negativeLabelRes),
                    ctx.getString(data.checkboxDialogTextRes),
                    tag,
                    fragmentManager,
                    DialogInterface.OnClickListener { _, _ -> data.positiveAction?.invoke() },
                    DialogInterface.OnClickListener { _, _ -> data.negativeAction?.invoke() },
                    CompoundButton.OnCheckedChangeListener { _, isChecked ->
                        data.checkboxAction?.invoke(isChecked)
                    }
                )
            }
            else -> {
                // Fallback for any other DialogData: it shows only the title and message and uses
                // the fragment's own defaults, with no action attached.
                OkDialogSupportFragment.showDialog(title, message, tag, fragmentManager)
            }
        }
    }
}
