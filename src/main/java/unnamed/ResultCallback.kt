package unnamed

import com.google.common.util.concurrent.FutureCallback

typealias ResultCallback = FutureCallback<Any?>
