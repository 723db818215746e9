/*
 * Callback receiving a task request with its result, on success or on failure.
 */
package app.core;

public interface ResultListener {

   void onSuccess(TaskRequest request, TaskResult result);

   void onFailure(TaskRequest request, TaskResult result);
}
