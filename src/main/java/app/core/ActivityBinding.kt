package app.core

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** View binding of activity_main (one field per view id). */
class ActivityBinding(
    @JvmField val root: FrameLayout,
    @JvmField val avatarRow: LinearLayout,
    @JvmField val brandMark: View,
    @JvmField val brandWord: TextView,
    @JvmField val btnConnect: Button,
    @JvmField val btnCopyMac: View,
    @JvmField val editName: EditText,
    @JvmField val editPass: EditText,
    @JvmField val editServer: EditText,
    @JvmField val editUser: EditText,
    @JvmField val formTitle: TextView,
    @JvmField val keyRow: View,
    @JvmField val loginCard: View,
    @JvmField val progress: ProgressBar,
    @JvmField val serverField: View,
    @JvmField val txtError: TextView,
    @JvmField val txtKey: TextView,
    @JvmField val txtMac: TextView,
)
