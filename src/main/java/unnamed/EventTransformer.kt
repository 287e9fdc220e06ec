/*
 * A member-less interface that event transports hold as their transformer.
 */
package unnamed

interface EventTransformer
