/*
 * Normalizes MIME types: null stays null, and " Video/MP4 " becomes "video/mp4" whatever the
 * device's locale.
 */
package unnamed

import java.util.Locale

object MimeNames
{
    // MIME types compare without case and surrounding blanks.
    @JvmStatic
    fun normalize(mimeType : String?) : String?
    {
        return mimeType?.trim()?.lowercase(Locale.US)
    }
}
