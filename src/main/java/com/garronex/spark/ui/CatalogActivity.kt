/*
 * Shows a grid of catalog entries for one account and content kind, with a category list beside
 * it. onCreate reads the account and kind from the launching intent, sizes the grid, wires the
 * toolbar buttons and starts a background load through loadCatalog. applyFilter reads the shared
 * items and query fields and replaces the grid adapter with the matching entries. Opening the
 * category manager hands it the original category list through a static field and sets
 * reloadPending, so onResume rebuilds the category list once on return.
 */
package com.garronex.spark.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ActionBarHost
import app.core.CatalogItem
import app.core.CatalogItemHandler
import app.core.BindingItem
import app.core.CategoryPaneAdapter as CategoryAdapter
import app.core.CategoryClickListener
import app.core.ChannelCache
import app.core.CategoryItem
import app.core.ChannelRepo
import app.core.Credentials
import app.core.CategoryPrefs
import app.core.BindingAdapter as ItemAdapter
import app.core.CategoryFilter
import app.core.ValueHolder
import app.core.ToolbarClickListener
import app.core.TrackInfoHolder
import app.core.loadCatalog
import com.puretv.app.R
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.net.Proxy
import java.util.concurrent.TimeUnit

class CatalogActivity : ActionBarHost() {

    var loader: CategoryFilter? =null
    lateinit var gridView: RecyclerView
    lateinit var emptyView: TextView
    lateinit var helper: TrackInfoHolder
    lateinit var accountBase: String
    lateinit var accountUser: String
    lateinit var accountPass: String
    lateinit var kind: String
    var searchItem: MenuItem? = null
    // تحديث قائمة الأقسام بعد العودة من مدير الأقسام (لالتقاط أي تعديل)
    var reloadPending = false

    // العناصر المحمّلة، تُفلتر محلياً عند البحث
    var items: List<CatalogItem> = emptyList()

