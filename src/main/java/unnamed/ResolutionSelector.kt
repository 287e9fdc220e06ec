/*
 * Holds an optional resolution strategy that drives the choice of output sizes.
 */
package unnamed

class ResolutionSelector(@JvmField val resolutionStrategy : ResolutionStrategy?)
