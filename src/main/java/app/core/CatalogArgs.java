package app.core;

/** What HomeActivity.openScreen passes to CatalogActivity: the kind (vod / series) and open_search. */
public final class CatalogArgs {
    public final String kind;
    public final boolean openSearch;

    public CatalogArgs(String kind, boolean openSearch, int mask) {
        this.kind = kind;
        this.openSearch = openSearch;
    }
}
