package unnamed

import com.google.common.util.concurrent.ListenableFuture

typealias SourceFuture = ListenableFuture<*>
