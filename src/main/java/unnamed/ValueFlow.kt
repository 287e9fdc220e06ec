package unnamed

import kotlinx.coroutines.flow.Flow

typealias ValueFlow = Flow<Any?>
