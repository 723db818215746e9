package app.core

import android.content.Context

// Loading-screen steps (run on IO): sync* fetch a kind from the panel into the cache (0 when it fails), the others count the cache.

fun syncChannels(cache: ChannelCache, ctx: Context, creds: Credentials): Int = runCatching { cache.sync(ctx, creds, "live").second.size }.getOrDefault(0)

fun syncMovies(cache: ChannelCache, ctx: Context, creds: Credentials): Int = runCatching { cache.sync(ctx, creds, "vod").second.size }.getOrDefault(0)

fun syncSeries(cache: ChannelCache, ctx: Context, creds: Credentials): Int = runCatching { cache.sync(ctx, creds, "series").second.size }.getOrDefault(0)

/** Cached live channels. */
fun countCachedChannels(ctx: Context, creds: Credentials): Int = ChannelCache.shared.count(ctx, creds, "live")

/** Cached movies (the loading screen shows it in the movies counter). */
fun countCachedMovies(cache: ChannelCache, ctx: Context, creds: Credentials): Int = cache.count(ctx, creds, "vod")

fun countCachedSeries(cache: ChannelCache, ctx: Context, creds: Credentials): Int = cache.count(ctx, creds, "series")
