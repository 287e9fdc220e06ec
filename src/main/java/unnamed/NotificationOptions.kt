/*
 * Carries one notification's settings: channel name, title and icon name are required, while
 * image, byte arrays, subtitle, description and color may be null.
 */
package unnamed

class NotificationOptions(@JvmField val channelName : String, @JvmField val title : String, @JvmField val iconName : String,
        @JvmField val imageName : String?, @JvmField val iconBytes : ByteArray?, @JvmField val imageBytes : ByteArray?,
        @JvmField val subtitle : String?, @JvmField val description : String?, @JvmField val color : Int?,
        @JvmField val onTapBringToFront : Boolean)