    // نص البحث الحالي
    var query = ""
    // قائمة الأقسام الأصلية
    var categories: List<CatalogItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog)

        accountBase = intent.getStringExtra("acc_base") ?: ""
        accountUser = intent.getStringExtra("acc_user") ?: ""
        accountPass = intent.getStringExtra("acc_pass") ?: ""
        // Any kind other than "series", including the "vod" default used when the extra is absent,
        // gets the films title below.
        kind        = intent.getStringExtra("kind") ?: "vod"

        val client = OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .build()
        helper     = TrackInfoHolder(this)

        title = if (kind == "series") "المسلسلات" else "الأفلام"

        val catList  = findViewById<RecyclerView>(R.id.cats)
        gridView     = findViewById(R.id.grid)
        emptyView    = findViewById(R.id.empty)
        val progress = findViewById<ProgressBar>(R.id.progress)

        catList.layoutManager  = LinearLayoutManager(this)
        // عدد الأعمدة حسب عرض الشاشة بالـ dp، بين 3 و 8
        val widthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        // Columns are 0.75 of the width in dp divided by 150, clamped to 3..8. For example, a
        // 411dp phone gives 308/150 = 2, raised to 3, while a 1280dp tablet gives 960/150 = 6.
        gridView.layoutManager = GridLayoutManager(this, (widthDp * 0.75f / 150f).toInt().coerceIn(3, 8))


        // ضغط عنصر من الأقسام
        val cfg       = Credentials(accountBase, accountUser, accountPass)
        val repo = ChannelCache.shared
        val pendingRef = ValueHolder()
        pendingRef.value = emptyList<CatalogItem>()
        // The holder starts with an empty list, so the listener has a non-null value before any
        // category is selected.
        loader        = CategoryFilter(progress, this, pendingRef, cfg)

        // زر تخصيص الأقسام
        findViewById<ImageButton>(R.id.btnSort)
            .setOnClickListener(ToolbarClickListener(this, 0))

        // زر البحث
        findViewById<ImageButton>(R.id.btnSearchCat)
            .setOnClickListener(ToolbarClickListener(this, 1))

        // تحميل المحتوى في الخلفية
        ChannelRepo.scopeOf(this).launch {
            // The load runs off the creation path, so the activity is shown while the progress bar
            // is passed along for the loader to drive.
            loadCatalog(this@CatalogActivity, cfg, progress)
        }

    }

    // ── قائمة البحث القابلة للتوسيع بأيقونة ──────────────────────
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.catalog_menu, menu)
        val item = menu.findItem(R.id.action_search)
        searchItem = item
        val sv = item.actionView as SearchView
        sv.queryHint = "ابحث داخل القسم…"
        // فلترة العناصر حسب نص البحث
        sv.setOnQueryTextListener(TrackInfoHolder(this, 14))
        // فتح شريط البحث مباشرة عند الإطلاق إذا طُلب ذلك
        if (intent.getBooleanExtra("open_search", false)) {
            // The view is expanded before it takes focus, so the search field exists when focus is
            // requested.
            item.expandActionView()
            sv.requestFocus()
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The sort menu entry takes the same path as the sort button, and returns true so the
        // event goes no further.
        if (item.itemId == R.id.action_sort) { openCategoryManager(); return true }
        return super.onOptionsItemSelected(item)
    }

    // ── إعادة تحميل الأقسام عند العودة من مدير الأقسام ───────────
    override fun onResume() {
        super.onResume()
        if (findViewById<RecyclerView>(R.id.cats).adapter != null && items.isEmpty()) {
            // لا يُنفَّذ شيء هنا
        }
        // The flag is cleared before reloading, so the rebuild runs only once per return from the
        // manager and not on every later resume.
        if (reloadPending) { reloadPending = false; loadCategories() }
    }

    // ── يفتح مدير الأقسام بقائمة الأقسام الأصلية ─────
    fun openCategoryManager() {
        // Until categories hold something, nothing opens and reloadPending stays false.
        if (categories.isEmpty()) return   // لسه ما تحمّلت
        // نمرّر القائمة الأصلية عبر الحقل الثابت قبل فتح مدير الأقسام
        CategoryManagerActivity.categories = categories
        // ضبط العلم لإعادة تحميل الأقسام عند العودة
        reloadPending = true
        // Only the base, user and kind are passed. The category list itself travels through the
        // static field set above, which must be assigned before this call.
        startActivity(
            Intent(this, CategoryManagerActivity::class.java)
                .putExtra("acc_base", accountBase)
                .putExtra("acc_user", accountUser)
                .putExtra("cm_kind", kind)
        )
    }

    // ── تحميل الأقسام ─────────────────────────────────────────────────────────
    fun loadCategories() {
        val prefs = CategoryPrefs(this, accountBase, accountUser, kind)
        val categories = ArrayList<CategoryItem>()
        categories.add(CategoryItem("__all__", "الكل"))
        categories.add(CategoryItem("__fav__", "★ المفضلة"))
        // The local list shadows the field, so this.categories names the field holding the
        // original categories. The two pinned entries always come first.
        categories.addAll(prefs.orderedCategories(this.categories))
        // Replacing the adapter discards earlier selection state. The following select call then
        // picks index 0, which is always the "__all__" entry.
        findViewById<RecyclerView>(R.id.cats).adapter =
            CategoryAdapter(
                categories, null, CatalogItemHandler(this, 1),
                CategoryClickListener(this, 2))
        // تحديد القسم الأول ("الكل")
        loader?.select(categories[0])
    }


    companion object {
        const val ZERO = 0

        // يعرض العناصر المطابقة لنص البحث في الشبكة، أو رسالة عند عدم وجود نتائج
        @JvmStatic
        fun applyFilter(activity: CatalogActivity) {
            val query = activity.query
            val list = if (query.isEmpty()) {
                activity.items
            } else {
                // The match is a case-insensitive substring test, so the query "man" keeps an item
                // named "Batman".
                activity.items.filter { it.name.contains(query, ignoreCase = true) }
            }
            // An empty result shows a no-results message when a query is set, and a no-content
            // message otherwise.
            if (list.isEmpty()) {
                activity.emptyView.text =
                    if (query.isNotEmpty()) "لا نتائج لـ \"$query\"" else "لا يوجد محتوى هنا"
                activity.emptyView.visibility = View.VISIBLE
            } else {
                activity.emptyView.visibility = View.GONE
            }
            // A fresh adapter is built even for an empty list, so the grid clears instead of
            // keeping stale entries. The layout animation then replays on each filter.
            activity.gridView.adapter = ItemAdapter(
                list.map { BindingItem(it.name, it.icon, true, it) },
                null, CatalogItemHandler(activity, 0), 0)
            activity.gridView.scheduleLayoutAnimation()
        }
    }
}
