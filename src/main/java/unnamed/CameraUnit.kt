package unnamed

// The camera an output surface is produced for.
interface CameraUnit
