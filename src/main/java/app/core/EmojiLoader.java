/* Library role (emoji2 MetadataRepoLoader). */
package app.core;

public interface EmojiLoader {
    void initializeEmoji(LoadCallback callback);
}
