// Stand-in for the IPTV panel (Xtream-style API): player_api.php actions and the stream URLs
// /live|movie|series/{user}/{pass}/{id}.{ext}, answered from stubs/panel.json (accounts, categories, channels,
// movies, series with seasons, EPG titles). EPG times are made around the current time; streams are WAV tones it makes.
// API: PanelServer.start() -> "http://127.0.0.1:PORT" (no trailing slash).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PanelServer {
    private static String base;
    private static JSONObject data;

    public static String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (base == null) {
            data = Stubs.data("panel.json");
            base = Stubs.base(Stubs.serve(port, "/", PanelServer::handle));
        }
        return base;
    }

    private static void handle(HttpExchange x) throws Exception {
        String[] p = x.getRequestURI().getPath().split("/");
        if (p.length == 2 && p[1].equals("player_api.php")) {
            Map<String, String> q = Stubs.query(x);
            JSONObject user = user(q.get("username"), q.get("password"));
            Stubs.json(x, 200, user == null ? new JSONObject().put("user_info", new JSONObject().put("auth", 0)) : api(user, q));
        } else if (p.length == 5 && p[1].matches("live|movie|series")) {
            // The extension after the id is dropped and never checked, so any container asked for
            // gets the same generated WAV tone, unlike a real Xtream panel, which serves the
            // stream's own media.
            String id = p[4].replaceFirst("\\..*$", "");
            if (user(p[2], p[3]) == null) Stubs.send(x, 401, "text/plain", "401 Unauthorized\n".getBytes());
            else if (!streamExists(p[1], id)) Stubs.send(x, 404, "text/plain", "404 Not Found\n".getBytes());
            else if (p[1].equals("live")) Stubs.send(x, 200, "audio/wav", wav(Integer.parseInt(id), data.optInt("stream_seconds", 3), 1));
            // Movies and episodes: long enough for resume points (past 15 s) and stereo (a track the player labels).
            else Stubs.send(x, 200, "audio/wav", wav(Integer.parseInt(id), data.optInt("vod_seconds", 40), 2));
        } else {
            Stubs.send(x, 404, "text/plain", "404 Not Found\n".getBytes());
        }
    }

    private static JSONObject user(String name, String pass) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("username").equals(name) && u.getString("password").equals(pass)) return u;
        }
        return null;
    }

    private static Object api(JSONObject user, Map<String, String> q) throws Exception {
        String cat = q.get("category_id");
        switch (q.getOrDefault("action", "")) {
            case "": return login(user);
            case "get_live_categories": return data.getJSONArray("live_categories");
            case "get_vod_categories": return data.getJSONArray("vod_categories");
            case "get_series_categories": return data.getJSONArray("series_categories");
            case "get_live_streams": return list("live_streams", cat, "live");
            case "get_vod_streams": return list("vod_streams", cat, "movie");
            case "get_series": return list("series", cat, null);
            case "get_vod_info": return vodInfo(q.get("vod_id"));
            case "get_series_info": return seriesInfo(q.get("series_id"));
            case "get_short_epg": return epg(q.get("stream_id"), q.get("limit"));
            default: return new JSONArray();
        }
    }

    private static JSONObject login(JSONObject user) throws Exception {
        JSONObject info = copy(user).put("auth", 1).put("message", "");
        long now = System.currentTimeMillis();
        JSONObject server = copy(data.getJSONObject("server_info")).put("url", "127.0.0.1")
                .put("port", base.substring(base.lastIndexOf(':') + 1)).put("server_protocol", "http")
                .put("timestamp_now", now / 1000).put("time_now", format(now));
        return new JSONObject().put("user_info", info).put("server_info", server);
    }

    /** The items of one kind, optionally of one category, without the nested detail data. */
    private static JSONArray list(String key, String cat, String type) throws Exception {
        JSONArray all = data.getJSONArray(key), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (cat != null && !cat.isEmpty() && !cat.equals(o.getString("category_id"))) continue;
            JSONObject item = copy(o, "epg", "info", "seasons").put("num", i + 1);
            if (type != null) item.put("stream_type", type);
            if (o.has("rating")) item.put("rating_5based", o.getDouble("rating") / 2);
            out.put(item);
        }
        return out;
    }

    private static JSONObject vodInfo(String id) throws Exception {
        JSONObject m = find("vod_streams", "stream_id", id);
        if (m == null) return new JSONObject().put("info", new JSONArray()).put("movie_data", new JSONArray());
        JSONObject info = copy(m.getJSONObject("info")).put("name", m.getString("name"))
                .put("movie_image", m.getString("stream_icon")).put("cover_big", m.getString("stream_icon"))
                .put("rating", m.get("rating")).put("duration", hms(m.getJSONObject("info").getInt("duration_secs")))
                .put("releaseDate", m.getJSONObject("info").optString("releasedate"));
        JSONObject movie = new JSONObject();
        for (String k : new String[] {"stream_id", "name", "category_id", "container_extension"}) movie.put(k, m.get(k));
        return new JSONObject().put("info", info).put("movie_data", movie);
    }

    private static JSONObject seriesInfo(String id) throws Exception {
        JSONObject s = find("series", "series_id", id);
        if (s == null) return new JSONObject().put("seasons", new JSONArray()).put("info", new JSONArray()).put("episodes", new JSONArray());
        JSONArray seasons = new JSONArray(), src = s.getJSONArray("seasons");
        JSONObject episodes = new JSONObject();
        for (int i = 0; i < src.length(); i++) {
            JSONObject se = src.getJSONObject(i);
            JSONArray eps = se.getJSONArray("episodes"), list = new JSONArray();
            for (int j = 0; j < eps.length(); j++) {
                JSONObject e = eps.getJSONObject(j);
                JSONObject info = new JSONObject().put("movie_image", s.getString("cover")).put("plot", e.getString("plot"))
                        .put("duration_secs", e.getInt("duration_secs")).put("duration", hms(e.getInt("duration_secs")));
                list.put(new JSONObject().put("id", String.valueOf(episodeId(s.getInt("series_id"), i + 1, j + 1)))
                        .put("episode_num", j + 1).put("season", i + 1).put("title", e.getString("title"))
                        .put("container_extension", s.getString("container_extension")).put("info", info));
            }
            episodes.put(String.valueOf(i + 1), list);
            seasons.put(copy(se, "episodes").put("season_number", i + 1).put("id", i + 1)
                    .put("episode_count", eps.length()).put("cover", s.getString("cover")));
        }
        return new JSONObject().put("seasons", seasons).put("info", copy(s, "seasons", "series_id")).put("episodes", episodes);
    }

    /** Programmes of the channel in slots of epg_slot_minutes, from the one on air now, titles taken in turn from its "epg". */
    private static JSONObject epg(String id, String limit) throws Exception {
        JSONObject ch = find("live_streams", "stream_id", id);
        JSONArray out = new JSONArray();
        if (ch != null) {
            JSONArray titles = ch.getJSONArray("epg");
            long slot = data.optInt("epg_slot_minutes", 60) * 60L, k0 = System.currentTimeMillis() / 1000 / slot;
            int n = limit == null || limit.isEmpty() ? 4 : Integer.parseInt(limit);
            for (long k = k0; k < k0 + n; k++) {
                JSONObject t = titles.getJSONObject((int) (k % titles.length()));
                long start = k * slot, stop = start + slot;
                out.put(new JSONObject().put("id", String.valueOf(k)).put("epg_id", id).put("lang", "ar")
                        .put("title", b64(t.getString("title"))).put("description", b64(t.getString("description")))
                        .put("start", format(start * 1000)).put("end", format(stop * 1000))
                        .put("channel_id", ch.getString("epg_channel_id"))
                        .put("start_timestamp", String.valueOf(start)).put("stop_timestamp", String.valueOf(stop)));
            }
        }
        return new JSONObject().put("epg_listings", out);
    }

    private static boolean streamExists(String kind, String id) throws Exception {
        if (!id.matches("\\d+")) return false;
        if (kind.equals("live")) return find("live_streams", "stream_id", id) != null;
        if (kind.equals("movie")) return find("vod_streams", "stream_id", id) != null;
        JSONArray series = data.getJSONArray("series");
        for (int i = 0; i < series.length(); i++) {
            JSONArray seasons = series.getJSONObject(i).getJSONArray("seasons");
            for (int s = 0; s < seasons.length(); s++)
                for (int e = 0; e < seasons.getJSONObject(s).getJSONArray("episodes").length(); e++)
                    if (id.equals(String.valueOf(episodeId(series.getJSONObject(i).getInt("series_id"), s + 1, e + 1)))) return true;
        }
        return false;
    }

    /** Episode stream id: series 301, season 1, episode 2 -> 30112. */
    private static int episodeId(int series, int season, int episode) {
        return series * 100 + season * 10 + episode;
    }

    private static JSONObject find(String key, String idField, String id) throws Exception {
        JSONArray all = data.getJSONArray(key);
        for (int i = 0; i < all.length(); i++) if (String.valueOf(all.getJSONObject(i).get(idField)).equals(id)) return all.getJSONObject(i);
        return null;
    }

    private static JSONObject copy(JSONObject o, String... drop) throws Exception {
        JSONObject c = new JSONObject();
        outer:
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            for (String d : drop) if (d.equals(k)) continue outer;
            c.put(k, o.get(k));
        }
        return c;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone(data.optJSONObject("server_info").optString("timezone", "UTC")));
        return f.format(new Date(millis));
    }

    private static String hms(int secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    /** A 16-bit PCM WAV (mono or stereo): a sine tone whose pitch depends on the stream id. */
    static byte[] wav(int id, int seconds, int channels) {
        int rate = 8000, n = rate * seconds * channels;
        double freq = 220 * Math.pow(2, (id % 24) / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(rate).putInt(rate * 2 * channels).putShort((short) (2 * channels)).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * (i / channels) / rate) * 8000));
        return b.array();
    }
}
