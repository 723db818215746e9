/* Library role (emoji2 MetadataRepoLoaderCallback). */
package app.core;

public interface LoadCallback {
}
