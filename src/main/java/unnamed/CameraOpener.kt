/*
 * Holds one mutable openJob field, typed Any? and starting out null.
 */
package unnamed

class CameraOpener
{
    // The running open attempt, if any.
    @JvmField
    var openJob : Any? = null
}
