/*
 * Node interface exposing the Job it belongs to via getJob.
 */
package app.core;

public interface JobNode {
    Job getJob();
}
