package unnamed

// The caller's repository, handed in to a kind 8 Dispatcher.
interface ItemRepository
