/*
 * Acts as a single callback whose behaviour depends on kind. Kind 0 turns a typed server address
 * plus owner and extra into Credentials. Any other kind handles a tapped stream row in an
 * XtreamListActivity and opens a movie detail screen, a series detail screen or the player,
 * depending on the list's kind.
 */
package app.core

import android.content.Intent
import com.garronex.spark.ui.MovieDetailActivity
import com.garronex.spark.ui.PlayerActivity
import com.garronex.spark.ui.SeriesDetailActivity
import com.garronex.spark.ui.XtreamListActivity

class XtreamActionHandler(
    val owner: Any,
    val kind: Int,
    val extra: Any
) : Function1<Any, Any> {

    override fun invoke(p1: Any): Any {
            return when (kind) {
                0 -> {
                    // Server address without trailing '/', http:// added when no scheme is given
                    val s = (p1 as String).trim().trimEnd('/').let { if (it.startsWith("http://", true) || it.startsWith("https://", true)) it else "http://$it" }
                    // Here owner is the user name and extra is the password; both are trimmed.
                    Credentials(s, (owner as String).trim(), (extra as String).trim())
                }
                else -> {
                    // This branch expects p1 to be a BindingItem holding an XtStream and owner to
                    // be the list activity; other types throw ClassCastException.
                    val stream = (p1 as BindingItem).data as XtStream
                    val activity = this.owner as XtreamListActivity
                    val listKind = activity.kind
                    val image = stream.image
                    val id = stream.id
                    val name = stream.name
                    // "vod" and "series" lists pass the account details and stream identity to a
                    // detail screen. Only the movie path passes the file extension.
                    if (listKind == "vod") activity.startActivity(
                        Intent(activity, MovieDetailActivity::class.java)
                            .putExtra("acc_base", activity.base)
                            .putExtra("acc_user", activity.user)
                            .putExtra("acc_pass", activity.pass)
                            .putExtra("id", id)
                            .putExtra("name", name)
                            .putExtra("image", image)
                            .putExtra("ext", stream.extension)
                    ) else if (listKind == "series") activity.startActivity(
                        Intent(activity, SeriesDetailActivity::class.java)
                            .putExtra("acc_base", activity.base)
                            .putExtra("acc_user", activity.user)
                            .putExtra("acc_pass", activity.pass)
                            .putExtra("id", id)
                            .putExtra("name", name)
                            .putExtra("image", image)
                    ) else activity.startActivity(
                        Intent(activity, PlayerActivity::class.java)
                            .putExtra("stream_url", (extra as ApiClient).buildStreamUrl(stream))
                            .putExtra("title", name)
                    )
                    // Unit is the result for navigation, while kind 0 returns the Credentials.
                    Unit
                }
            }
    }
}
