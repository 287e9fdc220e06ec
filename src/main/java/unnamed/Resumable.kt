package unnamed

// The completion a caller hands in to a SuspendingBlock.
interface Resumable
