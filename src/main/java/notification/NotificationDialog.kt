/*
 * Shows a dismissible dialog with an HTML-formatted message and an optional title, sized to the
 * screen. newInstance stores the message and title in plain fields. onCreateView strips the window
 * title and makes the background transparent before inflating the binding, onStart caps the width,
 * and onViewCreated fills the views. The fields are not saved in arguments, so a fragment
 * recreated by the system starts with both as null, which shows an empty message and a hidden
 * title.
 */
package notification

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import databinding.NotificationDialogBinding
import kotlin.math.min

class NotificationDialog : DialogFragment() {
    /**
     * Set in onCreateView and read in onViewCreated, and stays null if inflation did not happen.
     */
    private var binding: NotificationDialogBinding? = null
    var message: String? = null
    var title: String? = null

    /**
     * Converts dp to pixels with the current display density and truncates the result, so 500f at
     * density 2.0 gives 1000.
     */
    fun Float.dpToPx(): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            resources.displayMetrics,
        ).toInt()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The window feature is requested before the layout is inflated and returned, since window
        // features must be set before content is added.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val binding = NotificationDialogBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        try {
            val displayMetrics = DisplayMetrics()
            requireActivity()
                .windowManager
                .defaultDisplay
                .getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            if (dialog?.window != null) {
                // Width is the smaller of the screen width minus 55 pixels and 500dp. On a
                // 1080-pixel screen at density 3.0 this gives min(1025, 1500) = 1025, while the
                // height wraps the content.
                dialog?.window?.setLayout(
                    min(width - 55, 500.0F.dpToPx()),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            }
        } catch (ignored: Exception) {
        }
        // Lets the back button dismiss the dialog, alongside the outside-touch dismissal set in
        // onCreateView.
        isCancelable = true
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        try {
            binding?.let { binding ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding.tvMessage.text =
                        Html.fromHtml(
                            message.orEmpty(),
                            Html.FROM_HTML_MODE_LEGACY,
                        )
                } else {
                    @Suppress("DEPRECATION")
                    binding.tvMessage.text = Html.fromHtml(message.orEmpty())
                }
                binding.tvTitle.text = title
                // The title view is hidden when the title is null or empty, so the message then
                // sits at the top.
                binding.tvTitle.visibility = if (title.isNullOrEmpty().not()) View.VISIBLE else View.GONE
                binding.btnClose.setOnClickListener { clickedView ->
                    dismissOnClick(this, clickedView)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    companion object {
        fun newInstance(
            message: String?,
            title: String?,
        ): NotificationDialog =
            NotificationDialog().apply {
                this.message = message
                this.title = title
            }

        private fun dismissOnClick(
            dialog: NotificationDialog,
            view: View,
        ) {
            // Dismisses the dialog even if the activity has already saved its state, instead of
            // throwing.
            dialog.dismissAllowingStateLoss()
        }
    }
}
