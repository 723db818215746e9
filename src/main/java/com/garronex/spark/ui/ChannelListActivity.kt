/*
 * A plain channel list: the live channels of one category (extra "category_id", all channels
 * without it) of the account in the extras, loaded by ChannelLoader into a ListView.
 */
package com.garronex.spark.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.core.ActionBarHost
import app.core.ApiClient
import app.core.CategoryItem
import app.core.ChannelLoader
import app.core.Credentials
import com.puretv.app.R
import kotlinx.coroutines.launch

class ChannelListActivity : ActionBarHost() {

    lateinit var api: ApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_list)
        api = ApiClient(Credentials(intent.getStringExtra("acc_base") ?: "", intent.getStringExtra("acc_user") ?: "",
            intent.getStringExtra("acc_pass") ?: ""))
        val name = intent.getStringExtra("title") ?: "القنوات"
        title = name
        val category = CategoryItem(intent.getStringExtra("category_id") ?: "__all__", name)
        lifecycleScope.launch {
            ChannelLoader(findViewById(R.id.progress), findViewById(R.id.status), findViewById(R.id.list),
                this@ChannelListActivity, listOf(category))()
        }
    }
}
