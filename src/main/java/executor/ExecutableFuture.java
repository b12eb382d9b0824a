/*
 * Future that also accepts a listener, to be run on a given executor.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture extends Future {

  void execute(Runnable listener, Executor executor);
}
