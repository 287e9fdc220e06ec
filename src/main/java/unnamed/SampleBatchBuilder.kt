/*
 * Wraps one SampleBatch message in a public field.
 */
package unnamed

class SampleBatchBuilder(@JvmField val message : SampleBatch)
